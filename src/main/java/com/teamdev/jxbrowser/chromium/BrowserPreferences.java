package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ChromiumBuild;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This class provides access to main Chromium Engine properties.
 */
public enum BrowserPreferences {
    INSTANCE;

    /**
     * The system property that holds the User-Agent header.
     *
     * @see #setUserAgent(String)
     */
    public static final String USER_AGENT_PROPERTY = "jxbrowser.chromium.user-agent";

    /**
     * Path to the chromium engine native libraries.
     *
     * @see #setChromiumDir(String)
     */
    public static final String CHROMIUM_DIR_PROPERTY = "jxbrowser.chromium.dir";

    /**
     * Sets the path to the chromium engine native libraries.
     * This property setter affects all Browser instances.
     *
     * @throws java.lang.IllegalArgumentException if the chromiumDir parameter is {@code null} or empty.
     */
    public static void setChromiumDir(final String chromiumDir) {
        if (chromiumDir == null) {
            throw new IllegalArgumentException("The chromiumDir parameter cannot be null.");
        } else if (chromiumDir.isEmpty()) {
            throw new IllegalArgumentException("The chromiumDir string cannot be empty.");
        }
        // The value is stored as a JVM-wide system property, so it applies to the whole process
        // rather than to one instance.
        System.setProperty(CHROMIUM_DIR_PROPERTY, chromiumDir);
    }

    /**
     * Returns Chromium engine path. By default it's <code>jxbrowser-chromium-<i>windows/linux/macosx/macosx-x86_64</i></code>
     * in temporary directory.
     *
     * @see com.teamdev.jxbrowser.chromium.BrowserPreferences#setChromiumDir(String)
     */
    public static String getChromiumDir() {
        // An explicit property wins; otherwise the directory is computed from the temp dir each
        // time the method is called.
        return System.getProperty(CHROMIUM_DIR_PROPERTY, getDefaultChromiumDir());
    }

    /**
     * Sets the User-Agent header. This property setter affects all Browser
     * instances.
     *
     * @see #USER_AGENT_PROPERTY
     * @throws java.lang.IllegalArgumentException if the userAgent parameter is {@code null} or empty.
     */
    public static void setUserAgent(final String userAgent) {
        if (userAgent == null) {
            throw new IllegalArgumentException("The userAgent parameter cannot be null.");
        } else if (userAgent.isEmpty()) {
            throw new IllegalArgumentException("The userAgent string cannot be empty.");
        }
        System.setProperty(USER_AGENT_PROPERTY, userAgent);
    }

    /**
     * Returns the User-Agent string if it was set, otherwise {@code null}.
     *
     * @see #setUserAgent(String)
     */
    public static String getUserAgent() {
        return System.getProperty(USER_AGENT_PROPERTY);
    }

    /**
     * Returns the default Chromium directory.
     * It is typically <code>jxbrowser-chromium-<i>windows/linux/macosx/macosx-x86_64</i></code>
     * put into the system temporary directory (the <code>java.io.tmpdir</code> system property).
     */
    public static String getDefaultChromiumDir() {
        final String platformName = ChromiumBuild.getStringRepresentation();
        final String tempDir = System.getProperty("java.io.tmpdir");
        // For example, with tmpdir "/tmp" and a platform name P, the result is
        // "/tmp/jxbrowser-chromium-P".
        return new File(tempDir, "jxbrowser-chromium-" + platformName).getAbsolutePath();
    }

    /**
     * Returns the default directory to store Chromium's data.
     * By default it is <code>data</code> folder into <code>jxbrowser-chromium-<i>windows/linux/macosx/macosx-x86_64</i></code>
     * put into the system temporary directory.
     *
     * @see com.teamdev.jxbrowser.chromium.BrowserPreferences#getDefaultChromiumDir()
     */
    public static String getDefaultDataDir() {
        // The data dir is always derived from the default Chromium dir, not from a path set by
        // setChromiumDir.
        final File dataDir = new File(getDefaultChromiumDir(), "data");
        return dataDir.getAbsolutePath();
    }

    /**
     * Returns the current locale, which is some language code, like <b><code>en-us</code></b>.
     */
    public static String getCurrentLocale() {
        // Language keeps its own case, so "en" and "US" give "en-us"; with user.country unset the
        // language alone is given.
        final String country = System.getProperty("user.country");
        final String language = System.getProperty("user.language");
        if (country == null || country.isEmpty()) {
            return language;
        }
        return language + '-' + country.toLowerCase();
    }

    /**
     * Allows to set command-line switches for the Chromium process and specific
     * switch parameters.
     * <p/>
     * Turn on logging to a particular log-file and set a log level:
     * <pre>
     * BrowserPreferences.setChromiumSwitches("--enable-logging=&lt;log-path&gt;", "--log-level=0");
     * </pre>
     * <p/>
     * Some switches can accept parameters like <i>parameter-value</i>. For example:
     * <pre>
     * BrowserPreferences.setChromiumSwitches("--proxy-pac-url=&lt;path-to-pac&gt;");
     * </pre>
     * <p/>
     * But some switches can accept multiple parameter values separated by commas:
     * <pre>
     * BrowserPreferences.setChromiumSwitches("--enable-blink-features=&lt;string&gt;[,...]");
     * </pre>
     * <p/>
     * Some other examples of using switches:
     * <pre>
     * <i>Turn off web security checks:</i>
     * BrowserPreferences.setChromiumSwitches("--disable-web-security");
     *
     * <i>Turn off the images:</i>
     * BrowserPreferences.setChromiumSwitches("--blink-settings=imagesEnabled=false");
     *
     * <i>Turn off the images and JavaScript:</i>
     * BrowserPreferences.setChromiumSwitches("--blink-settings=imagesEnabled=false",
     *                                        "--blink-settings=scriptEnabled=false");
     * </pre>
     * <p/>
     * <b>NOTE!</b> Incorrect switches or parameter values can lead to inability to start the engine or, what is
     * even worse, to its crash.
     * <p/>
     * Be careful, passing a string argument to this method wipes previously set switches.
     *
     * @param switches switches and their parameters to pass to the Chromium engine.
     * @throws java.lang.IllegalArgumentException if the switches parameter is {@code null}
     */
    public static void setChromiumSwitches(final String... switches) {
        if (switches == null) {
            throw new IllegalArgumentException("The switches parameter cannot be null.");
        }
        // Replaces the switches rather than appending; calling with no arguments clears them all.
        INSTANCE.switches.clear();
        // The LinkedHashSet drops exact duplicate strings and keeps the first-insertion order.
        Collections.addAll(INSTANCE.switches, switches);
    }

    /**
     * Returns the specified chromium switches.
     *
     * @see #setChromiumSwitches(String...)
     */
    public static List<String> getChromiumSwitches() {
        // Returns a copy, so changes to the list do not affect the stored switches.
        return new ArrayList<String>(INSTANCE.switches);
    }

    private final Set<String> switches;

    private BrowserPreferences() {
        this.switches = new LinkedHashSet<String>();
    }
}
