package com.teamdev.jxbrowser.chromium;

/**
 * Contains parameters that are passed to DialogHandler#onAuthRequired method.
 */
public class AuthDialogParams {
    private final Browser browser;
    private final int port;
    private final String host;
    private final String url;
    private final boolean proxy;
    private final String scheme;
    private final String realm;

    /**
     * Username and password start out null and stay null until a dialog handler sets them, so a
     * consumer must treat null as "no credentials supplied".
     */
    private String username;
    private String password;

    public AuthDialogParams(Browser browser, String url, String host, int port, boolean proxy, String scheme, String realm) {
        this.browser = browser;
        this.port = port;
        this.host = host;
        this.url = url;
        this.proxy = proxy;
        this.scheme = scheme;
        this.realm = realm;
    }

    /**
     * @return Browser that initiated dialog.
     */
    public Browser getBrowser() {
        return browser;
    }

    /**
     * @return the port that was used with the host
     */
    public int getPort() {
        return port;
    }

    /**
     * @return the host that hosts this login.
     */
    public String getHost() {
        return host;
    }

    /**
     * @return the URL of the page initiated the authentication challenge.
     */
    public String getURL() {
        return url;
    }

    /**
     * @return false when authentication challenge come from the server and
     * true when it comes from a proxy.
     */
    public boolean isProxy() {
        return proxy;
    }

    /**
     * @return the authentication scheme
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * @return the realm of the challenger
     */
    public String getRealm() {
        return realm;
    }

    /**
     * Sets the username to use for authentication.
     *
     * @param username the username to use for authentication
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sets the password to use for authentication.
     *
     * @param password the password to use for authentication
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return an optional username to use.
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return an optional password to use.
     */
    public String getPassword() {
        return password;
    }

    /**
     * The output includes the password in plain text, so any log that prints this object also
     * records the credential.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AuthDialogParams");
        sb.append("{port=").append(port);
        sb.append(", url='").append(url).append('\'');
        sb.append(", host='").append(host).append('\'');
        sb.append(", scheme='").append(scheme).append('\'');
        sb.append(", realm='").append(realm).append('\'');
        sb.append(", isProxy=").append(proxy);
        sb.append(", username='").append(username).append('\'');
        sb.append(", password='").append(password).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
