/*
 * Converts between JSValue instances and a flat text form in which each value is a marker ("i:",
 * "b:", "n:", "s:" or "o:"), a token and a ';' separator. Strings carry a UTF-8 byte length before
 * their text. fromString scans the text with a char index that, after each value, is left on that
 * value's closing separator, so the loop's increment steps past it. toString writes one value in
 * the same form, and create builds a JSValue from the typed fields of an ExecuteJavaScriptMessage.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ExecuteJavaScriptMessage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides utility methods to help parse binary strings from IPC messages into
 * {@link JSValue} instances and converting {@code JSValue} instances into binary strings.
 */
public final class JSValueParser {
  private static final Character SEPARATOR = ';';

  public static List<JSValue> fromString(String str) {
    List<JSValue> values = new ArrayList<JSValue>();
    char[] chars = str.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      // Any two chars that match no marker are skipped one position at a time.
      String marker = str.substring(i, i + 2);

      if ("i:".equals(marker)) {
        String token = readToken(chars, i + 2);

        values.add(JSValue.create(Integer.valueOf(token).intValue()));

        // For "i:42;" at i = 0, the token is "42" and i becomes 4, the closing ';', which the loop
        // increment skips.
        i += token.length() + 2;
      } else if ("b:".equals(marker)) {
        String token = readToken(chars, i + 2);

        // Any nonzero integer reads as true.
        values.add(JSValue.create(Integer.valueOf(token).intValue() != 0));

        i += token.length() + 2;
      } else if ("n:".equals(marker)) {
        String token = readToken(chars, i + 2);

        values.add(JSValue.create(Double.valueOf(token).doubleValue()));

        i += token.length() + 2;
      } else if ("s:".equals(marker)) {
        String token = readToken(chars, i + 2);

        // It takes two chars ("s:") and the length of token and separator.
        i += token.length() + 3;

        // The length is the value's UTF-8 byte count, as toString writes it, counted from here.
        int len = Integer.valueOf(token);
        // For "s:3;abc;", i is now 4 and points at 'a'. Its bytes are taken from here and the
        // first 3 are decoded, giving "abc".
        byte[] bytes = str.substring(i).getBytes(Charset.forName("UTF-8"));
        byte[] buffer = new byte[len];

        System.arraycopy(bytes, 0, buffer, 0, len);

        String value = new String(buffer, Charset.forName("UTF-8"));

        values.add(JSValue.create(value));

        // This advances by the decoded char count, so i lands on the ';' after the text (7 in the
        // example) and the increment skips it.
        i += value.length();
      } else if ("o:".equals(marker)) {
        String token = readToken(chars, i + 2);

        JSValue value;
        // Only the three tokens "null", "object" and "undefined" are known; any other token throws
        // with the token as the message.
        if ("null".equals(token)) {
          value = JSValue.createNull();
        } else if ("object".equals(token)) {
          value = JSValue.createObject();
        } else if ("undefined".equals(token)) {
          value = JSValue.createUndefined();
        } else {
          throw new IllegalArgumentException(token);
        }

        values.add(value);

        i += token.length() + 2;
      }
    }

    return values;
  }

  private static String readToken(char[] chars, int index) {
    StringBuilder buffer = new StringBuilder();

    // A token runs up to the next ';' or the end of the array, whichever comes first.
    for (int i = index; i < chars.length && chars[i] != SEPARATOR; i++) {
      buffer.append(chars[i]);
    }

    return buffer.toString();
  }

  /**
   * The checks run in a fixed order and the first true flag decides the type, so a message with
   * several flags set gets the earliest match.
   */
  public static JSValue create(ExecuteJavaScriptMessage message) {
    if (message.isUndefined()) {
      return JSValue.createUndefined();
    } else if (message.isObject()) {
      return JSValue.createObject();
    } else if (message.isNull()) {
      return JSValue.createNull();
    } else if (message.isString()) {
      return JSValue.create(message.getStringValue());
    } else if (message.isBoolean()) {
      return JSValue.create(message.getBooleanValue());
    } else if (message.isNumber()) {
      return JSValue.create(message.getNumberValue());
    } else if (message.isInteger()) {
      return JSValue.create(message.getIntegerValue());
    } else if (message.isTrue()) {
      return JSValue.create(true);
    } else if (message.isFalse()) {
      return JSValue.create(false);
    }

    throw new IllegalArgumentException(message.toString());
  }

  /**
   * Never writes an "i:" entry: numbers always use "n:", which fromString reads back as a double.
   * A value matching none of the checks gives an empty string.
   */
  public static String toString(JSValue value) {
    StringBuilder buffer = new StringBuilder();
    if (value.isUndefined()) {
      buffer.append("o:undefined;");
    } else if (value.isObject()) {
      buffer.append("o:object;");
    } else if (value.isNull()) {
      buffer.append("o:null;");
    } else if (value.isTrue()) {
      buffer.append("b:1;");
    } else if (value.isFalse()){
      buffer.append("b:0;");
    } else if (value.isBoolean()) {
      buffer.append(value.getBoolean() ? "b:1;" : "b:0;");
    } else if (value.isNumber()) {
      buffer.append("n:").append(value.getNumber()).append(SEPARATOR);
    } else if (value.isString()) {
      String str = value.getString();

      // The length prefix (UTF-8 bytes) lets fromString read strings that themselves contain the
      // separator.
      buffer.append("s:").append(str.getBytes(Charset.forName("UTF-8")).length)
              .append(SEPARATOR).append(str).append(SEPARATOR);
    }

    return buffer.toString();
  }
}
