package com.teamdev.jxbrowser.chromium;

/**
 * Represents a Cookie.
 */
public interface Cookie {
    /**
     * Returns the cookie name.
     */
    String getName();

    /**
     * Returns the cookie value if any or else an empty string.
     */
    String getValue();

    /**
     * Returns the cookie domain.
     */
    String getDomain();

    /**
     * Returns the cookie path.
     */
    String getPath();

    /**
     * Returns the creation time of the cookie in milliseconds since January 1, 1970, 00:00:00 GMT.
     */
    long getCreationTime();

    /**
     * Returns the expiration time of the cookie in milliseconds since January 1, 1970, 00:00:00 GMT.
     * If this method returns <code>0</code>, the cookie is a session cookie.
     */
    long getExpirationTime();

    /**
     * Returns true if the cookie is secure.
     */
    boolean isSecure();

    /**
     * Returns true if only http is allowed for the cookie.
     */
    boolean isHTTPOnly();
}
