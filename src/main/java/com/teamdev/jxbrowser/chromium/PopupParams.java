package com.teamdev.jxbrowser.chromium;

/**
 * Contains parameters that are passed to PopupHandler#handlePopup method.
 */
public class PopupParams {
    private final Browser browser;
    /**
     * Read-only: the handler can allow or block the popup but cannot rename or retarget it.
     */
    private final String frameName;
    private final String targetURL;

    /**
     * Nothing is checked; the three values are kept as passed.
     */
    public PopupParams(Browser browser, String frameName, String targetURL) {
        this.browser = browser;
        this.frameName = frameName;
        this.targetURL = targetURL;
    }

    /**
     * @return Browser whose page opens the popup.
     */
    public Browser getBrowser() {
        return browser;
    }

    /**
     * @return the window name the page gave the popup.
     */
    public String getFrameName() {
        return frameName;
    }

    /**
     * @return the URL the popup opens.
     */
    public String getTargetURL() {
        return targetURL;
    }
}
