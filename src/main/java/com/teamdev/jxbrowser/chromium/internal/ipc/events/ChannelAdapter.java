package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

/**
 * A {@link ChannelListener} that ignores every message; subclasses override what they need.
 */
public class ChannelAdapter implements ChannelListener {

    /**
     * Ignores the message; subclasses override this to react.
     */
    public void onMessageReceived(Message message) {
    }
}
