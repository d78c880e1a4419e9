/*
 * Wraps one accepted socket and the Channel assigned to it by accept(). close() closes the socket
 * and tells each listener, passing that channel, which is still null if accept() never ran. The
 * stream getters expose the socket's streams to the reader and writer and wrap IOExceptions as
 * unchecked.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SocketChannelStream implements ChannelStream {
    /**
     * Null until accept(); close() reports whatever value it holds.
     */
    private Channel channel;
    private final Socket socket;
    private final List<ChannelStreamListener> channelStreamListeners;

    protected SocketChannelStream(Socket socket) {
        this.socket = socket;
        this.channelStreamListeners = new ArrayList<ChannelStreamListener>();
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    /**
     * Only the call that actually closes the socket notifies listeners; later calls return early,
     * and a close failure is rethrown as a RuntimeException.
     */
    public void close() {
        if (isClosed()) return;

        try {
            socket.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        for (ChannelStreamListener channelStreamListener : getChannelStreamListeners()) {
            channelStreamListener.onChannelStreamClosed(channel);
        }
    }

    /**
     * The channel is stored before notification, so a later close() reports the same channel.
     */
    public void accept(Channel channel) {
        this.channel = channel;

        for (ChannelStreamListener channelStreamListener : getChannelStreamListeners()) {
            channelStreamListener.onChannelStreamAccepted(channel);
        }
    }

    public void addChannelStreamListener(ChannelStreamListener listener) {
        if (!channelStreamListeners.contains(listener)) {
            channelStreamListeners.add(listener);
        }
    }

    public void removeChannelStreamListener(ChannelStreamListener listener) {
        channelStreamListeners.remove(listener);
    }

    /**
     * Listeners are notified from this copy, so a listener may add or remove listeners during a
     * callback.
     */
    public List<ChannelStreamListener> getChannelStreamListeners() {
        return new ArrayList<ChannelStreamListener>(channelStreamListeners);
    }

    public InputStream getInputStream() {
        try {
            return socket.getInputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public OutputStream getOutputStream() {
        try {
            return socket.getOutputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
