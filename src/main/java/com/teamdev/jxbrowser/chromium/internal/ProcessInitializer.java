package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * One-time set-up of the library in this Java process.
 */
public final class ProcessInitializer {

    /**
     * Created eagerly at class load, so getInstance() needs no locking.
     */
    private static final ProcessInitializer INSTANCE = new ProcessInitializer();

    private boolean initialized;

    private ProcessInitializer() {
    }

    public static ProcessInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call does anything. The library's loggers are set to WARNING unless the
     * logging configuration names a level for them (the IPC reader logs every message at INFO).
     */
    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        // Set before the levels are applied, and the method is synchronized, so two racing callers
        // never both get past the check.
        initialized = true;
        setDefaultLevel(LoggerProvider.getBrowserLogger());
        setDefaultLevel(LoggerProvider.getIPCLogger());
        setDefaultLevel(LoggerProvider.getChromiumProcessLogger());
    }

    private static void setDefaultLevel(Logger logger) {
        // A level named in the logging configuration wins; only loggers it leaves out are set to
        // WARNING.
        if (LogManager.getLogManager().getProperty(logger.getName() + ".level") == null) {
            logger.setLevel(Level.WARNING);
        }
    }
}
