/*
 * Part of the stand-in for the engine process (see README): one browser. It answers the library's
 * messages on the browser's channels by handing them on to a headless chromium page target
 * through Cdp, and turns that page's DevTools events into the library's messages.
 */
package engine;

import com.teamdev.jxbrowser.chromium.events.NetErrorCode;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelStream;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

final class Page extends ChannelAdapter implements Cdp.EventHandler {

    /** A further part of the stand-in that takes what Page leaves to it. */
    interface Part {
        /** Called on the browser's request thread; returns true when it answered the message. */
        boolean handle(Message message);

        /** Called on the browser's event thread with every event of the page, after Page's own handling. */
        void onEvent(String method, JSONObject params);

        default void close() {
        }
    }

    private static final Logger logger = Logger.getLogger(Page.class.getName());
    /** Chromium's preset zoom factors, which zoom in and out step through. */
    private static final double[] ZOOM_FACTORS = {0.25, 1 / 3.0, 0.5, 2 / 3.0, 0.75, 0.8, 0.9, 1.0, 1.1, 1.25,
            1.5, 1.75, 2.0, 2.5, 3.0, 4.0, 5.0};

    private final Engine engine;
    private final Cdp cdp;
    private final String targetId;
    private final String session;
    private final ExecutorService requests = Executors.newSingleThreadExecutor();
    /** Done once open has enabled what the page watches: each request waits for it, even one sent at once. */
    private final CompletableFuture<Void> setUp = new CompletableFuture<>();
    private final ExecutorService events = Executors.newSingleThreadExecutor();
    /** CDP frame ids and the long ids the library sees (numbered from 1), both ways. */
    private final Map<String, Long> frameIds = new ConcurrentHashMap<>();
    private final Map<Long, String> cdpFrames = new ConcurrentHashMap<>();
    private final Map<String, Long> parents = new ConcurrentHashMap<>();
    private final Map<String, String> urls = new ConcurrentHashMap<>();
    private final Map<String, Integer> contexts = new ConcurrentHashMap<>();
    /** The frame of each document request (a navigation's loader id). */
    private final Map<String, String> loaders = new ConcurrentHashMap<>();
    private final List<Part> parts = new CopyOnWriteArrayList<>();
    /** Posts of document requests to the library's load handler, which answers on the Render channel. */
    private final ExecutorService loads = Executors.newCachedThreadPool();
    /** What asked for each frame's navigation (a click, a form) and the load type it gives. */
    private final Map<String, String> reasons = new ConcurrentHashMap<>();
    private final Map<String, Integer> loadTypes = new ConcurrentHashMap<>();
    private Channel browser;
    private Channel render;
    private List<ChannelStream> streams;
    private String mainFrame;
    /** Whether the main frame is loading (between its frameStartedLoading and frameStoppedLoading). */
    private volatile boolean loading;
    /** Whether the main frame's document of the current load has been committed. */
    private volatile boolean committed;
    /** Whether a reload the library asked for is about to leave the page. */
    private final AtomicBoolean reloading = new AtomicBoolean();
    private volatile boolean closing;
    private boolean rendererReady;
    private String title = "";
    private double zoomLevel;
    private int width = 800;
    private int height = 600;
    /** A load that the next paused document request of that URL must carry out. */
    private volatile String pendingURL;
    private volatile JSONObject pendingAction;

    Page(Engine engine, Cdp cdp, String browserContext) {
        this(engine, cdp, browserContext, null);
    }

    /** A browser on a new target of the context, or on a target chromium opened itself (a popup). */
    Page(Engine engine, Cdp cdp, String browserContext, String existingTarget) {
        this.engine = engine;
        this.cdp = cdp;
        JSONObject params = new JSONObject().put("url", "about:blank");
        if (!browserContext.isEmpty()) {
            params.put("browserContextId", browserContext);
        }
        targetId = existingTarget != null ? existingTarget
                : cdp.call(null, "Target.createTarget", params).getString("targetId");
        session = cdp.call(null, "Target.attachToTarget",
                new JSONObject().put("targetId", targetId).put("flatten", true)).getString("sessionId");
        mainFrame = call("Page.getFrameTree", null).getJSONObject("frameTree").getJSONObject("frame").getString("id");
        frameId(mainFrame);
    }

    String getTargetId() {
        return targetId;
    }

    void addPart(Part part) {
        parts.add(part);
    }

