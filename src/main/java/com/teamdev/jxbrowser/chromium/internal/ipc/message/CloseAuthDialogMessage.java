/*
 * Carries the user's answer to a credentials prompt back to the engine, matched to that prompt by
 * dialogId. All fields are final and set once in the constructor.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Answers a credentials request.
 */
public class CloseAuthDialogMessage extends Message {

    private final int dialogId;
    private final boolean success;
    private final String username;
    /**
     * Stored as given, null included; nothing here checks the credentials against the success
     * flag.
     */
    private final String password;

    public CloseAuthDialogMessage(long uid, int dialogId, boolean success, String username,
            String password) {
        super(MessageType.CloseAuthDialog, uid);
        this.dialogId = dialogId;
        this.success = success;
        this.username = username;
        this.password = password;
    }

    public int getDialogID() {
        return dialogId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
