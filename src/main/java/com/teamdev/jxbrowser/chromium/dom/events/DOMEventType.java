/*
 * Event kinds the API supports, each paired with the lowercase event name used in the page, such
 * as "dblclick" for OnDoubleClick. getValue returns that name and valueFromString turns a name
 * back into its constant.
 */
package com.teamdev.jxbrowser.chromium.dom.events;

public enum DOMEventType
{
  OnClick("click"),

  OnDoubleClick("dblclick"),

  OnMouseDown("mousedown"),

  OnMouseUp("mouseup"),

  OnMouseOver("mouseover"),

  OnMouseMove("mousemove"),

  OnMouseOut("mouseout"),

  OnKeyDown("keydown"),

  OnKeyUp("keyup"),

  OnKeyPress("keypress"),

  OnLoad("load"),

  OnUnload("unload"),

  OnAbort("abort"),

  OnError("error"),

  OnResize("resize"),

  OnScroll("scroll"),

  OnSelect("select"),

  OnChange("change"),

  OnSubmit("submit"),

  OnReset("reset"),

  OnFocus("focus"),

  OnBlur("blur");

  /**
   * Event name as the browser spells it, compared exactly by valueFromString.
   */
  private final String value;

  private DOMEventType(String value) {
    this.value = value;
  }

  public final String getValue() {
    return this.value;
  }

  /**
   * Matching uses equals, so it is exact and case-sensitive: "click" gives OnClick, but "Click" or
   * "onclick" throws IllegalArgumentException. Null is rejected first with its own message rather
   * than reaching the loop.
   */
  public static DOMEventType valueFromString(String value) {
    if (value == null)
      throw new IllegalArgumentException("The value parameter cannot be null.");
    DOMEventType[] types = values();
    DOMEventType type;
    for (int i = 0; i < types.length; i++) {
      type = types[i];
      if (type.value.equals(value))
        return type;
    }
    throw new IllegalArgumentException("Unsupported value: " + value);
  }
}
