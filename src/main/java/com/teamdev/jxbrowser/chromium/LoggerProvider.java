package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.ChromiumProcess;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;

import java.util.logging.Logger;

/**
 * Gives the library's three loggers: the browser's, the IPC's and the engine process's.
 */
public final class LoggerProvider {

    /**
     * The browser and IPC loggers are named after their packages and the process logger after its
     * class, so the IPC and process loggers are below the browser logger in the logging hierarchy.
     * The fields keep the loggers from being collected.
     */
    private static final Logger browserLogger = Logger.getLogger(packageOf(LoggerProvider.class));
    private static final Logger ipcLogger = Logger.getLogger(packageOf(IPC.class));
    /**
     * Named after the class rather than a package, so its level can be set apart from the IPC
     * logger.
     */
    private static final Logger processLogger = Logger.getLogger(ChromiumProcess.class.getName());

    private LoggerProvider() {
    }

    public static Logger getBrowserLogger() {
        return browserLogger;
    }

    public static Logger getIPCLogger() {
        return ipcLogger;
    }

    public static Logger getChromiumProcessLogger() {
        return processLogger;
    }

    /**
     * Taken from the class name, since getPackage() may be null under some class loaders.
     */
    private static String packageOf(Class<?> type) {
        String name = type.getName();
        // For a.b.C this gives a.b. A class in the default package has no dot, so lastIndexOf
        // gives -1 and substring throws.
        return name.substring(0, name.lastIndexOf('.'));
    }
}
