/*
 * Propagation phases of a DOM event, numbered 1 to 3 as in the standard DOM eventPhase values.
 */
package com.teamdev.jxbrowser.chromium.dom.events;

public enum DOMEventPhase
{
  CapturingPhase(1),

  AtTarget(2),

  BubblingPhase(3);

  private final int value;

  private DOMEventPhase(int value) {
    this.value = value;
  }

  /**
   * Maps a numeric phase back to its constant, e.g. 2 gives AtTarget; any other number, such as 0
   * or 4, throws IllegalArgumentException.
   */
  public static DOMEventPhase valueOf(int value) {
    DOMEventPhase[] phases = values();
    for (int i = 0; i < phases.length; i++) {
      DOMEventPhase phase = phases[i];
      if (phase.value == value)
        return phase;
    }
    throw new IllegalArgumentException("Unsupported value: " + value);
  }
}
