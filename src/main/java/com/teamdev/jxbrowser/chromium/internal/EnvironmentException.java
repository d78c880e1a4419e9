package com.teamdev.jxbrowser.chromium.internal;

/**
 * This exception is thrown when trying to use unsupported version of JRE
 * or operating system.
 */
public class EnvironmentException extends RuntimeException {

  /**
   * Unchecked, so callers of checkEnvironment are not made to declare it.
   */
  public EnvironmentException(String message) {
    super(message);
  }
}
