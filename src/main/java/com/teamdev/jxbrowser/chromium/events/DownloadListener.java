package com.teamdev.jxbrowser.chromium.events;

/**
 * Listens to the progress of a download.
 */
public interface DownloadListener extends BrowserListener {

    /**
     * Called each time the download's progress or state changes.
     */
    void onDownloadUpdated(DownloadEvent event);
}
