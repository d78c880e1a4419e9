/*
 * Maps the integer exit codes of the Chromium process to named values, returning UNKNOWN for any
 * code not listed.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

public enum ExitCode {
  UNKNOWN(9999),
  OK(0),
  PROCESS_TERMINATED(1),
  FAILED_PARSE_COMMAND_LINE_ARGUMENTS(10),
  FAILED_INITIALIZE_CHROME(-1);

  private final int code;

  ExitCode(final int code) {
    this.code = code;
  }

  public final int getCode() {
    return code;
  }

  /**
   * Only 0 counts as OK; every other code, including -1, is not OK.
   */
  public static boolean isNotOK(final int exitCode) {
    return exitCode != OK.getCode();
  }

  public static ExitCode from(int code) {
    for (final ExitCode exitCode : values()) {
      if (exitCode.getCode() == code) {
        return exitCode;
      }
    }
    return UNKNOWN;
  }
}
