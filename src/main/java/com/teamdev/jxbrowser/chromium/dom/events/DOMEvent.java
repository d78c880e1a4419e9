/*
 * Read-only view of a DOM event: its type, the original and current targets, the propagation
 * phase, and whether it bubbles and can be cancelled.
 */
package com.teamdev.jxbrowser.chromium.dom.events;

public abstract interface DOMEvent {
  public abstract DOMEventType getType();

  public abstract DOMEventTarget getTarget();

  public abstract DOMEventTarget getCurrentTarget();

  public abstract DOMEventPhase getEventPhase();

  public abstract boolean isBubbles();

  public abstract boolean isCancelable();
}
