package com.teamdev.jxbrowser.chromium;

/**
 * Contains parameters that are passed to the alert and confirmation methods of DialogHandler.
 */
public class DialogParams {
    /**
     * Set once by the constructor; only PromptDialogParams adds a value that changes.
     */
    private final Browser browser;
    private final String url;
    private final String message;

    /**
     * No argument is checked; null values are kept and returned as they are.
     */
    public DialogParams(Browser browser, String url, String message) {
        this.browser = browser;
        this.url = url;
        this.message = message;
    }

    /**
     * @return Browser that initiated dialog.
     */
    public Browser getBrowser() {
        return browser;
    }

    /**
     * @return the URL of the page that opened the dialog.
     */
    public String getURL() {
        return url;
    }

    /**
     * @return the text the dialog shows.
     */
    public String getMessage() {
        return message;
    }
}
