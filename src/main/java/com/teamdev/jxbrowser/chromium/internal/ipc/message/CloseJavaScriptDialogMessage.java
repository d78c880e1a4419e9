/*
 * Carries the user's answer to a JavaScript dialog back to the engine, matched to that dialog by
 * dialogId; all fields are final.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Answers a JavaScript dialog.
 */
public class CloseJavaScriptDialogMessage extends Message {

    private final int dialogId;
    private final boolean success;
    /**
     * Stored as given, null included; nothing here checks it against the dialog's kind.
     */
    private final String userInput;

    public CloseJavaScriptDialogMessage(long uid, int dialogId, boolean success, String userInput) {
        super(MessageType.CloseJavaScriptDialog, uid);
        this.dialogId = dialogId;
        this.success = success;
        this.userInput = userInput;
    }

    public int getDialogID() {
        return dialogId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUserInput() {
        return userInput;
    }
}
