package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * This event occurs when the status bar text changes.
 * (Tooltip of link hovering at current mouse position)
 *
 */
public class StatusEvent extends BrowserEvent {

    /**
     * Stored as given. A null text appears as null inside the quotes in toString.
     */
    private final String text;

    /**
     * Each change of the status text produces a separate event carrying the new text.
     */
    public StatusEvent(Browser browser, String text) {
        super(browser);
        this.text = text;
    }

    /**
     * @return the status bar text.
     */
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("StatusEvent");
        sb.append("{text='").append(text).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
