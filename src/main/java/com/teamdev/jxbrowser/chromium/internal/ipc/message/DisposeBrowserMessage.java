package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to close the browser of the channel it is sent on.
 */
public class DisposeBrowserMessage extends Message {

    public DisposeBrowserMessage(long uid) {
        // Carries nothing beyond its type and UID.
        super(MessageType.DisposeBrowser, uid);
    }
}
