/*
 * Converts between Cookie objects and a text format of one record per line, where each record
 * holds eight key:value fields in a fixed order separated by "; ". parseCookiesString reads the
 * text that ChannelCookieStorage gets back from the channel and builds each cookie through
 * CookieImpl.create, so validation failures surface as IllegalArgumentException.
 * getCookieStringPresentation writes one record in the same layout, ending in ";" and a newline.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;

/**
 * A utility for parsing cookies and producing a string representation for a cookie.
 */
public final class CookieParser {

  /**
   * StringTokenizer drops empty lines, so an empty string or blank lines between records yield no
   * cookies. A record with fewer than eight fields makes next() throw NoSuchElementException, and
   * one failing record aborts the whole parse.
   */
  public static List<Cookie> parseCookiesString(final String cookiesString) {
    final StringTokenizer lineTokenizer = new StringTokenizer(cookiesString, "\n");
    final List<String> rawCookies = new ArrayList<String>();
    while (lineTokenizer.hasMoreTokens()) {
      rawCookies.add(lineTokenizer.nextToken());
    }
    final List<Cookie> cookies = new ArrayList<Cookie>();
    for (final String rawCookie : rawCookies) {
      final Map<String, String> cookieDataMap = new HashMap<String, String>();
      // Fields end with ";" followed by a space or the end of the record, so a value may hold
      // spaces (a cookie value holds no semicolon) and may be empty.
      final Scanner tokenizer = new Scanner(rawCookie).useDelimiter(";( |$)");
      // Each field is cut by the length of its expected key without checking the key, so fields
      // must come in exactly this order. For example, "name:sid; value:a b; domain:.example.com;
      // path:/; expiration:0; creation:5; secure:1; httponly:0;" gives name "sid", value "a b",
      // expiration 0, creation 5, secure true and httpOnly false.
      cookieDataMap.put("name:", tokenizer.next().substring("name:".length()));
      cookieDataMap.put("value:", tokenizer.next().substring("value:".length()));
      cookieDataMap.put("domain:", tokenizer.next().substring("domain:".length()));
      cookieDataMap.put("path:", tokenizer.next().substring("path:".length()));
      cookieDataMap.put("expiration:", tokenizer.next().substring("expiration:".length()));
      cookieDataMap.put("creation:", tokenizer.next().substring("creation:".length()));
      cookieDataMap.put("secure:", tokenizer.next().substring("secure:".length()));
      cookieDataMap.put("httponly:", tokenizer.next().substring("httponly:".length()));

      final String name = cookieDataMap.get("name:");
      final String value = cookieDataMap.get("value:");
      final String domain = cookieDataMap.get("domain:");
      final String path = cookieDataMap.get("path:");
      // Invalid numbers throw NumberFormatException.
      final long expiration = Long.valueOf(cookieDataMap.get("expiration:"));
      final long creation = Long.valueOf(cookieDataMap.get("creation:"));
      // Only the exact text "1" counts as true; "true" and "0" both give false.
      final boolean secure = cookieDataMap.get("secure:").equals("1");
      final boolean httpOnly = cookieDataMap.get("httponly:").equals("1");
      // create takes creation before expiration, while the record stores expiration first.
      cookies.add(CookieImpl.create(name, value, domain, path, creation, expiration, secure, httpOnly));

    }
    return cookies;
  }

  /**
   * Returns a string representation of a cookie.
   */
  public static String getCookieStringPresentation(Cookie cookie) {
    // Writes fields in the order parseCookiesString expects. The last field ends with ";" and no
    // space, so the parser's end-of-record delimiter matches once the line break is split off.
    final StringBuilder builder = new StringBuilder();
    builder.append("name:");
    builder.append(cookie.getName());
    builder.append("; ");

    builder.append("value:");
    builder.append(cookie.getValue());
    builder.append("; ");

    builder.append("domain:");
    builder.append(cookie.getDomain());
    builder.append("; ");

    builder.append("path:");
    builder.append(cookie.getPath());
    builder.append("; ");

    builder.append("expiration:");
    builder.append(cookie.getExpirationTime());
    builder.append("; ");

    builder.append("creation:");
    builder.append(cookie.getCreationTime());
    builder.append("; ");

    builder.append("secure:");
    // Booleans are written as "1" or "0" to match the parser's test for "1".
    builder.append(cookie.isSecure() ? "1" : "0");
    builder.append("; ");

    builder.append("httponly:");
    builder.append(cookie.isHTTPOnly() ? "1" : "0");
    builder.append(";");
    builder.append("\n");

    return builder.toString();
  }
}
