/*
 * Subclasses override only the callback they need; the one left alone ignores the accepted or
 * closed stream it reports.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * A {@link ChannelStreamListener} with empty methods.
 */
public class ChannelStreamAdapter implements ChannelStreamListener {

    public void onChannelStreamAccepted(Channel channel) {
    }

    public void onChannelStreamClosed(Channel channel) {
    }
}
