/*
 * Bundles the settings the engine needs to create one browser: the channel and context ids, the
 * cache, memory and data directories, the locale and a proxy setting. The four proxy values have
 * the shape ProxyParams produces. All fields are final and set once in the constructor.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to create a browser and open its channels.
 */
public class CreateBrowserMessage extends Message {

    private final int channelId;
    private final int contextId;
    private final String cacheDir;
    private final String memoryDir;
    private final String dataDir;
    private final String locale;
    /**
     * Holds a ProxyParams type code: 0 leaves the engine's default, 1 auto-detects and 2 uses the
     * custom rules in proxyRules.
     */
    private final int proxyType;
    private final String proxyRules;
    /**
     * Not null when it comes from ProxyParams, which turns a null exception list into an empty
     * string.
     */
    private final String proxyBypassRules;
    /**
     * Empty when it comes from ProxyParams, whose getProxyAutoConfigURL always returns "".
     */
    private final String proxyAutoConfigURL;

    public CreateBrowserMessage(long uid, int channelId, int contextId, String cacheDir,
            String memoryDir, String dataDir, String locale, int proxyType, String proxyRules,
            String proxyBypassRules, String proxyAutoConfigURL) {
        super(MessageType.CreateBrowser, uid);
        this.channelId = channelId;
        this.contextId = contextId;
        this.cacheDir = cacheDir;
        this.memoryDir = memoryDir;
        this.dataDir = dataDir;
        this.locale = locale;
        this.proxyType = proxyType;
        this.proxyRules = proxyRules;
        this.proxyBypassRules = proxyBypassRules;
        this.proxyAutoConfigURL = proxyAutoConfigURL;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getContextId() {
        return contextId;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getMemoryDir() {
        return memoryDir;
    }

    public String getDataDir() {
        return dataDir;
    }

    public String getLocale() {
        return locale;
    }

    public int getProxyType() {
        return proxyType;
    }

    public String getProxyRules() {
        return proxyRules;
    }

    public String getProxyBypassRules() {
        return proxyBypassRules;
    }
}
