package com.teamdev.jxbrowser.chromium.internal.ipc.events;

/**
 * Told when the engine process exits.
 */
public interface ChromiumProcessListener {

    /**
     * The process exit status, carried as a long.
     */
    void onExit(long exitCode);
}
