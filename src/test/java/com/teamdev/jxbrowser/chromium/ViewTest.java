/*
 * Exercises a browser view embedded in a Swing frame between two text fields, checking the painted
 * image, mouse, wheel and key input, pointer feedback, context menus, focus traversal, select
 * popups and how dirty rectangles are copied from a memory file. All the tests share one browser
 * and one frame, built once before they run. Each test loads its own markup and then drives the
 * view with synthetic AWT events. Every event and every Swing change runs on the event thread
 * through invokeAndWait, so a helper returns only after its event was dispatched. Asynchronous
 * results are awaited with Http.until conditions or with blocking queues filled by listeners.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.StatusEvent;
import com.teamdev.jxbrowser.chromium.events.StatusListener;
import com.teamdev.jxbrowser.chromium.internal.MemoryImage;
import com.teamdev.jxbrowser.chromium.internal.SharedMemory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The view in a window: it shows the page, passes input to it and reports what is under the
 * pointer. Input is dispatched to the component as AWT events.
 */
public class ViewTest {

    /**
     * Shared by every test: created in setUp and disposed in tearDown, so state such as handlers,
     * filters and zoom must be restored by the test that changes it.
     */
    private static Browser browser;
    private static JFrame frame;
    private static JComponent view;
    /**
     * Focusable neighbours above and below the view, used to check that Tab and Shift+Tab can move
     * focus out of the page and that other Swing focus blurs it.
     */
    private static final JTextField before = new JTextField("before");
    private static final JTextField after = new JTextField("after");

