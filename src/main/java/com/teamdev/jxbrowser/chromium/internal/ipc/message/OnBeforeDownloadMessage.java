/*
 * Engine-initiated download question carrying a progress snapshot: percent, byte counts, speed,
 * completion, MIME type, URL and id. The library answers by echoing the same object after changing
 * its two mutable fields, destinationFile and cancel. Everything else is final and goes back
 * exactly as received.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether to download a file and where; the echo carries the destination and whether to
 * cancel.
 */
public class OnBeforeDownloadMessage extends Message {

    /**
     * Non-final so the library can replace the proposed path before the echo; whatever value it
     * holds at echo time is the destination.
     */
    private String destinationFile;
    private final int percentComplete;
    private final long receivedBytes;
    private final long totalBytes;
    private final long currentSpeed;
    private final boolean completed;
    private final String mimeType;
    private final String url;
    /**
     * Identifies the download across successive messages; it is distinct from the message UID,
     * which changes per message.
     */
    private final int id;
    /**
     * Not set by the constructor, so it starts false, and an echo that never calls setCancel does
     * not ask to cancel.
     */
    private boolean cancel;

    public OnBeforeDownloadMessage(long uid, String destinationFile, int percentComplete,
            long receivedBytes, long totalBytes, long currentSpeed, boolean completed,
            String mimeType, String url, int id) {
        super(MessageType.OnBeforeDownload, uid);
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

    public String getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(String destinationFile) {
        this.destinationFile = destinationFile;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getCurrentSpeed() {
        return currentSpeed;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getURL() {
        return url;
    }

    public int getID() {
        return id;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
