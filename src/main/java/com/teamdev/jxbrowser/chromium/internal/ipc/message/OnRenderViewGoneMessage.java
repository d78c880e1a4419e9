/*
 * Carries what the engine reports when a page's renderer is gone: an int error code and an int
 * termination status. Both are fixed at construction under the OnRenderViewGone type and read back
 * unchanged through their getters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports that the page's renderer has gone (a TerminationStatus value).
 */
public class OnRenderViewGoneMessage extends Message {

    private final int errorCode;
    private final int terminationStatus;

    public OnRenderViewGoneMessage(long uid, int errorCode, int terminationStatus) {
        super(MessageType.OnRenderViewGone, uid);
        this.errorCode = errorCode;
        this.terminationStatus = terminationStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getTerminationStatus() {
        return terminationStatus;
    }
}
