package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * First message on every socket: "<channel type>:<channel id>:<browser id>".
 */
public class OnHelloMessage extends Message {

    /**
     * For channel id 3 and browser id 7, the text ends in ":3:7". Split it on ':'.
     */
    private final String message;

    public OnHelloMessage(long uid, String message) {
        super(MessageType.OnHello, uid);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
