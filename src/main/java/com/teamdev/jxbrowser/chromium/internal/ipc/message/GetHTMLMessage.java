/*
 * Immutable request and reply for a frame's markup. The reply is a new instance with the same UID
 * whose html field holds the text.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for a frame's HTML; the reply carries it.
 */
public class GetHTMLMessage extends Message {

    private final int frameId;
    private final String html;

    public GetHTMLMessage(long uid, int frameId, String html) {
        super(MessageType.GetHTML, uid);
        this.frameId = frameId;
        this.html = html;
    }

    public int getFrameId() {
        return frameId;
    }

    public String getHTML() {
        return html;
    }
}
