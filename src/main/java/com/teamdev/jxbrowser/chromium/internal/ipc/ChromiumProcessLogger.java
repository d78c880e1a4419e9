/*
 * Copies a started process's output to the Chromium process logger, one record per line, on a
 * separate thread.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

public class ChromiumProcessLogger {

  private static final Logger logger = LoggerProvider.getChromiumProcessLogger();

  public void startLogging(final Process process) {
    final Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        // Reads until the process closes its output; a read failure logs one severe message and
        // ends the thread.
        try {
          final InputStream inputStream = process.getInputStream();
          final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
          final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

          String line;
          while ((line = bufferedReader.readLine()) != null) {
            logger.info(line);
          }

          bufferedReader.close();
        } catch (IOException e) {
          logger.severe("Failed to log process output.");
        }
      }
    }, "Chromium Process Logger");

    // Being a daemon, the thread does not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
  }

}
