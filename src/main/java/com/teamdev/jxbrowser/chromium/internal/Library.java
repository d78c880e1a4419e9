package com.teamdev.jxbrowser.chromium.internal;

/**
 * The interface which represents a native library that can be loaded.
 * See {@link LibraryLoader#loadLibrary(String)} method.
 */
public interface Library {
  /**
   * Returns a name of the library.
   *
   * @return the name of the library.
   */
  String getName();
}
