package com.teamdev.jxbrowser.chromium;

/**
 * Decides whether a download starts and where its file goes.
 */
public interface DownloadHandler {

    /**
     * @param item the download; its destination file may be changed here.
     * @return true to download, false to cancel.
     */
    boolean allowDownload(DownloadItem item);
}
