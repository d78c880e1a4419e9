/*
 * Checks one shared browser's script results, console messages, zoom, render-process loss and
 * recovery, the preferences set before it starts, and a page that closes itself. setUp sets the
 * user agent and an engine switch before BrowserFactory.create because they must be in place when
 * the browser is made; tearDown disposes it and clears both so later test classes start from
 * defaults. Most tests load a small page of their own first. The last test makes a second browser,
 * so closing that page leaves the shared one for the rest.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.RenderAdapter;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.events.ZoomEvent;
import com.teamdev.jxbrowser.chromium.events.ZoomListener;
import com.teamdev.jxbrowser.chromium.internal.TerminationStatus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * JavaScript and its values, the console, zoom, the render process, a page closing itself, and
 * the preferences handed on to the engine.
 */
public class PageTest {

    private static Browser browser;

    @BeforeClass
    public static void setUp() {
        BrowserPreferences.setUserAgent("TestAgent/1.0");
        // --expose-gc makes the script engine define a global gc function, which
        // userAgentAndSwitchesReachThePage checks with typeof.
        BrowserPreferences.setChromiumSwitches("--js-flags=--expose-gc");
        browser = BrowserFactory.create();
    }

    @AfterClass
    public static void tearDown() {
        browser.dispose();
        // The user agent is kept in this system property, so clearing it undoes setUserAgent;
        // setChromiumSwitches with an empty argument list leaves no switches.
        System.clearProperty(BrowserPreferences.USER_AGENT_PROPERTY);
        BrowserPreferences.setChromiumSwitches();
    }

    @Test
    public void javaScriptReturnsEachKindOfValue() {
        Loads.loadHTML(browser, "<p>values</p>");
        browser.executeJavaScript("window.answer = 42");
        JSValue integer = browser.executeJavaScriptAndReturnValue("answer");
        assertTrue(integer.isNumber());
        assertEquals(42, integer.getNumber(), 0);
        // 42 / 16.8 is 2.5, so a fractional result must come back as a number within rounding
        // error.
        assertEquals(2.5, browser.executeJavaScriptAndReturnValue("answer / 16.8").getNumber(), 1e-9);
        assertEquals("ünï", browser.executeJavaScriptAndReturnValue("'ünï'").getString());
        assertTrue(browser.executeJavaScriptAndReturnValue("answer > 1").isTrue());
        assertTrue(browser.executeJavaScriptAndReturnValue("answer < 1").isFalse());
        assertTrue(browser.executeJavaScriptAndReturnValue("null").isNull());
        assertTrue(browser.executeJavaScriptAndReturnValue("undefined").isUndefined());
        assertTrue(browser.executeJavaScriptAndReturnValue("document.body").isObject());
        // 1e10 is beyond the 32-bit int range, so this checks that large numbers come back whole.
        assertTrue(browser.executeJavaScriptAndReturnValue("1e10").getNumber() == 1e10);
    }

    @Test
    public void consoleListenerGetsLevelLineMessageAndSource() throws InterruptedException {
        final BlockingQueue<ConsoleEvent> messages = new LinkedBlockingQueue<ConsoleEvent>();
        ConsoleListener listener = new ConsoleListener() {
            public void onMessage(ConsoleEvent event) {
                messages.add(event);
            }
        };
        browser.addConsoleListener(listener);
        Loads.loadHTML(browser, "<script>\nconsole.log('hello', 1);\nconsole.error('bad');\n</script>");
        ConsoleEvent log = messages.poll(10, TimeUnit.SECONDS);
        ConsoleEvent error = messages.poll(10, TimeUnit.SECONDS);
        assertEquals(ConsoleEvent.Level.LOG, log.getLevel());
        // console.log joins its arguments with a space, giving "hello 1".
        assertEquals("hello 1", log.getMessage());
        assertEquals(2, log.getLineNumber());
        assertTrue(log.getSource().startsWith("data:text/html"));
        assertEquals(ConsoleEvent.Level.ERROR, error.getLevel());
        assertEquals("bad", error.getMessage());
        // An error that a script of the library's leaves uncaught gives no value and reaches the console.
        assertTrue(browser.executeJavaScriptAndReturnValue("throw new Error('boom')").isUndefined());
        ConsoleEvent thrown = messages.poll(10, TimeUnit.SECONDS);
        assertEquals(ConsoleEvent.Level.ERROR, thrown.getLevel());
        assertEquals("Uncaught Error: boom", thrown.getMessage());
        browser.removeConsoleListener(listener);
    }

