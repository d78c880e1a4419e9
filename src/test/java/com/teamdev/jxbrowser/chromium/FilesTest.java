/*
 * Tests downloads and page saving against a local HTTP server that serves a page with one
 * stylesheet and a binary attachment. A download handler refuses the first download and keeps the
 * second, sending it into a subfolder that does not exist yet. saveWebPage is then run in each of
 * the three SavePageType formats, and once each with an empty path and a null type. Both tests
 * write into a fresh temporary folder from the JUnit rule.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class FilesTest {

    private static final String PAGE = "<title>Saved</title><link rel=stylesheet href=s.css><p>text</p>";
    /**
     * Compared byte for byte with the kept download.
     */
    private static final byte[] DATA = {0, 1, 2, (byte) 255, 10, 13};
    private static HttpServer server;
    private static Browser browser;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        server = Http.start();
        // Kept by no cache: saving takes the document as its load received it.
        Http.page(server, "/page", "text/html", PAGE, "Cache-Control", "no-store");
        Http.page(server, "/s.css", "text/css", "p { color: red }");
        // The attachment disposition makes the browser download the body as data.bin instead of
        // showing it.
        Http.page(server, "/file", "application/octet-stream", DATA,
                "Content-Disposition", "attachment; filename=\"data.bin\"");
        browser = BrowserFactory.create();
    }

    @AfterClass
    public static void tearDown() {
        browser.dispose();
        server.stop(0);
    }

    @Test
    public void downloadsEndAtTheChosenFile() throws Exception {
        final List<String> asked = new ArrayList<String>();
        final File refused = new File(folder.getRoot(), "refused.bin");
        final File kept = new File(folder.getRoot(), "sub/kept.bin");
        browser.setDownloadHandler(new DownloadHandler() {
            public boolean allowDownload(DownloadItem item) {
                asked.add(item.getDestinationFile().getName() + " " + (item.getBrowser() == browser));
                // The first call gets the refused target and returns false; the second gets kept
                // and returns true. The size of asked tells the two calls apart.
                item.setDestinationFile(asked.size() == 1 ? refused : kept);
                return asked.size() == 2;
            }
        });
        browser.loadURL(Http.url(server, "/file"));
        Http.until("the first download is asked for", new Callable<Boolean>() {
            public Boolean call() {
                return asked.size() == 1;
            }
        });
        // The query string makes a second, distinct request for the same file.
        browser.loadURL(Http.url(server, "/file?2"));
        Http.until("the second download is kept", new Callable<Boolean>() {
            public Boolean call() {
                // The download finishes after allowDownload returns, so this waits until the kept
                // file reaches the full length.
                return kept.length() == DATA.length;
            }
        });
        assertArrayEquals(DATA, Files.readAllBytes(kept.toPath()));
        assertFalse(refused.exists());
        // Both items suggest the name from Content-Disposition and belong to this browser.
        assertEquals("[data.bin true, data.bin true]", asked.toString());
    }

    @Test
    public void savesThePageInEachFormat() throws Exception {
        Loads.loadURL(browser, Http.url(server, "/page"));
        File html = new File(folder.getRoot(), "page.html");
        File dir = new File(folder.getRoot(), "page_files");
        // OnlyHTML writes the document as it was received, so the file equals PAGE exactly.
        browser.saveWebPage(html.getPath(), dir.getPath(), SavePageType.OnlyHTML);
        assertEquals(PAGE, read(html));

        browser.saveWebPage(html.getPath(), dir.getPath(), SavePageType.CompleteHTML);
        File[] resources = dir.listFiles();
        // CompleteHTML writes one resource, the stylesheet, into dir and rewrites the link to
        // point there with quoted attributes.
        assertEquals(1, resources.length);
        assertEquals("p { color: red }", read(resources[0]));
        assertTrue(read(html), read(html).contains("<title>Saved</title><link rel=\"stylesheet\" href=\"page_files/"
                + resources[0].getName() + "\"></head><body><p>text</p>"));

        File mhtml = new File(folder.getRoot(), "page.mhtml");
        browser.saveWebPage(mhtml.getPath(), dir.getPath(), SavePageType.MHTML);
        assertTrue(read(mhtml).contains("Content-Type: multipart/related"));
        assertTrue(read(mhtml).contains("<title>Saved</title>"));

        try {
            // An empty path and a null type are each refused with IllegalArgumentException.
            browser.saveWebPage("", dir.getPath(), SavePageType.MHTML);
            fail("an empty path is refused");
        } catch (IllegalArgumentException expected) {
        }
        try {
            browser.saveWebPage(html.getPath(), dir.getPath(), null);
            fail("no type is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
