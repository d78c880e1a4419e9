/*
 * Asks for a document's root element by native pointer. Both fields are final, so the reply that
 * carries elementPtr is a separate instance with the same UID.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for a document's root element pointer; the reply carries it.
 */
public class GetDocumentElementMessage extends Message {

    private final long documentPtr;
    private final long elementPtr;

    public GetDocumentElementMessage(long uid, long documentPtr, long elementPtr) {
        super(MessageType.GetDocumentElement, uid);
        this.documentPtr = documentPtr;
        this.elementPtr = elementPtr;
    }

    public long getDocumentPtr() {
        return documentPtr;
    }

    public long getElementPtr() {
        return elementPtr;
    }
}
