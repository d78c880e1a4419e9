/*
 * Immutable notice that the document of the frame given by frameId has loaded.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports that a frame's document is loaded.
 */
public class OnDocumentLoadedInFrameMessage extends Message {

    private final long frameId;

    public OnDocumentLoadedInFrameMessage(long uid, long frameId) {
        super(MessageType.OnDocumentLoadedInFrame, uid);
        this.frameId = frameId;
    }

    public long getFrameId() {
        return frameId;
    }
}
