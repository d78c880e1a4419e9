package com.teamdev.jxbrowser.chromium.events;

/**
 * Listens to changes of the page title.
 */
public interface TitleListener extends BrowserListener {

    /**
     * Called with the new title each time the page title changes.
     */
    void onTitleChange(TitleEvent event);
}
