package com.teamdev.jxbrowser.chromium;

/**
 * Handles the dialogs a page asks for: JavaScript dialogs, authentication and file choosers.
 */
public interface DialogHandler {

    /**
     * Called when the page shows an alert; nothing is passed back.
     */
    void onAlert(DialogParams params);

    /**
     * The returned status is the answer to the page's confirmation dialog.
     */
    CloseStatus onConfirmation(DialogParams params);

    /**
     * The text the user entered is passed back with {@link PromptDialogParams#setPromptText}.
     */
    CloseStatus onPrompt(PromptDialogParams params);

    /**
     * The credentials are passed back with the setters of {@link AuthDialogParams}.
     */
    CloseStatus onAuthRequired(AuthDialogParams params);

    /**
     * The chosen file is passed back with {@link FileChooserParams#setSelectedFile}.
     */
    CloseStatus onFileChooser(FileChooserParams params);

    /**
     * OK leaves (or reloads) the page, CANCEL stays on it.
     */
    CloseStatus onBeforeUnload(UnloadDialogParams params);
}
