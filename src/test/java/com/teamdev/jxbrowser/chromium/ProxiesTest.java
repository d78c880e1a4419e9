/*
 * Checks how proxy settings and browser contexts shape loading, with two loopback servers made
 * fresh for each test. The target answers every path with a page titled "direct" and a k=v cookie;
 * the proxy answers every request itself with a page titled "proxied" and records the request URI
 * in proxied. create keeps each browser it makes so tearDown can dispose them all before stopping
 * both servers.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ProxiesTest {

    private final List<Browser> browsers = new ArrayList<Browser>();
    private HttpServer server;
    private HttpServer proxy;
    private final List<String> proxied = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = Http.start();
        Http.page(server, "/", "text/html", "<title>direct</title>", "Set-Cookie", "k=v");
        // A proxy that answers every request itself, after noting it.
        proxy = Http.start();
        proxy.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // A request sent through a proxy carries the absolute URL, so the recorded string
                // includes the host name exactly as the browser wrote it.
                proxied.add(exchange.getRequestURI().toString());
                Http.reply(exchange, 200, "text/html", "<title>proxied</title>");
            }
        });
    }

    @After
    public void tearDown() {
        for (Browser browser : browsers) {
            browser.dispose();
        }
        server.stop(0);
        proxy.stop(0);
    }

    private Browser create(BrowserContext context, ProxyConfig config) {
        Browser browser = BrowserFactory.create(context, config);
        browsers.add(browser);
        return browser;
    }

    @Test
    public void customProxyCarriesRequestsButTheExceptions() {
        // Loopback addresses bypass a proxy unless "<-loopback>" says otherwise.
        Browser browser = create(BrowserContext.defaultContext(), new CustomProxyConfig(
                new HostPortPair("127.0.0.1", proxy.getAddress().getPort()), null, null, "<-loopback>;127.0.0.1"));
        String url = Http.url(server, "/");
        String viaProxy = url.replace("127.0.0.1", "localhost");
        Loads.loadURL(browser, viaProxy);
        assertEquals("proxied", browser.getTitle());
        Loads.loadURL(browser, url);
        assertEquals("direct", browser.getTitle());
        assertEquals(viaProxy, proxied.get(0));
        assertFalse(proxied.toString().contains("127.0.0.1"));
    }

    @Test
    public void autoDetectBrowsersLoadPages() {
        // Whatever auto-detection finds, the test requires the load to end at the target server,
        // as its title shows.
        Browser browser = create(BrowserContext.defaultContext(), new AutoDetectProxyConfig());
        Loads.loadURL(browser, Http.url(server, "/"));
        assertEquals("direct", browser.getTitle());
    }

    @Test
    public void browsersOfAContextShareCookies() {
        String dataDir = BrowserPreferences.getDefaultDataDir();
        BrowserContext context = new BrowserContext(dataDir);
        Browser one = create(context, null);
        Browser two = create(context, null);
        // A second context object on the same data directory is still a separate context: its
        // browser sees none of the cookies set through the first.
        Browser other = create(new BrowserContext(dataDir), null);
        Loads.loadURL(one, Http.url(server, "/"));
        // The target's reply sets one cookie; a browser sharing the context sees it without
        // loading anything itself.
        assertEquals(1, two.getCookieStorage().getAllCookies().size());
        assertEquals(0, other.getCookieStorage().getAllCookies().size());
    }
}
