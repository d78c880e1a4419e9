package com.teamdev.jxbrowser.chromium.internal;

/**
 * This enum represents the termination status of the render process.
 */
public enum TerminationStatus {
    /**
     * The render process terminated normally.
     */
    NormalTermination,

    /**
     * The render process terminated with an
     * exit code indicating that it was aborted.
     */
    AbnormalTermination,

    /**
     * A process (probably the renderer) was killed
     * for some other reason than normal shutdown.
     */
    ProcessWasKilled,

    /**
     * The renderer crashed due to a signal as reported
     * by the OS (e.g. SIGSEGV on POSIX).
     */
    ProcessCrashed,

    StillRunning,

    /**
     * Ordinals are the wire values used by valueOf(int), so the constant order must not change.
     */
    MaxEnum,

    /**
     * Termination status is unknown.
     */
    Unknown;

    /**
     * Gets a TerminationStatus instance by the specified value.
     * @param value internal value
     * @return TerminationStatus instance or Unknown if the specified value is invalid.
     */
    public static TerminationStatus valueOf(int value) {
        TerminationStatus[] values = values();
        // For example, 0 gives NormalTermination. Negative or out-of-range values give Unknown,
        // while 5 gives MaxEnum.
        if (value < values.length && value >= 0) {
            return values[value];
        }
        return Unknown;
    }
}
