/*
 * Part of the stand-in for the engine process (see README): the windows a page opens. Each window
 * chromium opens for the page (window.open, target=_blank) is handed on to the library's
 * OnShouldCreateWebContentsMessage; if the library takes it, it becomes a browser of its own (a
 * Page on that chromium target with channels of an engine id), else the window is closed.
 */
package engine;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnAddNewContentsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShouldCreateWebContentsMessage;
import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

final class Popups implements Page.Part {

    private static final Logger logger = Logger.getLogger(Popups.class.getName());

    private final Page page;
    private final String memoryDir;
    /** What the page asked for (URL, window name, features), in the order chromium opens the windows. */
    private final Queue<JSONObject> requests = new ConcurrentLinkedQueue<>();
    private final ExecutorService worker = Executors.newCachedThreadPool();

    /** memoryDir: where the popups' views paint, as the opener's does. */
    Popups(Page page, String memoryDir) {
        this.page = page;
        this.memoryDir = memoryDir;
    }

    @Override
    public boolean handle(Message message) {
        return false;
    }

    @Override
    public void onEvent(String method, JSONObject params) {
        if ("Page.windowOpen".equals(method)) {
            requests.add(params);
        } else if ("Target.targetCreated".equals(method) && "page".equals(params.optString("type"))
                && page.getTargetId().equals(params.optString("openerId"))) {
            JSONObject request = requests.poll();
            worker.execute(() -> open(params.getString("targetId"),
                    request != null ? request : new JSONObject().put("url", params.optString("url"))));
        }
    }

    private void open(String targetId, JSONObject request) {
        String name = request.optString("windowName");
        OnShouldCreateWebContentsMessage echo = page.browser().post(new OnShouldCreateWebContentsMessage(
                Page.uid(), "_blank".equals(name) ? "" : name, request.getString("url")));
        if (!echo.isShouldCreate()) {
            page.cdp().send(null, "Target.closeTarget", new JSONObject().put("targetId", targetId));
            return;
        }
        Map<String, Integer> features = new HashMap<>();
        for (Object feature : request.optJSONArray("windowFeatures", new JSONArray())) {
            String[] pair = feature.toString().split("=");
            if (pair.length == 2 && pair[1].matches("-?\\d+")) {
                features.put(pair[0], Integer.valueOf(pair[1]));
            }
        }
        Rectangle bounds = features.containsKey("width") && features.containsKey("height")
                ? new Rectangle(features.getOrDefault("left", 0), features.getOrDefault("top", 0),
                features.get("width"), features.get("height")) : new Rectangle();
        CountDownLatch go = new CountDownLatch(1);
        try {
            Page popup = new Page(page.engine(), page.cdp(), "", targetId);
            long id = page.engine().nextChannelId();
            popup.holdEvents(go);
            page.engine().openPage(popup, id, memoryDir);
            // The title the window got before it became a browser.
            popup.onTargetEvent("Target.targetInfoChanged", page.cdp().call(null, "Target.getTargetInfo",
                    new JSONObject().put("targetId", targetId)).getJSONObject("targetInfo"));
            page.browser().post(new OnAddNewContentsMessage(Page.uid(), (int) id, bounds));
        } catch (Exception e) {
            logger.log(Level.WARNING, "Failed to open the window " + targetId, e);
        } finally {
            go.countDown();
        }
    }

    @Override
    public void close() {
        worker.shutdown();
    }
}
