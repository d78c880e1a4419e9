/*
 * Immutable lookup of one element by id within the document whose pointer is documentPtr. The
 * request and its reply share class, type and UID, and only the reply's elementPtr holds a
 * meaningful result.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the pointer of the element with an id; the reply carries it.
 */
public class GetElementByIdMessage extends Message {

    private final long documentPtr;
    private final String elementId;
    /**
     * Result slot; being final, it can only be set by constructing the reply instance.
     */
    private final long elementPtr;

    public GetElementByIdMessage(long uid, long documentPtr, String elementId, long elementPtr) {
        super(MessageType.GetElementById, uid);
        this.documentPtr = documentPtr;
        this.elementId = elementId;
        this.elementPtr = elementPtr;
    }

    public long getDocumentPtr() {
        return documentPtr;
    }

    public String getElementId() {
        return elementId;
    }

    public long getElementPtr() {
        return elementPtr;
    }
}
