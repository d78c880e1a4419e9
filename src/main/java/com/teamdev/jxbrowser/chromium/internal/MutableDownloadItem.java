package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.DownloadItem;

import java.io.File;

/**
 * The download offered to a download handler, whose destination the handler may change.
 */
public class MutableDownloadItem implements DownloadItem {

    private final WebView view;
    private final int percentComplete;
    private final long receivedBytes;
    private final long totalBytes;
    private final long currentSpeed;
    private final boolean completed;
    private final String mimeType;
    private final String url;
    private final int id;
    private volatile File destinationFile;

    public MutableDownloadItem(WebView view, File destinationFile, int percentComplete,
                               long receivedBytes, long totalBytes, long currentSpeed,
                               boolean completed, String mimeType, String url, int id) {
        this.view = view;
        this.destinationFile = destinationFile;
        this.percentComplete = percentComplete;
        this.receivedBytes = receivedBytes;
        this.totalBytes = totalBytes;
        this.currentSpeed = currentSpeed;
        this.completed = completed;
        this.mimeType = mimeType;
        this.url = url;
        this.id = id;
    }

    public Browser getBrowser() {
        return view;
    }

    public File getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(File file) {
        this.destinationFile = file;
    }
}
