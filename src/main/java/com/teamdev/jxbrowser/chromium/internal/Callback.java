package com.teamdev.jxbrowser.chromium.internal;

/**
 * Receives one value when something is done, such as a dialog reply to send back.
 */
public interface Callback<T> {

    /**
     * Takes the single result value, such as a dialog reply.
     */
    void invoke(T parameter);
}
