package com.teamdev.jxbrowser.chromium;

/**
 * Contains parameters that are passed to DialogHandler#onFileChooser method.
 */
public class FileChooserParams {
    private final Browser browser;
    /**
     * Only says how many files may be picked; setSelectedFile still takes one path.
     */
    private final FileChooserMode mode;

    /**
     * Null until the handler sets it.
     */
    private String selectedFile;

    public FileChooserParams(Browser browser, FileChooserMode mode) {
        this.browser = browser;
        this.mode = mode;
    }

    /**
     * @return Browser that initiated dialog.
     */
    public Browser getBrowser() {
        return browser;
    }

    /**
     * @return whether one or several files may be chosen.
     */
    public FileChooserMode getMode() {
        return mode;
    }

    /**
     * @return the absolute path of the chosen file, or null.
     */
    public String getSelectedFile() {
        return selectedFile;
    }

    /**
     * The path is stored as given; null, the starting value, means no file was chosen.
     */
    public void setSelectedFile(String path) {
        this.selectedFile = path;
    }
}
