/*
 * Immutable record of one console message from a browser, holding its severity, line number, text
 * and source, with the Level enum mapping integer codes to severities.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class ConsoleEvent extends BrowserEvent {

    private final Level level;
    private final int lineNumber;
    private final String message;
    private final String source;

    public ConsoleEvent(Browser browser, Level level, int lineNumber, String message, String source) {
        super(browser);
        this.level = level;
        this.lineNumber = lineNumber;
        this.message = message;
        this.source = source;
    }

    public Level getLevel() {
        return level;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getMessage() {
        return message;
    }

    public String getSource() {
        return source;
    }

    /**
     * The text shows line number, message and source only; the level is not printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ConsoleEvent");
        sb.append("{lineNumber=").append(lineNumber);
        sb.append(", message='").append(message).append('\'');
        sb.append(", source='").append(source).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public enum Level {
        DEBUG(-1), LOG(0), WARNING(1), ERROR(2);

        private final int code;

        private Level(int code) {
            this.code = code;
        }

        /**
         * Scans the four constants and returns the one whose code matches, so 1 gives WARNING and
         * -1 gives DEBUG; any other code, such as 3, throws IllegalArgumentException. This
         * overloads the enum's built-in valueOf(String), which still looks up by name.
         */
        public static Level valueOf(int code) {
            for (Level level : values()) {
                if (level.code == code) {
                    return level;
                }
            }
            throw new IllegalArgumentException("Unsupported value: " + code);
        }
    }
}
