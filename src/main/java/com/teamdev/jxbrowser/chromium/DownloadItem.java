package com.teamdev.jxbrowser.chromium;

import java.io.File;

/**
 * A download offered to a {@link DownloadHandler}.
 */
public interface DownloadItem {

    /**
     * @return Browser that started the download.
     */
    Browser getBrowser();

    /**
     * @return the file the download is saved to.
     */
    File getDestinationFile();

    /**
     * Lets the handler send the download to another file before it starts.
     */
    void setDestinationFile(File file);
}
