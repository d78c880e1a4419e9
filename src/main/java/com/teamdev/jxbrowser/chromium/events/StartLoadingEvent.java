package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * This event occurs each time browser starts loading resource.
 *
 */
public class StartLoadingEvent extends LoadEvent {

    /**
     * Compared to FailLoadingEvent, this also records the parent frame id and an error-page flag.
     */
    private final long frameId;
    private final long parentFrameId;
    private final boolean mainFrame;
    private final String validatedURL;
    private final boolean errorPage;

    /**
     * Argument order is frame id, parent frame id, main-frame flag, URL, then error-page flag. The
     * two long ids are easy to swap by mistake.
     */
    public StartLoadingEvent(Browser browser, long frameId, long parentFrameId, boolean isMainFrame,
                             String validatedURL, boolean isErrorPage) {
        super(browser);
        this.frameId = frameId;
        this.parentFrameId = parentFrameId;
        this.mainFrame = isMainFrame;
        this.validatedURL = validatedURL;
        this.errorPage = isErrorPage;
    }

    /**
     * Returns the frame identifier.
     *
     * @return a frame identifier.
     */
    public long getFrameId() {
        return frameId;
    }

    /**
     * Returns the parent frame identifier.
     *
     * @return a parent frame identifier.
     */
    public long getParentFrameId() {
        // The stored value is returned unchanged. Nothing here defines a special value for a frame
        // with no parent.
        return parentFrameId;
    }

    /**
     * Checks is the startLoadingEvent happened in main frame.
     *
     * @return any boolean value: true represents the main frame.
     */
    public boolean isMainFrame() {
        return mainFrame;
    }

    /**
     * Returns the URL
     *
     * @return an URL.
     */
    public String getValidatedURL() {
        return validatedURL;
    }

    /**
     * Checks is the startLoadingEvent represent an error page in which case the resource
     * might not be loaded.
     *
     * @return any boolean value: true represents an error page.
     */
    public boolean isErrorPage() {
        // When this is true, the load may be for an error page rather than the requested resource.
        return errorPage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("StartLoadingEvent");
        sb.append("{frameId=").append(frameId);
        sb.append(", parentFrameId=").append(parentFrameId);
        sb.append(", isMainFrame=").append(mainFrame);
        sb.append(", validatedURL='").append(validatedURL).append('\'');
        sb.append(", isErrorPage=").append(errorPage);
        sb.append('}');
        return sb.toString();
    }
}
