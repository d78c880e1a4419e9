/*
 * Connects one render-side IPC channel to the Java side of a browser. A listener installed in the
 * constructor answers three kinds of request messages: it looks up the WebView with the same
 * browser id, fills in the reply fields and sends the same message object back. In the other
 * direction, getDocument, getNodeAtPoint and executeCommand post or send messages on that channel.
 * The DOM results are wrapped in a fresh DOMContext that shares the channel and this process's
 * ChromiumEventQueue.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.BrowserFunction;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.LoadHandler;
import com.teamdev.jxbrowser.chromium.LoadParams;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.dom.internal.DOMContext;
import com.teamdev.jxbrowser.chromium.dom.internal.DOMFactory;
import com.teamdev.jxbrowser.chromium.dom.internal.Document;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ExecuteCommandMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetDocumentMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetNodeAtPointMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnGetJSFunctionsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHandleLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnInvokeJSFunctionMessage;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RenderProcess {

    private static final Logger logger = LoggerProvider.getBrowserLogger();

    private final Channel channel;
    /**
     * Created once per process and handed to every DOMContext built by getDocument and
     * getNodeAtPoint, so DOM objects from both calls share it; dispose releases it.
     */
    private final ChromiumEventQueue eventQueue;

    public RenderProcess(Channel channel) {
        this.channel = channel;
        this.eventQueue = new ChromiumEventQueue();
        // The listener sees every message on the channel; types other than the three handled below
        // fall through all branches and get no reply.
        this.channel.addChannelListener(new ChannelListener() {
            @Override
            public void onMessageReceived(Message message) {
                MessageType type = message.getType();
                if (type == MessageType.OnGetJSFunctions) {
                    OnGetJSFunctionsMessage m = (OnGetJSFunctionsMessage) message;
                    // The WebView is found by browser id through WebViewManager; when none
                    // matches, the message is still sent back below, but with no function names
                    // set.
                    WebView webView = WebViewManager.INSTANCE.getWebView(RenderProcess.this);
                    if (webView != null) {
                        List<String> functions = webView.getBrowserFunctionNames();
                        StringBuilder sb = new StringBuilder();
                        for (String func : functions) {
                            // Each name is followed by a space, so functions a and b give "a b "
                            // and an empty list gives an empty string.
                            sb.append(func).append(' ');
                        }
                        m.setFunctionNames(sb.toString());
                    }
                    // The request message itself is sent back as the reply, whether or not a
                    // WebView was found.
                    channel.send(m);
                } else if (type == MessageType.OnInvokeJSFunction) {
                    OnInvokeJSFunctionMessage m = (OnInvokeJSFunctionMessage) message;
                    WebView webView = WebViewManager.INSTANCE.getWebView(RenderProcess.this);
                    if (webView != null) {
                        BrowserFunction function = webView.getBrowserFunction(m.getName());

                        // Arguments arrive as one string and are parsed before the try block, so
                        // only the invocation and the conversion of the result are covered by the
                        // error handling below.
                        List<JSValue> args = JSValueParser.fromString(m.getArgs());
                        try {
                            JSValue result = function.invoke(args.toArray(new JSValue[args.size()]));
                            // A Java null return is mapped to JavaScript undefined, so a
                            // successful call always sets a return value string.
                            if (result == null) {
                                result = JSValue.createUndefined();
                            }
                            m.setReturnValue(JSValueParser.toString(result));
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, "The Browser.invoke() method has thrown exception: ", e);
                            // On failure the reply carries the exception message instead of a
                            // return value, and the full exception goes only to the log.
                            m.setErrorMessage(e.getMessage());
                        }
                    }
                    channel.send(m);
                } else if (type == MessageType.OnHandleLoadMessage) {
                    OnHandleLoadMessage m = (OnHandleLoadMessage) message;
                    WebView webView = WebViewManager.INSTANCE.getWebView(RenderProcess.this);
                    if (webView != null) {
                        LoadHandler loadHandler = webView.getLoadHandler();
                        if (loadHandler != null) {
                            String url = m.getURL();
                            // Both enum constants are looked up by name, so the strings in the
                            // message must match constant names exactly; these lookups sit outside
                            // the try below.
                            LoadParams.LoadType loadType = LoadParams.LoadType.valueOf(m.getLoadType());
                            LoadParams.LoadPolicy loadPolicy = LoadParams.LoadPolicy.valueOf(m.getLoadPolicy());
                            try {
                                LoadParams params = new LoadParams(url, loadType, loadPolicy, m.isRedirect());
                                // The boolean from onLoad becomes the reply's cancel flag; if
                                // onLoad throws, the flag keeps whatever value the incoming
                                // message had.
                                m.setCancel(loadHandler.onLoad(params));
                            } catch (Exception e) {
                                logger.log(Level.SEVERE, "The LoadHandler.onLoad() method has thrown exception: ", e);
                            }
                        }
                    }
                    channel.send(m);
                }
            }
        });
    }

    public void dispose() {
        eventQueue.dispose();
    }

    public Channel getChannel() {
        return channel;
    }

    public DOMDocument getDocument(int frameId) {
        // post returns a GetDocumentMessage from which the document pointer is read; each call
        // then builds its own DOMContext and DOMFactory over the shared channel and event queue.
        GetDocumentMessage message = channel.post(new GetDocumentMessage(
                MessageUIDGenerator.generate(), frameId, 0L
        ));
        long documentPtr = message.getDocumentPtr();
        final DOMContext domContext = new DOMContext(channel, eventQueue);
        final DOMFactory domFactory = new DOMFactory(domContext);
        return new Document(documentPtr, domFactory, domContext);
    }

    public DOMNodeAtPoint getNodeAtPoint(int x, int y) {
        // The request carries only the coordinates, and the returned message is passed whole to
        // the factory, which builds the node from it.
        final GetNodeAtPointMessage message = channel.post(new GetNodeAtPointMessage(
                MessageUIDGenerator.generate(), x, y, "", 0L, 0, 0, "", ""
        ));
        final DOMContext domContext = new DOMContext(channel, eventQueue);
        final DOMFactory domFactory = new DOMFactory(domContext);
        return domFactory.createNodeAtPoint(message);
    }

    public void executeCommand(int frameId, String commandName) {
        // Unlike the two methods above, this uses send and reads no reply, so the method returns
        // without any result from the other side.
        channel.send(new ExecuteCommandMessage(
                MessageUIDGenerator.generate(), frameId, commandName
        ));
    }
}
