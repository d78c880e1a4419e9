/*
 * Unchecked wrapper that ChromiumExtractor.extract throws when extraction fails.
 */
package com.teamdev.jxbrowser.chromium.internal;

public class ChromiumExtractorException extends RuntimeException{

  public ChromiumExtractorException(String message, Throwable cause){
    super(message, cause);
  }
}
