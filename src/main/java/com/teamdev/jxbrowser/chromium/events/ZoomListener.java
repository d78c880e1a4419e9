package com.teamdev.jxbrowser.chromium.events;

/**
 * Listens to changes of the zoom level.
 */
public interface ZoomListener extends BrowserListener {

    /**
     * Called each time the zoom level of the browser changes.
     */
    void onZoomChanged(ZoomEvent event);
}
