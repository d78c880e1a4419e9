/*
 * Immutable notice that a frame began a provisional load. It carries the frame's parent id,
 * whether it is the main frame, the URL and whether the page is an error page.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports that a frame started loading.
 */
public class OnDidStartProvisionalLoadForFrameMessage extends Message {

    private final long frameId;
    /**
     * Links a subframe to its parent, so a frame tree can be built from these notices.
     */
    private final long parentFrameId;
    private final boolean mainFrame;
    private final String validatedURL;
    /**
     * True when the load is an error page rather than the requested content.
     */
    private final boolean errorPage;

    public OnDidStartProvisionalLoadForFrameMessage(long uid, long frameId, long parentFrameId,
            boolean mainFrame, String validatedURL, boolean errorPage) {
        super(MessageType.OnDidStartProvisionalLoadForFrame, uid);
        this.frameId = frameId;
        this.parentFrameId = parentFrameId;
        this.mainFrame = mainFrame;
        this.validatedURL = validatedURL;
        this.errorPage = errorPage;
    }

    public long getFrameId() {
        return frameId;
    }

    public long getParentFrameId() {
        return parentFrameId;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    public String getValidatedURL() {
        return validatedURL;
    }

    public boolean isErrorPage() {
        return errorPage;
    }
}
