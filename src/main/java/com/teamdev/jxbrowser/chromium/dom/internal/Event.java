/*
 * Holds one DOM event as it is delivered to a Java listener: its type, phase, target, current
 * target, and the bubbles and cancelable flags. DOMFactory.createEvent sets every value at
 * construction, and the getters only return those stored fields and never post a message.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventPhase;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventTarget;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;

public class Event implements DOMEvent {

    private final DOMEventType type;
    private final DOMEventPhase phase;
    private final DOMEventTarget target;
    /**
     * Differs from target: this is the node that the event message names as current target,
     * wrapped afresh by the factory.
     */
    private final DOMEventTarget currentTarget;
    private final boolean bubbles;
    private final boolean cancelable;

    public Event(DOMEventType type,
                 DOMEventPhase phase,
                 DOMEventTarget target,
                 DOMEventTarget currentTarget,
                 boolean bubbles,
                 boolean cancelable) {
        this.type = type;
        this.phase = phase;
        this.target = target;
        this.currentTarget = currentTarget;
        this.bubbles = bubbles;
        this.cancelable = cancelable;
    }

    @Override
    public DOMEventType getType() {
        return type;
    }

    @Override
    public DOMEventTarget getTarget() {
        return target;
    }

    @Override
    public DOMEventTarget getCurrentTarget() {
        return currentTarget;
    }

    @Override
    public DOMEventPhase getEventPhase() {
        return phase;
    }

    @Override
    public boolean isBubbles() {
        return bubbles;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }
}