    /** Starts answering on the browser channel and reporting the page's events. */
    void open(Channel browser, Channel render, List<ChannelStream> streams) {
        this.browser = browser;
        this.render = render;
        this.streams = streams;
        browser.addChannelListener(this);
        render.addChannelListener(new ChannelAdapter() {
            @Override
            public void onMessageReceived(Message message) {
                receive(message, render);
            }
        });
        cdp.setHandler(session, this);
        try {
            call("Page.enable", null);
            call("Page.setLifecycleEventsEnabled", new JSONObject().put("enabled", true));
            call("Network.enable", null);
            // Every request pauses, so that its auth challenge reaches the library; only documents wait.
            call("Fetch.enable", new JSONObject().put("patterns", new JSONArray().put(new JSONObject().put("urlPattern", "*")))
                    .put("handleAuthRequests", true));
            call("Runtime.enable", null);
            // Chromium reports no title set by a script: the main frame reports its title itself.
            call("Runtime.addBinding", new JSONObject().put("name", "__engineTitle"));
            call("Page.addScriptToEvaluateOnNewDocument", new JSONObject().put("source", "if (window === top) {"
                    + " let title; new MutationObserver(() => { if (document.title !== title) {"
                    + " title = document.title; __engineTitle(title); } }).observe(document,"
                    + " {subtree: true, childList: true, characterData: true}); }"));
        } finally {
            setUp.complete(null);
        }
    }

    /** Holds back the page's events, and so all it tells the library first, until the gate opens. */
    void holdEvents(CountDownLatch gate) {
        events.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
    }

    /** Closes the page and its channels; the library then sees them removed. */
    void close() {
        closing = true;
        cdp.setHandler(session, null);
        cdp.send(null, "Target.closeTarget", new JSONObject().put("targetId", targetId));
        for (Part part : parts) {
            part.close();
        }
        for (ChannelStream stream : streams) {
            stream.close();
        }
        requests.shutdown();
        events.shutdown();
        loads.shutdown();
    }

    @Override
    public void onMessageReceived(final Message message) {
        receive(message, browser);
    }

    private void receive(Message message, Channel channel) {
        requests.execute(() -> {
            try {
                setUp.join();
                handle(message);
            } catch (RuntimeException e) {
                logger.log(Level.WARNING, "Failed to handle " + message, e);
                // A request the library waits for gets its answer even so, with no result.
                channel.send(message);
            }
        });
    }

