package com.teamdev.jxbrowser.chromium.internal;

/**
 * This factory returns the {@code KeyCodes} implementation.
 */
public final class KeyCodesFactory {
  public static KeyCodes create() {
    // Always returns the Windows mapping, whatever the operating system.
    return new WindowsKeyCodes();
  }
}
