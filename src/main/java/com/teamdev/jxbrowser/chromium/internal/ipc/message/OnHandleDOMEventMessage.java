/*
 * Immutable delivery of one DOM event to a listener registered on a node. listenerPtr identifies
 * which registered listener should handle it. nodePtr is the node the listener was added to, while
 * currentTargetPtr and currentTargetType describe the node the event is currently passing through.
 * bubbles and cancelable copy the event's own flags.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports a DOM event to a listener added on a node.
 */
public class OnHandleDOMEventMessage extends Message {

    private final long nodePtr;
    private final long listenerPtr;
    private final String eventType;
    /**
     * Raw int phase; no mapping to named phases happens here.
     */
    private final int eventPhase;
    private final long currentTargetPtr;
    /**
     * An int type code for the current target, kept separate from its pointer.
     */
    private final int currentTargetType;
    private final boolean bubbles;
    private final boolean cancelable;

    public OnHandleDOMEventMessage(long uid, long nodePtr, long listenerPtr, String eventType,
            int eventPhase, long currentTargetPtr, int currentTargetType, boolean bubbles,
            boolean cancelable) {
        super(MessageType.OnHandleDOMEvent, uid);
        this.nodePtr = nodePtr;
        this.listenerPtr = listenerPtr;
        this.eventType = eventType;
        this.eventPhase = eventPhase;
        this.currentTargetPtr = currentTargetPtr;
        this.currentTargetType = currentTargetType;
        this.bubbles = bubbles;
        this.cancelable = cancelable;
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

    public int getEventPhase() {
        return eventPhase;
    }

    public long getCurrentTargetPtr() {
        return currentTargetPtr;
    }

    public int getCurrentTargetType() {
        return currentTargetType;
    }

    public boolean isBubbles() {
        return bubbles;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
