/*
 * Carries one request to attach or detach a DOM event listener: the node and listener as native
 * pointers, the event type and the capture flag. All fields are final and set only in the
 * constructor, so the reply that carries the listener pointer is a separate instance built with
 * the same UID.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks to add or remove a DOM event listener on a node; the reply to Add carries the listener
 * pointer.
 */
public class AddRemoveDOMEventsListenerMessage extends Message {

    private final Flag flag;
    private final long nodePtr;
    private final long listenerPtr;
    private final String eventType;
    /**
     * Chooses the capture phase over the bubbling phase, as in the DOM's addEventListener.
     */
    private final boolean useCapture;

    public AddRemoveDOMEventsListenerMessage(long uid, Flag flag, long nodePtr, long listenerPtr,
            String eventType, boolean useCapture) {
        super(MessageType.AddRemoveDOMEventsListener, uid);
        this.flag = flag;
        this.nodePtr = nodePtr;
        this.listenerPtr = listenerPtr;
        this.eventType = eventType;
        this.useCapture = useCapture;
    }

    public Flag getFlag() {
        return flag;
    }

    public long getNodePtr() {
        return nodePtr;
    }

    public long getListenerPtr() {
        return listenerPtr;
    }

    public String getEventType() {
        return eventType;
    }

    public boolean isUseCapture() {
        return useCapture;
    }

    public enum Flag {
        Add, Remove
    }
}
