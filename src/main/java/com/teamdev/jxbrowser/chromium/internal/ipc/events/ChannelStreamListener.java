package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * Told when a channel stream is accepted as a channel and when it closes.
 */
public interface ChannelStreamListener {

    /**
     * Called once the stream has been accepted and wrapped as this channel.
     */
    void onChannelStreamAccepted(Channel channel);

    void onChannelStreamClosed(Channel channel);
}
