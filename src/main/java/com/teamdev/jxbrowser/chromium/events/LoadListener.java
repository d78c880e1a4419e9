package com.teamdev.jxbrowser.chromium.events;

/**
 * A listener that listens to the resource / document load events.
 *
 */
public interface LoadListener extends BrowserListener {
    
    /**
     * Occurs when a frame starts loading.
     *
     * @param event The event.
     */
    void onStartLoadingFrame(StartLoadingEvent event);

    /**
     * Occurs when a frame finishes loading.
     *
     * @param event The event.
     */
    void onFinishLoadingFrame(FinishLoadingEvent event);

    /**
     * Occurs when a frame fails to load.
     *
     * @param event The event.
     */
    void onFailLoadingFrame(FailLoadingEvent event);

    /**
     * Occurs when a frame document loaded.
     *
     * @param event The event.
     */
    void onDocumentLoadedInFrame(FrameLoadEvent event);

    /**
     * Occurs when main frame document loaded.
     *
     * @param event The event.
     */
    void onDocumentLoadedInMainFrame(LoadEvent event);
}
