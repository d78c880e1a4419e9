package com.teamdev.jxbrowser.chromium;

/**
 * An HTML string to load, with its text encoding and the base URL for relative links.
 */
public class LoadHTMLParams {
    private final String html;
    private final String textEncoding;
    /**
     * May be null when the page has no base URL.
     */
    private final String baseURL;

    /**
     * The values are kept as given; there is no MIME type, unlike LoadDataParams, since the
     * content is HTML.
     */
    public LoadHTMLParams(String html, String textEncoding, String baseURL) {
        this.html = html;
        this.textEncoding = textEncoding;
        this.baseURL = baseURL;
    }

    public String getHTML() {
        return html;
    }

    public String getTextEncoding() {
        return textEncoding;
    }

    public String getBaseURL() {
        return baseURL;
    }
}
