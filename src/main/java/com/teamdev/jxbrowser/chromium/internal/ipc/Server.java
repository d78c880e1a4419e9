/*
 * Binds a loopback server socket and blocks on the calling thread, accepting connections until
 * stop() closes the socket. For each connection it starts a reader thread and a writer thread. A
 * one-shot reader listener waits for the peer's OnHelloMessage, parses SocketInfo from it, and
 * then either accepts the stream as a SocketChannel or closes it. A stream listener turns those
 * accept and close events into onChannelConnected and onChannelDisconnected calls to every
 * ServerListener, on the reader thread. Listeners must be added before start() to receive
 * onServerStarted.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ServerListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHelloMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * Local socket server accepting connections from remote processes. Accepts loopback-only
 * connections on one thread and gives each socket its own reader and writer threads.
 */
public class Server {

    private static final Logger logger = LoggerProvider.getIPCLogger();

    private final int port;
    private final List<ServerListener> serverListeners;
    /**
     * Null until start() binds it; isStarted() is true only while it is non-null and open.
     */
    private ServerSocket serverSocket;

    public Server(int port) {
        this.port = port;
        // IPC adds and removes listeners on caller threads while the socket threads copy the list.
        this.serverListeners = new CopyOnWriteArrayList<ServerListener>();
    }

    public int getPort() {
        return port;
    }

    public void addServerListener(ServerListener listener) {
        if (!serverListeners.contains(listener)) {
            serverListeners.add(listener);
        }
    }

    public void removeServerListener(ServerListener listener) {
        serverListeners.remove(listener);
    }

    public List<ServerListener> getServerListeners() {
        return new ArrayList<ServerListener>(serverListeners);
    }

    /**
     * Starts Server waiting for the client(Helper process) to establish connection and perform handshake.
     */
    public void start() {
        // Because start() blocks, a second call while running returns immediately instead of
        // binding again.
        if (isStarted()) return;

        try {
            serverSocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new ServerException("Failed to create socket at port: " + port, e);
        }

        for (ServerListener serverListener : getServerListeners()) {
            serverListener.onServerStarted();
        }

        while (true) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                // Closing the socket in stop() makes the blocked accept() throw; any accept error
                // while the socket is still open is thrown out of start().
                if (!serverSocket.isClosed()) {
                    throw new ServerException("Failed to accept client connection.", e);
                } else {
                    // stop() closed the socket and has told the listeners.
                    break;
                }
            }

            final SocketChannelStream channelStream = new SocketChannelStream(socket);
            channelStream.addChannelStreamListener(new ChannelStreamAdapter() {
                @Override
                public void onChannelStreamClosed(Channel channel) {
                    logger.info("Channel is closed: " + channel);
                    for (ServerListener serverListener : getServerListeners()) {
                        serverListener.onChannelDisconnected(channel);
                    }
                }

                @Override
                public void onChannelStreamAccepted(Channel channel) {
                    logger.info("Channel is accepted: " + channel);
                    for (ServerListener serverListener : getServerListeners()) {
                        serverListener.onChannelConnected(channel);
                    }
                }
            });

            final SocketChannelWriter writer = new SocketChannelWriter(channelStream);
            final SocketChannelReader reader = new SocketChannelReader(channelStream);

            // The handshake step: the first OnHelloMessage decides the connection's fate, and the
            // listener removes itself afterwards whether the stream was accepted or closed.
            reader.addChannelListener(new ChannelListener() {
                public void onMessageReceived(Message message) {
                    // We will receive the 'onHello' message from Helper process here.
                    if (message instanceof OnHelloMessage) {
                        OnHelloMessage onHello = (OnHelloMessage) message;
                        SocketInfo info = SocketInfo.create(onHello.getMessage());
                        // If SocketInfo cannot be built from the hello text, the stream is closed.
                        // Its closed event then carries a null channel, because accept() was never
                        // called.
                        if (null != info) {
                            reader.setSocketInfo(info);
                            writer.setSocketInfo(info);
                            // Both halves get the SocketInfo before accept(), because accept()
                            // fires onChannelConnected and the channel must already report its id
                            // and type.
                            channelStream.accept(new SocketChannel(channelStream, info, reader, writer));
                        } else {
                            channelStream.close();
                        }
                        reader.removeChannelListener(this);
                    }
                }
            });

            new Thread(reader, "Socket Reader").start();
            new Thread(writer, "Socket Writer").start();
        }
    }

    public boolean isStarted() {
        return (serverSocket != null && !serverSocket.isClosed());
    }

    /**
     * Closing first ends the accept loop; onServerStopped then runs on the caller's thread.
     */
    public void stop() {
        if (!isStarted()) return;

        logger.info("Stopping Server...");

        try {
            serverSocket.close();
        } catch (IOException e) {
            throw new ServerException("Failed to close socket connection.", e);
        }

        for (ServerListener serverListener : getServerListeners()) {
            serverListener.onServerStopped();
        }

        logger.info("Server is stopped...");
    }
}
