/*
 * Immutable one-way command to load the data string into the frame given by frameId. The engine is
 * told to read it as mimeType in textEncoding, with baseURL as the address against which relative
 * references resolve.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to load data of a MIME type in a frame.
 */
public class LoadDataMessage extends Message {

    private final String data;
    private final String mimeType;
    private final String textEncoding;
    private final String baseURL;
    /**
     * An int here, whereas LoadURLMessage and the load-event messages carry frame ids as long.
     */
    private final int frameId;

    public LoadDataMessage(long uid, String data, String mimeType, String textEncoding,
            String baseURL, int frameId) {
        super(MessageType.LoadData, uid);
        this.data = data;
        this.mimeType = mimeType;
        this.textEncoding = textEncoding;
        this.baseURL = baseURL;
        this.frameId = frameId;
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

    public int getFrameId() {
        return frameId;
    }
}
