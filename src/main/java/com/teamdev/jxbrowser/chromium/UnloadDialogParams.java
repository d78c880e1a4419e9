package com.teamdev.jxbrowser.chromium;

/**
 * Contains parameters that are passed to DialogHandler#onBeforeUnload method.
 */
public class UnloadDialogParams {
    private final Browser browser;
    private final String message;
    private final boolean reload;

    /**
     * There is no URL, unlike DialogParams; isReload tells the handler whether OK reloads or
     * leaves.
     */
    public UnloadDialogParams(Browser browser, String message, boolean isReload) {
        this.browser = browser;
        this.message = message;
        this.reload = isReload;
    }

    /**
     * @return Browser that initiated dialog.
     */
    public Browser getBrowser() {
        return browser;
    }

    /**
     * @return the text the page gave for the dialog.
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return true if the page is being reloaded rather than left.
     */
    public boolean isReload() {
        return reload;
    }
}
