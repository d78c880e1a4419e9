package com.teamdev.jxbrowser.chromium.internal.ipc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Socket helpers for the IPC server.
 */
final class SocketUtil {

    private SocketUtil() {
    }

    /**
     * Returns the first port from startPort up that a server socket can bind on 127.0.0.1.
     * Throws IPCException when none is free.
     */
    static int getNextAvailablePort(int startPort) {
        // A startPort above 65535 throws IPCException without trying any port.
        for (int port = startPort; port <= 65535; port++) {
            try {
                // Only the loopback address is tested, so the port may still be taken on other
                // interfaces.
                ServerSocket socket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
                socket.close();
                return port;
            } catch (IOException e) {
                // Taken; try the next one.
            }
        }
        throw new IPCException("No free port from " + startPort + " up.");
    }
}
