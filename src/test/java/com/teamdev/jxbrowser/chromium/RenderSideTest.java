/*
 * Exercises the page side of one shared browser the way an application would: reading and editing
 * the DOM through wrapper objects, listening to DOM events, finding the node under a point,
 * exposing Java functions to scripts, vetoing navigations through a load handler, running editing
 * shortcuts, and dragging a link out of the Swing view with a real mouse. Each test loads its own
 * page through Loads so the document is complete before it is queried. Tests that install
 * something on the browser or its logger remove it at the end, so later tests do not see it. The
 * drag test shows a window and needs a display.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNode;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeType;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventListener;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventPhase;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teamdev.jxbrowser.chromium.internal.MacShortcutSupport;
import com.teamdev.jxbrowser.chromium.internal.WebView;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.*;

/**
 * The render side as an application uses it: the DOM, DOM events, the node at a point, Java
 * functions and the load handler.
 */
public class RenderSideTest {

    private static Browser browser;

    @BeforeClass
    public static void create() {
        browser = BrowserFactory.create();
    }

    @AfterClass
    public static void dispose() {
        browser.dispose();
    }

    @Test
    public void readsAndChangesTheDocument() {
        // The iframe's srcdoc document finishes as a sub-frame, so the list gets exactly its id.
        List<Long> frames = Loads.loadHTML(browser, "<div id='a' class='c' title='t'>Hi<span class='c'>x</span></div>"
                + "<input name='n'><iframe srcdoc='<p id=in>inner</p>'></iframe>");

        DOMDocument document = browser.getDocument();
        assertEquals("HTML", document.getDocumentElement().getNodeName());
        assertNull(document.getElementById("none"));
        DOMElement a = document.getElementById("a");
        assertEquals("DIV", a.getNodeName());
        assertEquals("BODY", a.getParent().getNodeName());
        // The children are the text node "Hi" and the span, so 2; the span's own text is not a
        // direct child.
        List<DOMNode> children = a.getChildren();
        assertEquals(2, children.size());
        assertEquals(DOMNodeType.TextNode, children.get(0).getNodeType());
        assertEquals("Hi", children.get(0).getNodeValue());
        assertEquals("SPAN", a.getElementsByTagName("span").get(0).getNodeName());
        // Searching the document by class finds the div and the span; searching from the div finds
        // only its descendant span, so the div itself is not counted.
        assertEquals(2, document.getElementsByClassName("c").size());
        assertEquals(1, a.getElementsByClassName("c").size());
        assertEquals("INPUT", document.getElementsByName("n").get(0).getNodeName());
        // The input is a sibling of the div, not a descendant, so the search from the div finds
        // nothing.
        assertEquals(0, a.getElementsByName("n").size());

        assertEquals("t", a.getAttribute("title"));
        // setAttribute reports success, and the new value is at once visible to page scripts, so
        // the wrapper writes through to the live DOM.
        assertTrue(a.setAttribute("title", "u"));
        assertEquals("u", browser.executeJavaScriptAndReturnValue("document.getElementById('a').title").getString());
        assertTrue(a.hasAttribute("title"));
        a.removeAttribute("title");
        assertFalse(a.hasAttribute("title"));
        // After removal the div has no attributes left to show; the serialized inner HTML uses
        // double quotes though the source used single quotes.
        assertEquals("Hi<span class=\"c\">x</span>", a.getInnerHTML());

        assertEquals(1, frames.size());
        // getDocument takes the frame id as an int and returns that frame's own document, whose
        // body is the parent of the found element.
        DOMElement inner = browser.getDocument(frames.get(0).intValue()).getElementById("in");
        assertEquals("inner", inner.getInnerHTML());
        assertEquals("BODY", inner.getParent().getNodeName());
    }

