package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports that the main frame's document is available.
 */
public class OnDocumentAvailableInMainFrameMessage extends Message {

    public OnDocumentAvailableInMainFrameMessage(long uid) {
        // No payload; the type alone says the main frame's document is available.
        super(MessageType.OnDocumentAvailableInMainFrame, uid);
    }
}
