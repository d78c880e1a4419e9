/*
 * Holds a single DownloadItem and does not extend BrowserEvent, so it carries no browser.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.DownloadItem;

public class DownloadEvent {

    private final DownloadItem downloadItem;

    public DownloadEvent(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }
}
