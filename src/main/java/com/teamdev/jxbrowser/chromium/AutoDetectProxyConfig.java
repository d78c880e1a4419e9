package com.teamdev.jxbrowser.chromium;

/**
 * Use of the system's automatic proxy configuration.
 */
public class AutoDetectProxyConfig extends ProxyConfig {
}
