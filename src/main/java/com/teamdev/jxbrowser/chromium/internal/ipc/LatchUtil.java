package com.teamdev.jxbrowser.chromium.internal.ipc;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Basic utility class to work with {@code CountDownLatch}.
 *
 */
public final class LatchUtil {

    /**
     * Every latch wait in this package times out after 300 seconds, which is five minutes.
     */
    public static final int WAIT_SECONDS = 300;

    /**
     * Throws the given exception on timeout, and on an interrupt after restoring the interrupt
     * flag.
     */
    public static void await(CountDownLatch latch, RuntimeException e) {
        try {
            boolean expired = !latch.await(WAIT_SECONDS, TimeUnit.SECONDS);
            if (expired) {
                throw e;
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw e;
        }
    }

}
