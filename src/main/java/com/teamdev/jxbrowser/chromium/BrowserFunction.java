package com.teamdev.jxbrowser.chromium;

/**
 * A Java function that JavaScript in the page can call by the name it was registered under.
 */
public interface BrowserFunction {

    /**
     * Called when the page calls the function.
     *
     * @param args the JavaScript arguments of the call.
     * @return the value handed back to JavaScript.
     */
    JSValue invoke(JSValue... args);
}
