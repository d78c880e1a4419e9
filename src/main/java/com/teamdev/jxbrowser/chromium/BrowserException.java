package com.teamdev.jxbrowser.chromium;

/**
 * An exception thrown when an operation cannot be fulfilled.
 */
public class BrowserException extends RuntimeException {
    /**
     * Unchecked, so callers are not forced to catch it; BrowserFactory wraps every creation
     * failure in this type.
     */
    public BrowserException(String message) {
        super(message);
    }

    public BrowserException(String message, Throwable cause) {
        super(message, cause);
    }
}
