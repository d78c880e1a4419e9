/*
 * Decides whether a download may go ahead, working synchronously on the calling thread. The
 * incoming message is copied into a MutableDownloadItem, which is given to the DownloadHandler.
 * The outcome is then written back into the same message, which is returned. With no handler set,
 * every download is cancelled.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.DownloadHandler;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeDownloadMessage;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadHandlerDelegate {
  private static final Logger logger = LoggerProvider.getBrowserLogger();

  private DownloadHandler downloadHandler;

  public DownloadHandler getDownloadHandler() {
    return downloadHandler;
  }

  public void setDownloadHandler(DownloadHandler downloadHandler) {
    this.downloadHandler = downloadHandler;
  }

  public OnBeforeDownloadMessage handle(WebView view, OnBeforeDownloadMessage message) {
    File destinationFile = new File(message.getDestinationFile());
    int percentComplete = message.getPercentComplete();
    long receivedBytes = message.getReceivedBytes();
    long totalBytes = message.getTotalBytes();
    long speed = message.getCurrentSpeed();
    boolean isComplete = message.isCompleted();
    String mimeType = message.getMimeType();
    String url = message.getURL();
    int id = message.getID();

    MutableDownloadItem downloadItem =
            new MutableDownloadItem(view, destinationFile, percentComplete,
                                    receivedBytes, totalBytes, speed,
                                    isComplete, mimeType, url, id);
    try {
      boolean allowDownload = downloadHandler != null &&
              downloadHandler.allowDownload(downloadItem);

      // The destination is read back from the item after the handler has run, so a destination the
      // handler changed is sent on as an absolute path.
      message.setDestinationFile(
              downloadItem.getDestinationFile().getAbsolutePath());
      message.setCancel(!allowDownload);

    } catch (Exception e) {
      logger.log(Level.SEVERE,
                 "The DownloadHandler.allowDownload() method has thrown exception.", e);
      // On an exception the destination is left as received and the download is cancelled.
      message.setCancel(true);
    }

    return message;
  }
}
