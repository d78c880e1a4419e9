package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * This event occurs each time a frame finishes loading.
 */
public class FinishLoadingEvent extends LoadEvent {

    /**
     * Every frame gets its own event; frameId tells them apart and isMainFrame marks the page
     * itself.
     */
    private final long frameId;
    private final boolean mainFrame;
    private final String validatedURL;

    public FinishLoadingEvent(Browser browser, long frameId, boolean isMainFrame, String validatedURL) {
        super(browser);
        this.frameId = frameId;
        this.mainFrame = isMainFrame;
        this.validatedURL = validatedURL;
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

    @Override
    public String toString() {
        // Gives for example FinishLoadingEvent{frameId=1, isMainFrame=true,
        // validatedURL='about:blank'}; the URL is quoted but not escaped.
        final StringBuilder sb = new StringBuilder();
        sb.append("FinishLoadingEvent");
        sb.append("{frameId=").append(frameId);
        sb.append(", isMainFrame=").append(mainFrame);
        sb.append(", validatedURL='").append(validatedURL).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
