package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.DownloadItem;

import java.io.File;

/**
 * The download offered to a download handler, whose destination the handler may change.
 */
public class MutableDownloadItem implements DownloadItem {

    private final WebView view;
    /**
     * Volatile because the handler may set the destination on a thread other than the one that
     * reads it.
     */
    private volatile File destinationFile;

    /**
     * Only the browser and the destination are kept: DownloadItem gives nothing else.
     */
    public MutableDownloadItem(WebView view, File destinationFile, int percentComplete,
                               long receivedBytes, long totalBytes, long currentSpeed,
                               boolean completed, String mimeType, String url, int id) {
        this.view = view;
        this.destinationFile = destinationFile;
    }

    public Browser getBrowser() {
        // The view itself is returned as the browser; no other browser is kept.
        return view;
    }

    public File getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(File file) {
        this.destinationFile = file;
    }
}
