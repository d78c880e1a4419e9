/*
 * Carries one credentials request from the engine: a dialog id, the URL, host, port, scheme and
 * realm, and whether a proxy is asking. Every field is final and set in the constructor, so the
 * message cannot change after it is built; the getters return the values exactly as they arrived.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library for credentials; answered by CloseAuthDialogMessage.
 */
public class OnRunAuthDialogMessage extends Message {

    /**
     * Number of the dialog this request opens, kept as given by the engine.
     */
    private final int dialogId;
    private final String url;
    private final String host;
    private final String scheme;
    private final String realm;
    private final boolean proxy;
    private final int port;

    public OnRunAuthDialogMessage(long uid, int dialogId, String url, String host, String scheme,
            String realm, boolean proxy, int port) {
        super(MessageType.OnRunAuthDialog, uid);
        this.dialogId = dialogId;
        this.url = url;
        this.host = host;
        this.scheme = scheme;
        this.realm = realm;
        this.proxy = proxy;
        this.port = port;
    }

    public int getDialogID() {
        return dialogId;
    }

    public String getURL() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getScheme() {
        return scheme;
    }

    public String getRealm() {
        return realm;
    }

    public boolean isProxy() {
        return proxy;
    }

    public int getPort() {
        return port;
    }
}
