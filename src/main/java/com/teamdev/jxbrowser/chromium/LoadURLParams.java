package com.teamdev.jxbrowser.chromium;

/**
 * A URL to load, optionally with form data to POST to it.
 */
public class LoadURLParams {
    private final String url;
    /**
     * Null for an ordinary navigation; otherwise sent as an url-encoded form body.
     */
    private final String postData;

    public LoadURLParams(String url) {
        // No post data, so the load is an ordinary navigation.
        this(url, null);
    }

    /**
     * Post data such as a=1&b=2 is kept exactly as given; it is not encoded here.
     */
    public LoadURLParams(String url, String postData) {
        this.url = url;
        this.postData = postData;
    }

    public String getURL() {
        return url;
    }

    public String getPostData() {
        return postData;
    }
}
