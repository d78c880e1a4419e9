package com.teamdev.jxbrowser.chromium.internal.ipc;

/**
 * Ids start at 0, and wrap after Integer.MAX_VALUE.
 */
public final class ChannelIDGenerator {

  private static int nextId = 0;

  public static synchronized int generate() {
    return nextId++;
  }
}
