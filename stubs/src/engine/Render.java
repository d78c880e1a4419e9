/*
 * Part of the stand-in for the engine process (see README): the Render channel of one browser.
 * It answers the DOM requests by handing them on to the headless chromium page (a node registry
 * kept in each frame's window), reports DOM events, runs editing commands, and makes the library's
 * Java functions callable from the page's scripts through a loopback HTTP endpoint.
 */
package engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.internal.JSValueParser;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.*;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

final class Render implements Page.Part {

    /**
     * Runs one DOM operation in a frame. Nodes are numbered in a hidden registry of the frame's
     * window; a pointer is the frame's base (library frame id << 32) plus that number.
     */
    private static final String DOM = """
            (function (b, op, p, a, c) {
              var w = window, r = w.__engineNodes;
              if (!r) {
                var nodes = [null], ids = new Map();
                r = {nodes: nodes, ls: {}, id: function (n) {
                  if (!n) return 0;
                  var i = ids.get(n);
                  if (!i) { i = nodes.length; nodes.push(n); ids.set(n, i); }
                  return r.b + i;
                }};
                Object.defineProperty(w, '__engineNodes', {value: r});
              }
              r.b = b;
              var n = r.nodes[p - b], d = function (n) { return n ? r.id(n) + ',' + n.nodeType : ''; },
                  all = function (l) { return Array.prototype.map.call(l, d).join(';'); };
              switch (op) {
                case 'doc': return r.id(document);
                case 'root': return r.id(n.documentElement);
                case 'id': return r.id(n.getElementById(a));
                case 'GetElementsByTagName': return all(n.getElementsByTagName(a));
                case 'GetElementsByClassName': return all(n.getElementsByClassName(a));
                case 'GetElementsByName': return all(n.getElementsByName ? n.getElementsByName(a)
                    : n.querySelectorAll('[name="' + CSS.escape(a) + '"]'));
                case 'GetNodeName': return n.nodeName;
                case 'GetNodeValue': return n.nodeValue || '';
                case 'GetParent': return d(n.parentNode);
                case 'GetChildren': return all(n.childNodes);
                case 'GetAttr': return n.getAttribute(a) || '';
                case 'SetAttr': n.setAttribute(a, c); return true;
                case 'RemoveAttr': n.removeAttribute(a); return true;
                case 'HasAttr': return n.hasAttribute(a);
                case 'GetInnerHTML': return n.innerHTML;
                case 'listen':
                  r.ls[c[1]] = function (e) {
                    w.__engineEvent(JSON.stringify([p, c[1], e.type, e.eventPhase, r.id(e.currentTarget),
                        e.currentTarget.nodeType, e.bubbles, e.cancelable]));
                  };
                  n.addEventListener(a, r.ls[c[1]], c[0]);
                  return true;
                case 'unlisten':
                  n.removeEventListener(a, r.ls[c[1]], c[0]);
                  delete r.ls[c[1]];
                  return true;
                case 'point': {
                  var x = a / devicePixelRatio, y = c / devicePixelRatio, e = document.elementFromPoint(x, y);
                  if (!e) return JSON.stringify(['', 0, 0, 0, '', '']);
                  var t = e, box = e.getBoundingClientRect();
                  for (var k of e.childNodes) {
                    var range = document.createRange();
                    range.selectNode(k);
                    var q = range.getBoundingClientRect();
                    if (k.nodeType == 3 && x >= q.left && x < q.right && y >= q.top && y < q.bottom) { t = k; box = q; }
                  }
                  var link = e.closest('a[href],area[href]'), img = e instanceof HTMLImageElement ? e.currentSrc || e.src : '';
                  return JSON.stringify([d(t), r.id(link || (img ? e : null)), Math.floor(x - box.left),
                      Math.floor(y - box.top), img, link ? link.href : '']);
                }
              }
            })""";

