/*
 * Filesystem helpers for creating directories, deleting files and directory trees, checking that
 * files exist, and making a fresh temporary directory. Failed deletions are not reported; they
 * fall back to deleteOnExit, so the file is removed when the JVM exits.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public final class FileUtil {
  private static final Logger logger = LoggerProvider.getBrowserLogger();

  public static void createDirs(File directory) {
    // An existing path is accepted without checking that it is a directory. Only a failed mkdirs
    // on a missing path throws.
    if (!directory.exists() && !directory.mkdirs()) {
      throw new RuntimeException(
              "Failed to create directory: " + directory.getPath());
    }
  }

  public static void createDirs(String directoryPath) {
    File directory = new File(directoryPath);

    if (!directory.exists() && !directory.mkdirs()) {
      throw new RuntimeException(
              "Failed to create directory: " + directory.getPath());
    }
  }

  /**
   * Anything that is not a directory is deleted directly. A directory first has its children
   * removed recursively, because File.delete fails on a non-empty directory.
   */
  public static void deleteDir(File dir) {
    if (!dir.isDirectory()) {
      if (!dir.delete()) {
        dir.deleteOnExit();
      }

      return;
    }

    File[] files = dir.listFiles();

    // listFiles returns null on an I/O error; the children are then skipped and the directory
    // deletion is still attempted.
    if (files != null) {
      for (File file : files) {
        deleteDir(file);
      }
    }

    deleteFile(dir);
  }

  public static void deleteFile(File file) {
    if (!file.delete()) {
      file.deleteOnExit();
    }
  }

  /**
   * Stops and logs at the first missing name. An empty name list returns true.
   */
  public static boolean allFilesExist(File parentDirectory,
                                      String... fileNames) {
    for (String fileName : fileNames) {
      File file = new File(parentDirectory, fileName);
      if (!file.exists()) {
        logger.info("The '" + file.getAbsolutePath() + "' file doesn't exist.");
        return false;
      }
    }
    return true;
  }

  public static File createTempDir(String prefix) {
    try {
      // createTempFile reserves a unique name, using nanoTime as the suffix. That file is then
      // deleted and its path reused for the new directory.
      File tempFile = File.createTempFile(prefix, Long.toString(System.nanoTime()));

      if (!(tempFile.delete())) {
        throw new IllegalStateException(
                "Failed to delete temp file: " + tempFile.getAbsolutePath());
      }

      if (!(tempFile.mkdir())) {
        throw new IllegalStateException(
                "Failed to create temp dir: " + tempFile.getAbsolutePath());
      }

      return tempFile;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
