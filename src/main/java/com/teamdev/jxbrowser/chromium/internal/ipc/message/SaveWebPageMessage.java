package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to save the page in a format (a SavePageType value); the reply carries the
 * result.
 */
public class SaveWebPageMessage extends Message {

    private final String filePath;
    /**
     * Receives resources only in the complete-HTML format, as FilesTest shows.
     */
    private final String dirPath;
    private final int saveType;
    /**
     * Not final, and set by the reply. It is false until then, so reading it early looks the same
     * as a failed save.
     */
    private boolean result;

    public SaveWebPageMessage(long uid, String filePath, String dirPath, int saveType) {
        super(MessageType.SaveWebPage, uid);
        this.filePath = filePath;
        this.dirPath = dirPath;
        this.saveType = saveType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDirPath() {
        return dirPath;
    }

    public int getSaveType() {
        return saveType;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
