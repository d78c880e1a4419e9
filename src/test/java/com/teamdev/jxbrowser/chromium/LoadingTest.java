/*
 * Drives one shared browser against a loopback server to check loading by URL, by POST and from
 * HTML and data strings, failures and stops, history and reloads, and title and frame access.
 * setUp starts the server, whose single handler records each request into requests and holds /slow
 * until slowRelease opens, and adds a listener that feeds every frame failure into failures. Tests
 * clear these queues before acting and then poll them, so they rely on running one at a time
 * against the same browser. tearDown opens the latch before disposing, so no handler thread stays
 * blocked.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.NetErrorCode;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Loading pages and the load events, navigation history, and reading the URL, title and HTML.
 */
public class LoadingTest {

    private static HttpServer server;
    private static String base;
    private static Browser browser;
    /**
     * Each entry is "METHOD path body" with any Cache-Control value appended straight after, e.g.
     * "GET /two max-age=0", or "GET /slow " with a trailing space when body and header are both
     * empty.
     */
    private static final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    /**
     * No test counts this down; it opens only in tearDown, so /slow stays pending for up to 30 s
     * and a test has to stop that load rather than wait for it.
     */
    private static final CountDownLatch slowRelease = new CountDownLatch(1);
    /**
     * Filled by the listener added in setUp for the whole class, so it also holds failures from
     * other tests' loads unless a test clears it first.
     */
    private static final BlockingQueue<FailLoadingEvent> failures = new LinkedBlockingQueue<FailLoadingEvent>();

