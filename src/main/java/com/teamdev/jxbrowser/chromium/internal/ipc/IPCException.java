/*
 * Unchecked exception for IPC start-up, handshake, shutdown and wait failures.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

public class IPCException extends RuntimeException {

    public IPCException(String message) {
        super(message);
    }

    public IPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
