/*
 * Process-wide singleton that prepares the Chromium environment, owns the IPC connection and
 * tracks WebViews and render processes. Construction runs initialization and environment checks,
 * extracts Chromium files if needed and creates the IPC. It also registers a listener that creates
 * a RenderProcess for each added render channel and disposes it when the channel goes away; a
 * shutdown hook shuts the IPC down. create asks the other side for a new browser channel, waits
 * for it, and wraps it in a Widget, a view and a WebView. Render processes and WebViews are
 * matched through the channel's browser id, and removing the last WebView stops the IPC.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.ProxyConfig;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPCException;
import com.teamdev.jxbrowser.chromium.internal.ipc.LatchUtil;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CreateBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

public enum WebViewManager {

    /**
     * As an enum constant, INSTANCE is built when the enum is first initialized, so all the setup
     * in the constructor runs at that moment.
     */
    INSTANCE;

    private static final Logger logger = LoggerProvider.getBrowserLogger();

    private final IPC ipc;
    private final List<WebView> webViews;
    private final RenderProcessRegistrar renderProcessRegistrar;

    private WebViewManager() {
        ProcessInitializer.getInstance().initialize();
        Environment.traceEnvironment();
        Environment.checkEnvironment();
        String chromiumDir = BrowserPreferences.getChromiumDir();
        ChromiumExtractor extractor = ChromiumExtractor.create();
        // Chromium files are extracted before IPC.create is called, and only when shouldExtract
        // reports that the directory needs them.
        if (extractor.shouldExtract(chromiumDir)) {
            extractor.extract(chromiumDir);
        }
        ipc = IPC.create();
        // getWebViews hands out copies of this list, so callers iterate over a snapshot that later
        // adds and removes do not change.
        webViews = new ArrayList<WebView>();
        renderProcessRegistrar = new RenderProcessRegistrar();
        ipc.addIPCListener(new IPCListener() {

            @Override
            public void onChannelAdded(final Channel channel) {
                // Only render channels get a RenderProcess here; the browser channel requested in
                // createBrowserChannel is detected by that method's own listener.
                if (channel.getType() == ChannelType.Render) {
                    RenderProcess renderProcess = new RenderProcess(channel);
                    renderProcessRegistrar.registerRenderProcess(channel.getChannelId(), channel.getBrowserId(), renderProcess);
                    logger.info("RenderProcess has been created for channel: " + channel);
                }
            }

            @Override
            public void onChannelRemoved(Channel channel) {
                if (channel.getType() == ChannelType.Render) {
                    RenderProcess renderProcess = renderProcessRegistrar.unregisterRenderProcess(
                            channel.getChannelId(), channel.getBrowserId());
                    // Null means no process was registered for this channel and browser pair, so
                    // there is nothing to dispose.
                    if (renderProcess != null) {
                        renderProcess.dispose();
                    }
                    logger.info("RenderProcess has been removed for channel: " + channel);
                }
            }
        });

        // On JVM exit the IPC is shut down even if WebViews were never removed.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                ipc.shutdown();
            }
        }));
    }

    public final IPC getIPC() {
        return ipc;
    }

    public final RenderProcess getRenderProcess(WebView webView) {
        long browserId = webView.getChannel().getBrowserId();
        // When one browser has several render channels, the registrar returns the process with the
        // highest channel id.
        return renderProcessRegistrar.getRenderProcess(browserId);
    }

    public final WebView getWebView(RenderProcess renderProcess) {
        long browserId = renderProcess.getChannel().getBrowserId();
        // Scans a snapshot and returns the first WebView whose channel has the same browser id, or
        // null if none does.
        for (WebView webView : getWebViews()) {
            if (webView.getChannel().getBrowserId() == browserId) {
                return webView;
            }
        }
        return null;
    }

    public final List<WebView> getWebViews() {
        return new ArrayList<WebView>(webViews);
    }

    public final void addWebView(WebView webView) {
        // Adding the same WebView twice keeps a single entry, so one removeWebView call is enough
        // to drop it.
        if (!webViews.contains(webView)) {
            webViews.add(webView);
        }
    }

    public final void removeWebView(WebView webView) {
        webViews.remove(webView);
        if (webViews.isEmpty()) {
            // The IPC is stopped when the last view is removed; createBrowserChannel calls
            // ipc.start again before the next browser is requested.
            ipc.stop();
        }
    }

    public final WebView create(Channel channel) {
        // Builds the view stack from the inside out: a widget on the channel, a view over it, then
        // the WebView over the view. Default handlers are set up before drag support is attached,
        // and the WebView is registered last.
        Widget widget = new Widget(channel, ipc);
        WidgetView wv = new WidgetView(widget);
        WebView webView = new WebView(wv);
        webView.initializeDefaultHandlers();
        wv.setDragAndDropSupport(new SwingDragAndDropSupport(webView));
        if (Environment.isMac()) {
            wv.setMacShortcutSupport(new MacShortcutSupport(webView));
        }
        addWebView(webView);
        return webView;
    }

    public final WebView create(String dataDir, String cacheDir, String memoryDir, String locale, ProxyConfig proxyConfig,
                                int contextId) {
        final Channel channel = createBrowserChannel(dataDir, cacheDir, memoryDir, locale, proxyConfig, contextId);
        return create(channel);
    }

    private Channel createBrowserChannel(String dataDir, String cacheDir, String memoryDir, String locale, ProxyConfig proxyConfig,
                                         int contextId) {
        if (dataDir == null || dataDir.isEmpty()) {
            throw new IllegalArgumentException("The dataDir parameter cannot be null or empty");
        }
        if (locale == null || locale.isEmpty()) {
            throw new IllegalArgumentException("The locale parameter cannot be null or empty");
        }
        if (cacheDir == null) {
            throw new IllegalArgumentException("The cacheDir parameter cannot be null");
        }
        // memoryDir may be empty everywhere but on Mac.
        if (Environment.isMac() && (memoryDir == null || memoryDir.isEmpty())) {
            throw new IllegalArgumentException("The memoryDir parameter cannot be null or empty");
        }
        // After the Mac check, other systems still reject null but accept an empty memoryDir,
        // which then skips directory creation below.
        if (memoryDir == null) {
            throw new IllegalArgumentException("The memoryDir parameter cannot be null");
        }
        final ProxyParams proxyParams = ProxyParams.from(proxyConfig);
        // dataDir is always created; an empty cacheDir or memoryDir means no directory is created
        // for it.
        FileUtil.createDirs(dataDir);
        if (!cacheDir.isEmpty()) {
            FileUtil.createDirs(cacheDir);
        }
        if (!memoryDir.isEmpty()) {
            FileUtil.createDirs(memoryDir);
        }
        // The channel id is chosen here and sent in the request, so the listener can recognize the
        // matching Browser channel when it is added.
        final int channelId = ChannelIDGenerator.generate();
        final CountDownLatch latch = new CountDownLatch(1);
        final IPCAdapter listener = new IPCAdapter() {
            @Override
            public void onChannelAdded(Channel channel) {
                if (channel.getType() == ChannelType.Browser) {
                    if (channel.getChannelId() == channelId) {
                        latch.countDown();
                    }
                }
            }
        };
        // The IPC is started and the listener registered before the request is sent, so a channel
        // added right after the send is still counted.
        ipc.start();
        ipc.addIPCListener(listener);
        ipc.send(new CreateBrowserMessage(MessageUIDGenerator.generate(), channelId,
                contextId, cacheDir, memoryDir, dataDir, locale, proxyParams.getProxyType(),
                proxyParams.getProxyRules(), proxyParams.getProxyBypassRules(), proxyParams.getProxyAutoConfigURL()));
        try {
            // LatchUtil.await is given the exception to raise if the wait fails, and the finally
            // removes the one-off listener whether the wait succeeds or throws.
            LatchUtil.await(latch, new IPCException("Failed to get Browser channel " + channelId));
        } finally {
            ipc.removeIPCListener(listener);
        }
        // After the latch opens, the channel is fetched again from the IPC by id and type; a null
        // result is reported with the same message as a failed wait.
        final Channel result = ipc.getChannel(channelId, ChannelType.Browser);
        if (result == null) {
            throw new IPCException("Failed to get Browser channel " + channelId);
        }
        return result;
    }
}
