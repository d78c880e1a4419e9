/*
 * Exercises the socket IPC channel over a real loopback connection. Two SocketChannel ends are
 * built from the same parts, and the tests check three things. First, that post returns the reply
 * whose type and UID match the request. Second, that a reader thread stops once its stream's read
 * fails. Third, how SocketInfo parses a hello text of channel type, channel id and browser id.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetURLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.StopMessage;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SocketChannelTest {

    /**
     * Builds one channel end from a socket. The reader and writer share one stream, and each is
     * already running on its own thread when SocketChannel gets them. The hello text is parsed by
     * SocketInfo.create, which gives null for a malformed text, as the last test shows.
     */
    private static Channel open(Socket socket, String hello) {
        SocketChannelStream stream = new SocketChannelStream(socket);
        SocketInfo info = SocketInfo.create(hello);
        SocketChannelReader reader = new SocketChannelReader(stream);
        SocketChannelWriter writer = new SocketChannelWriter(stream);
        new Thread(reader).start();
        new Thread(writer).start();
        return new SocketChannel(stream, info, reader, writer);
    }

    @Test
    public void postReturnsTheReplyOfTheRequestsClassAndUID() throws IOException {
        ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        // server.accept() returns the server side of the client socket made just above, so library
        // and engine are the two ends of one connection. Both get the hello text "Browser:5:6",
        // which is read later as channel id 5 and browser id 6.
        final Channel library = open(server.accept(), "Browser:5:6");
        final Channel engine = open(client, "Browser:5:6");
        // This listener plays the engine: it answers each GetURL request that arrives on its end.
        engine.addChannelListener(new ChannelAdapter() {
            @Override
            public void onMessageReceived(Message message) {
                if (message.getType() == MessageType.GetURL) {
                    GetURLMessage reply = new GetURLMessage(message.getUID());
                    reply.setURL("about:blank");
                    // A message of another type with the same UID is not taken as the reply.
                    engine.send(new StopMessage(message.getUID()));
                    engine.send(reply);
                }
            }
        });

        GetURLMessage request = new GetURLMessage(MessageUIDGenerator.generate());
        // post blocks until a reply arrives and returns it as a GetURLMessage. If it handed back
        // the StopMessage instead, this assignment would fail with a ClassCastException.
        GetURLMessage reply = library.post(request);
        assertEquals(request.getUID(), reply.getUID());
        assertEquals("about:blank", reply.getURL());
        assertEquals(5, library.getChannelId());
        assertEquals(6, library.getBrowserId());
        client.close();
        server.close();
    }

    @Test
    public void readerEndsWhenItsClosedStreamFails() throws Exception {
        // The socket is closed and never connected, and the overridden getInputStream gives the
        // reader a stream whose every read throws IOException.
        Socket socket = new Socket();
        socket.close();
        Thread reader = new Thread(new SocketChannelReader(new SocketChannelStream(socket) {
            @Override
            public InputStream getInputStream() {
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("closed");
                    }
                };
            }
        }));
        // The thread is a daemon so that a reader that never ends cannot keep the JVM alive after
        // a failed test. join waits at most 10 seconds before the check.
        reader.setDaemon(true);
        reader.start();
        reader.join(10000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void helloTextParsesOrGivesNull() {
        SocketInfo info = SocketInfo.create("Render:12:34");
        assertEquals(ChannelType.Render, info.getChannelType());
        assertEquals(12, info.getChannelId());
        assertEquals(34, info.getBrowserId());
        // Each malformed text gives null rather than an exception: a missing browser id, a type
        // name SocketInfo does not accept, and a non-numeric channel id.
        assertNull(SocketInfo.create("Render:12"));
        assertNull(SocketInfo.create("Window:1:1"));
        assertNull(SocketInfo.create("Main:x:0"));
    }
}
