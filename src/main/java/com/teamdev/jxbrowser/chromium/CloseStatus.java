package com.teamdev.jxbrowser.chromium;

/**
 * Status code of confirm and prompt dialog closing.
 */
public enum CloseStatus {
    /**
     * The confirm and prompt dialog was closed with the OK button.
     */
    OK(true),

    /**
     * The confirm and prompt dialog was closed with the Cancel button.
     */
    CANCEL(false);

    /**
     * True only for OK, so callers can test for success without comparing against the enum
     * constants.
     */
    private final boolean success;

    private CloseStatus(boolean success) {
        this.success = success;
    }

    /**
     * Returns true if the confirm and prompt dialog was closed with the OK button.
     */
    public final boolean isSuccess() {
        return success;
    }
}
