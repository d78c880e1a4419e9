/*
 * Subclasses override only the channel-added or channel-removed callback they need; the other one
 * does nothing.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * An {@link IPCListener} with empty methods.
 */
public class IPCAdapter implements IPCListener {

    public void onChannelAdded(Channel channel) {
    }

    public void onChannelRemoved(Channel channel) {
    }
}