    @BeforeClass
    public static void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The browser's own favicon request would otherwise land in requests and shift the
                // entries a test polls for; 404 with length -1 sends no body.
                if (path.equals("/favicon.ico")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                // Read before answering so POST data can be recorded; for a GET the body is empty
                // and the entry keeps its lone separating space.
                String body = read(exchange.getRequestBody());
                // What tells a reload from one that bypasses the cache.
                String cache = exchange.getRequestHeaders().getFirst("Cache-Control");
                requests.add(exchange.getRequestMethod() + " " + path + " " + body + (cache == null ? "" : cache));
                if (path.equals("/slow")) {
                    try {
                        // Holding the handler thread keeps the response pending, so the browser
                        // stays loading; the 30 s cap lets the thread end even if the latch never
                        // opens.
                        slowRelease.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
                byte[] page = ("<html><head><title>Page " + path + "</title></head><body>" + path + "</body></html>")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                OutputStream out = exchange.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        // A cached pool lets other requests be served while a /slow handler is blocked; without an
        // executor the server would run every handler on its single dispatch thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        browser = BrowserFactory.create();
        browser.addLoadListener(new LoadAdapter() {
            @Override
            public void onFailLoadingFrame(FailLoadingEvent event) {
                failures.add(event);
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        slowRelease.countDown();
        browser.dispose();
        server.stop(0);
    }

    /**
     * Reads the request body until the stream reports no more bytes and decodes it as UTF-8; an
     * empty body gives the empty string.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void loadURLReportsTheLoadEventsInOrder() {
        // Listener callbacks may arrive on another thread, so a copy-on-write list lets them
        // append while the test later reads it through toString.
        final List<String> events = new CopyOnWriteArrayList<String>();
        LoadAdapter listener = new LoadAdapter() {
            @Override
            public void onStartLoadingFrame(StartLoadingEvent event) {
                events.add("start " + event.isMainFrame() + " " + event.getValidatedURL());
            }

            @Override
            public void onDocumentLoadedInMainFrame(LoadEvent event) {
                events.add("document");
            }

            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event) {
                events.add("finish " + event.isMainFrame() + " " + event.getValidatedURL());
            }
        };
        browser.addLoadListener(listener);
        Loads.loadURL(browser, base + "/first");
        browser.removeLoadListener(listener);
        // The expected order is start, document loaded, finish, each for the main frame with the
        // exact URL; any sub-frame or repeated event would change the string.
        assertEquals("[start true " + base + "/first, document, finish true " + base + "/first]", events.toString());
        assertEquals(base + "/first", browser.getURL());
        assertEquals("Page /first", browser.getTitle());
        assertTrue(browser.getHTML().contains("<body>/first</body>"));
    }

    @Test
    public void postDataReachesTheServer() throws InterruptedException {
        // Cleared so that the first entry polled belongs to this POST and not to an earlier load.
        requests.clear();
        Loads.await(browser, new Runnable() {
            public void run() {
                // Passing a body makes the load a POST, which the handler records as "POST /form
                // name=value&x=1".
                browser.loadURL(new LoadURLParams(base + "/form", "name=value&x=1"));
            }
        });
        assertEquals("POST /form name=value&x=1", requests.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void loadsHTMLAndDataWithTheirBaseURL() {
        // Non-ASCII text checks that the HTML string reaches the page without losing characters.
        Loads.loadHTML(browser, "<html><body>Ünïcödé</body></html>");
        assertEquals("Ünïcödé", browser.executeJavaScriptAndReturnValue("document.body.textContent").getString());

        Loads.await(browser, new Runnable() {
            public void run() {
                // The third argument is the base URL: the page reports it as its own URL and
                // resolves "pixel.png" against it to base + "/dir/pixel.png".
                browser.loadHTML(new LoadHTMLParams("<img src='pixel.png'>", "UTF-8", base + "/dir/"));
            }
        });
        assertEquals(base + "/dir/", browser.getURL());
        assertEquals(base + "/dir/pixel.png", browser.executeJavaScriptAndReturnValue("document.images[0].src").getString());

        Loads.await(browser, new Runnable() {
            public void run() {
                // Served as text/plain with no base URL, the markup is shown as literal text, so
                // innerText keeps the tags.
                browser.loadData(new LoadDataParams("plain <b>text</b>", "text/plain", "UTF-8", null));
            }
        });
        assertEquals("plain <b>text</b>", browser.executeJavaScriptAndReturnValue("document.body.innerText").getString());
    }

    @Test
    public void unreachableURLFailsWithTheNetError() throws Exception {
        // Binding port 0 and closing the socket at once yields a loopback port with nothing
        // listening, so the connection is refused rather than left to time out.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        final String url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        failures.clear();
        // Started without Loads.await; the test waits on the failure queue instead of a finish
        // event.
        browser.loadURL(url);
        FailLoadingEvent failure = failures.poll(30, TimeUnit.SECONDS);
        assertTrue(failure.isMainFrame());
        assertEquals(url, failure.getValidatedURL());
        assertEquals(NetErrorCode.CONNECTION_REFUSED.getErrorCode(), failure.getErrorCode());
        assertEquals("net::ERR_CONNECTION_REFUSED", failure.getErrorDescription());
    }

    @Test
    public void stopEndsASlowLoad() throws InterruptedException {
        failures.clear();
        // A slow document, then a committed document with a slow resource: both loads are aborted.
        for (String html : new String[]{null, "<img src='" + base + "/slow'>"}) {
            requests.clear();
            if (html == null) {
                browser.loadURL(base + "/slow");
            } else {
                browser.loadHTML(html);
            }
            // Waiting for the recorded request makes sure the load has reached the server before
            // stop, so something is in flight to abort; note the trailing space of the empty body.
            assertEquals("GET /slow ", requests.poll(10, TimeUnit.SECONDS));
            assertTrue(browser.isLoading());
            browser.stop();
            FailLoadingEvent aborted = failures.poll(10, TimeUnit.SECONDS);
            assertTrue(aborted.isMainFrame());
            assertEquals(NetErrorCode.ABORTED.getErrorCode(), aborted.getErrorCode());
            // The load may still count as in progress for a moment after stop, so this polls for
            // up to 10 s before the final check.
            long end = System.currentTimeMillis() + 10000;
            while (browser.isLoading() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertFalse(browser.isLoading());
        }
    }

    @Test
    public void historyGoesBackAndForwardAndReloads() throws InterruptedException {
        // Two committed loads give one back entry and no forward entry.
        Loads.loadURL(browser, base + "/one");
        Loads.loadURL(browser, base + "/two");
        assertTrue(browser.canGoBack());
        assertFalse(browser.canGoForward());
        Loads.await(browser, new Runnable() {
            public void run() {
                browser.goBack();
            }
        });
        assertEquals(base + "/one", browser.getURL());
        assertTrue(browser.canGoForward());
        Loads.await(browser, new Runnable() {
            public void run() {
                browser.goForward();
            }
        });
        assertEquals(base + "/two", browser.getURL());

        requests.clear();
        Loads.await(browser, new Runnable() {
            public void run() {
                browser.reload();
            }
        });
        // A plain reload revalidates and arrives with max-age=0; the reload that ignores the cache
        // arrives with no-cache. These header values come from the engine.
        assertEquals("GET /two max-age=0", requests.poll(10, TimeUnit.SECONDS));
        Loads.await(browser, new Runnable() {
            public void run() {
                browser.reloadIgnoringCache();
            }
        });
        assertEquals("GET /two no-cache", requests.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void titleListenerAndFrameHTML() throws InterruptedException {
        final BlockingQueue<String> titles = new LinkedBlockingQueue<String>();
        TitleListener listener = new TitleListener() {
            public void onTitleChange(TitleEvent event) {
                titles.add(event.getTitle());
            }
        };
        browser.addTitleListener(listener);
        // The returned list holds the ids of sub-frames that finished during the load, here only
        // the iframe.
        List<Long> frames = Loads.loadHTML(browser, "<title>Outer</title><iframe src='" + base + "/inner'></iframe>");
        browser.executeJavaScript("document.title = 'Changed'");
        String title;
        // Title events from earlier steps may still be queued, so titles are skipped until "Outer"
        // arrives or a poll times out with null; the next title must then be the one the script
        // set.
        do {
            title = titles.poll(10, TimeUnit.SECONDS);
        } while (!"Outer".equals(title) && title != null);
        assertEquals("Changed", titles.poll(10, TimeUnit.SECONDS));
        browser.removeTitleListener(listener);

        assertEquals(1, frames.size());
        // getHTML takes the frame id as an int; the frame was served by the handler, so its body
        // is its path.
        assertTrue(browser.getHTML(frames.get(0).intValue()).contains("<body>/inner</body>"));
        assertEquals("/inner", browser.executeJavaScriptAndReturnValue(frames.get(0), "location.pathname").getString());
    }
}
