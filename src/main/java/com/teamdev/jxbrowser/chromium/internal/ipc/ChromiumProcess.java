package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.Environment;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChromiumProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * A JxBrowser Chromium process.
 */
public class ChromiumProcess {

  private static final Logger logger = LoggerProvider.getChromiumProcessLogger();

  private final List<ChromiumProcessListener> listeners;

  private final File executable;

  private final int port;

  private int exitCode;

  private Process process;

  /**
   * Creates JxBrowser's Chromium process with a specified path to the Chromium binaries.
   *
   * @param port the IPC server port the process connects back to.
   * @param pathToChromiumBinaries the path to where Chromium binaries are located.
   */
  public ChromiumProcess(final int port, final String pathToChromiumBinaries) {
    // -1 marks "not exited yet"; isStarted relies on it.
    this.port = port;
    this.exitCode = -1;

    final String executableName;
    // The executable path depends on the OS; on macOS it lies inside the app bundle.
    if (Environment.isWindows()) {
      executableName = "jxbrowser-chromium.exe";
    } else if (Environment.isMac()) {
      executableName = "jxbrowser.app/Contents/MacOS/jxbrowser";
    } else if (Environment.isLinux()) {
      executableName = "jxbrowser-chromium";
    } else {
      throw new RuntimeException("Unsupported operating system.");
    }
    this.executable = new File(pathToChromiumBinaries, executableName);
    // Fails fast at construction rather than at start().
    if (!executable.exists()) {
      throw new IllegalArgumentException("File doesn't exist: " + executable);
    }
    if (!executable.isFile()) {
      throw new IllegalArgumentException("File isn't a normal file: " + executable);
    }

    this.listeners = new ArrayList<ChromiumProcessListener>();
  }

  /**
   * Adds {@link ChromiumProcessListener} which will handle process events.
   *
   * @param listener the listener to add.
   */
  public void addChromiumProcessListener(final ChromiumProcessListener listener) {
    // Duplicate registrations are ignored.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * Removes {@link ChromiumProcessListener}.
   *
   * @param listener the listener to remove.
   */
  public void removeChromiumProcessListener(final ChromiumProcessListener listener) {
    listeners.remove(listener);
  }

  /**
   * @return {@link ChromiumProcessListener}s registered to listen to Chromium process
   * events or empty list if there isn't any.
   */
  public List<ChromiumProcessListener> getChromiumProcessListeners() {
    // Returns a copy, so listeners can unregister during notification.
    return new ArrayList<ChromiumProcessListener>(listeners);
  }

  /**
   * Blocks the calling thread until the Chromium process exits, then notifies listeners and
   * returns the exit code. Every failure is rethrown as a RuntimeException.
   */
  public int start() {
    logger.info("Start Chromium process...");
    final String workingDirectory = executable.getParentFile().getAbsolutePath();
    final String executablePath = executable.getAbsolutePath();

    // A LinkedHashSet keeps argument order and drops repeated switches. An argument equal to an
    // earlier one, including the path or port, is silently dropped.
    final Set<String> commandLineArgumentsSet = new LinkedHashSet<String>();

    // Add the path to the Chromium executable.
    commandLineArgumentsSet.add(executablePath);

    // Add the IPC port the process connects back to.
    commandLineArgumentsSet.add(String.valueOf(port));

    // Add user agent
    final String userAgent = BrowserPreferences.getUserAgent();
    if (userAgent != null && !userAgent.isEmpty()) {
      commandLineArgumentsSet.add("--user-agent=" + userAgent);
    }

    // Add additional command line arguments.
    commandLineArgumentsSet.addAll(BrowserPreferences.getChromiumSwitches());

    final List<String> commandLineArguments =
        new ArrayList<String>(commandLineArgumentsSet);

    final ProcessBuilder processBuilder = new ProcessBuilder(commandLineArguments);
    processBuilder.directory(new File(workingDirectory));
    // Merges stderr into stdout so one logger thread drains both. Without draining, the child
    // could block on a full pipe.
    processBuilder.redirectErrorStream(true);
    try {
      final StringBuilder command = new StringBuilder();
      for (final String commandLineArgument : commandLineArguments) {
        command.append(commandLineArgument).append(' ');
      }
      logger.info("Command line: " + command);

      // A new run has not exited yet: an earlier run's exit code must not make isStarted false.
      exitCode = -1;
      process = processBuilder.start();

      // Start logging process standard and error output.
      final ChromiumProcessLogger chromiumProcessLogger = new ChromiumProcessLogger();
      chromiumProcessLogger.startLogging(process);

      // Wait for Chromium process.
      exitCode = process.waitFor();

      logger.info("Chromium process exit code " + exitCode);
      // Notify listeners.
      for (final ChromiumProcessListener listener : getChromiumProcessListeners()) {
        listener.onExit(exitCode);
      }

      return exitCode;
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public boolean isStarted() {
    // True before start() and while running; false only after an exit code other than -1 was
    // recorded.
    return !(process != null && exitCode != -1);
  }
}
