package com.teamdev.jxbrowser.chromium.events;

/**
 * Listens to the messages a page writes to its JavaScript console.
 */
public interface ConsoleListener extends BrowserListener {

    /**
     * Called once for each message the page writes to its console.
     */
    void onMessage(ConsoleEvent event);
}
