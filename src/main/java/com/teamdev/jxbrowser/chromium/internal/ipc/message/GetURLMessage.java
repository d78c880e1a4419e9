package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the current URL; the reply carries it.
 */
public class GetURLMessage extends Message {

    /**
     * Null until setURL fills it for the reply.
     */
    private String url;

    public GetURLMessage(long uid) {
        super(MessageType.GetURL, uid);
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }
}
