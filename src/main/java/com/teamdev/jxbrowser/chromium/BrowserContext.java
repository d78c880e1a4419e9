package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.BrowserContextIDGenerator;

/**
 * Represents a browser context.
 *
 * Allows creation of browsers with the same configuration.
 *
 * @see com.teamdev.jxbrowser.chromium.BrowserFactory#create(com.teamdev.jxbrowser.chromium.BrowserContext)
 * @see com.teamdev.jxbrowser.chromium.BrowserFactory#create(com.teamdev.jxbrowser.chromium.BrowserContext, com.teamdev.jxbrowser.chromium.ProxyConfig)
 * @see com.teamdev.jxbrowser.chromium.BrowserFactory#create(com.teamdev.jxbrowser.chromium.ProxyConfig)
 * @see com.teamdev.jxbrowser.chromium.BrowserFactory#create()
 */
public class BrowserContext {
    private final String dataDir;
    private final String locale;
    private final int contextId;

    /**
     * Returns the default context.
     *
     * <p>
     * Creates a context that uses the default data directory. The locale is obtained with
     * {@link com.teamdev.jxbrowser.chromium.BrowserPreferences#getCurrentLocale()}.
     *
     * @see com.teamdev.jxbrowser.chromium.BrowserPreferences#getDefaultDataDir()
     */
    public static BrowserContext defaultContext() {
        final String dataDir = BrowserPreferences.getDefaultDataDir();
        final String locale = BrowserPreferences.getCurrentLocale();
        // The default context uses the fixed id -1, while public constructors take ids from the
        // generator, so every default context shares one id.
        return new BrowserContext(dataDir, locale, -1);
    }

    /**
     * Creates a context based on data directory and the current locale.
     *
     * @param dataDir absolute path to the directory that contains Chromium data
     * @throws java.lang.IllegalArgumentException if the dataDir parameter is {@code null} or empty
     */
    public BrowserContext(final String dataDir) {
        this(dataDir, BrowserPreferences.getCurrentLocale());
    }

    /**
     * Creates a context based on data directory and the locale.
     *
     * @param dataDir absolute path to the directory that contains Chromium data
     * @param locale locale to apply on the chromium engine
     * @throws java.lang.IllegalArgumentException if the dataDir or locale parameter is {@code null} or empty
     * @see com.teamdev.jxbrowser.chromium.BrowserPreferences#getCurrentLocale()
     */
    public BrowserContext(final String dataDir, final String locale) {
        // Each context created this way gets a new generated id, so two contexts with the same
        // dataDir and locale are still distinct.
        this(dataDir, locale, BrowserContextIDGenerator.generate());
    }

    /**
     * Both strings are checked before any field is assigned, so an invalid argument never yields a
     * half-built context.
     */
    private BrowserContext(final String dataDir, final String locale, final int contextId) {
        if (dataDir == null) {
            throw new IllegalArgumentException("The dataDir parameter cannot be null.");
        } else if (dataDir.isEmpty()) {
            throw new IllegalArgumentException("The dataDir parameter cannot be empty.");
        }
        if (locale == null) {
            throw new IllegalArgumentException("The locale parameter cannot be null.");
        } else if (locale.isEmpty()) {
            throw new IllegalArgumentException("The locale parameter cannot be empty.");
        }
        this.contextId = contextId;
        this.dataDir = dataDir;
        this.locale = locale;
    }

    /**
     * @see com.teamdev.jxbrowser.chromium.BrowserPreferences#getDefaultDataDir()
     */
    public String getDataDir() {
        return dataDir;
    }

    /**
     * @see com.teamdev.jxbrowser.chromium.BrowserPreferences#getCurrentLocale()
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Package-private, so only code in this package, such as BrowserFactory, can read the id that
     * is passed to the native side.
     */
    final int getContextId() {
        return contextId;
    }
}
