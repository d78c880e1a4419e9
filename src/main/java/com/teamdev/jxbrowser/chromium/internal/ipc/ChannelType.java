/*
 * Names the three channel kinds.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

public enum ChannelType {

  Main, Render, Browser;

  /**
   * Matches case-insensitively, so "render" gives Render; an unknown name throws
   * IllegalArgumentException.
   */
  public static ChannelType from(final String name) {
    for (final ChannelType channelType : values()) {
      if (channelType.toString().equalsIgnoreCase(name)) {
        return channelType;
      }
    }
    throw new IllegalArgumentException(name);
  }
}
