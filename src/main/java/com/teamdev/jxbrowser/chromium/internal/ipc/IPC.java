/*
 * Starts a loopback Server and a helper process on the same port, waits for the helper's Main
 * channel to connect, and sends all send() and post() traffic through that channel. start() must
 * succeed before send() or post(), because both throw until the server is running and then use
 * mainChannel. After the first start, a ChannelTracker listens for server events, keeps the
 * channels list, and forwards each change to the registered IPCListeners. stop() and shutdown()
 * both send a ShutdownMessage over the main channel, wait for it to disconnect, stop the server
 * and wait for the process to exit; only stop() also waits for tracked channels to drain.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChromiumProcessListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ServerAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ServerListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ShutdownMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IPC implements Sender {

    private static final Logger logger = LoggerProvider.getIPCLogger();

    /**
     * The Server and ChromiumProcess get the same port value from SocketUtil; nothing is started
     * here.
     */
    public static IPC create() {
        final int port = SocketUtil.getNextAvailablePort(1100);
        final Server server = new Server(port);
        final ChromiumProcess chromiumProcess =
                new ChromiumProcess(port, BrowserPreferences.getChromiumDir());
        return new IPC(server, chromiumProcess);
    }

    private final Server server;
    private final ChromiumProcess chromiumProcess;
    private final List<IPCListener> ipcListeners;

    private final List<Channel> channels;
    private final ServerListener serverListener;

    /**
     * Null until start() gets a Main channel; send(), post() and stopMainChannel() dereference it.
     */
    private Channel mainChannel;

    /**
     * The tracker is created here but registered with the server only by start().
     */
    public IPC(Server server, final ChromiumProcess chromiumProcess) {
        this.server = server;
        this.chromiumProcess = chromiumProcess;
        this.serverListener = new ChannelTracker();

        // Reader threads of several sockets add and remove channels and listeners at once.
        channels = new CopyOnWriteArrayList<Channel>();
        ipcListeners = new CopyOnWriteArrayList<IPCListener>();
    }

    public Channel getMainChannel() {
        return mainChannel;
    }

    public boolean isStarted() {
        return server.isStarted();
    }

    /**
     * Starts IPC server and Chromium process.
     */
    public void start() {
        logger.info("Starting IPC...");

        // Only the helper is restarted on this path; the server keeps running and the tracker
        // stays registered, so startChannel(false) skips starting the server.
        if (server.isStarted()) {
            logger.info("IPC is already started.");
            if (!chromiumProcess.isStarted()) {
                logger.info("Chromium process is dead. Restarting IPC...");
                // Server is already started and lives. But, the Helper process is dead.
                // We need to start it again.
                mainChannel = startChannel(false);
            }
            return;
        }

        // The tracker is added only after this returns, so it misses the connect event of this
        // first main channel, and channels then holds only channels that connect later.
        mainChannel = startChannel(true);

        server.addServerListener(serverListener);

        logger.info("IPC is started.");
    }

    /**
     * The latch opens on whichever comes first: a Main channel connecting, server.start()
     * throwing, or chromiumProcess.start() returning or throwing. The two refs carry the result
     * back to this thread.
     */
    private Channel startChannel(boolean startServer) {
        final AtomicReference<Channel> channelRef = new AtomicReference<Channel>();
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<IPCException> errorRef = new AtomicReference<IPCException>();

        ServerAdapter serverListener = new ServerAdapter() {
            public void onChannelConnected(Channel channel) {
                // Channels of other types that connect during start-up do not open the latch.
                if (channel.getType() == ChannelType.Main) {
                    channelRef.set(channel);
                    latch.countDown();
                }
            }
        };

        server.addServerListener(serverListener);

        if (startServer) {
            logger.info("Starting IPC Server...");
            // Starting the Server.
            Thread serverThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        server.start();
                    } catch (Exception e) {
                        errorRef.set(new IPCException("Failed to start IPC server.", e));
                        latch.countDown();
                    }
                }
            });
            serverThread.setName("IPC Server Thread");
            serverThread.setDaemon(true);
            serverThread.start();
        }

        logger.info("Starting IPC Process...");
        // Starting the Helper executable process.
        Thread helperProcessThread = new Thread(new Runnable() {
            public void run() {
                int exitCode;
                try {
                    exitCode = chromiumProcess.start();

                    if (ExitCode.isNotOK(exitCode)) {
                        errorRef.set(new IPCException("IPC process exited. Exit code: " + exitCode));
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Failed to start IPC process.", e);
                    errorRef.set(new IPCException("Failed to start IPC process.", e));
                }
                // Counted down whether the process call returned or threw; errorRef is set first
                // if it failed or gave a bad exit code.
                latch.countDown();
            }
        });
        helperProcessThread.setName("IPC Process Thread");
        helperProcessThread.setDaemon(true);
        helperProcessThread.start();

        // Waiting for handshake with the helper process.
        try {
            // Throws the given IPCException after LatchUtil's 300-second wait or on interrupt; the
            // finally clause removes the temporary listener on every path.
            LatchUtil.await(latch, new IPCException("Failed to initialize IPC. Remote process doesn't respond."));
        } finally {
            server.removeServerListener(serverListener);
        }

        // A recorded error is thrown in place of any channel captured.
        final IPCException e = errorRef.get();
        if (e != null) {
            throw e;
        }

        return channelRef.get();
    }

    /**
     * Unlike stop(), this removes the tracker before stopping the server and does not wait for
     * channels to disconnect.
     */
    public void shutdown() {
        logger.info("Shutdown IPC...");
        if (!server.isStarted()) {
            return;
        }

        // Must run before server.stop(), because the shutdown message travels over the main
        // channel, and send() throws once the server is stopped.
        stopMainChannel();

        server.removeServerListener(serverListener);

        server.stop();

        waitProcessExit();
    }

    /**
     * Stops IPC server and waits for the Helper executable process to exit.
     */
    public void stop() {
        logger.info("Stopping IPC...");
        if (!server.isStarted()) {
            logger.info("IPC is already stopped.");
            return;
        }

        stopMainChannel();

        // Closing the server socket ends its accept loop, but connections already accepted keep
        // their own reader threads.
        server.stop();

        // channels is emptied by the tracker as disconnect events arrive from the reader threads.
        // There is no timeout here, so this loop blocks until every tracked channel has closed or
        // the thread is interrupted.
        while (!channels.isEmpty()) {
            logger.info("Waiting for channels disconnection...");
            try {
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        // Removed only after the drain loop, because the loop relies on the tracker removing
        // channels as they disconnect.
        server.removeServerListener(serverListener);

        waitProcessExit();

        logger.info("IPC is stopped.");
    }

    /**
     * Returns at once if the main channel is already closed; otherwise it blocks until the channel
     * with the same id and Main type disconnects.
     */
    private void stopMainChannel() {
        if (mainChannel.isClosed()) {
            return;
        }
        logger.info("Stopping main channel...");
        final CountDownLatch latch = new CountDownLatch(1);
        ServerListener serverListener = new ServerAdapter() {
            @Override
            public void onChannelDisconnected(Channel channel) {
                boolean eqIds = channel.getChannelId() == mainChannel.getChannelId();
                boolean eqTypes = channel.getType() == ChannelType.Main;

                if (eqIds && eqTypes) {
                    logger.info("Main channel is stopped.");
                    latch.countDown();
                }
            }
        };
        // Registered before the message is sent, so a disconnect that follows quickly cannot be
        // missed.
        server.addServerListener(serverListener);

        send(new ShutdownMessage(MessageUIDGenerator.generate()));

        try {
            LatchUtil.await(latch, new IPCException("Failed to execute shutdown post message."));
        } finally {
            server.removeServerListener(serverListener);
        }
    }

    /**
     * Adding the listener before checking isStarted() means an exit between the check and the wait
     * still opens the latch. If the process is not running, no wait happens.
     */
    private void waitProcessExit() {
        logger.info("Waiting process exit...");
        final CountDownLatch latch = new CountDownLatch(1);
        ChromiumProcessListener chromiumProcessListener = new ChromiumProcessListener() {
            public void onExit(long exitCode) {
                logger.info("Chromium process exited with code: " + exitCode);
                latch.countDown();
            }
        };
        chromiumProcess.addChromiumProcessListener(chromiumProcessListener);

        try {
            if (chromiumProcess.isStarted()) {
                LatchUtil.await(latch, new IPCException("Chromium process hasn't been exited because of timeout."));
            }
        } finally {
            chromiumProcess.removeChromiumProcessListener(chromiumProcessListener);
        }
    }

    /**
     * Adds specified IPC listener to the client.
     *
     * @param listener the listener to add
     */
    public void addIPCListener(IPCListener listener) {
        // Duplicates are ignored, so a listener added twice is notified once and removed by a
        // single call.
        if (!ipcListeners.contains(listener)) {
            ipcListeners.add(listener);
        }
    }

    /**
     * Removes specified IPC listener from the client.
     *
     * @param listener the listener to remove
     */
    public void removeIPCListener(IPCListener listener) {
        ipcListeners.remove(listener);
    }

    /**
     * Returns list of the IPC listeners.
     *
     * @return copy of the list of IPC listeners
     */
    public List<IPCListener> getIPCListeners() {
        // Callers iterate this snapshot, so listeners added or removed during a notification do
        // not affect the current pass.
        return new ArrayList<IPCListener>(ipcListeners);
    }

    /**
     * Scans a snapshot of the channels; both id and type must match, and null means no match.
     */
    public Channel getChannel(long id, ChannelType type) {
        for (Channel channel : getChannels()) {
            boolean eqIds = channel.getChannelId() == id;
            boolean eqTypes = channel.getType() == type;
            if (eqIds && eqTypes) {
                return channel;
            }
        }
        return null;
    }

    public boolean hasChannel(long id, ChannelType type) {
        for (Channel channel : getChannels()) {
            boolean eqIds = channel.getChannelId() == id;
            boolean eqTypes = channel.getType() == type;
            if (eqIds && eqTypes) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks until a channel with this id and type is tracked, or throws an IPCException when
     * LatchUtil times out.
     */
    public void waitChannel(final long id, final ChannelType type) {
        final CountDownLatch latch = new CountDownLatch(1);
        IPCListener ipcListener = new IPCAdapter() {

            @Override
            public void onChannelAdded(Channel channel) {
                boolean eqIds = channel.getChannelId() == id;
                boolean eqTypes = channel.getType() == type;
                if (eqIds && eqTypes) {
                    latch.countDown();
                }
            }
        };
        // The listener is added before the hasChannel check, so a channel that arrives between the
        // check and the wait still opens the latch.
        addIPCListener(ipcListener);
        boolean hasChannel = hasChannel(id, type);

        try {
            // The channel has been already added.
            if (hasChannel) return;

            LatchUtil.await(latch, new IPCException("Failed to get Browser channel " + id));
        } finally {
            removeIPCListener(ipcListener);
        }
    }

    public List<Channel> getChannels() {
        return new ArrayList<Channel>(channels);
    }

    public void send(Message message) {
        if (!isStarted()) {
            throw new IllegalStateException("IPC isn't started.");
        }
        mainChannel.send(message);
    }

    /**
     * Blocks the caller until the main channel gets the matching response.
     */
    public <T extends Message> T post(T message) {
        if (!isStarted()) {
            throw new IllegalStateException("IPC isn't started.");
        }
        return mainChannel.post(message);
    }

    /**
     * Runs on socket reader threads, since the Server fires connect and disconnect events from
     * there.
     */
    private final class ChannelTracker extends ServerAdapter {

        @Override
        public void onChannelConnected(Channel channel) {
            // A second connect with the same id and type is ignored, so listeners get
            // onChannelAdded once.
            if (hasChannel(channel.getChannelId(), channel.getType())) return;
            channels.add(channel);
            logger.info("Channel is connected: " + channel);
            for (IPCListener ipcListener : getIPCListeners()) {
                ipcListener.onChannelAdded(channel);
            }
        }

        @Override
        public void onChannelDisconnected(Channel channel) {
            // Listeners hear about a removal only if the channel was tracked; a disconnect for an
            // untracked channel, such as the first main channel, fires no event.
            boolean removed = channels.remove(channel);
            if (removed) {
                logger.info("Channel is disconnected: " + channel);
                for (IPCListener ipcListener : getIPCListeners()) {
                    ipcListener.onChannelRemoved(channel);
                }
            }
        }
    }

}
