package com.teamdev.jxbrowser.chromium;

/**
 * Shows a context menu when the user asks for one in the page.
 */
public interface ContextMenuHandler {

    /**
     * Called on the event thread of the browser when a context menu is requested.
     *
     * @param params what the context menu was invoked on.
     */
    void showContextMenu(ContextMenuParams params);
}
