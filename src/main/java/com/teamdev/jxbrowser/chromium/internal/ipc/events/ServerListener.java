package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * Told when the socket server starts or stops and when channels connect or disconnect.
 */
public interface ServerListener {

    void onServerStarted();

    void onServerStopped();

    /**
     * Called per channel; onChannelDisconnected is the matching event for the same channel.
     */
    void onChannelConnected(Channel channel);

    void onChannelDisconnected(Channel channel);
}
