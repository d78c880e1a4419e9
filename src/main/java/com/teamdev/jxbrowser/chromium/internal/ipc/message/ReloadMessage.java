package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to reload the page.
 */
public class ReloadMessage extends Message {

    private final boolean checkForRepost;

    /**
     * Same payload as ReloadIgnoringCacheMessage. This type keeps the cache.
     */
    public ReloadMessage(long uid, boolean checkForRepost) {
        super(MessageType.Reload, uid);
        this.checkForRepost = checkForRepost;
    }
}
