package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library for the names of its JavaScript functions; the echo carries them space-
 * separated.
 */
public class OnGetJSFunctionsMessage extends Message {

    /**
     * Null until set. For functions foo and bar it is "foo bar", so a name cannot hold a space.
     */
    private String functionNames;

    public OnGetJSFunctionsMessage(long uid) {
        super(MessageType.OnGetJSFunctions, uid);
    }

    public String getFunctionNames() {
        return functionNames;
    }

    public void setFunctionNames(String functionNames) {
        this.functionNames = functionNames;
    }
}
