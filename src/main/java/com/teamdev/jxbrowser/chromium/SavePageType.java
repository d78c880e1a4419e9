package com.teamdev.jxbrowser.chromium;

/**
 * The format Browser#saveWebPage writes a page in.
 */
public enum SavePageType {
    /**
     * The HTML of the page only.
     */
    OnlyHTML,

    /**
     * The HTML plus the page's resources in the resources folder.
     */
    CompleteHTML,

    /**
     * One MHTML archive.
     */
    MHTML;

    /**
     * @return the wire code, which is the ordinal, so the constant order must not change.
     */
    public int getValue() {
        // OnlyHTML is 0, CompleteHTML 1 and MHTML 2; new formats go at the end.
        return ordinal();
    }
}
