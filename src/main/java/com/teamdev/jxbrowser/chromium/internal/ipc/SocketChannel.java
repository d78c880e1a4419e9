/*
 * Implements a Channel over one accepted socket. Its id, browser id and type come from the
 * SocketInfo parsed during the hello handshake. Listeners live on the reader, so callbacks run on
 * the reader thread. send() hands a message to the writer. post() sends a message and blocks until
 * the reader delivers a message with the same UID and type, which it returns as the response.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class SocketChannel implements Channel {

    private final ChannelStream channelStream;
    private final SocketInfo socketInfo;
    private final SocketChannelReader reader;
    private final SocketChannelWriter writer;

    /**
     * Created by the Server only after a valid hello, so socketInfo is set for the channel's whole
     * life.
     */
    public SocketChannel(ChannelStream channelStream, SocketInfo socketInfo, SocketChannelReader reader, SocketChannelWriter writer) {
        this.channelStream = channelStream;
        this.socketInfo = socketInfo;
        this.reader = reader;
        this.writer = writer;
    }

    public long getChannelId() {
        return socketInfo.getChannelId();
    }

    public long getBrowserId() {
        return socketInfo.getBrowserId();
    }

    public boolean isClosed() {
        return channelStream.isClosed();
    }

    public ChannelType getType() {
        return socketInfo.getChannelType();
    }

    public void addChannelListener(ChannelListener listener) {
        reader.addChannelListener(listener);
    }

    public void removeChannelListener(ChannelListener listener) {
        reader.removeChannelListener(listener);
    }

    public List<ChannelListener> getChannelListeners() {
        return reader.getChannelListeners();
    }

    public void send(Message message) {
        writer.write(message);
    }

    /**
     * The response listener is added before sending, so a reply that arrives quickly is still
     * caught. The finally clause removes it on success, timeout or interrupt.
     */
    public <T extends Message> T post(T message) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<T> responseRef = new AtomicReference<T>();

        ResponseListener<T> responseListener = new ResponseListener<T>(message) {
            public void onResponse(T response) {
                responseRef.set(response);
                latch.countDown();
            }
        };
        addChannelListener(responseListener);
        try {
            send(message);
            // After LatchUtil's 300-second wait, or on interrupt, this throws a ChannelException
            // wrapping a TimeoutException.
            LatchUtil.await(latch, new ChannelException("Failed to send message.", new TimeoutException()));
        } finally {
            removeChannelListener(responseListener);
        }
        // Returns the message delivered by the reader, not the argument passed in.
        return responseRef.get();
    }

    @Override
    public String toString() {
        return "SocketChannel{" +
                "cid=" + socketInfo.getChannelId() +
                ", bid=" + socketInfo.getBrowserId() +
                ", type=" + socketInfo.getChannelType() +
                '}';
    }

    private static abstract class ResponseListener<T extends Message> implements ChannelListener {

        private final Message message;

        protected ResponseListener(Message message) {
            this.message = message;
        }

        public final void onMessageReceived(Message message) {
            // Both the UID and the type must match, so a message with the same UID but a different
            // type is ignored.
            boolean eqUID = this.message.getUID() == message.getUID();
            boolean eqType = this.message.getType() == message.getType();
            if (eqUID && eqType) {
                // We assume that the type of response message
                // is derived from posted message.
                @SuppressWarnings("unchecked")
                T response = (T) message;
                onResponse(response);
            }
        }

        public abstract void onResponse(T message);
    }

}
