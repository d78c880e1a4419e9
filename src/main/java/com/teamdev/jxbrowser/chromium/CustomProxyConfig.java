package com.teamdev.jxbrowser.chromium;

/**
 * Use of custom proxy configuration.
 * Allows to specify HTTP, HTTPS and FTP proxy servers and a list of exceptions.
 */
public class CustomProxyConfig extends ProxyConfig {
    private final HostPortPair ftpProxy;
    private final HostPortPair httpProxy;
    private final HostPortPair httpsProxy;
    private final String exceptions;

    /**
     * @param httpProxy  HTTP proxy
     * @param httpsProxy HTTPS proxy
     * @param ftpProxy   FTP proxy
     */
    public CustomProxyConfig(HostPortPair httpProxy, HostPortPair httpsProxy, HostPortPair ftpProxy) {
        // Exceptions default to null here, not to an empty string.
        this(httpProxy, httpsProxy, ftpProxy, null);
    }

    /**
     * @param httpProxy  HTTP proxy
     * @param httpsProxy HTTPS proxy
     * @param ftpProxy   FTP proxy
     * @param exceptions Specifies a list of exceptions for the proxy servers. This way you can decide which
     *                   URLs should or should not be retrieved through the proxies.
     *                   This is a semi-colon list of hosts or domains.
     *                   You can use the following URL schemes: http, https or ftp.
     *                   To apply an exception only to the current scheme, add the <code>"scheme://"</code> prefix.
     *                   The blacklist ends with the <code>"&lt;local&gt;"</code> term, which indicates the simple host names.
     *                   ATTENTION: The exceptions are only applied to non-SOCKS proxies. To use a proxy as the SOCKS
     *                   proxy you should use the <code>SOCKS_proxy</code> scheme in the proxy rules list.
     */
    public CustomProxyConfig(HostPortPair httpProxy, HostPortPair httpsProxy,
                             HostPortPair ftpProxy, String exceptions) {
        super();
        this.httpProxy = httpProxy;
        this.httpsProxy = httpsProxy;
        this.ftpProxy = ftpProxy;
        this.exceptions = exceptions;
    }

    /**
     * @return Returns the proxy rules, i.e. semi-colon list of proxy URL entries like:
     * <code>
     * [&lt;proxy-entry&gt;][;&lt;proxy-entry&gt;]...
     * </code>
     */
    public String getProxyRules() {
        final StringBuilder sb = new StringBuilder();

        // Each separator is written only when an earlier entry exists and the next proxy is
        // non-null, so the result never starts or ends with ';'.
        final boolean hasHTTP = appendRule(sb, httpProxy, "http");
        if (hasHTTP && httpsProxy != null) {
            sb.append(';');
        }

        final boolean hasHTTPS = appendRule(sb, httpsProxy, "https");
        // The separator before ftp is needed after either earlier entry, even when http is missing
        // but https is present.
        if ((hasHTTP || hasHTTPS) && ftpProxy != null) {
            sb.append(';');
        }

        appendRule(sb, ftpProxy, "ftp");

        // For example, only http "h":80 and ftp "f":21 give "http=h:80;ftp=f:21", and no proxies
        // at all give "".
        return sb.toString();
    }

    private static boolean appendRule(StringBuilder sb, HostPortPair proxy, String scheme) {
        if (proxy != null) {
            sb.append(scheme);
            sb.append('=');
            sb.append(proxy.getHost());
            sb.append(':');
            sb.append(proxy.getPort());
            return true;
        }
        return false;
    }

    /**
     * @return Returns the exceptions.
     */
    public String getExceptions() {
        return exceptions;
    }
}
