package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports that the page's renderer is ready.
 */
public class OnRenderViewCreatedMessage extends Message {

    /**
     * Carries nothing but the uid: the message type itself is the news.
     */
    public OnRenderViewCreatedMessage(long uid) {
        super(MessageType.OnRenderViewCreated, uid);
    }
}
