package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

/**
 * Reports a popup widget (such as a select list) opened on its own channel.
 */
public class OnShowPopupWidgetMessage extends Message {

    /**
     * Identifies the popup's own channel, which is separate from this message's uid.
     */
    private final int channelId;
    /**
     * Held by reference, not copied, so a later change to the Rectangle shows through
     * getPopupBounds.
     */
    private final Rectangle popupBounds;

    public OnShowPopupWidgetMessage(long uid, int channelId, Rectangle popupBounds) {
        super(MessageType.OnShowPopupWidget, uid);
        this.channelId = channelId;
        this.popupBounds = popupBounds;
    }

    public int getChannelId() {
        return channelId;
    }

    public Rectangle getPopupBounds() {
        return popupBounds;
    }
}
