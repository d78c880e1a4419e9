package com.teamdev.jxbrowser.chromium.internal;

/**
 * This class provides a method for loading native libraries.
 */
public final class LibraryLoader {

  public static void loadLibrary(String libraryPath) {
    // Needs an absolute path; System.load throws UnsatisfiedLinkError if the file cannot be
    // loaded.
    System.load(libraryPath);
  }
}
