package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The ChromiumExtractor class extracts all Chromium library files and necessary resources.
 */
public abstract class ChromiumExtractor {

  static final Logger logger = LoggerProvider.getBrowserLogger();

  /**
   * @return platform-specific extractor of Chromium library files.
   */
  public static ChromiumExtractor create() {
    // Windows and Mac are checked before bitness, so only Linux picks an archive by 32 or 64 bit.
    if (Environment.isWindows()) {
      return new WindowsExtractor();
    } else if (Environment.isMac()) {
      return new MacExtractor();
    } else if (Environment.isLinux() && Environment.is32Bit()) {
      return new Linux32Extractor();
    } else if (Environment.isLinux() && Environment.is64Bit()) {
      return new Linux64Extractor();
    }

    // Reached on any other OS, or on Linux reporting neither 32 nor 64 bit.
    throw new IllegalStateException("Unsupported operating system.");
  }

  /**
   * Extracts all Chromium library files and necessary resources into the specified location.
   *
   * @param strTargetLocation absolute path to the directory, where all resources will be extracted.
   */
  public void extract(String strTargetLocation) {
    final File target = new File(strTargetLocation);
    try {
      // Runs with this library's privileges so extraction works when less privileged code is on
      // the call stack.
      AccessController.doPrivileged(new PrivilegedAction() {
        @Override
        public Object run() {
          logger.info("Extracting Chromium binaries to '" + target.getAbsolutePath() + '\'');
          ZIPExtractor extractor = new ZIPExtractor();
          extractor.extract(target, getArchiveName());
          logger.info("Chromium binaries are extracted to '" + target.getAbsolutePath() + '\'');
          // Only extractors that implement PostExtractListener do extra work after unpacking, such
          // as restoring executable bits.
          if (ChromiumExtractor.this instanceof PostExtractListener) {
            ((PostExtractListener) ChromiumExtractor.this).onExtracted(target);
          }
          return null;
        }
      });
    } catch (Exception e) {
      // Any failure, including one from onExtracted, is wrapped with the target path.
      throw new ChromiumExtractorException(
          "Failed to extract chromium binaries into " + target.getAbsoluteFile(), e);
    }
  }

  /**
   * Checks if Chromium library files from this extractor exist at the specified location.
   *
   * @param strTargetLocation absolute path to the directory, where all resources are stored.
   * @return {@code true} if some of Chromium library files do not exist at the specified location,
   * {@code false} otherwise.
   */
  public boolean shouldExtract(String strTargetLocation) {
    final File libraryLocation = new File(strTargetLocation);
    // Only names listed by getChromiumFiles are checked, so a partially populated directory still
    // triggers a full extraction.
    if (FileUtil.allFilesExist(libraryLocation, getChromiumFiles())) {
      // All required files are already in place.
      return false;
    }
    return true;
  }

  /**
   * @return the name of the zip archive which contains all Chromium library files and resources.
   */
  protected abstract String getArchiveName();

  /**
   * @return array of file names which architecture belongs to the current operation system.
   */
  protected abstract String[] getChromiumFiles();

  private interface PostExtractListener {

    void onExtracted(File targetLocation);
  }

  /**
   * Zip extraction does not keep the executable bit, so the browser binary must be made executable
   * again after unpacking.
   */
  private static abstract class LinuxExtractor extends ChromiumExtractor implements PostExtractListener {

    @Override
    protected String[] getChromiumFiles() {
      List<String> files = new ArrayList<String>();
      files.add("locales");
      files.add("jxbrowser-chromium");
      files.add("libjxbrowser-chromium-lib.so");
      files.add("libjxbrowser-common.so");
      files.add("libffmpegsumo.so");
      files.add("chrome.pak");
      files.add("chrome_100_percent.pak");
      return files.toArray(new String[files.size()]);
    }

    @Override
    public void onExtracted(File targetLocation) {
      File browserExe = new File(targetLocation, "jxbrowser-chromium");
      logger.info("Restore permissions for file: " + browserExe.getAbsolutePath());
      // setExecutable returns false if the file is missing or its permissions cannot be changed.
      boolean success = browserExe.setExecutable(true);
      if (!success) {
        throw new RuntimeException(
            "Failed to update permissions for file: " + browserExe.getAbsolutePath());
      }
    }
  }


  private static final class Linux32Extractor extends LinuxExtractor {

    @Override
    protected final String getArchiveName() {
      // Leading slash makes the name an absolute classpath resource path.
      return "/chromium-linux32.zip";
    }
  }

  private static final class Linux64Extractor extends LinuxExtractor {

    @Override
    protected final String getArchiveName() {
      return "/chromium-linux64.zip";
    }
  }

  private static final class WindowsExtractor extends ChromiumExtractor {

    @Override
    protected final String getArchiveName() {
      return "/chromium-windows.zip";
    }

    @Override
    protected final String[] getChromiumFiles() {
      List<String> files = new ArrayList<String>();
      files.add("locales");
      files.add("ffmpegsumo.dll");
      files.add("icudt.dll");
      files.add("jxbrowser-chromium.exe");
      files.add("jxbrowser-chromium-lib.dll");
      // Both 32- and 64-bit common libraries are expected, whichever JVM is running.
      files.add("jxbrowser-common32.dll");
      files.add("jxbrowser-common64.dll");
      files.add("libEGL.dll");
      files.add("libGLESv2.dll");
      files.add("chrome.pak");
      files.add("chrome_100_percent.pak");
      return files.toArray(new String[files.size()]);
    }
  }

  private static final class MacExtractor extends ChromiumExtractor implements PostExtractListener {

    @Override
    protected final String getArchiveName() {
      return "/chromium-mac.zip";
    }

    @Override
    protected final String[] getChromiumFiles() {
      List<String> files = new ArrayList<String>();
      files.add("jxbrowser.app");
      files.add("libjxbrowser-common32.dylib");
      files.add("libjxbrowser-common64.dylib");
      return files.toArray(new String[files.size()]);
    }

    @Override
    public void onExtracted(File targetLocation) {
      // Both the main app executable and its helper need the executable bit, or the app cannot
      // start.
      File browserExe = new File(targetLocation, "jxbrowser.app/Contents/MacOS/jxbrowser");
      logger.info("Restore permissions for file: " + browserExe.getAbsolutePath());
      boolean success = browserExe.setExecutable(true);
      if (!success) {
        throw new RuntimeException(
            "Failed to update permissions for file: " + browserExe.getAbsolutePath());
      }

      File helperExe = new File(targetLocation, "jxbrowser.app/Contents/Frameworks/jxbrowser-helper.app/Contents/MacOS/jxbrowser-helper");
      logger.info("Restore permissions for file: " + helperExe.getAbsolutePath());
      success = helperExe.setExecutable(true);
      if (!success) {
        throw new RuntimeException(
            "Failed to update permissions for file: " + helperExe.getAbsolutePath());
      }
    }
  }
}
