/*
 * Runs on its own thread per socket. It appends each read chunk to a growing buffer and parses
 * complete messages out of it with MessagesBufferIterator. Each message is delivered to a snapshot
 * of the listeners, and whatever getLeftBytes() returns is kept as the start of the next buffer.
 * Reading ends on end of stream, a SocketException, or an IOException once the stream is closed.
 * The reader then clears its listeners and closes the stream, which in turn fires the stream's
 * closed listeners.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessagesBufferIterator;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SocketChannelReader implements Runnable {

    private static final Logger logger = LoggerProvider.getIPCLogger();

    /**
     * Null until the hello handshake sets it; it is used here only in log lines.
     */
    private SocketInfo socketInfo;
    private final ChannelStream stream;
    private final List<ChannelListener> channelListeners;

    public SocketChannelReader(ChannelStream stream) {
        this.stream = stream;
        // post() adds and removes listeners on caller threads while this reader copies the list.
        this.channelListeners = new CopyOnWriteArrayList<ChannelListener>();
    }

    public void setSocketInfo(SocketInfo socketInfo) {
        this.socketInfo = socketInfo;
    }

    public void addChannelListener(ChannelListener listener) {
        if (!channelListeners.contains(listener)) {
            channelListeners.add(listener);
        }
    }

    public void removeChannelListener(ChannelListener listener) {
        channelListeners.remove(listener);
    }

    public List<ChannelListener> getChannelListeners() {
        return new ArrayList<ChannelListener>(channelListeners);
    }

    public void run() {
        InputStream inputStream = stream.getInputStream();
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        // Reads take at most 1024 bytes, so a longer message is assembled over several passes of
        // the inner loop.
        byte[] bytesFromSocket = new byte[1024];
        ByteArrayOutputStream allBytes = new ByteArrayOutputStream();

        while (true) {
            try {
                int chunkSize;
                while ((chunkSize = dataInputStream.read(bytesFromSocket)) != -1) {
                    allBytes.write(bytesFromSocket, 0, chunkSize);
                    // The iterator is rebuilt on the whole buffer after every chunk, so a message
                    // split across two reads is parsed only once both parts have arrived.
                    MessagesBufferIterator iterator = new MessagesBufferIterator(allBytes.toByteArray());
                    while (iterator.hasNext()) {
                        Message message = iterator.next();
                        logger.info(message.toString() + ", " + socketInfo);
                        for (ChannelListener channelListener : getChannelListeners()) {
                            // A listener's exception is logged, and the remaining listeners still
                            // get the message.
                            try {
                                channelListener.onMessageReceived(message);
                            } catch (Exception e) {
                                logger.log(Level.SEVERE, "Failed to process message.", e);
                            }
                        }
                    }
                    byte[] leftBytes = iterator.getLeftBytes();
                    allBytes.reset();
                    allBytes.write(leftBytes, 0, leftBytes.length);
                }
            } catch (SocketException e) {
                logger.info("Stopping channel reader because '" + e.getMessage() + '\'');
            } catch (IOException e) {
                // Other IO errors on a still-open stream are thrown and end this thread. Errors on
                // a closed stream end the reading.
                if (!stream.isClosed()) {
                    throw new ServerException("Failed to read bytes from socket stream.", e);
                }
                break;
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Unexpected error in channel reader.", e);
                // The buffered bytes are dropped, so those that failed to parse are not parsed
                // again.
                allBytes.reset();
                // Reading resumes on the same stream with an empty buffer, so the next bytes are
                // parsed as if they start a new message.
                continue;
            }
            // End of stream reached or socket stopped.
            break;
        }

        // Clearing the listeners first means no message callbacks run after the stream's closed
        // event. If the socket was already closed, close() returns without firing that event.
        channelListeners.clear();

        stream.close();
    }
}
