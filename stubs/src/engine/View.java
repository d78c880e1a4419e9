/*
 * Part of the stand-in for the engine process (see README): the view of one browser. It paints the
 * frames of the chromium page (DevTools screencast and screenshots) into the library's memory files,
 * hands the view's mouse, wheel, keyboard and focus input on to the page through the DevTools
 * Input domain, reports what lies under the pointer (cursor, tooltip, link, context menu), hands
 * focus back past the page's ends and shows a <select>'s options on a popup channel of its own.
 */
package engine;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelStream;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

final class View implements Page.Part {

    /** CSS cursor names in the order of the library's CursorType (no CSS name: "-"). */
    private static final List<String> CURSORS = Arrays.asList(("default crosshair pointer text wait help e-resize "
            + "n-resize ne-resize nw-resize s-resize se-resize sw-resize w-resize ns-resize ew-resize nesw-resize "
            + "nwse-resize col-resize row-resize all-scroll - - - - - - - - move vertical-text cell context-menu "
            + "alias progress no-drop copy none not-allowed zoom-in zoom-out grab grabbing").split(" "));
    /** What lies at (x, y) in CSS pixels, as JSON text. */
    private static final String AT_POINT = "((x, y) => {"
            + "const e = document.elementFromPoint(x, y), a = e && e.closest('a[href]'), t = e && e.closest('[title]');"
            + "const m = e && e.closest('img,video,audio');"
            + "let c = e ? getComputedStyle(e).cursor : 'default';"
            + "if (c === 'auto') {"
            + "  let text = !!e && (e.isContentEditable || e.matches('textarea,input:not([type=button],[type=submit],"
            + "[type=reset],[type=checkbox],[type=radio],[type=range],[type=color],[type=file],[type=image])'));"
            + "  const r = document.caretRangeFromPoint(x, y), n = r && r.startContainer;"
            + "  if (!text && n && n.nodeType === 3) { const q = document.createRange(); q.selectNodeContents(n);"
            + "    text = [...q.getClientRects()].some(b => x >= b.left && x < b.right && y >= b.top && y < b.bottom); }"
            + "  c = a ? 'pointer' : text ? 'text' : 'default'; }"
            + "return JSON.stringify({cursor: c.startsWith('url(') ? c.split(',').pop().trim() : c,"
            + " link: a ? a.href : '', linkText: a ? a.innerText : '', title: t ? t.title : '',"
            + " media: m ? ['IMG', 'VIDEO', 'AUDIO'].indexOf(m.tagName) + 1 : 0, src: m ? (m.currentSrc || m.src) : '',"
            + " selection: String(getSelection()), url: location.href, charset: document.characterSet});})";
    /** Tab order of the page's focusable elements: is focus at its end (forward) or start (reverse)? */
    private static final String AT_END = "(reverse => {"
            + "const all = [...document.querySelectorAll('a[href],area[href],button,input,select,textarea,iframe,"
            + "[tabindex],[contenteditable]')].filter(e => e.tabIndex >= 0 && !e.disabled && e.getClientRects().length);"
            + "const i = all.indexOf(document.activeElement);"
            + "return !all.length || (reverse ? i === 0 : i === all.length - 1);})";
    private static final String SELECT_INFO = "function() { const r = this.getBoundingClientRect();"
            + "return JSON.stringify({x: r.left, y: r.bottom, width: r.width, row: r.height,"
            + " options: [...this.options].map(o => o.label), selected: this.selectedIndex}); }";
    private static final String PICK = "function(i) { this.focus(); if (this.selectedIndex !== i) {"
            + "this.selectedIndex = i; this.dispatchEvent(new Event('input', {bubbles: true}));"
            + "this.dispatchEvent(new Event('change', {bubbles: true})); } }";

    private final Page page;
    private final Frames frames;
    private final String memoryDir;
    private final ExecutorService popupRequests = Executors.newSingleThreadExecutor();
    private final ExecutorService shots = Executors.newSingleThreadExecutor();
    private final AtomicBoolean shooting = new AtomicBoolean();
    private int width;
    private int height;
    private boolean screencast;
    private String cursor = "default";
    private String title = "";
    private String link = "";
    private Popup popup;

