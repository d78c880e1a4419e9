package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library to choose a file (a FileChooserMode value); the echo carries the selected file.
 */
public class OnRunFileChooserMessage extends Message {

    private final int mode;
    /**
     * Not final, and null until setSelectedFile fills it for the echo. It is the only field the
     * library writes back.
     */
    private String selectedFile;

    public OnRunFileChooserMessage(long uid, int mode) {
        super(MessageType.OnRunFileChooser, uid);
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public String getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(String selectedFile) {
        this.selectedFile = selectedFile;
    }
}
