/*
 * Runs one scenario across browser creation and disposal. Two browsers in the default context and
 * one in a context with its own data directory and language load pages and answer scripts. One
 * browser is disposed while the others keep working, and a direct manager call with a null
 * argument is refused. After all three are disposed, two new browsers start in a single engine
 * process, which is counted from the output of the ps command.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.internal.WebViewManager;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Creating browsers in the default and in their own contexts, disposing them, and creating them
 * again once all were disposed.
 */
public class BrowserLifecycleTest {

    /** How many stand-in engine processes of this test run are alive. */
    private static int engineProcesses() throws IOException {
        // Reads every process's full command line. A line counts only when it names both the
        // Chromium directory and the engine.Engine class, so engine processes belonging to other
        // setups are left out.
        Process ps = new ProcessBuilder("ps", "-eo", "args").start();
        BufferedReader lines = new BufferedReader(new InputStreamReader(ps.getInputStream()));
        int count = 0;
        for (String line; (line = lines.readLine()) != null; ) {
            if (line.contains(BrowserPreferences.getChromiumDir()) && line.contains("engine.Engine")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void createsSeveralBrowsersInTheirContextsAndDisposesThem() throws Exception {
        File dataDir = new File("target/lifecycle-data").getAbsoluteFile();
        Browser first = BrowserFactory.create();
        Browser second = BrowserFactory.create();
        // The second argument sets the language, which navigator.language reads back below; the
        // data directory also receives a Default profile folder.
        Browser own = BrowserFactory.create(new BrowserContext(dataDir.getPath(), "de"));

        Loads.loadHTML(first, "<p>first</p>");
        Loads.loadHTML(second, "<p>second</p>");
        Loads.loadHTML(own, "<p>own</p>");
        assertEquals("first", first.executeJavaScriptAndReturnValue("document.body.textContent").getString());
        assertEquals("second", second.executeJavaScriptAndReturnValue("document.body.textContent").getString());
        assertEquals("de", own.executeJavaScriptAndReturnValue("navigator.language").getString());
        assertTrue(new File(dataDir, "Default").isDirectory());

        final BlockingQueue<Browser> disposed = new LinkedBlockingQueue<Browser>();
        second.addDisposeListener(new DisposeListener() {
            public void onDisposed(DisposeEvent event) {
                disposed.add(event.getBrowser());
            }
        });
        // The dispose event may arrive on another thread, so the queue is polled with a ten-second
        // limit instead of being checked at once.
        second.dispose();
        assertTrue(second.isDisposed());
        assertSame(second, disposed.poll(10, TimeUnit.SECONDS));
        assertFalse(first.isDisposed());
        assertEquals("first", first.executeJavaScriptAndReturnValue("document.body.textContent").getString());

        try {
            // Called directly with null arguments, bypassing the factory. The manager must throw
            // IllegalArgumentException with this exact memoryDir message.
            WebViewManager.INSTANCE.create(dataDir.getPath(), "", null, "en", null, -1);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The memoryDir parameter cannot be null", e.getMessage());
        }

        first.dispose();
        own.dispose();

        Browser again = BrowserFactory.create();
        Browser another = BrowserFactory.create();
        Loads.loadHTML(another, "<p>again</p>");
        assertEquals("again", another.executeJavaScriptAndReturnValue("document.body.textContent").getString());
        // With every earlier browser disposed, the two new browsers share one engine process.
        assertEquals(1, engineProcesses());
        again.dispose();
        another.dispose();
    }
}
