package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.util.logging.Logger;

/**
 * This class contains information about the current system environment.
 */
public final class Environment {
  private static final Logger logger = LoggerProvider.getBrowserLogger();

  /**
   * Checks whether the current version of Java is JRE 7.x.
   *
   * @return <code>true</code> if the current version of Java is JRE 7.x,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isJRE7() {
    // True only for "1.7..."; every later version returns false here.
    return System.getProperty("java.specification.version").startsWith("1.7");
  }

  /**
   * Checks whether the current version of Java is JRE 6.x.
   *
   * @return <code>true</code> if the current version of Java is JRE 6.x,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isJRE6() {
    return System.getProperty("java.specification.version").startsWith("1.6");
  }

  /**
   * Checks whether the current operating system is Windows.
   *
   * @return <code>true</code> if the current operating system is Windows,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isWindows() {
    // Every check in this class compares a prefix of a system property, so the result depends on
    // the exact spelling the JVM reports.
    return System.getProperty("os.name").startsWith("Windows");
  }

  /**
   * Checks whether the current operating system is Windows 7.
   *
   * @return <code>true</code> if the current operating system is Windows 7,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isWindows7() {
    return System.getProperty("os.name").startsWith("Windows 7");
  }

  /**
   * Checks whether the current operating system is Windows XP.
   *
   * @return <code>true</code> if the current operating system is Windows XP,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isWindowsXP() {
    return System.getProperty("os.name").startsWith("Windows XP");
  }

  /**
   * Checks whether the current operating system is Windows 8.
   *
   * @return <code>true</code> if the current operating system is Windows 8,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isWindows8() {
    return System.getProperty("os.name").startsWith("Windows 8");
  }

  /**
   * Checks whether the current operating system is Windows 2003.
   *
   * @return <code>true</code> if the current operating system is Windows 2003,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isWindowsServer2003() {
    // This prefix is "Windows 2003", whereas the 2008 and 2012 checks use "Windows Server".
    return System.getProperty("os.name").startsWith("Windows 2003");
  }

  /**
   * Checks whether the current operating system is Windows 2008.
   *
   * @return <code>true</code> if the current operating system is Windows 2008,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isWindowsServer2008() {
    return System.getProperty("os.name").startsWith("Windows Server 2008");
  }

  /**
   * Checks whether the current operating system is Windows 2012.
   *
   * @return <code>true</code> if the current operating system is Windows 2012,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isWindowsServer2012() {
    return System.getProperty("os.name").startsWith("Windows Server 2012");
  }

  /**
   * Checks whether the current operating system is Windows Vista.
   *
   * @return <code>true</code> if the current operating system is Windows Vista,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isWindowsVista() {
    return System.getProperty("os.name").startsWith("Windows Vista");
  }

  /**
   * Checks whether the current operating system is MacOS X.
   *
   * @return <code>true</code> if the current operating system is MacOS X,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isMac() {
    return System.getProperty("os.name").startsWith("Mac");
  }

  /**
   * Checks whether the current operating system is Linux.
   *
   * @return <code>true</code> if the current operating system is Linux,
   *         otherwise returns <code>false</code>.
   */
  public static boolean isLinux() {
    return System.getProperty("os.name").startsWith("Linux");
  }

  /**
   * The "amd64", "x86_64" and "aarch64" architecture names count as 64-bit; any other value
   * returns false.
   */
  public static boolean is64Bit() {
    String arch = System.getProperty("os.arch");
    return "amd64".equals(arch) || "x86_64".equals(arch) || "aarch64".equals(arch);
  }

  /**
   * Matches the "x86" and "i386" names only; an architecture matching neither this nor is64Bit is
   * neither 32-bit nor 64-bit.
   */
  public static boolean is32Bit() {
    String arch = System.getProperty("os.arch");
    return "x86".equals(arch) || "i386".equals(arch);
  }

  /**
   * This method checks that the current version of Java and operating system are
   * supported. In case they are not then <code>EnvironmentException</code>
   * will be thrown.
   */
  public static void checkEnvironment() {
    // Only the listed Windows versions pass (other Windows names, such as "Windows 10", are
    // refused); any name starting with "Mac" or "Linux" passes regardless of version.
    if (!isWindows7() &&
        !isWindows8() &&
        !isWindowsXP() &&
        !isWindowsServer2008() &&
        !isWindowsServer2003() && !isWindowsServer2012() && !isWindowsVista() && !isMac() &&
        !isLinux()) {

      throw new EnvironmentException("Unsupported operating system. Supported OS: " +
                                     "Windows XP (SP2), 7, 8, Vista, 2003 (SP1), " +
                                     "2008, 2012, Mac OS X & Linux. Current OS: "
                                     + System.getProperty("os.name"));
    }

    // Java 1.6 and later pass: "1.6" to "1.8", and "9" onwards, which drop the "1." prefix.
    String version = System.getProperty("java.specification.version");
    if (version.startsWith("1.") && version.compareTo("1.6") < 0) {
      throw new EnvironmentException("Unsupported Java version. Supported versions: " +
                                     "JRE 1.6 and later. Current version: " +
                                     System.getProperty("java.specification.version"));
    }
  }

  public static void traceEnvironment() {
    logger.info("OS name: " + System.getProperty("os.name"));
    // Reports " 32-bit" for any architecture is64Bit does not know, not only for the ones is32Bit
    // recognises.
    logger.info("JRE version: " + System.getProperty("java.specification.version") +
                (is64Bit() ? " 64-bit" : " 32-bit"));
  }
}
