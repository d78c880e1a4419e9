package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to write cookies to storage; the same message is the reply.
 */
public class FlushCookiesMessage extends Message {

    public FlushCookiesMessage(long uid) {
        // Carries no data; the reply has the same class, type and UID.
        super(MessageType.FlushCookies, uid);
    }
}
