/*
 * Part of the stand-in for the engine process (see README): a browser's dialogs. It hands the
 * JavaScript dialogs, HTTP/proxy authentication and file choosers of the chromium page on to the
 * library's dialog messages and hands the library's answers back to chromium.
 */
package engine;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CloseAuthDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CloseJavaScriptDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunAuthDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunFileChooserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunJavaScriptDialogMessage;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

final class Dialogs extends ChannelAdapter implements Page.Part {

    private static final List<String> TYPES = List.of("alert", "confirm", "prompt", "", "beforeunload");

    private final Page page;
    private final AtomicInteger lastId = new AtomicInteger();
    /** The paused requests waiting for credentials, by dialog id. */
    private final Map<Integer, String> authRequests = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newCachedThreadPool();
    private boolean listening;

    Dialogs(Page page) {
        this.page = page;
        page.call("Page.setInterceptFileChooserDialog", new JSONObject().put("enabled", true));
    }

    @Override
    public boolean handle(Message message) {
        // The answers are taken as they arrive (onMessageReceived): a script waits on its dialog.
        return message instanceof CloseJavaScriptDialogMessage || message instanceof CloseAuthDialogMessage;
    }

    @Override
    public void onMessageReceived(Message message) {
        if (message instanceof CloseJavaScriptDialogMessage) {
            CloseJavaScriptDialogMessage m = (CloseJavaScriptDialogMessage) message;
            page.cdp().send(page.session(), "Page.handleJavaScriptDialog", new JSONObject()
                    .put("accept", m.isSuccess()).put("promptText", m.getUserInput()));
        } else if (message instanceof CloseAuthDialogMessage) {
            CloseAuthDialogMessage m = (CloseAuthDialogMessage) message;
            String request = authRequests.remove(m.getDialogID());
            if (request != null) {
                page.cdp().send(page.session(), "Fetch.continueWithAuth", new JSONObject().put("requestId", request)
                        .put("authChallengeResponse", new JSONObject()
                                .put("response", m.isSuccess() ? "ProvideCredentials" : "CancelAuth")
                                .put("username", m.getUsername()).put("password", m.getPassword())));
            }
        }
    }

    @Override
    public void onEvent(String method, JSONObject params) {
        if (!listening && page.browser() != null) {
            listening = true;
            page.browser().addChannelListener(this);
        }
        switch (method) {
            case "Page.javascriptDialogOpening":
                page.browser().send(new OnRunJavaScriptDialogMessage(Page.uid(), lastId.incrementAndGet(),
                        TYPES.indexOf(params.getString("type")), params.getString("message"), params.getString("url"),
                        params.optString("defaultPrompt"), "beforeunload".equals(params.getString("type")) && page.takeReload()));
                break;
            case "Fetch.authRequired": {
                int id = lastId.incrementAndGet();
                authRequests.put(id, params.getString("requestId"));
                JSONObject challenge = params.getJSONObject("authChallenge");
                URI origin = URI.create(challenge.getString("origin"));
                int port = origin.getPort() >= 0 ? origin.getPort() : "https".equals(origin.getScheme()) ? 443 : 80;
                page.browser().send(new OnRunAuthDialogMessage(Page.uid(), id,
                        params.getJSONObject("request").getString("url"), origin.getHost(), challenge.getString("scheme"),
                        challenge.optString("realm"), "Proxy".equals(challenge.optString("source")), port));
                break;
            }
            case "Page.fileChooserOpened":
                worker.execute(() -> {
                    OnRunFileChooserMessage echo = page.browser().post(new OnRunFileChooserMessage(Page.uid(),
                            "selectMultiple".equals(params.getString("mode")) ? 1 : 0));
                    if (echo.getSelectedFile() != null && !echo.getSelectedFile().isEmpty()) {
                        page.call("DOM.setFileInputFiles", new JSONObject().put("backendNodeId",
                                params.getInt("backendNodeId")).put("files", new JSONArray().put(echo.getSelectedFile())));
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void close() {
        worker.shutdown();
    }
}
