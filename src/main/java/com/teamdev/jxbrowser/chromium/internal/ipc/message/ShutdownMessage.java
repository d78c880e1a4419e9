package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine process to close every browser and exit.
 */
public class ShutdownMessage extends Message {

    /**
     * No payload: this one message ends every browser the engine process holds.
     */
    public ShutdownMessage(long uid) {
        super(MessageType.Shutdown, uid);
    }
}
