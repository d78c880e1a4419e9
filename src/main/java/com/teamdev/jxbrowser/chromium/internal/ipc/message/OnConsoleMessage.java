/*
 * Immutable notice of one console entry, giving its text, the source it came from and the line
 * number there.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports a console message of the page.
 */
public class OnConsoleMessage extends Message {

    /**
     * Kept as a raw int; no mapping to named levels is done in this class.
     */
    private final int level;
    private final int lineNumber;
    private final String message;
    private final String sourceId;

    public OnConsoleMessage(long uid, int level, int lineNumber, String message, String sourceId) {
        super(MessageType.OnConsoleMessage, uid);
        this.level = level;
        this.lineNumber = lineNumber;
        this.message = message;
        this.sourceId = sourceId;
    }

    public int getLevel() {
        return level;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getMessage() {
        return message;
    }

    public String getSourceId() {
        return sourceId;
    }
}
