package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

/**
 * Receives every message that arrives on a channel.
 */
public interface ChannelListener {

    /**
     * Called for each arriving message, whatever its type; check the class before casting.
     */
    void onMessageReceived(Message message);
}
