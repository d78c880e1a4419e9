package com.teamdev.jxbrowser.chromium;

/**
 * Data to load as a document of the given MIME type, encoding and base URL.
 */
public class LoadDataParams {
    private final String data;
    private final String mimeType;
    private final String textEncoding;
    /**
     * May be null when the document has no base URL.
     */
    private final String baseURL;

    /**
     * Nothing is checked; all four values are kept as given, and only baseURL is documented as
     * possibly null.
     */
    public LoadDataParams(String data, String mimeType, String textEncoding, String baseURL) {
        this.data = data;
        this.mimeType = mimeType;
        this.textEncoding = textEncoding;
        this.baseURL = baseURL;
    }

    public String getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTextEncoding() {
        return textEncoding;
    }

    public String getBaseURL() {
        return baseURL;
    }
}
