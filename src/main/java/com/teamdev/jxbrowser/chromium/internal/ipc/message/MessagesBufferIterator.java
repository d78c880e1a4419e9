package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the messages out of bytes received from a socket. Each frame is a 4-byte big-endian length
 * followed by that many bytes of the Java-serialized message.
 */
public class MessagesBufferIterator implements Iterator<Message> {

    private final byte[] buffer;
    private int position;

    public MessagesBufferIterator(byte[] buffer) {
        this.buffer = buffer;
    }

    public boolean hasNext() {
        // Needs the 4 length bytes plus the whole frame. Example: a 10-byte buffer with a frame
        // length of 6 gives true. After next() the position is 10 and getLeftBytes is empty. With
        // only 3 bytes left, hasNext is false and those bytes are kept.
        return buffer.length - position >= 4 && frameLength() <= buffer.length - position - 4;
    }

    public Message next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int length = frameLength();
        int start = position + 4;
        // The frame is passed over first, so a bad one does not stop the frames after it.
        position = start + length;
        try {
            ObjectInputStream in =
                    new ObjectInputStream(new ByteArrayInputStream(buffer, start, length));
            try {
                return (Message) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to read message.", e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Failed to read message.", e);
        }
    }

    /**
     * Returns the bytes after the last message read, that is the incomplete tail once hasNext()
     * is false.
     */
    public byte[] getLeftBytes() {
        return Arrays.copyOfRange(buffer, position, buffer.length);
    }

    private int frameLength() {
        // The & 0xFF stops Java's signed bytes from sign-extending. 00 00 01 02 gives 258. Without
        // the mask, a last byte of 0x80 would turn the length negative.
        return ((buffer[position] & 0xFF) << 24) | ((buffer[position + 1] & 0xFF) << 16)
                | ((buffer[position + 2] & 0xFF) << 8) | (buffer[position + 3] & 0xFF);
    }
}