    @Test
    public void zoomChangesThePageScaleAndTellsListeners() throws InterruptedException {
        Loads.loadHTML(browser, "<p>zoom</p>");
        final BlockingQueue<Double> levels = new LinkedBlockingQueue<Double>();
        ZoomListener listener = new ZoomListener() {
            public void onZoomChanged(ZoomEvent event) {
                levels.add(event.getZoomLevel());
            }
        };
        browser.addZoomListener(listener);
        // The test expects the scale factor to be 1.2 raised to the zoom level: level 1.0 gives
        // devicePixelRatio 1.2, zoomIn from there lands on factor 1.25 (level log 1.25 / log 1.2,
        // about 1.22), zoomOut then on 1.1 (about 0.52), and reset on level 0, factor 1.
        browser.setZoomLevel(1.0);
        assertEquals(1.0, levels.poll(10, TimeUnit.SECONDS), 1e-9);
        assertEquals(1.0, browser.getZoomLevel(), 1e-9);
        assertEquals(1.2, browser.executeJavaScriptAndReturnValue("devicePixelRatio").getNumber(), 1e-6);
        browser.zoomIn();
        assertEquals(Math.log(1.25) / Math.log(1.2), levels.poll(10, TimeUnit.SECONDS), 1e-9);
        browser.zoomOut();
        assertEquals(Math.log(1.1) / Math.log(1.2), levels.poll(10, TimeUnit.SECONDS), 1e-9);
        browser.zoomReset();
        assertEquals(0.0, levels.poll(10, TimeUnit.SECONDS), 1e-9);
        assertEquals(1.0, browser.executeJavaScriptAndReturnValue("devicePixelRatio").getNumber(), 1e-6);
        browser.removeZoomListener(listener);
    }

    @Test
    public void renderListenerSeesTheRendererGoAndComeBack() throws InterruptedException {
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        RenderAdapter listener = new RenderAdapter() {
            @Override
            public void onRenderCreated(RenderEvent event) {
                events.add("created");
            }

            @Override
            public void onRenderGone(RenderEvent event) {
                events.add("gone " + event.getTerminationStatus() + " " + (event.getErrorCode() != 0));
            }
        };
        browser.addRenderListener(listener);
        browser.loadURL("chrome://crash");
        assertEquals("gone " + TerminationStatus.ProcessCrashed + " true", events.poll(30, TimeUnit.SECONDS));
        // A new load after the renderer is gone brings up a fresh render process, reported as
        // created.
        Loads.loadHTML(browser, "<p>back</p>");
        assertEquals("created", events.poll(10, TimeUnit.SECONDS));
        browser.loadURL("chrome://kill");
        assertEquals("gone " + TerminationStatus.ProcessWasKilled + " true", events.poll(30, TimeUnit.SECONDS));
        Loads.loadHTML(browser, "<p>back</p>");
        assertEquals("created", events.poll(10, TimeUnit.SECONDS));
        browser.removeRenderListener(listener);
    }

    @Test
    public void userAgentAndSwitchesReachThePage() {
        Loads.loadHTML(browser, "<p>agent</p>");
        assertEquals("TestAgent/1.0", browser.executeJavaScriptAndReturnValue("navigator.userAgent").getString());
        assertEquals("function", browser.executeJavaScriptAndReturnValue("typeof gc").getString());
    }

    @Test
    public void aPageThatClosesItselfIsDisposed() throws InterruptedException {
        // Not tracked for tearDown, since the test expects the page to dispose it by closing
        // itself.
        Browser closing = BrowserFactory.create();
        final CountDownLatch disposed = new CountDownLatch(1);
        closing.addDisposeListener(new DisposeListener() {
            public void onDisposed(DisposeEvent event) {
                disposed.countDown();
            }
        });
        closing.executeJavaScript("window.close()");
        // The latch opens on the dispose event; by then isDisposed must already report true.
        assertTrue(disposed.await(30, TimeUnit.SECONDS));
        assertTrue(closing.isDisposed());
    }
}
