/*
 * Immutable command to load url into the frame given by frameId. The short constructor describes a
 * plain load, and the long one adds request headers and a body.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to load a URL in a frame, optionally as a POST with extra headers.
 */
public class LoadURLMessage extends Message {

    private final String url;
    private final long frameId;
    private final String extraHeaders;
    private final byte[] postData;

    /**
     * Delegates with null headers and null post data, so both getters return null for messages
     * built this way.
     */
    public LoadURLMessage(long uid, String url, long frameId) {
        this(uid, url, frameId, null, null);
    }

    public LoadURLMessage(long uid, String url, long frameId, String extraHeaders,
            byte[] postData) {
        super(MessageType.LoadURL, uid);
        this.url = url;
        this.frameId = frameId;
        this.extraHeaders = extraHeaders;
        // The array reference is stored as given and handed out unchanged by getPostData, so
        // changing it afterwards changes what is sent.
        this.postData = postData;
    }

    public String getURL() {
        return url;
    }

    public long getFrameId() {
        return frameId;
    }

    public String getExtraHeaders() {
        return extraHeaders;
    }

    public byte[] getPostData() {
        return postData;
    }
}