    View(Page page, String memoryDir) {
        this.page = page;
        this.memoryDir = memoryDir;
        frames = new Frames(memoryDir, "view");
    }

    @Override
    public boolean handle(Message message) {
        switch (message.getType()) {
            case SetBounds: {
                Rectangle bounds = ((SetBoundsMessage) message).getBounds();
                synchronized (this) {
                    width = bounds.width;
                    height = bounds.height;
                }
                page.resize(bounds.width, bounds.height);
                if (!screencast) {
                    screencast = true;
                    page.call("Page.startScreencast", new JSONObject().put("format", "png"));
                }
                paint(page.screenshot(), true);
                return true;
            }
            case ForwardMouse:
                mouse((ForwardMouseMessage) message);
                return true;
            case ForwardMouseWheel: {
                ForwardMouseWheelMessage m = (ForwardMouseWheelMessage) message;
                closePopup();
                double scale = page.scale();
                page.call("Input.dispatchMouseEvent", new JSONObject().put("type", "mouseWheel")
                        .put("x", m.getX() / scale).put("y", m.getY() / scale).put("deltaX", 0)
                        .put("deltaY", -m.getUnitsToScroll() * 40).put("modifiers", modifiers(m.getModifiers())));
                return true;
            }
            case ForwardKeyboard:
                key((ForwardKeyboardMessage) message);
                return true;
            case Focus:
                page.call("Emulation.setFocusEmulationEnabled", new JSONObject().put("enabled", true));
                return true;
            case Unfocus:
                // A headless page keeps its window focus: the focused element loses focus instead.
                page.call("Emulation.setFocusEmulationEnabled", new JSONObject().put("enabled", false));
                page.evaluate(-1, "document.activeElement && document.activeElement.blur()");
                return true;
            case OnShowPopupWidget:
                // The library's echo after it showed the popup: nothing more to do.
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onEvent(String method, JSONObject params) {
        if ("Page.screencastFrame".equals(method)) {
            page.cdp().send(page.session(), "Page.screencastFrameAck",
                    new JSONObject().put("sessionId", params.getInt("sessionId")));
            if (Math.abs(page.scale() - 1) < 1e-9) {
                paint(params.getString("data"), false);
            } else {
                // The frames come in CSS pixels: a zoomed page is taken again in view pixels.
                shoot();
            }
        } else if ("Page.frameResized".equals(method)) {
            // A zoom change need not bring a screencast frame.
            shoot();
        }
    }

    /** Paints a screenshot of the page soon, on a thread of its own. */
    private void shoot() {
        if (!shooting.getAndSet(true)) {
            shots.execute(() -> {
                shooting.set(false);
                paint(page.screenshot(), false);
            });
        }
    }

    @Override
    public void close() {
        closePopup();
        popupRequests.shutdown();
        shots.shutdown();
    }

    /** Writes a frame of the page (a base64 PNG), fitted to the view's size, and announces what changed. */
    private void paint(String png, boolean full) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        synchronized (this) {
            // A frame of an earlier size (before a resize) is not this view's; zoom rounds the size a little.
            double slack = page.scale() + 1;
            if (image == null || width == 0 || Math.abs(image.getWidth() - width) > slack
                    || Math.abs(image.getHeight() - height) > slack) {
                return;
            }
            int[] pixels = new int[width * height];
            int w = Math.min(width, image.getWidth());
            for (int y = 0; y < Math.min(height, image.getHeight()); y++) {
                image.getRGB(0, y, w, 1, pixels, y * width, w);
            }
            frames.write(page.browser(), width, height, pixels, full);
        }
    }

    private void mouse(ForwardMouseMessage m) {
        double scale = page.scale();
        double x = m.getX() / scale;
        double y = m.getY() / scale;
        int type = m.getEventType();
        String button = m.getButton() == 1 ? "left" : m.getButton() == 2 ? "middle" : m.getButton() == 3 ? "right" : "none";
        JSONObject event = new JSONObject().put("x", x).put("y", y).put("modifiers", modifiers(m.getModifiers()))
                .put("buttons", (m.getModifiers() & 1024) / 1024 + (m.getModifiers() & 4096) / 2048
                        + (m.getModifiers() & 2048) / 512)
                .put("button", button).put("clickCount", Math.max(1, m.getClickCount()));
        if (type == MouseEvent.MOUSE_PRESSED) {
            closePopup();
            if (m.getButton() == 1 && openPopup(x, y)) {
                return;
            }
            JSONObject at = m.getButton() == 3 ? at(-1, x, y) : null;
            // The frame under the pointer, and what lies there in it.
            String frame = at == null ? null : page.call("DOM.getNodeForLocation", new JSONObject()
                    .put("x", (int) x).put("y", (int) y)).getString("frameId");
            JSONObject in = at == null || frame.equals(page.mainFrame()) ? at : inFrame(frame, x, y);
            page.call("Input.dispatchMouseEvent", event.put("type", "mousePressed"));
            if (at != null) {
                page.browser().send(new OnShowContextMenuMessage(Page.uid(), in.getInt("media"), m.getX(), m.getY(),
                        in.getString("link"), in.getString("linkText"), in.getString("src"), false,
                        at.getString("url"), in.getString("url"), page.frameId(frame),
                        in.getString("selection"), "", in.getString("charset")));
            }
        } else if (type == MouseEvent.MOUSE_RELEASED) {
            page.call("Input.dispatchMouseEvent", event.put("type", "mouseReleased"));
        } else if (type == MouseEvent.MOUSE_MOVED || type == MouseEvent.MOUSE_ENTERED || type == MouseEvent.MOUSE_EXITED
                || type == MouseEvent.MOUSE_DRAGGED) {
            page.call("Input.dispatchMouseEvent", event.put("type", "mouseMoved"));
            JSONObject at = type == MouseEvent.MOUSE_EXITED
                    ? new JSONObject().put("cursor", "default").put("title", "").put("link", "") : at(-1, x, y);
            if (!at.getString("cursor").equals(cursor)) {
                cursor = at.getString("cursor");
                page.browser().send(new OnCursorChangeMessage(Page.uid(), Math.max(0, CURSORS.indexOf(cursor))));
            }
            if (!at.getString("title").equals(title)) {
                title = at.getString("title");
                page.browser().send(new OnTooltipChangeMessage(Page.uid(), title));
            }
            if (!at.getString("link").equals(link)) {
                link = at.getString("link");
                page.browser().send(new OnStatusChangeMessage(Page.uid(), link));
            }
        }
    }

    /** What lies at the main frame's point (x, y) inside an iframe, at that point's place in the iframe. */
    private JSONObject inFrame(String frame, double x, double y) {
        int owner = page.call("DOM.getFrameOwner", new JSONObject().put("frameId", frame)).getInt("backendNodeId");
        JSONArray box = page.call("DOM.getBoxModel", new JSONObject().put("backendNodeId", owner))
                .getJSONObject("model").getJSONArray("content");
        return at(page.frameId(frame), x - box.getDouble(0), y - box.getDouble(1));
    }

    private JSONObject at(long frame, double x, double y) {
        JSONObject result = page.evaluate(frame, AT_POINT + "(" + x + ", " + y + ")");
        return new JSONObject(result.optString("value", "{}"));
    }

    private void key(ForwardKeyboardMessage m) {
        int type = m.getEventType();
        int code = m.getNativeKeyCode();
        char c = m.getKeyChar();
        int modifiers = modifiers(m.getModifiers());
        JSONObject event = new JSONObject().put("windowsVirtualKeyCode", code).put("nativeVirtualKeyCode", code)
                .put("modifiers", modifiers).put("key", keyName(code, c));
        if (type == KeyEvent.KEY_PRESSED) {
            if (code == 9 && (modifiers & 7) == 0) {
                boolean reverse = (modifiers & 8) != 0;
                // The end of the tab order is found in document order only: positive tabindex
                // values are not put first and shadow roots are not searched. Focus may therefore
                // be handed back earlier or later than in Chromium, which follows the HTML focus
                // order.
                if (page.evaluate(-1, AT_END + "(" + reverse + ")").optBoolean("value")) {
                    page.evaluate(-1, "document.activeElement && document.activeElement.blur()");
                    page.browser().send(new OnTakeFocusMessage(Page.uid(), reverse));
                    return;
                }
            }
            page.call("Input.dispatchKeyEvent", event.put("type", "rawKeyDown"));
        } else if (type == KeyEvent.KEY_TYPED) {
            if (m.isEnter() || c >= ' ' && c != 127 && c != KeyEvent.CHAR_UNDEFINED) {
                String text = m.isEnter() ? "\r" : String.valueOf(c);
                page.call("Input.dispatchKeyEvent", event.put("type", "char").put("text", text).put("unmodifiedText", text));
            }
        } else if (type == KeyEvent.KEY_RELEASED) {
            page.call("Input.dispatchKeyEvent", event.put("type", "keyUp"));
        }
    }

    private static String keyName(int code, char c) {
        switch (code) {
            case 8: return "Backspace";
            case 9: return "Tab";
            case 13: return "Enter";
            case 16: return "Shift";
            case 17: return "Control";
            case 18: return "Alt";
            case 27: return "Escape";
            case 33: return "PageUp";
            case 34: return "PageDown";
            case 35: return "End";
            case 36: return "Home";
            case 37: return "ArrowLeft";
            case 38: return "ArrowUp";
            case 39: return "ArrowRight";
            case 40: return "ArrowDown";
            case 46: return "Delete";
            // Keys not listed here, such as F1 to F12 or Insert, are sent with the key
            // "Unidentified" unless they carry a printable char. Chromium gives them their own key
            // names.
            default: return c >= ' ' && c != KeyEvent.CHAR_UNDEFINED ? String.valueOf(c) : "Unidentified";
        }
    }

    /** AWT extended modifiers (Shift 64, Ctrl 128, Meta 256, Alt 512) as DevTools ones (Alt 1, Ctrl 2, Meta 4, Shift 8). */
    private static int modifiers(int awt) {
        return ((awt & 512) != 0 ? 1 : 0) | ((awt & 128) != 0 ? 2 : 0) | ((awt & 256) != 0 ? 4 : 0) | ((awt & 64) != 0 ? 8 : 0);
    }

    /** Opens the options of a <select> at (x, y) in a popup; false when there is none. */
    private boolean openPopup(double x, double y) {
        JSONObject select = page.evaluate(-1, "(document.elementFromPoint(" + x + ", " + y + ") || document.body)"
                + ".closest('select:not([multiple])')");
        if (!select.has("objectId")) {
            return false;
        }
        String object = select.getString("objectId");
        JSONObject info = new JSONObject(page.call("Runtime.callFunctionOn", new JSONObject().put("objectId", object)
                .put("functionDeclaration", SELECT_INFO).put("returnByValue", true)).getJSONObject("result").getString("value"));
        page.call("Runtime.callFunctionOn", new JSONObject().put("objectId", object)
                .put("functionDeclaration", "function() { this.focus(); }"));
        double scale = page.scale();
        JSONArray options = info.getJSONArray("options");
        int row = (int) Math.round(info.getDouble("row") * scale);
        Rectangle bounds = new Rectangle((int) Math.round(info.getDouble("x") * scale),
                (int) Math.round(info.getDouble("y") * scale), (int) Math.round(info.getDouble("width") * scale),
                row * options.length() + 2);
        try {
            long id = page.engine().nextChannelId();
            List<ChannelStream> streams = new ArrayList<>();
            Channel channel = page.engine().connect(ChannelType.Browser, id, id, streams);
            synchronized (this) {
                popup = new Popup(channel, streams, object, options, info.getInt("selected"), row);
            }
            channel.addChannelListener(popup);
            page.browser().send(new OnShowPopupWidgetMessage(Page.uid(), (int) id, bounds));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    private synchronized void closePopup() {
        if (popup != null) {
            popup.streams.forEach(ChannelStream::close);
            popup = null;
        }
    }

    /** The popup of a <select>: paints its options and picks the one clicked. */
    private final class Popup extends ChannelAdapter {
        final Channel channel;
        final List<ChannelStream> streams;
        final String select;
        final JSONArray options;
        final int selected;
        final int row;
        final Frames frames = new Frames(memoryDir, "popup");

        Popup(Channel channel, List<ChannelStream> streams, String select, JSONArray options, int selected, int row) {
            this.channel = channel;
            this.streams = streams;
            this.select = select;
            this.options = options;
            this.selected = selected;
            this.row = row;
        }

        @Override
        public void onMessageReceived(Message message) {
            popupRequests.execute(() -> {
                if (message instanceof SetBoundsMessage) {
                    Rectangle bounds = ((SetBoundsMessage) message).getBounds();
                    paint(Math.max(1, bounds.width), Math.max(1, bounds.height));
                } else if (message instanceof ForwardMouseMessage m && m.getEventType() == MouseEvent.MOUSE_RELEASED
                        && m.getButton() == 1) {
                    int index = (m.getY() - 1) / row;
                    if (index >= 0 && index < options.length()) {
                        page.call("Runtime.callFunctionOn", new JSONObject().put("objectId", select)
                                .put("functionDeclaration", PICK).put("arguments",
                                        new JSONArray().put(new JSONObject().put("value", index))));
                    }
                    closePopup();
                }
            });
        }

        /**
         * Every option is drawn in one plain font, with no scroll bar, and any of them can be
         * picked, disabled ones included. Chromium's own popup does not let a disabled option be
         * picked and scrolls a long list.
         */
        private void paint(int width, int height) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, row * 2 / 3)));
            for (int i = 0; i < options.length(); i++) {
                if (i == selected) {
                    g.setColor(new Color(0x1A73E8));
                    g.fillRect(1, 1 + i * row, width - 2, row);
                }
                g.setColor(i == selected ? Color.WHITE : Color.BLACK);
                g.drawString(options.getString(i), 4, 1 + i * row + row * 3 / 4);
            }
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, width - 1, height - 1);
            g.dispose();
            frames.write(channel, width, height, image.getRGB(0, 0, width, height, null, 0, width), true);
        }
    }

    /** Two memory files written in turn, so that the frame the library reads is never overwritten. */
    private static final class Frames {
        private final File[] files = new File[2];
        private int next;
        private int[] last;

        Frames(String memoryDir, String name) {
            long id = Page.uid();
            for (int i = 0; i < 2; i++) {
                files[i] = new File(memoryDir, name + "-" + id + "-" + i);
                files[i].deleteOnExit();
            }
        }

        /** Writes the frame and sends OnPaint with what changed since the last (all of it when full). */
        synchronized void write(Channel channel, int width, int height, int[] pixels, boolean full) {
            Rectangle dirty = full || last == null || last.length != pixels.length ? new Rectangle(width, height)
                    : changed(last, pixels, width, height);
            last = pixels;
            if (dirty.isEmpty()) {
                return;
            }
            File file = files[next];
            next = 1 - next;
            ByteBuffer bytes = ByteBuffer.allocate(pixels.length * 4).order(ByteOrder.nativeOrder());
            bytes.asIntBuffer().put(pixels);
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.getChannel().write(bytes, 0);
                out.setLength(pixels.length * 4L);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            channel.send(new OnPaintMessage(Page.uid(), ProcessHandle.current().pid(), 0, pixels.length * 4, width,
                    height, dirty.x + "," + dirty.y + "," + dirty.width + "," + dirty.height, file.getPath(), 1.0));
        }

        /** The smallest rectangle that holds every pixel that differs. */
        private static Rectangle changed(int[] a, int[] b, int width, int height) {
            int left = width, top = height, right = -1, bottom = -1;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (a[y * width + x] != b[y * width + x]) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = y;
                    }
                }
            }
            return right < 0 ? new Rectangle() : new Rectangle(left, top, right - left + 1, bottom - top + 1);
        }
    }
}
