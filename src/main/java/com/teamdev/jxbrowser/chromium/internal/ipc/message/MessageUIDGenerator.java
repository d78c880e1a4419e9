package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives unique message UIDs; safe to call from any thread.
 */
public final class MessageUIDGenerator {

    private static final AtomicLong lastUID = new AtomicLong();

    private MessageUIDGenerator() {
    }

    public static long generate() {
        // The first UID is 1, so 0 is never handed out until the counter wraps.
        return lastUID.incrementAndGet();
    }
}
