/*
 * Holds one cookie's eight attributes in final fields set once, so an instance does not change
 * after it is built. The constructor is private, so instances come only from the static create
 * method, which checks the arguments first. The getters return the stored values and toString
 * lists them all.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Cookie;

/**
 * CookieParser builds every parsed cookie through create, so the checks in create also apply to
 * text read from the channel.
 */
public class CookieImpl implements Cookie {

  private final String name;
  private final String value;
  private final String domain;
  private final String path;
  private final long creationTime;
  private final long expirationTime;
  private final boolean secure;
  private final boolean httpOnly;

  /**
   * Rejects null or empty text fields (the value may be empty, not null) and negative times; a time
   * of 0 is allowed.
   */
  public static Cookie create(String name, String value, String domain, String path,
                              long creationTime, long expirationTime,
                              boolean secure, boolean httpOnly) {
    if (name == null || name.isEmpty()) {
      throw new IllegalArgumentException("The name parameter cannot be null or empty string.");
    }
    if (value == null) {
      throw new IllegalArgumentException("The value parameter cannot be null.");
    }
    if (domain == null || domain.isEmpty()) {
      throw new IllegalArgumentException("The domain parameter cannot be null or empty string.");
    }
    if (path == null || path.isEmpty()) {
      throw new IllegalArgumentException("The path parameter cannot be null or empty string.");
    }
    if (creationTime < 0) {
      throw new IllegalArgumentException("The creationTimeInMicroseconds parameter cannot be negative.");
    }
    if (expirationTime < 0) {
      throw new IllegalArgumentException("The expirationTimeInMicroseconds parameter cannot be negative.");
    }

    return new CookieImpl(name, value, domain, path, creationTime, expirationTime, secure, httpOnly);
  }

  /**
   * Stores the arguments without checks and relies on create having validated them.
   */
  private CookieImpl(String name, String value, String domain, String path,
                     long creationTime, long expirationTime,
                     boolean secure, boolean httpOnly) {
    this.name = name;
    this.value = value;
    this.domain = domain;
    this.path = path;
    this.creationTime = creationTime;
    this.expirationTime = expirationTime;
    this.secure = secure;
    this.httpOnly = httpOnly;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public String getDomain() {
    return domain;
  }

  public String getPath() {
    return path;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public long getExpirationTime() {
    return expirationTime;
  }

  public boolean isSecure() {
    return secure;
  }

  public boolean isHTTPOnly() {
    return httpOnly;
  }

  @Override
  public String toString() {
    // This format differs from CookieParser's record layout, so its output cannot be fed back to
    // parseCookiesString.
    return "CookieImpl{" +
        "name='" + name + '\'' +
        ", value='" + value + '\'' +
        ", domain='" + domain + '\'' +
        ", path='" + path + '\'' +
        ", creationTime=" + creationTime +
        ", expirationTime=" + expirationTime +
        ", secure=" + secure +
        ", httpOnly=" + httpOnly +
        '}';
  }
}
