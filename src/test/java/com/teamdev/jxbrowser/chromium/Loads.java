/*
 * Turns an asynchronous browser load into a blocking call for tests. await registers a load
 * listener, runs the given action, then blocks up to 30 seconds for the main frame's finish event
 * and fails the test if it does not come. loadHTML and loadURL are await around the matching
 * browser call; loadHTML also hands back the sub-frame ids collected while waiting.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: runs a load in a browser and waits until its main frame has finished loading; gives
 * the ids of the sub-frames that finished loading meanwhile.
 */
final class Loads {

    static List<Long> await(Browser browser, Runnable load) {
        final CountDownLatch finished = new CountDownLatch(1);
        // Written from the browser's event thread and read by the test after the wait, hence a
        // copy-on-write list.
        final List<Long> frames = new CopyOnWriteArrayList<Long>();
        LoadAdapter listener = new LoadAdapter() {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event) {
                if (event.isMainFrame()) {
                    finished.countDown();
                } else {
                    // Only sub-frames finishing before the listener is removed are recorded; one
                    // that finishes after the main frame's event may be missed.
                    frames.add(event.getFrameId());
                }
            }
        };
        // Added before the action runs so a finish that comes quickly is not missed; the finally
        // removes it on every path, including a failed assertion or interruption.
        browser.addLoadListener(listener);
        try {
            load.run();
            assertTrue("the page did not finish loading", finished.await(30, TimeUnit.SECONDS));
            return frames;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            browser.removeLoadListener(listener);
        }
    }

    static List<Long> loadHTML(final Browser browser, final String html) {
        return await(browser, new Runnable() {
            public void run() {
                browser.loadHTML(html);
            }
        });
    }

    static void loadURL(final Browser browser, final String url) {
        await(browser, new Runnable() {
            public void run() {
                browser.loadURL(url);
            }
        });
    }
}
