package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to reload the page, bypassing the cache.
 */
public class ReloadIgnoringCacheMessage extends Message {

    /**
     * When true, the engine checks before resending posted form data. Only the message type
     * differs from ReloadMessage.
     */
    private final boolean checkForRepost;

    public ReloadIgnoringCacheMessage(long uid, boolean checkForRepost) {
        super(MessageType.ReloadIgnoringCache, uid);
        this.checkForRepost = checkForRepost;
    }
}
