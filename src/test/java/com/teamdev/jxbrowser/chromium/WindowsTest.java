/*
 * Checks how windows opened by a page reach Java: a custom popup handler receives a new Browser
 * with the bounds the page asked for, and the default dialog, download and popup handlers open AWT
 * windows. A local HTTP server serves an opener page, a titled popup page and a file sent as an
 * attachment. One browser, loaded with the opener before the tests, is shared by both, and each
 * test installs the handlers it needs. Popups are handed over through a blocking queue that
 * receives the browser and then its bounds, and checkPopup reads them in that order.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.HttpServer;
import com.teamdev.jxbrowser.chromium.internal.WebViewManager;
import com.teamdev.jxbrowser.chromium.internal.WidgetView;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class WindowsTest {

    private static HttpServer server;
    private static Browser browser;

    @BeforeClass
    public static void setUp() throws Exception {
        server = Http.start();
        // The opener's link targets _blank, so clicking it opens /popup without a name or bounds.
        Http.page(server, "/opener", "text/html", "<a id=a target=_blank href=/popup>popup</a>");
        Http.page(server, "/popup", "text/html", "<title>Popup</title>");
        // Sent as an attachment, so loading this URL starts a download instead of showing a page.
        Http.page(server, "/file", "text/plain", "data", "Content-Disposition", "attachment");
        browser = BrowserFactory.create();
        Loads.loadURL(browser, Http.url(server, "/opener"));
    }

    @AfterClass
    public static void tearDown() {
        browser.dispose();
        server.stop(0);
    }

    @Test
    public void popupsGetABrowserAtTheRequestedBounds() throws Exception {
        final List<String> asked = new ArrayList<String>();
        final BlockingQueue<Object> inserted = new LinkedBlockingQueue<Object>();
        final PopupContainer container = new PopupContainer() {
            public void insertBrowser(Browser popup, Rectangle bounds) {
                inserted.add(popup);
                inserted.add(bounds);
            }
        };
        browser.setPopupHandler(new PopupHandler() {
            public PopupContainer handlePopup(PopupParams params) {
                asked.add(params.getFrameName() + " " + params.getTargetURL());
                // Returning null refuses the popup: the page's window is closed and nothing is
                // inserted.
                return params.getFrameName().equals("none") ? null : container;
            }
        });
        String url = Http.url(server, "/popup");
        browser.executeJavaScript("window.open('/popup', 'named', 'left=20,top=30,width=320,height=240')");
        // The left, top, width and height features become the inserted bounds, (20,30,320,240).
        checkPopup(inserted, url, new Rectangle(20, 30, 320, 240));
        browser.executeJavaScript("document.getElementById('a').click()");
        // A link with target=_blank gives an empty rectangle.
        checkPopup(inserted, url, new Rectangle());

        browser.executeJavaScript("w = window.open('/popup', 'none')");
        Http.until("the refused window is closed", new Callable<Boolean>() {
            public Boolean call() {
                return browser.executeJavaScriptAndReturnValue("w.closed").getBoolean();
            }
        });
        assertTrue(inserted.isEmpty());
        // The _blank popup has an empty frame name, hence the double space before its URL.
        assertEquals("[named " + url + ",  " + url + ", none " + url + "]", asked.toString());
    }

    private static void checkPopup(BlockingQueue<Object> inserted, String url, Rectangle bounds) throws Exception {
        // Each poll blocks for up to 30 s; the browser is queued before its bounds.
        final Browser popup = (Browser) inserted.poll(30, TimeUnit.SECONDS);
        assertEquals(bounds, inserted.poll(30, TimeUnit.SECONDS));
        Http.until("the popup loads its page", new Callable<Boolean>() {
            public Boolean call() {
                return popup.getTitle().equals("Popup");
            }
        });
        assertEquals(url, popup.getURL());
        // Waiting for a channel that is there already leaves no listener behind.
        IPC ipc = WebViewManager.INSTANCE.getIPC();
        // Counts the listeners before the wait so any left behind by it shows up as a difference.
        int listeners = ipc.getIPCListeners().size();
        ipc.waitChannel(((WidgetView) popup.getView()).getWidget().getChannel().getChannelId(), ChannelType.Browser);
        assertEquals(listeners, ipc.getIPCListeners().size());
        // Disposed so the next popup starts from the same state.
        popup.dispose();
    }

    @Test
    public void defaultHandlersShowTheirWindows() throws Exception {
        final BlockingQueue<Window> opened = new LinkedBlockingQueue<Window>();
        // Records every window as it opens, so the dialogs and the popup frame can be taken from
        // the queue in order.
        AWTEventListener listener = new AWTEventListener() {
            public void eventDispatched(AWTEvent event) {
                if (event.getID() == WindowEvent.WINDOW_OPENED) {
                    opened.add(((WindowEvent) event).getWindow());
                }
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
        browser.setDialogHandler(new DefaultDialogHandler());
        browser.setDownloadHandler(new DefaultDownloadHandler());
        browser.setPopupHandler(new DefaultPopupHandler());
        try {
            browser.executeJavaScript("alert('hello')");
            Window alert = opened.poll(30, TimeUnit.SECONDS);
            // The default alert dialog's title names the URL of the page that raised it.
            assertEquals("The page at " + browser.getURL() + " says:", ((Dialog) alert).getTitle());
            alert.dispose();
            // Loading the attachment makes the default download handler open a dialog titled
            // "Save".
            browser.loadURL(Http.url(server, "/file"));
            Window save = opened.poll(30, TimeUnit.SECONDS);
            assertEquals("Save", ((Dialog) save).getTitle());
            save.dispose();

            browser.executeJavaScript("w = window.open('/popup')");
            // The default popup handler shows the popup in a Frame that takes the page's title
            // once it loads.
            final Frame frame = (Frame) opened.poll(30, TimeUnit.SECONDS);
            Http.until("the window takes the page's title", new Callable<Boolean>() {
                public Boolean call() {
                    return frame.getTitle().equals("Popup");
                }
            });
            // Closing the window from the script must dispose the Frame as well.
            browser.executeJavaScript("w.close()");
            Http.until("the window closes with the page", new Callable<Boolean>() {
                public Boolean call() {
                    return !frame.isDisplayable();
                }
            });
        } finally {
            // Removed in finally so the global listener does not outlive the test, even when an
            // assertion fails.
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        }
    }
}
