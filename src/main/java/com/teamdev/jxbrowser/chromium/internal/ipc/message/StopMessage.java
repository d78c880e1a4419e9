package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to stop loading.
 */
public class StopMessage extends Message {

    /**
     * No payload: the uid alone names the browser whose loading stops.
     */
    public StopMessage(long uid) {
        super(MessageType.Stop, uid);
    }
}