    @BeforeClass
    public static void setUp() throws Exception {
        browser = BrowserFactory.create();
        view = browser.getView().getComponent();
        // The frame is built on the event thread, with the view in the centre so it gets the space
        // left between the two fields.
        onSwing(new Runnable() {
            public void run() {
                frame = new JFrame();
                frame.add(before, BorderLayout.NORTH);
                frame.add(view, BorderLayout.CENTER);
                frame.add(after, BorderLayout.SOUTH);
                frame.setSize(400, 300);
                frame.setVisible(true);
            }
        });
        // Tests start only once the view's image has the component's laid-out width and height.
        awaitPainted();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        browser.dispose();
        onSwing(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    @Test
    public void showsThePage() throws Exception {
        // A 40 px tall blue strip over a green body: (10,10) falls in the strip and (150,100)
        // below it.
        Loads.loadHTML(browser, "<body style='margin:0;background:#00ff00'><div style='height:40px;background:#0000ff'>");
        // The image takes the size passed here, 300 × 150, which the next assertion checks.
        browser.getView().updateSize(300, 150);
        BufferedImage image = (BufferedImage) browser.getView().getImage();
        assertEquals(new Dimension(300, 150), new Dimension(image.getWidth(), image.getHeight()));
        assertEquals(0xff0000ff, image.getRGB(10, 10));
        assertEquals(0xff00ff00, image.getRGB(150, 100));
        // Painting the component into an offscreen ARGB image of the same size must give the same
        // pixels as getImage.
        final BufferedImage shown = new BufferedImage(300, 150, BufferedImage.TYPE_INT_ARGB);
        onSwing(new Runnable() {
            public void run() {
                view.paint(shown.createGraphics());
            }
        });
        assertEquals(0xff0000ff, shown.getRGB(10, 10));
        assertEquals(0xff00ff00, shown.getRGB(150, 100));

        // The page repaints asynchronously, so the test waits for the red background instead of
        // reading the image at once.
        browser.executeJavaScript("document.body.style.background = '#ff0000'");
        Http.until("the page turns red", new Callable<Boolean>() {
            public Boolean call() {
                return ((BufferedImage) browser.getView().getImage()).getRGB(150, 100) == 0xffff0000;
            }
        });
        // Resizing the frame resizes the view; the wait ends only when the image matches the new
        // component size and a pixel near its bottom-right corner is red, so the newly added area
        // has been painted.
        onSwing(new Runnable() {
            public void run() {
                frame.setSize(450, 320);
            }
        });
        Http.until("the resized view is painted", new Callable<Boolean>() {
            public Boolean call() {
                BufferedImage image = (BufferedImage) browser.getView().getImage();
                return image.getWidth() == view.getWidth() && image.getHeight() == view.getHeight()
                        && image.getRGB(view.getWidth() - 5, view.getHeight() - 5) == 0xffff0000;
            }
        });
        // The test expects level 2 to scale by 1.2², about 1.44, so the 40 px strip grows to about
        // 57.6 px and y = 50, below it before, now falls inside it.
        browser.setZoomLevel(2);
        Http.until("the zoomed page is painted", new Callable<Boolean>() {
            public Boolean call() {
                return ((BufferedImage) browser.getView().getImage()).getRGB(10, 50) == 0xff0000ff;
            }
        });
        // Zoom steps in a row while the page is painted: the page stays at the level reported.
        browser.zoomIn();
        browser.zoomIn();
        // Checks the level-to-scale rule: after two zoomIn steps the page's devicePixelRatio
        // equals 1.2 raised to the level the browser reports.
        assertEquals(Math.pow(1.2, browser.getZoomLevel()), js("devicePixelRatio").getNumber(), 1e-3);
        // Resets zoom so later tests see unscaled page coordinates.
        browser.setZoomLevel(0);
    }

    @Test
    public void inputReachesThePage() throws Exception {
        // The script logs each listed mouse event on the div, adds '+' while any button is held,
        // and skips an entry equal to the previous one, so a run of moves logs once; the form's
        // submit handler logs and cancels the submit.
        Loads.loadHTML(browser, "<body style='margin:0;height:3000px'><form onsubmit='log.push(\"submit\");return false'>"
                + "<input id=t style='position:absolute;left:0;top:0;width:200px;height:30px'></form>"
                + "<div id=d style='position:absolute;left:0;top:50px;width:200px;height:100px'></div><script>var log = [];"
                + "'mouseover mousemove mousedown mouseup click dblclick mouseout'.split(' ').forEach(function (t) {"
                + "d.addEventListener(t, function (e) { var n = t + (e.buttons ? '+' : '');"
                + "if (log[log.length - 1] !== n) log.push(n); }); });</script>");
        // Dragging a link out of the view is not part of this test.
        browser.getView().setDragAndDropEnabled(false);
        // The div spans y 50–150 and x 0–200, so y = 80 is inside and x = 300 is outside; the drag
        // logs mousemove+, the release with no button mask logs a plain mouseup, and the second
        // press/release with click count 2 adds dblclick.
        mouse(MouseEvent.MOUSE_ENTERED, 50, 80, 0, 0, 0);
        mouse(MouseEvent.MOUSE_MOVED, 60, 80, 0, 0, 0);
        mouse(MouseEvent.MOUSE_PRESSED, 60, 80, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, 70, 80, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 0);
        mouse(MouseEvent.MOUSE_RELEASED, 70, 80, 0, MouseEvent.BUTTON1, 1);
        mouse(MouseEvent.MOUSE_PRESSED, 70, 80, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 2);
        mouse(MouseEvent.MOUSE_RELEASED, 70, 80, 0, MouseEvent.BUTTON1, 2);
        mouse(MouseEvent.MOUSE_EXITED, 300, 80, 0, 0, 0);
        browser.getView().setDragAndDropEnabled(true);
        assertEquals("mouseover,mousemove,mousedown+,mousemove+,mouseup,click,mousedown+,mouseup,click,dblclick,mouseout",
                js("log.join()").getString());

        onSwing(new Runnable() {
            public void run() {
                // Wheel rotation 2 in unit-scroll mode with amount 3 over a 3000 px tall body must
                // scroll the page down.
                view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
                        50, 80, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
            }
        });
        Http.until("the page scrolls", new Callable<Boolean>() {
            public Boolean call() {
                return js("scrollY > 0").getBoolean();
            }
        });
        // Scrolls back so the input, placed at the top of the page, is at y 0–30 again for the
        // next click.
        browser.executeJavaScript("scrollTo(0, 0)");

        // Clicking inside the input must give Swing focus to the view and DOM focus to the input.
        click(50, 15, MouseEvent.BUTTON1);
        awaitFocus(view);
        assertTrue(js("document.hasFocus() && document.activeElement === t").getBoolean());
        // Trace of the value: "a", "ab", backspace gives "a", then "ac", Left puts the caret
        // between a and c, filtered z adds nothing, x gives "axc".
        type(KeyEvent.VK_A, 'a');
        type(KeyEvent.VK_B, 'b');
        type(KeyEvent.VK_BACK_SPACE, '\b');
        type(KeyEvent.VK_C, 'c');
        type(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        // The filter returns true only for Z; since no z reaches the value, keys it matches are
        // kept from the page, and passing null removes it so x goes through.
        browser.getView().setKeyFilter(new KeyFilter() {
            public boolean filter(KeyEvent e) {
                return e.getKeyCode() == KeyEvent.VK_Z;
            }
        });
        type(KeyEvent.VK_Z, 'z');
        browser.getView().setKeyFilter(null);
        type(KeyEvent.VK_X, 'x');
        // Enter in the form's only text input submits it, and the handler logs "submit" and
        // returns false.
        type(KeyEvent.VK_ENTER, '\n');
        assertEquals("axc", js("t.value").getString());
        assertTrue(js("log.indexOf('submit') > 0").getBoolean());

        // Moving Swing focus to another component must also take DOM focus off the input.
        after.requestFocusInWindow();
        awaitFocus(after);
        assertTrue(js("document.activeElement !== t").getBoolean());
    }

    @Test
    public void reportsWhatIsUnderThePointer() throws Exception {
        // Filled by the listener as status changes arrive; each poll blocks for up to 30 s, so the
        // assertions see the statuses in order.
        final BlockingQueue<String> statuses = new LinkedBlockingQueue<String>();
        StatusListener listener = new StatusListener() {
            public void onStatusChange(StatusEvent event) {
                statuses.add(event.getText());
            }
        };
        browser.addStatusListener(listener);
        Loads.loadHTML(browser, "<body style='margin:0;font-size:40px'><a href='http://127.0.0.1/x' "
                + "style='position:absolute;top:0'>link</a><p title='tip' style='position:absolute;top:60px;margin:0'>text</p>");
        // With a 40 px font the link at top 0 is under (10,20), so the status is its href and the
        // cursor is a hand; the paragraph at top 60 is under (10,85), so the status clears to ""
        // and the cursor becomes a text cursor.
        mouse(MouseEvent.MOUSE_MOVED, 10, 20, 0, 0, 0);
        assertEquals("http://127.0.0.1/x", statuses.poll(30, TimeUnit.SECONDS));
        assertEquals(Cursor.HAND_CURSOR, view.getCursor().getType());
        mouse(MouseEvent.MOUSE_MOVED, 10, 85, 0, 0, 0);
        assertEquals("", statuses.poll(30, TimeUnit.SECONDS));
        assertEquals(Cursor.TEXT_CURSOR, view.getCursor().getType());
        // An empty task on the event thread returns only after events queued before it have run,
        // so any tooltip update queued by the pointer move is applied before it is read.
        onSwing(new Runnable() {
            public void run() {
            }
        });
        assertEquals("tip", view.getToolTipText());
        // Removed so later tests do not feed this test's queue.
        browser.removeStatusListener(listener);
    }

    @Test
    public void rightClickShowsTheContextMenu() throws Exception {
        // The handler queues the parameters instead of showing a menu, so each right click can be
        // checked in turn.
        final BlockingQueue<ContextMenuParams> menus = new LinkedBlockingQueue<ContextMenuParams>();
        browser.setContextMenuHandler(new ContextMenuHandler() {
            public void showContextMenu(ContextMenuParams params) {
                menus.add(params);
            }
        });
        String image = "data:image/gif;base64,R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs=";
        Loads.loadHTML(browser, "<body style='margin:0;font-size:30px'><a href='http://127.0.0.1/y'>go there</a>"
                + "<p id=p>some words</p><img src='" + image + "' style='position:absolute;top:150px;width:40px;height:40px'>"
                + "<iframe srcdoc='<b>in</b>' style='position:absolute;left:200px;top:150px;width:100px;height:60px'></iframe>");
        // Selects the paragraph's text so the menu opened on the link also reports the selection.
        browser.executeJavaScript("getSelection().selectAllChildren(p)");
        // The reported location equals the click's view coordinates, (20,15).
        click(20, 15, MouseEvent.BUTTON3);
        ContextMenuParams link = menus.poll(30, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1/y", link.getLinkURL());
        assertEquals("go there", link.getLinkText());
        assertEquals("some words", link.getSelectionText());
        assertEquals(20, link.getLocation().x);
        assertEquals(15, link.getLocation().y);
        assertEquals(js("location.href").getString(), link.getPageURL());
        // The image covers x 0–40 and y 150–190, so (20,170) is on it: media type image, the data
        // URL as source and no link URL.
        click(20, 170, MouseEvent.BUTTON3);
        ContextMenuParams img = menus.poll(30, TimeUnit.SECONDS);
        assertEquals(MediaType.Image, img.getMediaType());
        assertEquals(image, img.getSrcURL());
        assertEquals("", img.getLinkURL());
        // The iframe covers x 200–300 and y 150–210; a click there reports the srcdoc frame, the
        // same page URL as before and a different frame id.
        click(220, 170, MouseEvent.BUTTON3);
        ContextMenuParams frame = menus.poll(30, TimeUnit.SECONDS);
        assertEquals("about:srcdoc", frame.getFrameURL());
        assertEquals(link.getPageURL(), frame.getPageURL());
        assertTrue(frame.getFrameId() != link.getFrameId());
        // Restored so later right clicks are not captured.
        browser.setContextMenuHandler(null);
    }

    @Test
    public void tabPastThePageMovesSwingFocus() throws Exception {
        // Input a sits at the top and b at y 50, so clicks at y 10 and y 60 focus a and b.
        Loads.loadHTML(browser, "<input id=a style='position:absolute;top:0'><input id=b style='position:absolute;top:50px'>");
        // Tab from the last input leaves the page forward to the field below; Shift+Tab from the
        // first leaves it backward to the field above; Tab from a stays in the page and moves to
        // b.
        click(20, 60, MouseEvent.BUTTON1);
        awaitFocus(view);
        type(KeyEvent.VK_TAB, '\t');
        awaitFocus(after);
        click(20, 10, MouseEvent.BUTTON1);
        awaitFocus(view);
        // Only a press is sent here, with the Shift mask set.
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
        awaitFocus(before);
        click(20, 10, MouseEvent.BUTTON1);
        awaitFocus(view);
        type(KeyEvent.VK_TAB, '\t');
        assertEquals("b", js("document.activeElement.id").getString());
    }

    @Test
    public void selectShowsItsOptionsInAPopup() throws Exception {
        // Changing the selection writes the chosen value to the title, which is how the test reads
        // the result.
        Loads.loadHTML(browser, "<select id=s style='position:absolute;left:10px;top:10px;width:150px;font-size:16px' "
                + "onchange='document.title = this.value'><option>one<option>two<option>three</select>");
        // Clicking the select opens its options in a JWindow whose first content component is a
        // BrowserView.
        click(50, 20, MouseEvent.BUTTON1);
        final JWindow popup = awaitPopup();
        final JComponent options = (JComponent) popup.getContentPane().getComponent(0);
        // The popup's image size arrives asynchronously, so the test waits until its height
        // matches the component before computing row positions.
        Http.until("the popup is painted", new Callable<Boolean>() {
            public Boolean call() {
                BufferedImage image = (BufferedImage) ((BrowserView) options).getImage();
                return image != null && image.getHeight() == options.getHeight();
            }
        });
        assertFalse(((BrowserView) options).isDragAndDropEnabled());
        // The code treats the popup as three equal rows between 1 px edges: for a height of 62,
        // row = 20 and the click lands at y = 1 + 20 + 10 = 31, the middle of the second row.
        int row = (options.getHeight() - 2) / 3;
        dispatch(options, MouseEvent.MOUSE_PRESSED, 20, 1 + row + row / 2, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 1);
        dispatch(options, MouseEvent.MOUSE_RELEASED, 20, 1 + row + row / 2, 0, MouseEvent.BUTTON1, 1);
        // Choosing an option must close the popup window and fire onchange with "two".
        awaitClosed(popup);
        assertEquals("two", js("document.title").getString());

        click(50, 20, MouseEvent.BUTTON1);
        final JWindow again = awaitPopup();
        // A wheel event on the main view while the list is open must close it.
        onSwing(new Runnable() {
            public void run() {
                view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
                        50, 80, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
            }
        });
        awaitClosed(again);
    }

    /** The rule the view's painting rests on: each dirty rectangle is read from its place in the memory file. */
    @Test
    public void readsDirtyRectanglesFromMemory() throws Exception {
        // The file is removed when the JVM exits.
        File file = File.createTempFile("frame", ".mem");
        file.deleteOnExit();
        // 4 × 3 pixels of 4 bytes give 48 bytes; in row-major order the pixel at index i holds
        // 0xff000000 | i, written in the platform's byte order.
        ByteBuffer pixels = ByteBuffer.allocate(4 * 3 * 4).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 12; i++) {
            pixels.putInt(0xff000000 | i);
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(pixels.array());
        out.close();
        MemoryImage image = new MemoryImage();
        // Points the image at that file with the 48-byte length and a 4 × 3 size.
        image.resetMemory(new SharedMemory(0, 0, 48, new Dimension(4, 3), file.getPath(), 1.0));
        // Only pixels inside these two rectangles are copied; the rest of the image stays 0.
        image.updatePixels(new Rectangle(1, 1, 2, 2), new Rectangle(3, 0, 5, 1));
        BufferedImage result = image.getImage();
        // Trace: (0,0) is outside both rectangles so stays 0; (1,1) reads index 1·4+1 = 5; (2,2)
        // reads index 10 = 0x0a; (3,0) reads index 3 through the second rectangle; (3,1) is below
        // that one-row rectangle so stays 0.
        assertEquals(0, result.getRGB(0, 0));
        assertEquals(0xff000005, result.getRGB(1, 1));
        assertEquals(0xff00000a, result.getRGB(2, 2));
        assertEquals(0xff000003, result.getRGB(3, 0));
        assertEquals(0, result.getRGB(3, 1));
    }

    /**
     * Runs the script in the page and returns its value to the caller.
     */
    private static JSValue js(String script) {
        return browser.executeJavaScriptAndReturnValue(script);
    }

    private static void mouse(int id, int x, int y, int modifiers, int button, int clicks) throws Exception {
        dispatch(view, id, x, y, modifiers, button, clicks);
    }

    /**
     * The event is built and dispatched on the event thread; callers pass the button mask on press
     * and drag and 0 on release.
     */
    private static void dispatch(final Component target, final int id, final int x, final int y, final int modifiers,
                                 final int button, final int clicks) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y, clicks,
                        false, button));
            }
        });
    }

    private static void click(int x, int y, int button) throws Exception {
        // Any button other than BUTTON1 gets the BUTTON3 mask; the release carries no mask because
        // no button is down after it.
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        mouse(MouseEvent.MOUSE_PRESSED, x, y, mask, button, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, button, 1);
    }

    /**
     * A KEY_TYPED event is sent only for keys that produce a character, with VK_UNDEFINED as its
     * key code, between the press and the release.
     */
    private static void type(int code, char c) throws Exception {
        key(KeyEvent.KEY_PRESSED, code, c, 0);
        if (c != KeyEvent.CHAR_UNDEFINED) {
            key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c, 0);
        }
        key(KeyEvent.KEY_RELEASED, code, c, 0);
    }

    /**
     * Always targets the main view, even when the focus owner is elsewhere.
     */
    private static void key(final int id, final int code, final char c, final int modifiers) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                view.dispatchEvent(new KeyEvent(view, id, System.currentTimeMillis(), modifiers, code, c));
            }
        });
    }

    private static void awaitPainted() throws Exception {
        Http.until("the view is painted", new Callable<Boolean>() {
            public Boolean call() {
                BufferedImage image = (BufferedImage) browser.getView().getImage();
                return image != null && image.getWidth() == view.getWidth() && image.getHeight() == view.getHeight();
            }
        });
    }

    /**
     * Succeeds only when the given component itself is the focus owner.
     */
    private static void awaitFocus(final Component component) throws Exception {
        Http.until("the focus moves", new Callable<Boolean>() {
            public Boolean call() {
                return component.isFocusOwner();
            }
        });
    }

    /**
     * Scans every window on each check; if several JWindows are showing, the last one found is
     * returned.
     */
    private static JWindow awaitPopup() throws Exception {
        final JWindow[] found = new JWindow[1];
        Http.until("a popup is shown", new Callable<Boolean>() {
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JWindow && window.isShowing()) {
                        found[0] = (JWindow) window;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * A disposed window is no longer displayable, which is how a closed popup is detected.
     */
    private static void awaitClosed(final Window window) throws Exception {
        Http.until("the popup closes", new Callable<Boolean>() {
            public Boolean call() {
                return !window.isDisplayable();
            }
        });
    }

    /**
     * invokeAndWait blocks until the task has run on the event thread and rethrows its failures to
     * the test.
     */
    private static void onSwing(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }
}
