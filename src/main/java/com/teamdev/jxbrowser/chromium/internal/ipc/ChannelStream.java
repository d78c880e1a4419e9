/*
 * Declares a closable stream endpoint that accepts a Channel, exposes input and output streams,
 * and keeps ChannelStreamListeners that can be added and removed.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ChannelStream {

  boolean isClosed();

  void close();

  void accept(Channel channel);

  InputStream getInputStream();

  OutputStream getOutputStream();

  void addChannelStreamListener(ChannelStreamListener listener);

  void removeChannelStreamListener(ChannelStreamListener listener);

  List<ChannelStreamListener> getChannelStreamListeners();
}
