package com.teamdev.jxbrowser.chromium;

/**
 * Base of the proxy settings a browser can be created with.
 */
public abstract class ProxyConfig {

    /**
     * Protected, so a ProxyConfig is only made through a subclass.
     */
    protected ProxyConfig() {
    }
}
