package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * Told when a channel joins or leaves the IPC session.
 */
public interface IPCListener {

    /**
     * Called when the channel joins the session; paired with onChannelRemoved.
     */
    void onChannelAdded(Channel channel);

    void onChannelRemoved(Channel channel);
}
