package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.AutoDetectProxyConfig;
import com.teamdev.jxbrowser.chromium.CustomProxyConfig;
import com.teamdev.jxbrowser.chromium.ProxyConfig;

/**
 * A proxy configuration in the form the engine is given it: a type code and rule strings.
 */
public final class ProxyParams {

    /** Type codes shared with the engine; DEFAULT is the engine's own default. */
    private static final int DEFAULT = 0;
    private static final int AUTO_DETECT = 1;
    private static final int CUSTOM = 2;

    private final int proxyType;
    private final String proxyRules;
    private final String proxyBypassRules;

    private ProxyParams(int proxyType, String proxyRules, String proxyBypassRules) {
        this.proxyType = proxyType;
        this.proxyRules = proxyRules;
        // Only the bypass rules are made non-null here; proxy rules are stored as given.
        this.proxyBypassRules = proxyBypassRules == null ? "" : proxyBypassRules;
    }

    /**
     * Accepts null. A configuration of an unknown kind is treated like null.
     */
    public static ProxyParams from(ProxyConfig config) {
        // A null config fails both instanceof tests and falls through to DEFAULT.
        if (config instanceof AutoDetectProxyConfig) {
            return new ProxyParams(AUTO_DETECT, "", "");
        }
        if (config instanceof CustomProxyConfig) {
            CustomProxyConfig custom = (CustomProxyConfig) config;
            // The config's exceptions become the engine's bypass rules; a null list of exceptions
            // is stored as "".
            return new ProxyParams(CUSTOM, custom.getProxyRules(), custom.getExceptions());
        }
        // DEFAULT with empty rules leaves the proxy choice to the engine.
        return new ProxyParams(DEFAULT, "", "");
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

    /**
     * Always empty: no configuration carries an auto-config URL.
     */
    public String getProxyAutoConfigURL() {
        return "";
    }
}
