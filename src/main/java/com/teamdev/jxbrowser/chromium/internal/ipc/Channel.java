/*
 * Declares an IPC channel tied to a browser id that sends through Sender, reports its type and
 * closed state, and keeps ChannelListeners.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;

import java.util.List;

public interface Channel extends Sender {

  /**
   * @return the channel id.
   */
  long getChannelId();

  long getBrowserId();

  boolean isClosed();

  ChannelType getType();

  void addChannelListener(ChannelListener listener);

  void removeChannelListener(ChannelListener listener);

  List<ChannelListener> getChannelListeners();
}
