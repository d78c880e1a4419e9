/*
 * Checks a browser's cookie storage against a local HTTP page that sets three cookies: one with no
 * expiry and a space in its value, one with an empty value, and an HttpOnly one with a 1000-second
 * Max-Age. The test reads them back, filters them by URL, adds a fourth through the storage,
 * deletes one twice, saves, and then clears the whole store.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class CookiesTest {

    private static HttpServer server;
    private static Browser browser;

    @BeforeClass
    public static void setUp() throws Exception {
        server = Http.start();
        Http.page(server, "/", "text/html", "<title>cookies</title>",
                "Set-Cookie", "a=1 2; Path=/", "Set-Cookie", "b=; Path=/", "Set-Cookie", "c=x; HttpOnly; Max-Age=1000");
        // A context of its own: its cookie store holds only what this test sets.
        browser = BrowserFactory.create(new BrowserContext(BrowserPreferences.getDefaultDataDir()));
    }

    @AfterClass
    public static void tearDown() {
        browser.dispose();
        server.stop(0);
    }

    @Test
    public void listsSetsAndDeletesCookies() {
        String url = Http.url(server, "/");
        Loads.loadURL(browser, url);
        CookieStorage storage = browser.getCookieStorage();
        Map<String, Cookie> cookies = new HashMap<String, Cookie>();
        for (Cookie cookie : storage.getAllCookies()) {
            cookies.put(cookie.getName(), cookie);
        }
        // Keyed by name, so the three distinct cookies give a map of size 3.
        assertEquals(3, cookies.size());
        Cookie a = cookies.get("a");
        assertEquals("1 2", a.getValue());
        assertEquals("127.0.0.1", a.getDomain());
        assertEquals("/", a.getPath());
        // Zero means a session cookie, because a was sent with neither Max-Age nor Expires.
        assertEquals(0, a.getExpirationTime());
        assertEquals("", cookies.get("b").getValue());
        Cookie c = cookies.get("c");
        assertTrue(c.isHTTPOnly() && !c.isSecure() && !a.isHTTPOnly());
        // The expiry is in milliseconds and Max-Age is 1000 seconds; allowing values down to 900
        // leaves time for the page to load. For example, an expiry 999500 ms ahead gives 999.
        long inSeconds = (c.getExpirationTime() - System.currentTimeMillis()) / 1000;
        assertTrue(inSeconds > 900 && inSeconds <= 1000);
        assertEquals(3, storage.getAllCookies(url).size());
        assertEquals(0, storage.getAllCookies("http://localhost/").size());

        assertTrue(storage.setCookie(url, "d", "v", "", "/", 0, false, false));
        // c is HttpOnly, so document.cookie lists only a, b and the newly set d, in that order.
        assertEquals("a=1 2; b=; d=v", browser.executeJavaScriptAndReturnValue("document.cookie").getString());
        assertTrue(storage.delete(a));
        // The second delete finds nothing to remove and returns false.
        assertFalse(storage.delete(a));
        assertEquals("b=; d=v", browser.executeJavaScriptAndReturnValue("document.cookie").getString());
        storage.save();
        // After a was deleted, b, c and d remain, so deleteAll reports 3.
        assertEquals(3, storage.deleteAll());
        assertTrue(storage.getAllCookies().isEmpty());
    }
}
