package com.teamdev.jxbrowser.chromium.events;

/**
 * Listens to changes of the status text, such as the URL of the link under the pointer.
 */
public interface StatusListener extends BrowserListener {

    /**
     * Called with the new status text each time it changes.
     */
    void onStatusChange(StatusEvent event);
}
