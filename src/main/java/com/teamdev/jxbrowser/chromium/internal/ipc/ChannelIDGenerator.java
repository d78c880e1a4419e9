package com.teamdev.jxbrowser.chromium.internal.ipc;

/**
 * Ids start at 0. The unsynchronized increment can repeat ids under concurrent calls, and it wraps
 * after Integer.MAX_VALUE.
 */
public final class ChannelIDGenerator {

  private static int nextId = 0;

  public static int generate() {
    return nextId++;
  }
}
