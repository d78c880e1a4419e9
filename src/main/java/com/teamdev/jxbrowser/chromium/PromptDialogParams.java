package com.teamdev.jxbrowser.chromium;

/**
 * Contains parameters that are passed to DialogHandler#onPrompt method.
 */
public class PromptDialogParams extends DialogParams {

    /**
     * Starts as the page's default text; the handler replaces it with the user's input.
     */
    private String promptText;

    /**
     * Because the text starts as the default, a handler that never sets it sends the default back.
     */
    public PromptDialogParams(Browser browser, String url, String message, String defaultPromptText) {
        super(browser, url, message);
        this.promptText = defaultPromptText;
    }

    /**
     * @return the text of the prompt field.
     */
    public String getPromptText() {
        return promptText;
    }

    /**
     * Sets the text that is returned to the page.
     */
    public void setPromptText(String promptText) {
        // May be called more than once; the last value set is the one getPromptText returns.
        this.promptText = promptText;
    }
}
