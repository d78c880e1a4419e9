package com.teamdev.jxbrowser.chromium;

/**
 * A host name and a port, such as a proxy server's.
 */
public class HostPortPair {
    private final String host;
    private final int port;

    /**
     * Neither value is checked, so a port outside 0 to 65535 is kept as given.
     */
    public HostPortPair(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
