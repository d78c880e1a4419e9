/*
 * Issues sequential context IDs starting at 0, one past DEFAULT_ID, under a class lock.
 */
package com.teamdev.jxbrowser.chromium.internal;

public final class BrowserContextIDGenerator {

  public static final int DEFAULT_ID = -1;

  private static int nextId = DEFAULT_ID + 1;

  public static synchronized int generate() {
    return nextId++;
  }
}
