package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

/**
 * Reports a new browser opened by a page on its own channel; it is echoed back.
 */
public class OnAddNewContentsMessage extends Message {

    /**
     * The channel the new browser uses, not the socket this message came on.
     */
    private final int channelId;
    /**
     * java.awt.Rectangle is Serializable, so the bounds travel as an object inside the message.
     */
    private final Rectangle initialBounds;

    public OnAddNewContentsMessage(long uid, int channelId, Rectangle initialBounds) {
        super(MessageType.OnAddNewContents, uid);
        this.channelId = channelId;
        this.initialBounds = initialBounds;
    }

    public int getChannelId() {
        return channelId;
    }

    public Rectangle getInitialBounds() {
        return initialBounds;
    }
}
