/*
 * Subclasses override just the server or channel callbacks they care about; each one left alone
 * ignores its start, stop, connect or disconnect.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * A {@link ServerListener} with empty methods.
 */
public class ServerAdapter implements ServerListener {

    public void onServerStarted() {
    }

    public void onServerStopped() {
    }

    public void onChannelConnected(Channel channel) {
    }

    public void onChannelDisconnected(Channel channel) {
    }
}
