/*
 * Browser event carrying an integer error code and a TerminationStatus, either of which may be
 * absent.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.internal.TerminationStatus;

public class RenderEvent extends BrowserEvent {

    private final int errorCode;
    private final TerminationStatus terminationStatus;

    /**
     * Used when no error details exist: the code becomes -1 and the status null, so callers of
     * getTerminationStatus must handle null.
     */
    public RenderEvent(Browser browser) {
        this(browser, -1, null);
    }

    public RenderEvent(Browser browser, int errorCode, TerminationStatus terminationStatus) {
        super(browser);
        this.errorCode = errorCode;
        this.terminationStatus = terminationStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public TerminationStatus getTerminationStatus() {
        return terminationStatus;
    }

    /**
     * With the one-argument constructor this prints RenderEvent{errorCode=-1,
     * terminationStatus=null}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RenderEvent");
        sb.append("{errorCode=").append(errorCode);
        sb.append(", terminationStatus=").append(terminationStatus);
        sb.append('}');
        return sb.toString();
    }
}
