package com.teamdev.jxbrowser.chromium;

/**
 * Decides whether a popup window a page opens is created, and where it is shown.
 */
public interface PopupHandler {

    /**
     * @return the container for the popup browser, or null to block the popup.
     */
    PopupContainer handlePopup(PopupParams params);
}
