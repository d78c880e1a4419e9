package com.teamdev.jxbrowser.chromium.internal;

/**
 * This class represents the current version of Chromium used in JxBrowser.
 */
public final class ChromiumBuild {

   /**
   * Returns the current version of Chromium used in JxBrowser.
   */
  public static String getStringRepresentation() {
    // Builds the dotted build string part by part, giving "31.0.1650.57.1".
    StringBuilder sb = new StringBuilder();
    sb.append(31);
    sb.append('.');
    sb.append(0);
    sb.append('.');
    sb.append(1650);
    sb.append('.');
    sb.append(57);
    sb.append('.');
    sb.append(1);
    return sb.toString();
  }
}
