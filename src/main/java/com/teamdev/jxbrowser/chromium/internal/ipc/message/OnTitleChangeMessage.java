/*
 * Carries one new page title from the engine under the OnTitleChange type; it is fixed at
 * construction and read through getTitle.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports a new page title.
 */
public class OnTitleChangeMessage extends Message {

    private final String title;

    public OnTitleChangeMessage(long uid, String title) {
        super(MessageType.OnTitleChange, uid);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
