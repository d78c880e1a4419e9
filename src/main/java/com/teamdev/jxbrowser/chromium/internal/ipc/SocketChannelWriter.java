package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs on its own thread and writes queued messages to a channel stream, each as a frame: a
 * 4-byte big-endian length followed by the Java-serialized message.
 */
public class SocketChannelWriter implements Runnable {

    private static final Logger logger = LoggerProvider.getIPCLogger();

    private final ChannelStream stream;
    private final BlockingQueue<Message> queue;
    /**
     * Volatile because it is set from another thread. It is read here only for the log line, where
     * it may still be null.
     */
    private volatile SocketInfo socketInfo;

    public SocketChannelWriter(ChannelStream stream) {
        this.stream = stream;
        this.queue = new LinkedBlockingQueue<Message>();
    }

    public void setSocketInfo(SocketInfo socketInfo) {
        this.socketInfo = socketInfo;
    }

    /**
     * Queues the message and returns without waiting for the socket.
     */
    public void write(Message message) {
        // The queue has no capacity limit, so this never blocks. A null message throws
        // NullPointerException.
        queue.add(message);
    }

    /**
     * Writes frames until the stream is closed. A failure on a closed stream just ends the loop;
     * on an open stream it is logged and the stream is closed.
     */
    public void run() {
        try {
            DataOutputStream out = new DataOutputStream(
                    new BufferedOutputStream(stream.getOutputStream()));
            while (!stream.isClosed()) {
                // The timeout lets the loop see a closed stream within about 100 ms even when
                // nothing is queued. Messages still queued then are never written.
                Message message = queue.poll(100, TimeUnit.MILLISECONDS);
                if (message == null) {
                    continue;
                }
                // The message is serialized into memory first so its length is known before any
                // byte of the frame goes out.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream objects = new ObjectOutputStream(bytes);
                objects.writeObject(message);
                // Closing flushes the object stream's buffered data into bytes; without it size()
                // could miss the tail.
                objects.close();
                // For example, a 300-byte message goes out as 00 00 01 2C followed by the 300
                // bytes.
                out.writeInt(bytes.size());
                bytes.writeTo(out);
                // Flushed per frame so a message never waits in the buffer for the next one.
                out.flush();
            }
        } catch (Exception e) {
            // A stream closed by someone else makes the write fail; that is the normal way out and
            // is not logged.
            if (!stream.isClosed()) {
                logger.log(Level.SEVERE, "Failed to write message, " + socketInfo, e);
                stream.close();
            }
        }
    }
}
