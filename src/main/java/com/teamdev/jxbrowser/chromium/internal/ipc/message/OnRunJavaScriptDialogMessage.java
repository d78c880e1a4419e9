/*
 * Carries a JavaScript dialog request from the engine: a dialog id, an int kind, the dialog's
 * text, the origin URL, the default prompt text and a reload flag. All fields are final and fixed
 * at construction, and the getters expose them unchanged.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library to show a JavaScript dialog; answered by CloseJavaScriptDialogMessage.
 */
public class OnRunJavaScriptDialogMessage extends Message {

    private final int dialogId;
    /**
     * Raw int code for the kind of dialog. It is not the MessageType enum passed to the
     * superclass, even though the getter for it is named getMessageType, so the two must not be
     * confused.
     */
    private final int messageType;
    private final String messageText;
    private final String originURL;
    private final String defaultPromptText;
    private final boolean reload;

    public OnRunJavaScriptDialogMessage(long uid, int dialogId, int messageType, String messageText,
            String originURL, String defaultPromptText, boolean reload) {
        super(MessageType.OnRunJavaScriptDialog, uid);
        this.dialogId = dialogId;
        this.messageType = messageType;
        this.messageText = messageText;
        this.originURL = originURL;
        this.defaultPromptText = defaultPromptText;
        this.reload = reload;
    }

    public int getDialogID() {
        return dialogId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getOriginURL() {
        return originURL;
    }

    public String getDefaultPromptText() {
        return defaultPromptText;
    }

    public boolean isReload() {
        return reload;
    }
}
