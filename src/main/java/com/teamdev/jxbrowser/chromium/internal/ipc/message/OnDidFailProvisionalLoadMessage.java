/*
 * Immutable notice that a frame's load failed before committing. It has the same fields as
 * OnDidFailLoadMessage, so only the class and MessageType distinguish the two.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports that a frame failed to start loading.
 */
public class OnDidFailProvisionalLoadMessage extends Message {

    /**
     * Long frame id, matching the id reported when the provisional load started.
     */
    private final long frameId;
    private final boolean mainFrame;
    private final String validatedURL;
    private final int errorCode;
    private final String errorDescription;

    public OnDidFailProvisionalLoadMessage(long uid, long frameId, boolean mainFrame,
            String validatedURL, int errorCode, String errorDescription) {
        super(MessageType.OnDidFailProvisionalLoad, uid);
        this.frameId = frameId;
        this.mainFrame = mainFrame;
        this.validatedURL = validatedURL;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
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

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
