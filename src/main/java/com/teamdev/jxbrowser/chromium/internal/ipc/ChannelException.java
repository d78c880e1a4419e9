/*
 * Unchecked exception for channel failures, carrying a message and the underlying cause.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

public class ChannelException extends RuntimeException {
  public ChannelException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