    /**
     * Defines the library's functions in each new document before its scripts run: a synchronous
     * request asks for their names, and a call sends its arguments' kinds and values. The empty
     * about:blank document, which a browser shows first, is not held up by asking.
     */
    private static final String FUNCTIONS = """
            (function () {
              if (location.href == 'about:blank') return;
              var ask = function (body) {
                var x = new XMLHttpRequest();
                x.open('POST', 'http://127.0.0.1:%d/', false);
                x.send(JSON.stringify(body));
                return JSON.parse(x.responseText);
              };
              var kind = function (v) {
                return v === undefined ? ['undefined'] : v === null ? ['null']
                    : /^(boolean|number|string)$/.test(typeof v) ? [typeof v, String(v)] : ['object'];
              };
              var names;
              try { names = ask({}); } catch (e) { return; }
              names.forEach(function (name) {
                window[name] = function () {
                  var r = ask({name: name, args: Array.prototype.map.call(arguments, kind)});
                  if (r.error !== undefined) throw new Error(r.error);
                  return r.kind == 'number' ? Number(r.value) : r.kind == 'object' ? {} : r.value;
                };
              });
            })()""";

    private final Page page;
    private final HttpServer server;
    private final ExecutorService posts = Executors.newCachedThreadPool();
    private final AtomicLong listenerIds = new AtomicLong(1);

    Render(Page page) throws IOException {
        this.page = page;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(posts);
        server.start();
        page.call("Runtime.addBinding", new JSONObject().put("name", "__engineEvent"));
        page.call("Page.addScriptToEvaluateOnNewDocument",
                new JSONObject().put("source", String.format(FUNCTIONS, server.getAddress().getPort())));
    }

