/*
 * Checks that JSValueParser.fromString reads back, in order, values that toString wrote end to
 * end. The values are strings with non-ASCII characters, a semicolon and a surrogate pair, with a
 * number between them.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.JSValue;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class JSValueParserTest {

    @Test
    public void nonAsciiStringsSurviveARoundTrip() {
        String text = JSValueParser.toString(JSValue.create("\u65e5\u672c;\u00e9")) + JSValueParser.toString(JSValue.create(1.5))
                + JSValueParser.toString(JSValue.create("\ud83d\ude00 x"));
        List<JSValue> values = JSValueParser.fromString(text);
        assertEquals(3, values.size());
        assertEquals("\u65e5\u672c;\u00e9", values.get(0).getString());
        assertEquals(1.5, values.get(1).getNumber(), 0);
        assertEquals("\ud83d\ude00 x", values.get(2).getString());
    }
}
