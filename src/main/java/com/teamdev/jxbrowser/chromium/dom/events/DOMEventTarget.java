/*
 * Registers, removes and lists event listeners per event type; useCapture picks capture-phase or
 * bubbling registration, as in the standard DOM addEventListener.
 */
package com.teamdev.jxbrowser.chromium.dom.events;

import java.util.List;

public abstract interface DOMEventTarget {
  public abstract void addEventListener(DOMEventType eventType, DOMEventListener listener, boolean useCapture);

  public abstract void removeEventListener(DOMEventType eventType, DOMEventListener listener, boolean useCapture);

  public abstract List<DOMEventListener> getEventListeners(DOMEventType eventType);
}
