package com.teamdev.jxbrowser.chromium.internal;

/**
 * Supported JavaScript message types.
 *
 * @see com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunJavaScriptDialogMessage
 */
public enum JavaScriptMessageType {
  /**
   * The codes are explicit and skip 3, so ordinal() cannot stand in for getValue().
   */
  ALERT(0),
  CONFIRM(1),
  PROMPT(2),
  BEFORE_UNLOAD(4);

  private final int value;

  private JavaScriptMessageType(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }

  /**
   * The static factory method that returns enum constant depending on the given value.
   *
   * @param value the value of the message type
   * @return the message type instance
   * @throws IllegalArgumentException if unknown type was given
   */
  public static JavaScriptMessageType from(int value) {
    // Linear scan over the four constants; an unknown code throws instead of returning null.
    for (JavaScriptMessageType messageType : JavaScriptMessageType.values()) {
      if (messageType.getValue() == value) {
        return messageType;
      }
    }

    throw new IllegalArgumentException("Unsupported JavaScript message type: " + value);
  }
}
