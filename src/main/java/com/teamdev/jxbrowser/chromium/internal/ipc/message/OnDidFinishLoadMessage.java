/*
 * Immutable notice that a frame finished loading. mainFrame lets handlers react to top-level
 * completion without tracking frame ids.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports that a frame finished loading.
 */
public class OnDidFinishLoadMessage extends Message {

    private final long frameId;
    private final boolean mainFrame;
    private final String validatedURL;

    public OnDidFinishLoadMessage(long uid, long frameId, boolean mainFrame, String validatedURL) {
        super(MessageType.OnDidFinishLoad, uid);
        this.frameId = frameId;
        this.mainFrame = mainFrame;
        this.validatedURL = validatedURL;
    }

    public long getFrameId() {
        return frameId;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    public String getValidatedURL() {
        return validatedURL;
    }
}
