package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

/**
 * Receives the browser of a popup window once it exists, and shows it.
 */
public interface PopupContainer {

    /**
     * @param browser       the popup browser.
     * @param initialBounds the bounds the page asked for; an empty rectangle when none.
     */
    void insertBrowser(Browser browser, Rectangle initialBounds);
}
