/*
 * Checks how MessagesBufferIterator splits a byte buffer into frames, each a four-byte big-endian
 * length followed by a Java-serialized Message. Two whole frames in one buffer come out in order
 * with no bytes left. A buffer cut inside the length or inside the body yields no message but
 * hands back all its bytes, and those bytes with the rest appended give the whole message.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessagesBufferIteratorTest {

    /**
     * Builds one frame the way the iterator reads it: writeInt puts the body length in four
     * big-endian bytes, and the serialized bytes follow. The ObjectOutputStream is closed first so
     * the whole body is flushed and body.size() is final.
     */
    private static byte[] frame(Message message) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ObjectOutputStream objects = new ObjectOutputStream(body);
        objects.writeObject(message);
        objects.close();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        out.writeInt(body.size());
        body.writeTo(out);
        return frame.toByteArray();
    }

    @Test
    public void readsTwoFramesFromOneBuffer() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(frame(new OnTitleChangeMessage(7, "Ünïcode title")));
        bytes.write(frame(new StopMessage(8)));
        MessagesBufferIterator iterator = new MessagesBufferIterator(bytes.toByteArray());

        OnTitleChangeMessage first = (OnTitleChangeMessage) iterator.next();
        assertEquals("Ünïcode title", first.getTitle());
        assertEquals(MessageType.OnTitleChange, first.getType());
        Message second = iterator.next();
        assertEquals(8, second.getUID());
        assertEquals(MessageType.Stop, second.getType());
        assertFalse(iterator.hasNext());
        assertEquals(0, iterator.getLeftBytes().length);
    }

    @Test
    public void keepsTheIncompleteTailUntilTheRestArrives() throws IOException {
        byte[] whole = frame(new LoadURLMessage(3, "http://127.0.0.1/", -1));
        // A cut of 2 falls inside the four-byte length, and whole.length - 1 falls inside the
        // body, one byte short. In both cases the iterator must hand back the cut bytes unchanged.
        for (int cut : new int[]{2, whole.length - 1}) {
            MessagesBufferIterator head = new MessagesBufferIterator(Arrays.copyOf(whole, cut));
            assertFalse(head.hasNext());
            byte[] left = head.getLeftBytes();
            assertArrayEquals(Arrays.copyOf(whole, cut), left);

            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            joined.write(left);
            joined.write(whole, cut, whole.length - cut);
            MessagesBufferIterator rest = new MessagesBufferIterator(joined.toByteArray());
            assertTrue(rest.hasNext());
            assertEquals("http://127.0.0.1/", ((LoadURLMessage) rest.next()).getURL());
            assertFalse(rest.hasNext());
        }
    }
}
