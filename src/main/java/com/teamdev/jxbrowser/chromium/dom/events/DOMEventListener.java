package com.teamdev.jxbrowser.chromium.dom.events;

/**
 * Receives the DOM events of the targets it was added to.
 */
public interface DOMEventListener {

    /**
     * Called for each event of a target this listener was added to.
     */
    void handleEvent(DOMEvent event);
}
