package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the page title; the reply carries it.
 */
public class GetTitleMessage extends Message {

    /**
     * Null until setTitle fills it for the reply.
     */
    private String title;

    public GetTitleMessage(long uid) {
        super(MessageType.GetTitle, uid);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
