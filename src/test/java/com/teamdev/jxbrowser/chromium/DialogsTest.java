/*
 * Drives a browser's dialog handler from page scripts and from a local HTTP server: alerts,
 * confirms, prompts, the before-unload dialog, Basic authentication and the file chooser. One
 * Handler type records a line for each dialog and answers with whatever status and text the test
 * last set, so each step sets those before it triggers a dialog. A single browser and server are
 * shared by all three tests, and each test installs a fresh Handler.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class DialogsTest {

    private static HttpServer server;
    private static Browser browser;

    /** Answers each dialog with its current status and records what it was shown. */
    static class Handler implements DialogHandler {
        /**
         * One entry per dialog in arrival order; the tests compare its size and toString.
         */
        final List<String> shown = new ArrayList<String>();
        /**
         * Returned by every method except onAlert; starts as OK.
         */
        CloseStatus status = CloseStatus.OK;
        /**
         * Text handed back: the prompt answer, the password or the selected file path. It stays
         * null until a test sets it.
         */
        String text;

        public void onAlert(DialogParams params) {
            shown.add("alert " + params.getMessage());
        }

        public CloseStatus onConfirmation(DialogParams params) {
            shown.add("confirm " + params.getMessage());
            return status;
        }

        public CloseStatus onPrompt(PromptDialogParams params) {
            shown.add("prompt " + params.getPromptText());
            params.setPromptText(text);
            return status;
        }

        public CloseStatus onAuthRequired(AuthDialogParams params) {
            shown.add(params.getURL() + " " + params.getHost() + ":" + params.getPort() + " " + params.getScheme()
                    + " " + params.getRealm() + " " + params.isProxy());
            params.setUsername("user");
            params.setPassword(text);
            return status;
        }

        public CloseStatus onFileChooser(FileChooserParams params) {
            shown.add("chooser " + params.getMode());
            params.setSelectedFile(text);
            return status;
        }

        public CloseStatus onBeforeUnload(UnloadDialogParams params) {
            shown.add("unload " + params.isReload());
            return status;
        }
    }

    @BeforeClass
    public static void setUp() throws Exception {
        server = Http.start();
        server.createContext("/auth", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // user:secret
                boolean known = "Basic dXNlcjpzZWNyZXQ=".equals(exchange.getRequestHeaders().getFirst("Authorization"));
                // Only the exact Authorization header above gets 200. Any other header, or none,
                // gets 401, and both answers carry the Basic challenge for realm test.
                Http.reply(exchange, known ? 200 : 401, "text/html", known ? "<title>in</title>" : "<title>out</title>",
                        "WWW-Authenticate", "Basic realm=\"test\"");
            }
        });
        browser = BrowserFactory.create();
    }

    @AfterClass
    public static void tearDown() {
        browser.dispose();
        server.stop(0);
    }

    @Test
    public void javaScriptDialogsReachTheHandler() throws Exception {
        final Handler handler = new Handler();
        handler.status = CloseStatus.CANCEL;
        browser.setDialogHandler(handler);
        // preventDefault makes the page ask before every reload or navigation away from it.
        Loads.loadHTML(browser, "<script>onbeforeunload = function (e) { e.preventDefault(); }</script>");
        // Under CANCEL, confirm gives false and prompt gives null, which join turns into an empty
        // string, so the result is false followed by a comma.
        assertEquals("false,", browser.executeJavaScriptAndReturnValue(
                "alert('hi'); [confirm('sure?'), prompt('name?', 'x')].join()").getString());
        handler.status = CloseStatus.OK;
        handler.text = "typed";
        assertEquals("true,typed", browser.executeJavaScriptAndReturnValue(
                "[confirm('sure?'), prompt('name?', 'def')].join()").getString());
        handler.status = CloseStatus.CANCEL;
        // With CANCEL, the reload is refused and the page stays. The sixth recorded entry is that
        // unload dialog.
        browser.reload();
        Http.until("the page asks to stay", new Callable<Boolean>() {
            public Boolean call() {
                return handler.shown.size() == 6;
            }
        });
        handler.status = CloseStatus.OK;
        // Only a page that stayed asks again.
        Loads.loadURL(browser, "about:blank");
        // Seven entries: five script dialogs, then unload true for the cancelled reload and unload
        // false for the navigation that OK let through.
        assertEquals("[alert hi, confirm sure?, prompt x, confirm sure?, prompt def, unload true, unload false]",
                handler.shown.toString());

        browser.setDialogHandler(null);
        // With no handler, confirm is answered false.
        assertFalse(browser.executeJavaScriptAndReturnValue("confirm('refused?')").getBoolean());
    }

    @Test
    public void authenticationUsesTheReturnedCredentials() throws Exception {
        Handler handler = new Handler();
        handler.text = "secret";
        browser.setDialogHandler(handler);
        String url = Http.url(server, "/auth");
        Loads.loadURL(browser, url);
        assertEquals("in", browser.getTitle());
        // One line for the request: URL, host:port, the scheme in lower case, the realm from the
        // challenge, and false because the server asked, not a proxy.
        assertEquals("[" + url + " 127.0.0.1:" + server.getAddress().getPort() + " basic test false]",
                handler.shown.toString());
        handler.status = CloseStatus.CANCEL;
        // Another origin: chromium keeps the credentials it was given for the first.
        Loads.loadURL(browser, url.replace("127.0.0.1", "localhost"));
        assertEquals("out", browser.getTitle());
        // The page's own requests ask too: cancel gives the 401, the credentials answer them.
        for (int status : new int[]{401, 200}) {
            // r stays 0 until the fetch settles, and the wait loop polls for a non-zero status.
            // The first pass runs under CANCEL and expects 401; status then switches to OK, so the
            // second pass expects 200.
            browser.executeJavaScript("r = 0; fetch('/auth?sub').then(function (x) { r = x.status; })");
            Http.until("the request is answered", new Callable<Boolean>() {
                public Boolean call() {
                    return browser.executeJavaScriptAndReturnValue("r").getNumber() != 0;
                }
            });
            assertEquals(status, browser.executeJavaScriptAndReturnValue("r").getNumber(), 0);
            handler.status = CloseStatus.OK;
        }
        // Entries 0 to 2 are the first login, the cancelled localhost load and the cancelled
        // fetch, so index 3 is the second fetch, whose URL carries ?sub.
        assertTrue(handler.shown.get(3).startsWith(url.replace("127.0.0.1", "localhost") + "?sub "));
    }

    @Test
    public void fileChooserSetsTheSelectedFile() throws Exception {
        final Handler handler = new Handler();
        // A real temporary file, so the chooser's selection names an existing file.
        handler.text = File.createTempFile("chosen", ".txt").getAbsolutePath();
        browser.setDialogHandler(handler);
        Loads.loadHTML(browser, "<input type=file id=f>");
        final String files = "Array.from(document.getElementById('f').files, function (f) { return f.name; }).join()";
        // The click returns before the chooser is answered, so the file list is polled until it
        // names a file.
        browser.executeJavaScript("document.getElementById('f').click()");
        Http.until("a file is chosen", new Callable<Boolean>() {
            public Boolean call() {
                return browser.executeJavaScriptAndReturnValue(files).getString().length() > 0;
            }
        });
        assertEquals(new File(handler.text).getName(), browser.executeJavaScriptAndReturnValue(files).getString());

        handler.status = CloseStatus.CANCEL;
        Loads.loadHTML(browser, "<input type=file id=f>");
        browser.executeJavaScript("document.getElementById('f').click()");
        Http.until("the chooser is shown", new Callable<Boolean>() {
            public Boolean call() {
                return handler.shown.size() == 2;
            }
        });
        // Both chooser calls report Open mode; the cancelled one leaves the input's file list
        // empty.
        assertEquals("[chooser Open, chooser Open]", handler.shown.toString());
        assertEquals("", browser.executeJavaScriptAndReturnValue(files).getString());
    }
}
