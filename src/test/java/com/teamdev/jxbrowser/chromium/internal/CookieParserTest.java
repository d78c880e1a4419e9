/*
 * Checks that cookie records made by CookieParser.getCookieStringPresentation and joined end to
 * end parse back through parseCookiesString into the same cookies in the same order. The cookies
 * include a value with a space, an empty value, and opposite settings of the secure and HTTP-only
 * flags.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Cookie;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CookieParserTest {

    @Test
    public void readsTheRecordsItWrites() {
        // The two records are concatenated with no separator, so the parser must find where each
        // record ends from the record itself.
        String records = CookieParser.getCookieStringPresentation(
                CookieImpl.create("a", "x y", ".example.com", "/p", 5, 1000, true, false))
                + CookieParser.getCookieStringPresentation(CookieImpl.create("b", "", "h", "/", 0, 0, false, true));
        List<Cookie> cookies = CookieParser.parseCookiesString(records);
        assertEquals(2, cookies.size());
        Cookie a = cookies.get(0);
        assertEquals("a x y .example.com /p 5 1000", a.getName() + " " + a.getValue() + " " + a.getDomain() + " "
                + a.getPath() + " " + a.getCreationTime() + " " + a.getExpirationTime());
        assertTrue(a.isSecure() && !a.isHTTPOnly());
        assertEquals("", cookies.get(1).getValue());
        assertTrue(!cookies.get(1).isSecure() && cookies.get(1).isHTTPOnly());
    }
}
