/*
 * Browser event naming one frame by its numeric id, delivered through
 * LoadListener.onDocumentLoadedInFrame.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FrameLoadEvent extends BrowserEvent {

    private final long frameId;

    public FrameLoadEvent(Browser browser, long frameId) {
        super(browser);
        this.frameId = frameId;
    }

    public long getFrameId() {
        return frameId;
    }

    /**
     * Prints only the frame id: for id 5 the text is FrameLoadEvent{frameId=5}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FrameLoadEvent");
        sb.append("{frameId=").append(frameId);
        sb.append('}');
        return sb.toString();
    }
}
