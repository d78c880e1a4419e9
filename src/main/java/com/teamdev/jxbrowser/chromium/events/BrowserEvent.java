package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * Base class for all events fired by {@link com.teamdev.jxbrowser.chromium.Browser} instance.
 *
 */
public class BrowserEvent {

    /**
     * Set once in the constructor and never reassigned, so an event always reports the browser it
     * was created with.
     */
    private final Browser browser;

    protected BrowserEvent(Browser browser) {
        this.browser = browser;
    }

    /**
     * Gets the source of the event.
     *
     * @return browser instance.
     */
    public Browser getBrowser() {
        return browser;
    }
}
