package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * This event occurs each time browser encounters error during loading resources.
 *
 */
public class FailLoadingEvent extends LoadEvent {

    /**
     * The frame identifier is stored as a long, matching the other load events in this package.
     */
    private final long frameId;
    private final boolean mainFrame;
    private final String validatedURL;
    /**
     * The value is not validated, so any int the caller passes is kept as it is.
     */
    private final int errorCode;
    private final String errorDescription;

    /**
     * Argument order matters here: frameId, main-frame flag, URL, error code, then description.
     */
    public FailLoadingEvent(Browser browser, long frameId, boolean isMainFrame,
                            String validatedURL, int errorCode, String errorDescription) {
        super(browser);
        this.frameId = frameId;
        this.mainFrame = isMainFrame;
        this.validatedURL = validatedURL;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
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
     * Checks whether the event happened in the main frame.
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
     * Returns the error code.
     *
     * @return {@code NetError} error code.
     */
    public int getErrorCode() {
        // This is the raw integer. NetErrorCode.parse turns it into a constant and returns null
        // when the code is not listed, so callers must check for null.
        return errorCode;
    }

    /**
     * Returns the error description.
     *
     * @return an error description.
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FailLoadingEvent");
        sb.append("{frameId=").append(frameId);
        sb.append(", isMainFrame=").append(mainFrame);
        sb.append(", validatedURL='").append(validatedURL).append('\'');
        sb.append(", errorCode=").append(errorCode);
        sb.append(", errorDescription='").append(errorDescription).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