    @Test
    public void deliversTheEventsOfThePage() throws Exception {
        Loads.loadHTML(browser, "<form id='f' onsubmit='return false'><input id='i'>"
                + "<select id='s'><option>1</option><option>2</option></select><button id='b'>go</button></form>"
                + "<img id='img'>");
        DOMDocument document = browser.getDocument();
        DOMElement form = document.getElementById("f");
        DOMElement image = document.getElementById("img");
        // A second wrapper of the form sees every event of the form too and must stay quiet; with
        // no listeners of its own, nothing keeps it.
        WeakReference<DOMElement> second = new WeakReference<DOMElement>(document.getElementById("f"));
        final BlockingQueue<DOMEvent> events = new LinkedBlockingQueue<DOMEvent>();
        DOMEventListener listener = new DOMEventListener() {
            public void handleEvent(DOMEvent event) {
                events.add(event);
            }
        };
        final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
        // Collects messages at SEVERE or above logged under the library's package logger; the test
        // requires none while events are delivered.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
                    errors.add(record.getMessage());
                }
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger logger = Logger.getLogger("com.teamdev.jxbrowser.chromium");
        logger.addHandler(handler);
        try {
            DOMEventType[] types = {DOMEventType.OnClick, DOMEventType.OnDoubleClick, DOMEventType.OnKeyDown,
                    DOMEventType.OnChange, DOMEventType.OnSubmit};
            for (DOMEventType type : types) {
                // Passing false registers for the bubbling phase; the events fired below start at
                // children of the form and reach it on the way up.
                form.addEventListener(type, listener, false);
            }
            // Load does not bubble, so it is registered on the image itself with capture true,
            // where it is seen at target.
            image.addEventListener(DOMEventType.OnLoad, listener, true);
            assertEquals(Collections.singletonList(listener), form.getEventListeners(DOMEventType.OnClick));

            // Clicking the button inside the form also submits the form, which is why OnSubmit
            // follows OnClick below; onsubmit returns false, so no navigation replaces the page.
            // Setting the image source fires load on the image.
            browser.executeJavaScript("var b = document.getElementById('b'); b.click();"
                    + "b.dispatchEvent(new MouseEvent('dblclick', {bubbles: true, cancelable: true}));"
                    + "document.getElementById('i').dispatchEvent(new KeyboardEvent('keydown', {bubbles: true, cancelable: true}));"
                    + "var s = document.getElementById('s'); s.value = '2'; s.dispatchEvent(new Event('change', {bubbles: true}));"
                    + "document.getElementById('img').src = 'data:image/gif;base64,R0lGODlhAQABAAAAACwAAAAAAQABAAACAkQBADs=';");
            // The order matches the script: the click, the submit it causes, double click, key
            // down, change, and last the image load, which completes asynchronously.
            DOMEventType[] fired = {DOMEventType.OnClick, DOMEventType.OnSubmit, DOMEventType.OnDoubleClick,
                    DOMEventType.OnKeyDown, DOMEventType.OnChange, DOMEventType.OnLoad};
            for (DOMEventType type : fired) {
                DOMEvent event = events.poll(30, TimeUnit.SECONDS);
                assertNotNull("no " + type, event);
                assertEquals(type, event.getType());
                boolean load = type == DOMEventType.OnLoad;
                // The test expects getTarget to return the very wrapper the listener was added on,
                // even for events that began at a child.
                assertSame(load ? image : form, event.getTarget());
                assertEquals(load ? "IMG" : "FORM", ((DOMNode) event.getCurrentTarget()).getNodeName());
                // Submit fires on the form itself and load on the image, so both are at target;
                // the others began at a child and reach the form while bubbling.
                assertEquals(load || type == DOMEventType.OnSubmit ? DOMEventPhase.AtTarget : DOMEventPhase.BubblingPhase,
                        event.getEventPhase());
                assertEquals(!load, event.isBubbles());
                // The change event was created without cancelable and load is not cancelable, so
                // only those two report false.
                assertEquals(type != DOMEventType.OnChange && !load, event.isCancelable());
            }

            form.removeEventListener(DOMEventType.OnClick, listener, false);
            assertTrue(form.getEventListeners(DOMEventType.OnClick).isEmpty());
            // After removal only the double click should arrive; the click dispatched before it
            // would otherwise be polled first.
            browser.executeJavaScript("var i = document.getElementById('i'); i.dispatchEvent(new MouseEvent('click', {bubbles: true}));"
                    + "i.dispatchEvent(new MouseEvent('dblclick', {bubbles: true}));");
            assertEquals(DOMEventType.OnDoubleClick, events.poll(30, TimeUnit.SECONDS).getType());
            assertTrue(events.isEmpty());
            assertTrue(errors.toString(), errors.isEmpty());
            // Up to 100 rounds of gc and 10 ms sleep; the second wrapper has no listeners, so it
            // must become collectable though the form it wraps has listeners.
            for (int i = 0; i < 100 && second.get() != null; i++) {
                System.gc();
                Thread.sleep(10);
            }
            assertNull(second.get());
        } finally {
            logger.removeHandler(handler);
        }
    }

    @Test
    public void findsTheNodeAtAPoint() {
        Loads.loadHTML(browser, "<body style='margin:0'><a id='l' href='https://example.com/x' style='display:block;"
                + "height:50px'>link text</a><img style='display:block;width:40px;height:40px' "
                + "src='data:image/gif;base64,R0lGODlhAQABAAAAACwAAAAAAQABAAACAkQBADs='></body>");
        // With margin 0 the block link fills the top 50 px, so (5, 10) hits its text node, and the
        // link element and its URL are reported for that node.
        DOMNodeAtPoint link = browser.getNodeAtPoint(5, 10);
        assertEquals(DOMNodeType.TextNode, link.getNode().getNodeType());
        assertEquals("link text", link.getNode().getNodeValue());
        assertEquals("l", link.getURLElement().getAttribute("id"));
        assertEquals("https://example.com/x", link.getAbsoluteLinkURL());
        // A point not on an image reports an empty string, not null, for the image URL.
        assertEquals("", link.getAbsoluteImageURL());
        // The local point is relative to the node hit; the text starts at the left edge, so x
        // stays 5.
        assertEquals(5, link.getLocalPoint().x);

        // y 70 is 20 px into the image, which starts below the 50 px link, giving local point (10,
        // 20).
        DOMNodeAtPoint image = browser.getNodeAtPoint(new Point(10, 70));
        assertEquals("IMG", image.getNode().getNodeName());
        assertTrue(image.getAbsoluteImageURL().startsWith("data:image/gif"));
        assertEquals("", image.getAbsoluteLinkURL());
        assertEquals(new Point(10, 20), image.getLocalPoint());
    }

    @Test
    public void callsJavaFunctionsFromScripts() {
        final List<JSValue> args = Collections.synchronizedList(new ArrayList<JSValue>());
        browser.registerFunction("javaJoin", new BrowserFunction() {
            public JSValue invoke(JSValue... values) {
                args.addAll(Arrays.asList(values));
                // Returns the first argument's string, a middle dot and the argument count, so the
                // page's call with six arguments gets the first string followed by "·6".
                return JSValue.create(values[0].getString() + "\u00b7" + values.length);
            }
        });
        browser.registerFunction("javaFail", new BrowserFunction() {
            public JSValue invoke(JSValue... values) {
                // An exception thrown in Java reaches the script as a thrown error carrying the
                // exception's message, which the page catches into e.
                throw new IllegalStateException("refused");
            }
        });
        // Both functions are registered before the load so the page's inline script can call them
        // while it runs.
        Loads.loadHTML(browser, "<script>var r = javaJoin('\u65e5\u672c', 2.5, true, null, undefined, {}), e;"
                + "try { javaFail(); } catch (x) { e = x.message; }</script>");
        assertEquals("\u65e5\u672c\u00b76", browser.executeJavaScriptAndReturnValue("r").getString());
        assertEquals("refused", browser.executeJavaScriptAndReturnValue("e").getString());
        assertEquals("\u65e5\u672c", args.get(0).getString());
        assertEquals(2.5, args.get(1).getNumber(), 0);
        assertTrue(args.get(2).isTrue());
        // null and undefined stay distinct on the Java side, and an object literal arrives as an
        // object.
        assertTrue(args.get(3).isNull());
        assertTrue(args.get(4).isUndefined());
        assertTrue(args.get(5).isObject());

        browser.unregisterFunction("javaFail");
        // A new page is loaded before checking, so typeof shows which functions are installed into
        // a fresh document.
        Loads.loadHTML(browser, "<p>next</p>");
        assertEquals("undefined", browser.executeJavaScriptAndReturnValue("typeof javaFail").getString());
        assertEquals("function", browser.executeJavaScriptAndReturnValue("typeof javaJoin").getString());
        browser.unregisterFunction("javaJoin");
    }

    @Test
    public void asksTheLoadHandlerAboutEachDocumentLoad() throws Exception {
        final Set<String> served = Collections.synchronizedSet(new HashSet<String>());
        // A separate server because /redirect needs a 302 with a Location header and /framed a
        // different body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                served.add(path);
                if (path.equals("/redirect")) {
                    exchange.getResponseHeaders().set("Location", "/next");
                }
                // /framed embeds a frame pointing at /blocked; every other path serves a link to
                // /next and a POST form to /form.
                byte[] body = (path.equals("/framed") ? "<iframe src='/blocked'></iframe>" : "<a id='l' href='/next'>next</a>"
                        + "<form id='f' action='/form' method='post'><input name='q' value='1'></form>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.getResponseHeaders().set("Cache-Control", "no-store");
                exchange.sendResponseHeaders(path.equals("/redirect") ? 302 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        final List<String> loads = Collections.synchronizedList(new ArrayList<String>());
        browser.setLoadHandler(new LoadHandler() {
            public boolean onLoad(LoadParams params) {
                String path = params.getURL().replaceAll("^http://[^/]*", "");
                loads.add(params.getType() + " " + params.getPolicy() + " " + params.isRedirect() + " " + path);
                // Returning true cancels the load; only /blocked is cancelled, which is why the
                // server never sees it.
                return path.equals("/blocked");
            }
        });
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Loads.loadURL(browser, base + "/");
            Loads.await(browser, script("document.getElementById('l').click()"));
            Loads.await(browser, new Runnable() {
                public void run() {
                    browser.reload();
                }
            });
            Loads.await(browser, new Runnable() {
                public void run() {
                    browser.goBack();
                }
            });
            Loads.await(browser, script("document.getElementById('f').submit()"));
            Loads.loadURL(browser, base + "/redirect");
            // The page loads once its frame's document is done, so the frame's cancelled load has
            // been decided by then.
            Loads.loadURL(browser, base + "/framed");
            // The redirect shows as two decisions: the original request, then its target with
            // isRedirect true. The frame's load is asked about after the page's own, as Other.
            assertEquals(Arrays.asList("Other CurrentTab false /", "LinkClicked CurrentTab false /next",
                    "Reload CurrentTab false /next", "BackForward CurrentTab false /", "FormSubmitted CurrentTab false /form",
                    "Other CurrentTab false /redirect", "Other CurrentTab true /next", "Other CurrentTab false /framed",
                    "Other CurrentTab false /blocked"), loads);
            assertFalse(served.contains("/blocked"));
        } finally {
            browser.setLoadHandler(null);
            server.stop(0);
        }
    }

    @Test
    public void runsTheEditingCommandsOfMacShortcutsInTheFocusedFrame() {
        Loads.loadHTML(browser, "<input id=a value=copied><iframe srcdoc='<input id=b>'></iframe>");
        // The value-returning call is used so the script has run, and the field has focus, before
        // the shortcut is sent.
        browser.executeJavaScriptAndReturnValue("a.focus()");
        // Cmd+A selects the field's text and Cmd+C copies it; Cmd+V in the iframe's field then
        // pastes, so the value proves the command ran in the focused frame.
        shortcut(KeyEvent.VK_A);
        shortcut(KeyEvent.VK_C);
        browser.executeJavaScriptAndReturnValue("frames[0].document.getElementById('b').focus()");
        shortcut(KeyEvent.VK_V);
        assertEquals("copied", browser.executeJavaScriptAndReturnValue("frames[0].document.getElementById('b').value").getString());
    }

    /** Presses Cmd and the key, as MacShortcutSupport takes them on a Mac. */
    private static void shortcut(int key) {
        JComponent view = browser.getView().getComponent();
        // The key event carries META_DOWN_MASK and no character, the form MacShortcutSupport
        // handles; it is built directly, so no real keyboard is involved.
        new MacShortcutSupport((WebView) browser).handleKeyPress(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0,
                KeyEvent.META_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
        // A DOM request on the same channel is answered after the command has run.
        browser.getDocument();
    }

    @Test
    public void dragsLinksOutOfTheViewWhenEnabled() throws Exception {
        Loads.loadHTML(browser, "<body style='margin:0'><a href='https://example.com/drag' "
                + "style='display:block;height:200px'>link</a></body>");
        // Two drop targets: the one above the view must stay empty after the disabled drag, the
        // one below must receive the link.
        final JTextField disabledDrop = new JTextField();
        final JTextField enabledDrop = new JTextField();
        final CountDownLatch dropped = new CountDownLatch(1);
        enabledDrop.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                dropped.countDown();
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        final JFrame frame = new JFrame();
        // The Swing components are added and shown on the event thread; invokeAndWait returns only
        // once that has run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.add(disabledDrop, BorderLayout.NORTH);
                frame.add(browser.getView().getComponent(), BorderLayout.CENTER);
                frame.add(enabledDrop, BorderLayout.SOUTH);
                frame.setSize(400, 300);
                frame.setVisible(true);
            }
        });
        Robot robot = new Robot();
        // A 20 ms pause after each robot action gives the system time to handle every move.
        robot.setAutoDelay(20);
        try {
            browser.getView().setDragAndDropEnabled(false);
            drag(robot, disabledDrop);
            browser.getView().setDragAndDropEnabled(true);
            drag(robot, enabledDrop);
            // One drag at a time: a drag started while disabled would have dropped before this one.
            assertTrue(dropped.await(30, TimeUnit.SECONDS));
            assertEquals("https://example.com/drag", enabledDrop.getText());
            // The field above never received text, so the drag made while disabled dropped
            // nothing.
            assertEquals("", disabledDrop.getText());
        } finally {
            frame.dispose();
        }
    }

    /** Drags with the mouse from the top left of the view onto the text field. */
    private static void drag(Robot robot, JTextField field) {
        robot.waitForIdle();
        Point from = browser.getView().getComponent().getLocationOnScreen();
        // 20 px in from the view's corner lands on the link, which fills the top 200 px.
        from.translate(20, 20);
        Point to = field.getLocationOnScreen();
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 5; i++) {
            // Five moves of 2 px each, 10 px in all, start the gesture before the long move toward
            // the field.
            robot.mouseMove(from.x + 2 * i, from.y);
        }
        // The gesture is handled on the event thread, where a drag starts or not.
        robot.waitForIdle();
        for (int i = 1; i <= 10; i++) {
            // Ten steps from the press height to 5 px inside the field's top, at 10 px right of
            // the press; e.g. from y 50 to a field at y 280 the 4th step is 50 + 235 * 4 / 10 =
            // 144 in integer arithmetic.
            robot.mouseMove(from.x + 10, from.y + (to.y + 5 - from.y) * i / 10);
        }
        robot.waitForIdle();
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    /**
     * Wraps a script as a Runnable so Loads.await can run it and wait for the navigation it
     * starts.
     */
    private static Runnable script(final String script) {
        return new Runnable() {
            public void run() {
                browser.executeJavaScript(script);
            }
        };
    }
}
