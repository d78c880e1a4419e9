/*
 * Part of the stand-in for the engine process (see README): a DevTools-protocol client that starts
 * Debian's headless chromium for one data dir and hands the engine's work on to it over the
 * WebSocket the browser opens.
 */
package engine;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class Cdp implements WebSocket.Listener {

    /** Receives the events of one CDP session ("" for the browser's own). */
    interface EventHandler {
        void onEvent(String method, JSONObject params);
    }

    private final Process process;
    private final WebSocket socket;
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<Integer, CompletableFuture<JSONObject>> pending = new ConcurrentHashMap<>();
    /** The session of each pending command, so that a session's end ends its commands too. */
    private final Map<Integer, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, EventHandler> handlers = new ConcurrentHashMap<>();
    private final StringBuilder text = new StringBuilder();

    Cdp(List<String> command) throws IOException {
        process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        String line;
        String address = null;
        while (address == null && (line = err.readLine()) != null) {
            if (line.startsWith("DevTools listening on ")) {
                address = line.substring("DevTools listening on ".length()).trim();
            }
        }
        if (address == null) {
            throw new IOException("chromium exited before it opened its DevTools port");
        }
        Thread drain = new Thread(() -> {
            try {
                while (err.readLine() != null) {
                    // chromium's log is not needed.
                }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(address), this).join();
    }

    void setHandler(String sessionId, EventHandler handler) {
        if (handler == null) {
            handlers.remove(sessionId);
        } else {
            handlers.put(sessionId, handler);
        }
    }

    /** Sends a command and waits for its result; a CDP error becomes a RuntimeException. */
    JSONObject call(String sessionId, String method, JSONObject params) {
        try {
            return send(sessionId, method, params).get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new RuntimeException(method + ": " + cause.getMessage(), cause);
        }
    }

    CompletableFuture<JSONObject> send(String sessionId, String method, JSONObject params) {
        int id = lastId.incrementAndGet();
        JSONObject message = new JSONObject().put("id", id).put("method", method)
                .put("params", params == null ? new JSONObject() : params);
        if (sessionId != null && !sessionId.isEmpty()) {
            message.put("sessionId", sessionId);
            sessions.put(id, sessionId);
        }
        CompletableFuture<JSONObject> result = new CompletableFuture<>();
        pending.put(id, result);
        try {
            synchronized (socket) {
                socket.sendText(message.toString(), true).join();
            }
        } catch (RuntimeException e) {
            // chromium is gone: the command fails as its answer would.
            pending.remove(id);
            sessions.remove(id);
            result.completeExceptionally(e);
        }
        return result;
    }

    void close() {
        try {
            send(null, "Browser.close", null).get(5, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
        process.destroy();
        try {
            process.waitFor(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        process.destroyForcibly();
    }

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
        text.append(data);
        if (last) {
            JSONObject message = new JSONObject(text.toString());
            text.setLength(0);
            if (message.has("id")) {
                sessions.remove(message.getInt("id"));
                CompletableFuture<JSONObject> result = pending.remove(message.getInt("id"));
                if (result != null && message.has("error")) {
                    result.completeExceptionally(new RuntimeException(message.getJSONObject("error").optString("message")));
                } else if (result != null) {
                    result.complete(message.optJSONObject("result", new JSONObject()));
                }
            } else {
                if ("Target.detachedFromTarget".equals(message.getString("method"))) {
                    // Chromium answers no command of a session that has ended (its page closed).
                    String ended = message.getJSONObject("params").getString("sessionId");
                    for (Map.Entry<Integer, String> command : sessions.entrySet()) {
                        if (command.getValue().equals(ended) && sessions.remove(command.getKey()) != null) {
                            pending.remove(command.getKey()).completeExceptionally(new RuntimeException("target closed"));
                        }
                    }
                }
                EventHandler handler = handlers.get(message.optString("sessionId", ""));
                try {
                    if (handler != null) {
                        handler.onEvent(message.getString("method"), message.optJSONObject("params", new JSONObject()));
                    }
                } catch (RuntimeException e) {
                    // One event's failure must not stop the socket's reading.
                    e.printStackTrace();
                }
            }
        }
        webSocket.request(1);
        return null;
    }
}
