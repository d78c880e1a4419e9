package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * Base of the load events; on its own it tells that the main frame's document was loaded.
 */
public class LoadEvent extends BrowserEvent {

    /**
     * Subclasses such as FinishLoadingEvent add frame details.
     */
    public LoadEvent(Browser browser) {
        super(browser);
    }
}
