package com.teamdev.jxbrowser.chromium.internal;

/**
 * This interface provides methods for converting Java virtual key codes to
 * native virtual key codes.
 */
public interface KeyCodes {
  /**
   * Converts Java virtual key code to native virtual key code.
   *
   * @param keyCode the Java virtual key code
   * @return the native virtual key code
   */
  int toNativeKeyCode(int keyCode);
}
