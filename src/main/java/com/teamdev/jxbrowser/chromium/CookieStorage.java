package com.teamdev.jxbrowser.chromium;

import java.util.List;

/**
 * Manager of persistent cookies.
 */
public interface CookieStorage {

    /**
     * Returns all cookies stored by the Chromium engine.
     */
    List<Cookie> getAllCookies();

    /**
     * Returns cookies for the given URL.
     */
    List<Cookie> getAllCookies(String url);

    /**
     * Deletes the specified cookie. The method is useful if you need to remove some particular cookie.
     *
     * @param cookie cookie to delete.
     * @return true if the cookie is removed, else returns false.
     */
    boolean delete(Cookie cookie);

    /**
     * Deletes all cookies.
     *
     * @return number of deleted cookies.
     */
    int deleteAll();

    /**
     * Sets the cookie.
     *
     * @param url        the URL to which the cookie is to be set
     * @param name       the cookie name
     * @param value      the cookie value
     * @param domain     the cookie domain
     * @param path       the cookie path
     * @param expires    the expiration time of the cookie in milliseconds since January 1, 1970, 00:00:00 GMT.
     *                   A value of <code>0</code> takes effect at the end of the session.
     * @param isSecure   enables secure cookie
     * @param isHTTPOnly enables cookie available only through the HTTP protocol
     * @return true if the cookie was set, else false.
     */
    boolean setCookie(String url, String name, String value, String domain, String path,
                      long expires, boolean isSecure, boolean isHTTPOnly);

    /**
     * Flushes all backing stores.
     */
    void save();
}
