/*
 * Immutable request and reply for one frame's document pointer. Every field is final, so the
 * answer is a separate instance under the same UID with documentPtr filled in by its constructor.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for a frame's document pointer; the reply carries it.
 */
public class GetDocumentMessage extends Message {

    private final int frameId;
    private final long documentPtr;

    public GetDocumentMessage(long uid, int frameId, long documentPtr) {
        super(MessageType.GetDocument, uid);
        this.frameId = frameId;
        this.documentPtr = documentPtr;
    }

    public int getFrameId() {
        return frameId;
    }

    public long getDocumentPtr() {
        return documentPtr;
    }
}