    @Override
    public boolean handle(Message message) {
        switch (message.getType()) {
            case GetDocument: {
                GetDocumentMessage m = (GetDocumentMessage) message;
                long base = page.frameId(page.cdpFrame(m.getFrameId())) << 32;
                reply(new GetDocumentMessage(m.getUID(), m.getFrameId(), dom(base, "doc").optLong("value")));
                return true;
            }
            case GetDocumentElement: {
                GetDocumentElementMessage m = (GetDocumentElementMessage) message;
                reply(new GetDocumentElementMessage(m.getUID(), m.getDocumentPtr(),
                        dom(m.getDocumentPtr(), "root").optLong("value")));
                return true;
            }
            case GetElementById: {
                GetElementByIdMessage m = (GetElementByIdMessage) message;
                reply(new GetElementByIdMessage(m.getUID(), m.getDocumentPtr(), m.getElementId(),
                        dom(m.getDocumentPtr(), "id", m.getElementId()).optLong("value")));
                return true;
            }
            case GetElements: {
                GetElementsMessage m = (GetElementsMessage) message;
                reply(new GetElementsMessage(m.getUID(), m.getFlag(), m.getNodePtr(), m.getValue(),
                        dom(m.getNodePtr(), m.getFlag().name(), m.getValue()).optString("value")));
                return true;
            }
            case GetNodeData: {
                GetNodeDataMessage m = (GetNodeDataMessage) message;
                reply(new GetNodeDataMessage(m.getUID(), m.getFlag(), m.getNodePtr(),
                        dom(m.getNodePtr(), m.getFlag().name()).optString("value")));
                return true;
            }
            case ElementGetSet: {
                ElementGetSetMessage m = (ElementGetSetMessage) message;
                JSONObject result = dom(m.getElementPtr(), m.getFlag().name(), m.getName(), m.getValue());
                String value = result.opt("value") instanceof String ? result.getString("value") : m.getValue();
                reply(new ElementGetSetMessage(m.getUID(), m.getFlag(), m.getElementPtr(), m.getName(), value,
                        result.optBoolean("value")));
                return true;
            }
            case GetNodeAtPoint: {
                GetNodeAtPointMessage m = (GetNodeAtPointMessage) message;
                long base = page.frameId(page.mainFrame()) << 32;
                JSONArray r = new JSONArray(dom(base, "point", m.getX(), m.getY()).optString("value", "[]"));
                reply(new GetNodeAtPointMessage(m.getUID(), m.getX(), m.getY(), r.optString(0), r.optLong(1),
                        r.optInt(2), r.optInt(3), r.optString(4), r.optString(5)));
                return true;
            }
            case AddRemoveDOMEventsListener: {
                AddRemoveDOMEventsListenerMessage m = (AddRemoveDOMEventsListenerMessage) message;
                boolean add = m.getFlag() == AddRemoveDOMEventsListenerMessage.Flag.Add;
                long listener = add ? listenerIds.getAndIncrement() : m.getListenerPtr();
                dom(m.getNodePtr(), add ? "listen" : "unlisten", m.getEventType(),
                        new JSONArray().put(m.isUseCapture()).put(listener));
                reply(new AddRemoveDOMEventsListenerMessage(m.getUID(), m.getFlag(), m.getNodePtr(), listener,
                        m.getEventType(), m.isUseCapture()));
                return true;
            }
            case ExecuteCommand:
                // Chromium's own key command, which the focused frame takes: a script may not paste.
                page.call("Input.dispatchKeyEvent", new JSONObject().put("type", "rawKeyDown")
                        .put("commands", new JSONArray().put(((ExecuteCommandMessage) message).getCommandName())));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onEvent(String method, JSONObject params) {
        if ("Runtime.bindingCalled".equals(method) && "__engineEvent".equals(params.getString("name"))) {
            JSONArray e = new JSONArray(params.getString("payload"));
            page.render().send(new OnHandleDOMEventMessage(Page.uid(), e.getLong(0), e.getLong(1), e.getString(2),
                    e.getInt(3), e.getLong(4), e.getInt(5), e.getBoolean(6), e.getBoolean(7)));
        }
    }

    @Override
    public void close() {
        server.stop(0);
        posts.shutdownNow();
    }

    private void reply(Message message) {
        page.render().send(message);
    }

    /** Runs a DOM operation in the frame of the pointer and returns the result's RemoteObject. */
    private JSONObject dom(long ptr, String op, Object... args) {
        StringBuilder call = new StringBuilder(DOM).append("(").append(ptr & ~0xFFFFFFFFL).append(",'")
                .append(op).append("',").append(ptr);
        for (Object arg : args) {
            call.append(',').append(arg instanceof String ? JSONObject.quote((String) arg) : arg);
        }
        return page.evaluate(ptr >>> 32, call.append(")").toString());
    }

    /** Answers the page's requests: the function names, or a call of one of them. */
    private void serve(HttpExchange exchange) throws IOException {
        JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object reply;
        if (!request.has("name")) {
            String names = page.render().post(new OnGetJSFunctionsMessage(Page.uid())).getFunctionNames();
            reply = new JSONArray(names == null || names.isBlank() ? new String[0] : names.trim().split(" +"));
        } else {
            StringBuilder args = new StringBuilder();
            JSONArray list = request.getJSONArray("args");
            for (int i = 0; i < list.length(); i++) {
                JSONArray arg = list.getJSONArray(i);
                String kind = arg.getString(0);
                args.append(JSValueParser.toString("undefined".equals(kind) ? JSValue.createUndefined()
                        : "null".equals(kind) ? JSValue.createNull() : "object".equals(kind) ? JSValue.createObject()
                        : "boolean".equals(kind) ? JSValue.create(Boolean.parseBoolean(arg.getString(1)))
                        : "number".equals(kind) ? JSValue.create(Double.parseDouble(arg.getString(1)))
                        : JSValue.create(arg.getString(1))));
            }
            OnInvokeJSFunctionMessage m = page.render().post(
                    new OnInvokeJSFunctionMessage(Page.uid(), request.getString("name"), args.toString()));
            JSONObject result = new JSONObject();
            if (m.getReturnValue() == null) {
                result.put("error", m.getErrorMessage() == null ? "" : m.getErrorMessage());
            } else {
                List<JSValue> values = JSValueParser.fromString(m.getReturnValue());
                JSValue value = values.isEmpty() ? JSValue.createUndefined() : values.get(0);
                result.put("kind", value.isUndefined() ? "undefined" : value.isNull() ? "null" : value.isObject()
                        ? "object" : value.isBoolean() ? "boolean" : value.isNumber() ? "number" : "string");
                result.put("value", value.isNull() ? JSONObject.NULL : value.isBoolean() ? value.getBoolean()
                        : value.isNumber() ? String.valueOf(value.getNumber()) : value.getString());
            }
            reply = result;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
