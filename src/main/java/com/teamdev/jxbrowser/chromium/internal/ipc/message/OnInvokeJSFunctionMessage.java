package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library to run one of its JavaScript functions; the echo carries the return value or an
 * error.
 */
public class OnInvokeJSFunctionMessage extends Message {

    private final String name;
    /**
     * All arguments come as one String.
     */
    private final String args;
    /**
     * Both stay null until set. The echo carries either a return value or an error message.
     */
    private String returnValue;
    private String errorMessage;

    public OnInvokeJSFunctionMessage(long uid, String name, String args) {
        super(MessageType.OnInvokeJSFunction, uid);
        this.name = name;
        this.args = args;
    }

    public String getName() {
        return name;
    }

    public String getArgs() {
        return args;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
