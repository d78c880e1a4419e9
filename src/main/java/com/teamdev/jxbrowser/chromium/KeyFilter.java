package com.teamdev.jxbrowser.chromium;

import java.awt.event.KeyEvent;

/**
 * Keeps chosen key events of a browser view from reaching the page.
 */
public interface KeyFilter {

    /**
     * @return true if the event must not be forwarded to the page.
     */
    boolean filter(KeyEvent e);
}