    private void handle(Message message) {
        switch (message.getType()) {
            case LoadURL: {
                LoadURLMessage m = (LoadURLMessage) message;
                if (m.getPostData() != null) {
                    JSONArray headers = new JSONArray();
                    for (String line : m.getExtraHeaders().split("\n")) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            headers.put(new JSONObject().put("name", line.substring(0, colon).trim())
                                    .put("value", line.substring(colon + 1).trim()));
                        }
                    }
                    expect(m.getURL(), new JSONObject().put("method", "POST").put("headers", headers)
                            .put("postData", Base64.getEncoder().encodeToString(m.getPostData())));
                }
                navigate(m.getURL(), m.getFrameId());
                break;
            }
            case LoadData: {
                LoadDataMessage m = (LoadDataMessage) message;
                String encoding = m.getTextEncoding() == null || m.getTextEncoding().isEmpty() ? "UTF-8" : m.getTextEncoding();
                String body = Base64.getEncoder().encodeToString(m.getData().getBytes(Charset.forName(encoding)));
                String type = m.getMimeType() + ";charset=" + encoding;
                if (m.getBaseURL() == null || m.getBaseURL().isEmpty()) {
                    navigate("data:" + type + ";base64," + body, m.getFrameId());
                } else {
                    expect(m.getBaseURL(), new JSONObject().put("responseCode", 200).put("body", body).put("responseHeaders",
                            new JSONArray().put(new JSONObject().put("name", "Content-Type").put("value", type))));
                    navigate(m.getBaseURL(), m.getFrameId());
                }
                break;
            }
            case Stop: {
                // A committed document still loading its resources fails its load; an earlier stop
                // fails the document's own request (Network.loadingFailed).
                boolean stopped = loading && committed;
                call("Page.stopLoading", null);
                if (stopped) {
                    browser.send(new OnDidFailLoadMessage(uid(), frameId(mainFrame), true, urls.getOrDefault(mainFrame, ""),
                            NetErrorCode.ABORTED.getErrorCode(), "net::ERR_ABORTED"));
                }
                break;
            }
            case Reload:
            case ReloadIgnoringCache:
                reloading.set(true);
                call("Page.reload", new JSONObject().put("ignoreCache", message instanceof ReloadIgnoringCacheMessage));
                break;
            case GoBack:
            case GoForward: {
                JSONObject history = call("Page.getNavigationHistory", null);
                int index = history.getInt("currentIndex") + (message instanceof GoBackMessage ? -1 : 1);
                JSONArray entries = history.getJSONArray("entries");
                if (index >= 0 && index < entries.length()) {
                    call("Page.navigateToHistoryEntry", new JSONObject().put("entryId", entries.getJSONObject(index).getInt("id")));
                }
                break;
            }
            case CanGoBack: {
                JSONObject history = call("Page.getNavigationHistory", null);
                CanGoBackMessage m = (CanGoBackMessage) message;
                m.setCanGoBack(history.getInt("currentIndex") > 0);
                browser.send(m);
                break;
            }
            case CanGoForward: {
                JSONObject history = call("Page.getNavigationHistory", null);
                CanGoForwardMessage m = (CanGoForwardMessage) message;
                m.setCanGoForward(history.getInt("currentIndex") < history.getJSONArray("entries").length() - 1);
                browser.send(m);
                break;
            }
            case IsLoading: {
                IsLoadingMessage m = (IsLoadingMessage) message;
                m.setLoading(loading);
                browser.send(m);
                break;
            }
            case GetURL: {
                GetURLMessage m = (GetURLMessage) message;
                m.setURL(targetInfo().getString("url"));
                browser.send(m);
                break;
            }
            case GetTitle: {
                GetTitleMessage m = (GetTitleMessage) message;
                m.setTitle(targetInfo().getString("title"));
                browser.send(m);
                break;
            }
            case GetHTML: {
                GetHTMLMessage m = (GetHTMLMessage) message;
                JSONObject result = evaluate(m.getFrameId(), "document.documentElement ? document.documentElement.outerHTML : ''");
                browser.send(new GetHTMLMessage(m.getUID(), m.getFrameId(), result.optString("value", "")));
                break;
            }
            case ExecuteJavaScript: {
                ExecuteJavaScriptMessage m = (ExecuteJavaScriptMessage) message;
                if (!m.isReturnValue()) {
                    cdp.send(session, "Runtime.evaluate", evaluation(m.getFrameId(), m.getJavaScript()))
                            .thenAccept(result -> reportException(result.optJSONObject("exceptionDetails")));
                    break;
                }
                JSONObject result = call("Runtime.evaluate", evaluation(m.getFrameId(), m.getJavaScript()));
                JSONObject value = result.has("exceptionDetails") ? new JSONObject().put("type", "undefined")
                        : result.getJSONObject("result");
                reportException(result.optJSONObject("exceptionDetails"));
                String type = value.getString("type");
                if ("string".equals(type)) {
                    m.setStringValue(value.getString("value"));
                } else if ("boolean".equals(type)) {
                    m.setBooleanValue(value.getBoolean("value"));
                } else if ("number".equals(type) && value.has("value")) {
                    double number = value.getDouble("value");
                    if (number == Math.rint(number) && number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
                        m.setIntegerValue((int) number);
                    } else {
                        m.setNumberValue(number);
                    }
                } else if ("number".equals(type)) {
                    m.setNumberValue(Double.parseDouble(value.getString("unserializableValue").replace("-0", "0")));
                } else if ("null".equals(value.optString("subtype"))) {
                    m.setNull();
                } else if (!"undefined".equals(type)) {
                    m.setObject();
                }
                browser.send(m);
                break;
            }
            case SetZoomLevel:
                zoom(((SetZoomLevelMessage) message).getZoomLevel());
                break;
            case SetZoom: {
                int step = ((SetZoomMessage) message).getZoom();
                double factor = Math.pow(1.2, zoomLevel);
                double next = 1.0;
                for (int i = 0; step != 0 && i < ZOOM_FACTORS.length; i++) {
                    double preset = ZOOM_FACTORS[step > 0 ? i : ZOOM_FACTORS.length - 1 - i];
                    next = preset;
                    if (step > 0 ? preset > factor + 1e-3 : preset < factor - 1e-3) {
                        break;
                    }
                }
                zoom(Math.log(next) / Math.log(1.2));
                break;
            }
            case GetZoomLevel: {
                GetZoomLevelMessage m = (GetZoomLevelMessage) message;
                m.setZoomLevel(zoomLevel);
                browser.send(m);
                break;
            }
            case DisposeBrowser:
                close();
                break;
            default:
                for (Part part : parts) {
                    if (part.handle(message)) {
                        break;
                    }
                }
                break;
        }
    }

    private void navigate(String url, long frame) {
        JSONObject params = new JSONObject().put("url", url);
        if (frame >= 0 && cdpFrames.containsKey(frame)) {
            params.put("frameId", cdpFrames.get(frame));
        }
        cdp.send(session, "Page.navigate", params);
    }

    /** Makes the next paused document request of the URL continue with (or be answered by) the action. */
    private void expect(String url, JSONObject action) {
        pendingAction = action;
        pendingURL = url;
    }

    private void zoom(double level) {
        if (Math.abs(level - zoomLevel) < 1e-9) {
            return;
        }
        zoomLevel = level;
        resize(width, height);
        browser.send(new OnZoomChangedMessage(MessageUIDGenerator.generate(), level, true, targetInfo().getString("url")));
    }

    /**
     * Sizes the page to the view's pixels: zoom shows the page at 1.2^level device pixels per CSS
     * pixel, as Chromium's zoom does.
     */
    synchronized void resize(int width, int height) {
        this.width = width;
        this.height = height;
        double factor = Math.pow(1.2, zoomLevel);
        call("Emulation.setDeviceMetricsOverride", new JSONObject().put("width", (int) Math.round(width / factor))
                .put("height", (int) Math.round(height / factor)).put("deviceScaleFactor", factor).put("mobile", false));
    }

    /**
     * A PNG screenshot of the page, as base64 text. Never taken while the page is sized: a
     * screenshot ends by restoring the size it began with.
     */
    synchronized String screenshot() {
        return call("Page.captureScreenshot", new JSONObject().put("format", "png")).getString("data");
    }

    /** View pixels per CSS pixel at the page's zoom. */
    double scale() {
        return Math.pow(1.2, zoomLevel);
    }

    /** Whether a beforeunload dialog that opens now comes of a reload; asked once a reload. */
    boolean takeReload() {
        return reloading.getAndSet(false);
    }

    Engine engine() {
        return engine;
    }

    Cdp cdp() {
        return cdp;
    }

    String session() {
        return session;
    }

    Channel browser() {
        return browser;
    }

    Channel render() {
        return render;
    }

    String mainFrame() {
        return mainFrame;
    }

    /** The CDP frame of a library frame id; -1 (main) and -2 (focused) give the main frame. */
    String cdpFrame(long frame) {
        return frame < 0 ? mainFrame : cdpFrames.getOrDefault(frame, mainFrame);
    }

    private JSONObject targetInfo() {
        return cdp.call(null, "Target.getTargetInfo", new JSONObject().put("targetId", targetId)).getJSONObject("targetInfo");
    }

    private JSONObject evaluation(long frame, String expression) {
        JSONObject params = new JSONObject().put("expression", expression).put("userGesture", true);
        // Without a context id the main frame's is taken, which is never stale.
        Integer context = cdpFrame(frame).equals(mainFrame) ? null : contexts.get(cdpFrame(frame));
        if (context != null) {
            params.put("contextId", context);
        }
        return params;
    }

    /** Evaluates the script in the frame and returns the result's RemoteObject. */
    JSONObject evaluate(long frame, String expression) {
        return call("Runtime.evaluate", evaluation(frame, expression)).getJSONObject("result");
    }

    JSONObject call(String method, JSONObject params) {
        return cdp.call(session, method, params);
    }

    long frameId(String cdpFrame) {
        Long id = frameIds.get(cdpFrame);
        if (id == null) {
            id = (long) frameIds.size() + 1;
            frameIds.put(cdpFrame, id);
            cdpFrames.put(id, cdpFrame);
        }
        return id;
    }

    static long uid() {
        return MessageUIDGenerator.generate();
    }

    @Override
    public void onEvent(final String method, final JSONObject params) {
        if (closing) {
            return;
        }
        if ("Fetch.requestPaused".equals(method) && !"Document".equals(params.optString("resourceType"))) {
            // Goes on at once, even while the page's events are held back: its auth challenge, if
            // any, comes as an event of its own.
            cdp.send(session, "Fetch.continueRequest", new JSONObject().put("requestId", params.getString("requestId")));
            return;
        }
        events.execute(() -> {
            try {
                if (!closing) {
                    dispatch(method, params);
                    for (Part part : parts) {
                        part.onEvent(method, params);
                    }
                }
            } catch (RuntimeException e) {
                logger.log(Level.WARNING, "Failed to handle " + method, e);
            }
        });
    }

    /** Handles a Target event of the page's target or a window it opened (title, crash, new window, close). */
    void onTargetEvent(final String method, final JSONObject info) {
        onEvent(method, info);
    }

    private void dispatch(String method, JSONObject params) {
        String frame = params.optString("frameId", "");
        boolean main = frame.equals(mainFrame);
        switch (method) {
            case "Page.frameAttached":
                parents.put(frame, frameId(params.getString("parentFrameId")));
                break;
            case "Page.frameRequestedNavigation":
                reasons.put(frame, params.getString("reason"));
                break;
            case "Page.frameStartedNavigating": {
                String type = params.getString("navigationType");
                String reason = reasons.getOrDefault(frame, "");
                reasons.remove(frame);
                loadTypes.put(frame, type.startsWith("reload") ? 3 : type.startsWith("history") ? 2
                        : "anchorClick".equals(reason) ? 0 : reason.startsWith("form") ? 1 : 5);
                if (!type.endsWith("ameDocument")) {
                    committed = committed && !main;
                    urls.put(params.getString("loaderId"), params.getString("url"));
                    browser.send(new OnDidStartProvisionalLoadForFrameMessage(uid(), frameId(frame),
                            parents.getOrDefault(frame, -1L), main, params.getString("url"), false));
                }
                break;
            }
            case "Page.frameStartedLoading":
                loading = loading || main;
                break;
            case "Page.frameStoppedLoading":
                loading = loading && !main;
                break;
            case "Page.frameNavigated": {
                JSONObject info = params.getJSONObject("frame");
                urls.put(info.getString("id"), info.optString("unreachableUrl", info.getString("url")));
                if (!info.has("parentId")) {
                    committed = true;
                    reloading.set(false);
                    browser.send(new OnDocumentAvailableInMainFrameMessage(uid()));
                }
                break;
            }
            case "Page.lifecycleEvent":
                // The first document's events, given again when they are enabled, end no load the
                // library asked for: a browser's creation then waited for the wrong one.
                if (main && !urls.containsKey(params.getString("loaderId"))) {
                    break;
                }
                if ("DOMContentLoaded".equals(params.getString("name"))) {
                    browser.send(new OnDocumentLoadedInFrameMessage(uid(), frameId(frame)));
                } else if ("load".equals(params.getString("name"))) {
                    browser.send(new OnDidFinishLoadMessage(uid(), frameId(frame), main, urls.getOrDefault(frame, "")));
                }
                break;
            case "Page.frameDetached":
                contexts.remove(frame);
                break;
            case "Network.loadingFailed":
                if ("Document".equals(params.optString("type"))) {
                    String failed = frameOfLoader(params.getString("requestId"));
                    String text = params.getString("errorText");
                    NetErrorCode code;
                    try {
                        code = NetErrorCode.valueOf(text.replace("net::ERR_", ""));
                    } catch (IllegalArgumentException e) {
                        code = NetErrorCode.FAILED;
                    }
                    browser.send(new OnDidFailProvisionalLoadMessage(uid(), frameId(failed), failed.equals(mainFrame),
                            urls.getOrDefault(params.getString("requestId"), ""), code.getErrorCode(), text));
                }
                break;
            case "Network.requestWillBeSent":
                if ("Document".equals(params.optString("type"))) {
                    loaders.put(params.getString("requestId"), params.optString("frameId", mainFrame));
                }
                break;
            case "Fetch.requestPaused": {
                JSONObject request = params.getJSONObject("request");
                String url = request.getString("url");
                JSONObject action = pendingAction;
                if (action != null && url.equals(pendingURL)) {
                    pendingAction = null;
                } else {
                    action = new JSONObject();
                }
                String requestId = params.getString("requestId");
                action.put("requestId", requestId);
                String command = action.has("responseCode") ? "Fetch.fulfillRequest" : "Fetch.continueRequest";
                // The library's load handler sees each document request first (a reload of a POST
                // resubmits a form); posting waits for its answer, so it runs apart from this thread.
                int type = loadTypes.getOrDefault(frame, 5);
                OnHandleLoadMessage load = new OnHandleLoadMessage(uid(), url,
                        type == 3 && "POST".equals(request.optString("method")) ? 4 : type, 2, params.has("redirectedRequestId"));
                final JSONObject proceed = action;
                loads.execute(() -> {
                    if (render.post(load).isCancel()) {
                        cdp.send(session, "Fetch.failRequest", new JSONObject().put("requestId", requestId).put("errorReason", "Aborted"));
                    } else {
                        cdp.send(session, command, proceed);
                    }
                });
                break;
            }
            case "Runtime.executionContextCreated": {
                JSONObject context = params.getJSONObject("context");
                JSONObject aux = context.optJSONObject("auxData", new JSONObject());
                if (aux.optBoolean("isDefault")) {
                    contexts.put(aux.getString("frameId"), context.getInt("id"));
                    if (aux.getString("frameId").equals(mainFrame) && !rendererReady) {
                        rendererReady = true;
                        browser.send(new OnRenderViewCreatedMessage(uid()));
                    }
                }
                break;
            }
            case "Runtime.executionContextDestroyed":
                contexts.values().remove(params.getInt("executionContextId"));
                break;
            case "Runtime.consoleAPICalled": {
                String type = params.getString("type");
                int level = "debug".equals(type) ? -1 : "warning".equals(type) ? 1
                        : "error".equals(type) || "assert".equals(type) ? 2 : 0;
                StringBuilder text = new StringBuilder();
                JSONArray args = params.getJSONArray("args");
                for (int i = 0; i < args.length(); i++) {
                    JSONObject arg = args.getJSONObject(i);
                    text.append(i > 0 ? " " : "").append(arg.has("value") ? String.valueOf(arg.get("value"))
                            : arg.optString("description", arg.optString("type")));
                }
                JSONObject top = topFrame(params.optJSONObject("stackTrace"));
                // A script of a data: document has no URL of its own: its document's is given then.
                String source = top.optString("url");
                for (Map.Entry<String, Integer> context : contexts.entrySet()) {
                    if (source.isEmpty() && context.getValue() == params.getInt("executionContextId")) {
                        source = urls.getOrDefault(context.getKey(), "");
                    }
                }
                browser.send(new OnConsoleMessage(uid(), level, top.optInt("lineNumber") + 1, text.toString(), source));
                break;
            }
            case "Runtime.exceptionThrown":
                reportException(params.getJSONObject("exceptionDetails"));
                break;
            case "Target.targetCrashed":
                rendererReady = false;
                browser.send(new OnRenderViewGoneMessage(uid(), params.getInt("errorCode"),
                        List.of("normal", "abnormal", "killed", "crashed", "still running").indexOf(params.getString("status"))));
                break;
            case "Runtime.bindingCalled":
            case "Target.targetInfoChanged": {
                String changed = params.has("payload") ? params.getString("payload") : params.getString("title");
                if ("__engineTitle".equals(params.optString("name", "__engineTitle")) && !changed.isEmpty()
                        && !changed.equals(title)) {
                    title = changed;
                    browser.send(new OnTitleChangeMessage(uid(), title));
                }
                break;
            }
            case "Target.targetDestroyed":
                browser.send(new OnWindowCloseMessage(uid()));
                break;
            default:
                break;
        }
    }

    /** Reports an error that a script left uncaught (none when details is null) as a console error. */
    private void reportException(JSONObject details) {
        if (details != null) {
            String description = details.has("exception")
                    ? details.getJSONObject("exception").optString("description", "").split("\n")[0] : "";
            browser.send(new OnConsoleMessage(uid(), 2, details.optInt("lineNumber") + 1,
                    (details.getString("text") + " " + description).trim(), details.optString("url")));
        }
    }

    private String frameOfLoader(String loaderId) {
        return loaders.getOrDefault(loaderId, mainFrame);
    }

    private static JSONObject topFrame(JSONObject stackTrace) {
        JSONArray frames = stackTrace == null ? null : stackTrace.optJSONArray("callFrames");
        return frames == null || frames.isEmpty() ? new JSONObject() : frames.getJSONObject(0);
    }
}
