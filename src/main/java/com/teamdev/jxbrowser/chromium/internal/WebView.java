package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserFunction;
import com.teamdev.jxbrowser.chromium.BrowserView;
import com.teamdev.jxbrowser.chromium.ContextMenuHandler;
import com.teamdev.jxbrowser.chromium.ContextMenuParams;
import com.teamdev.jxbrowser.chromium.CookieStorage;
import com.teamdev.jxbrowser.chromium.DefaultDialogHandler;
import com.teamdev.jxbrowser.chromium.DefaultDownloadHandler;
import com.teamdev.jxbrowser.chromium.DefaultPopupHandler;
import com.teamdev.jxbrowser.chromium.DialogHandler;
import com.teamdev.jxbrowser.chromium.DownloadHandler;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.LoadDataParams;
import com.teamdev.jxbrowser.chromium.LoadHTMLParams;
import com.teamdev.jxbrowser.chromium.LoadHandler;
import com.teamdev.jxbrowser.chromium.LoadURLParams;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.MediaType;
import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupHandler;
import com.teamdev.jxbrowser.chromium.PopupParams;
import com.teamdev.jxbrowser.chromium.SavePageType;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.events.RenderListener;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StatusEvent;
import com.teamdev.jxbrowser.chromium.events.StatusListener;
import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;
import com.teamdev.jxbrowser.chromium.events.ZoomEvent;
import com.teamdev.jxbrowser.chromium.events.ZoomListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPCException;
import com.teamdev.jxbrowser.chromium.internal.ipc.LatchUtil;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CanGoBackMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CanGoForwardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DisposeBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ExecuteJavaScriptMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetHTMLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetTitleMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetURLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetZoomLevelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoBackMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoForwardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.IsLoadingMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.LoadDataMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.LoadURLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnAddNewContentsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeDownloadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnConsoleMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidFailLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidFailProvisionalLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidFinishLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidStartProvisionalLoadForFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDocumentAvailableInMainFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDocumentLoadedInFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRenderViewGoneMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunAuthDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunFileChooserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunJavaScriptDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShouldCreateWebContentsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowContextMenuMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowPopupWidgetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnStatusChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTitleChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTooltipChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnWindowCloseMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnZoomChangedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.PageZoom;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ReloadIgnoringCacheMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ReloadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SaveWebPageMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetZoomLevelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetZoomMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.StopMessage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Browser implementation that talks to the Chromium process over an IPC channel.
 */
public class WebView implements Browser {
    private static final Logger logger;

    static {
        ProcessInitializer.getInstance().initialize();
        logger = LoggerProvider.getBrowserLogger();
    }

    /**
     * Sentinel frame ids that stand for the main frame and the focused frame. They are passed in
     * place of a real frame id in the calls below.
     */
    public static final int MAIN_FRAME_ID = -1;
    public static final int FOCUSED_FRAME_ID = -2;

    private final WidgetView widgetView;
    private final CookieStorage cookieStorage;
    private final ChromiumEventQueue eventQueue;

    private final List<LoadListener> loadListeners;
    private final List<ZoomListener> zoomListeners;
    private final List<TitleListener> titleListeners;
    private final List<RenderListener> renderListeners;
    private final List<StatusListener> statusListeners;
    private final List<ConsoleListener> consoleListeners;
    private final List<DisposeListener> disposeListeners;

    private final DialogHandlerDelegate dialogHandlerDelegate;
    private final DownloadHandlerDelegate downloadHandlerDelegate;

    private final Map<String, BrowserFunction> browserFunctions;

    private LoadHandler loadHandler;
    private PopupHandler popupHandler;
    private PopupContainer popupContainer;
    private ContextMenuHandler contextMenuHandler;

    public WebView(final WidgetView widgetView) {
        this.widgetView = widgetView;

        browserFunctions = new HashMap<String, BrowserFunction>();
        // The cookie storage is bound to the widget's channel as it is at construction.
        cookieStorage = new ChannelCookieStorage(widgetView.getWidget().getChannel());
        eventQueue = new ChromiumEventQueue();
        titleListeners = new CopyOnWriteArrayList<TitleListener>();
        loadListeners = new CopyOnWriteArrayList<LoadListener>();
        renderListeners = new CopyOnWriteArrayList<RenderListener>();
        zoomListeners = new CopyOnWriteArrayList<ZoomListener>();
        disposeListeners = new CopyOnWriteArrayList<DisposeListener>();
        consoleListeners = new CopyOnWriteArrayList<ConsoleListener>();
        statusListeners = new CopyOnWriteArrayList<StatusListener>();

        dialogHandlerDelegate = new DialogHandlerDelegate();
        downloadHandlerDelegate = new DownloadHandlerDelegate();

        // All final fields, including the listener lists, delegates and event queue, are assigned
        // above this call. A message that arrives as soon as the listener is attached therefore
        // never sees an uninitialized field. Each branch below handles one MessageType. Most of
        // them turn the message into an event and hand it to eventQueue with a snapshot of the
        // matching listener list.
        this.widgetView.getWidget().getChannel().addChannelListener(new ChannelListener() {
            @Override
            public final void onMessageReceived(final Message message) {
                final MessageType messageType = message.getType();
                if (messageType == MessageType.OnShowPopupWidget) {
                    final OnShowPopupWidgetMessage onShowPopupWidgetMessage = (OnShowPopupWidgetMessage)message;
                    final int popupChannelId = onShowPopupWidgetMessage.getChannelId();
                    final Rectangle popupBounds = onShowPopupWidgetMessage.getPopupBounds();
                    final PopupWidget popupWidget = new PopupWidget(WebView.this.widgetView, popupChannelId, popupBounds);
                    // The popup widget closes on the first mouse-wheel event over the view, and
                    // the listener removes itself first so it fires only once per popup.
                    WebView.this.widgetView.addMouseWheelListener(new MouseWheelListener() {
                        @Override
                        public final void mouseWheelMoved(final MouseWheelEvent e) {
                            WebView.this.widgetView.removeMouseWheelListener(this);
                            popupWidget.dispose();
                        }
                    });
                    // The message is sent back from finally, so the other side receives it even if
                    // showing the popup throws.
                    try {
                        popupWidget.show();
                    }
                    finally {
                        WebView.this.sendMessage(onShowPopupWidgetMessage);
                    }
                }
                else if (messageType == MessageType.OnRenderViewCreated) {
                    WebView.this.eventQueue.onRenderCreated(WebView.this.getRenderListeners(), new RenderEvent(WebView.this));
                }
                else if (messageType == MessageType.OnRenderViewGone) {
                    final OnRenderViewGoneMessage onRenderViewGoneMessage = (OnRenderViewGoneMessage)message;
                    final RenderEvent event = new RenderEvent(WebView.this,
                            onRenderViewGoneMessage.getErrorCode(),
                            TerminationStatus.valueOf(onRenderViewGoneMessage.getTerminationStatus()));
                    WebView.this.eventQueue.onRenderGone(WebView.this.getRenderListeners(), event);
                }
                else if (messageType == MessageType.OnDidStartProvisionalLoadForFrame) {
                    final OnDidStartProvisionalLoadForFrameMessage onDidStartProvisionalLoadForFrameMessage = (OnDidStartProvisionalLoadForFrameMessage)message;
                    final StartLoadingEvent event = new StartLoadingEvent(WebView.this,
                            onDidStartProvisionalLoadForFrameMessage.getFrameId(),
                            onDidStartProvisionalLoadForFrameMessage.getParentFrameId(),
                            onDidStartProvisionalLoadForFrameMessage.isMainFrame(),
                            onDidStartProvisionalLoadForFrameMessage.getValidatedURL(),
                            onDidStartProvisionalLoadForFrameMessage.isErrorPage());
                    WebView.this.eventQueue.onStartLoadingFrame(WebView.this.getLoadListeners(), event);
                }
                else if (messageType == MessageType.OnDidFinishLoad) {
                    final OnDidFinishLoadMessage onDidFinishLoadMessage = (OnDidFinishLoadMessage)message;
                    final FinishLoadingEvent finishLoadingEvent = new FinishLoadingEvent(WebView.this,
                            onDidFinishLoadMessage.getFrameId(),
                            onDidFinishLoadMessage.isMainFrame(),
                            onDidFinishLoadMessage.getValidatedURL());
                    WebView.this.eventQueue.onFinishLoadingFrame(WebView.this.getLoadListeners(), finishLoadingEvent);
                }
                else if (messageType == MessageType.OnDidFailProvisionalLoad) {
                    final OnDidFailProvisionalLoadMessage onDidFailProvisionalLoadMessage = (OnDidFailProvisionalLoadMessage)message;
                    final FailLoadingEvent event = new FailLoadingEvent(WebView.this,
                            onDidFailProvisionalLoadMessage.getFrameId(),
                            onDidFailProvisionalLoadMessage.isMainFrame(),
                            onDidFailProvisionalLoadMessage.getValidatedURL(),
                            onDidFailProvisionalLoadMessage.getErrorCode(),
                            onDidFailProvisionalLoadMessage.getErrorDescription());
                    WebView.this.eventQueue.onFailLoadingFrame(WebView.this.getLoadListeners(), event);
                }
                else if (messageType == MessageType.OnDidFailLoad) {
                    final OnDidFailLoadMessage onDidFailLoadMessage = (OnDidFailLoadMessage)message;
                    final FailLoadingEvent event = new FailLoadingEvent(WebView.this,
                            onDidFailLoadMessage.getFrameId(),
                            onDidFailLoadMessage.isMainFrame(),
                            onDidFailLoadMessage.getValidatedURL(),
                            onDidFailLoadMessage.getErrorCode(),
                            onDidFailLoadMessage.getErrorDescription());
                    WebView.this.eventQueue.onFailLoadingFrame(WebView.this.getLoadListeners(), event);
                }
                else if (messageType == MessageType.OnDocumentAvailableInMainFrame) {
                    WebView.this.eventQueue.onDocumentLoadedInMainFrame(WebView.this.getLoadListeners(), new LoadEvent(WebView.this));
                }
                else if (messageType == MessageType.OnDocumentLoadedInFrame) {
                    final OnDocumentLoadedInFrameMessage onDocumentLoadedInFrameMessage = (OnDocumentLoadedInFrameMessage)message;
                    WebView.this.eventQueue.onDocumentLoadedInFrame(WebView.this.getLoadListeners(),
                            new FrameLoadEvent(WebView.this, onDocumentLoadedInFrameMessage.getFrameId()));
                }
                else if (messageType == MessageType.OnTitleChange) {
                    final OnTitleChangeMessage onTitleChangeMessage = (OnTitleChangeMessage)message;
                    WebView.this.eventQueue.onTitleChange(WebView.this.getTitleListeners(),
                            new TitleEvent(WebView.this, onTitleChangeMessage.getTitle()));
                }
                else if (messageType == MessageType.OnTooltipChange) {
                    final OnTooltipChangeMessage onTooltipChangeMessage = (OnTooltipChangeMessage)message;
                    final String tooltipText = onTooltipChangeMessage.getTooltipText();
                    // The tooltip is updated on the Swing event dispatch thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public final void run() {
                            // Both a null and an empty tooltip text clear the tooltip; Swing
                            // treats null as "no tooltip".
                            if (tooltipText != null && tooltipText.length() > 0) {
                                WebView.this.widgetView.setToolTipText(tooltipText);
                            }
                            else {
                                WebView.this.widgetView.setToolTipText(null);
                            }
                        }
                    });
                }
                else if (messageType == MessageType.OnShouldCreateWebContents) {
                    final OnShouldCreateWebContentsMessage onShouldCreateWebContentsMessage = (OnShouldCreateWebContentsMessage)message;
                    final String frameName = onShouldCreateWebContentsMessage.getFrameName();
                    final String targetURL = onShouldCreateWebContentsMessage.getTargetURL();
                    // When no popup handler is set, the message is echoed back with whatever
                    // shouldCreate value it arrived with. Otherwise the container the handler
                    // returns is stored here so the following OnAddNewContents can insert the new
                    // browser into it. A null container answers shouldCreate = false.
                    if (WebView.this.popupHandler != null) {
                        final PopupParams params = new PopupParams(WebView.this, frameName, targetURL);
                        WebView.this.popupContainer = WebView.this.popupHandler.handlePopup(params);
                        onShouldCreateWebContentsMessage.setShouldCreate(WebView.this.popupContainer != null);
                    }
                    WebView.this.sendMessage(onShouldCreateWebContentsMessage);
                }
                else if (messageType == MessageType.OnAddNewContents) {
                    final OnAddNewContentsMessage onAddNewContentsMessage = (OnAddNewContentsMessage)message;
                    // As with the popup widget, the message is always sent back from finally. That
                    // includes the early return when the channel cannot be obtained.
                    try {
                        final int channelId = onAddNewContentsMessage.getChannelId();
                        final IPC ipc = WebView.this.widgetView.getWidget().getIPC();
                        // The channel for the new contents may not be registered yet when this
                        // message arrives. In that case the code waits for it before looking it
                        // up.
                        if (!ipc.hasChannel(channelId, ChannelType.Browser)) {
                            ipc.waitChannel(channelId, ChannelType.Browser);
                        }
                        final Channel channel = ipc.getChannel(channelId, ChannelType.Browser);
                        if (channel == null) {
                            return;
                        }

                        // The new WebView is created even when no container is pending. The
                        // pending container is consumed at most once: it is cleared right after
                        // the insert, so a later OnAddNewContents without a fresh
                        // OnShouldCreateWebContents finds none.
                        final WebView popupView = WebViewManager.INSTANCE.create(channel);
                        final Rectangle initialBounds = onAddNewContentsMessage.getInitialBounds();
                        if (WebView.this.popupContainer != null) {
                            WebView.this.popupContainer.insertBrowser(popupView, initialBounds);
                            WebView.this.popupContainer = null;
                        }
                    }
                    finally {
                        WebView.this.sendMessage(onAddNewContentsMessage);
                    }
                }
                else if (messageType == MessageType.OnShowContextMenu) {
                    final OnShowContextMenuMessage onShowContextMenuMessage = (OnShowContextMenuMessage)message;
                    // Without a context menu handler the message is ignored and nothing is sent
                    // back. The params are built on the receiving thread, and only the handler
                    // call is deferred to the event queue.
                    final ContextMenuHandler handler = WebView.this.contextMenuHandler;
                    if (handler != null) {
                        final MediaType mediaType = MediaType.valueOf(onShowContextMenuMessage.getMediaType());
                        final ContextMenuParams params = new ContextMenuParams(WebView.this, mediaType,
                                onShowContextMenuMessage.getX(), onShowContextMenuMessage.getY(), onShowContextMenuMessage.getLinkURL(),
                                onShowContextMenuMessage.getLinkText(), onShowContextMenuMessage.getSrcURL(),
                                onShowContextMenuMessage.isImageBlocked(), onShowContextMenuMessage.getPageURL(),
                                onShowContextMenuMessage.getFrameURL(), onShowContextMenuMessage.getFrameId(),
                                onShowContextMenuMessage.getSelectionText(), onShowContextMenuMessage.getMisspelledWord(),
                                onShowContextMenuMessage.getFrameCharset());
                        WebView.this.eventQueue.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                handler.showContextMenu(params);
                            }
                        });
                    }
                }
                else if (messageType == MessageType.OnZoomChanged) {
                    final OnZoomChangedMessage onZoomChangedMessage = (OnZoomChangedMessage)message;
                    WebView.this.eventQueue.onZoomChanged(WebView.this.getZoomListeners(),
                            new ZoomEvent(WebView.this,
                                    onZoomChangedMessage.getZoomLevel(),
                                    onZoomChangedMessage.isRemember(),
                                    onZoomChangedMessage.getURL()));
                }
                else if (messageType == MessageType.OnBeforeDownload) {
                    final OnBeforeDownloadMessage onBeforeDownloadMessage = (OnBeforeDownloadMessage)message;
                    // The download delegate decides synchronously on the receiving thread, and the
                    // message it returns is sent back at once.
                    WebView.this.sendMessage(WebView.this.downloadHandlerDelegate.handle(WebView.this, onBeforeDownloadMessage));
                }
                else if (messageType == MessageType.OnRunJavaScriptDialog) {
                    final OnRunJavaScriptDialogMessage onRunJavaScriptDialogMessage = (OnRunJavaScriptDialogMessage)message;
                    // Dialog replies go through a callback, so the delegate may answer later, for
                    // example after a handler runs on the event queue. The callback sends whatever
                    // message it is given.
                    WebView.this.dialogHandlerDelegate.handle(WebView.this, WebView.this.eventQueue, onRunJavaScriptDialogMessage, new Callback<Message>() {
                        public final void invoke(final Message parameter) {
                            WebView.this.sendMessage(parameter);
                        }
                    });
                }
                else if (messageType == MessageType.OnRunAuthDialog) {
                    final OnRunAuthDialogMessage onRunAuthDialogMessage = (OnRunAuthDialogMessage)message;
                    WebView.this.dialogHandlerDelegate.handle(WebView.this, WebView.this.eventQueue, onRunAuthDialogMessage, new Callback<Message>() {
                        public final void invoke(final Message parameter) {
                            WebView.this.sendMessage(parameter);
                        }
                    });
                }
                else if (messageType == MessageType.OnWindowClose) {
                    // Closing the window is deferred through the event queue instead of running
                    // dispose() inside this message callback, since dispose() blocks until the
                    // channel is removed.
                    WebView.this.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            WebView.this.dispose();
                        }
                    });
                }
                else if (messageType == MessageType.OnRunFileChooser) {
                    final OnRunFileChooserMessage onRunFileChooserMessage = (OnRunFileChooserMessage)message;
                    WebView.this.dialogHandlerDelegate.handle(WebView.this, WebView.this.eventQueue, onRunFileChooserMessage, new Callback<Message>() {
                        public final void invoke(final Message parameter) {
                            WebView.this.sendMessage(parameter);
                        }
                    });
                }
                else if (messageType == MessageType.OnConsoleMessage) {
                    final OnConsoleMessage onConsoleMessage = (OnConsoleMessage)message;
                    WebView.this.eventQueue.onConsoleMessage(WebView.this.getConsoleListeners(),
                            new ConsoleEvent(WebView.this, ConsoleEvent.Level.valueOf(onConsoleMessage.getLevel()),
                                    onConsoleMessage.getLineNumber(), onConsoleMessage.getMessage(),
                                    onConsoleMessage.getSourceId()));
                }
                else if (messageType == MessageType.OnStatusChangeMessage) {
                    final OnStatusChangeMessage onStatusChangeMessage = (OnStatusChangeMessage)message;
                    WebView.this.eventQueue.onStatusChangeMessage(WebView.this.getStatusListeners(),
                            new StatusEvent(WebView.this, onStatusChangeMessage.getURL()));
                }
            }
        });
    }

    public Channel getChannel() {
        return widgetView.getWidget().getChannel();
    }

    /**
     * Sets the default dialog, download and popup handlers.
     */
    public void initializeDefaultHandlers() {
        // This replaces any dialog, download and popup handler set earlier. The context menu and
        // load handlers are left as they are.
        setDialogHandler(new DefaultDialogHandler());
        setDownloadHandler(new DefaultDownloadHandler());
        setPopupHandler(new DefaultPopupHandler());
    }

    /**
     * Adds the specified title listener.
     *
     * @param titleListener title listener
     */
    public void addTitleListener(TitleListener titleListener) {
        // Duplicates are ignored, using equals(), so a listener added twice is notified once. A
        // single remove() then detaches it. The same rule applies to every add*Listener method.
        if (!this.titleListeners.contains(titleListener)) {
            this.titleListeners.add(titleListener);
        }
    }

    /**
     * Removes the specified title listener.
     *
     * @param titleListener title listener
     */
    public void removeTitleListener(TitleListener titleListener) {
        this.titleListeners.remove(titleListener);
    }

    /**
     * Returns list of title listeners
     *
     * @return list of title listeners
     */
    public List<TitleListener> getTitleListeners() {
        // A copy is returned, so dispatch iterates a snapshot that is not affected by listeners
        // added or removed during delivery. The other get*Listeners methods follow the same
        // pattern.
        return new ArrayList<TitleListener>(this.titleListeners);
    }

    /**
     * Adds the specified status listener.
     *
     * @param statusListener status listener
     */
    public void addStatusListener(StatusListener statusListener) {
        if (!this.statusListeners.contains(statusListener)) {
            this.statusListeners.add(statusListener);
        }
    }

    /**
     * Removes the specified status listener.
     *
     * @param statusListener status listener
     */
    public void removeStatusListener(StatusListener statusListener) {
        this.statusListeners.remove(statusListener);
    }

    /**
     * Returns list of status listeners
     *
     * @return list of status listeners
     */
    public List<StatusListener> getStatusListeners() {
        return new ArrayList<StatusListener>(this.statusListeners);
    }

    /**
     * Adds the specified zoom listener.
     *
     * @param zoomListener zoom listener
     */
    public void addZoomListener(ZoomListener zoomListener) {
        if (!this.zoomListeners.contains(zoomListener)) {
            this.zoomListeners.add(zoomListener);
        }
    }

    /**
     * Removes the specified zoom listener.
     *
     * @param zoomListener zoom listener
     */
    public void removeZoomListener(ZoomListener zoomListener) {
        this.zoomListeners.remove(zoomListener);
    }

    /**
     * Returns list of zoom listeners
     *
     * @return list of zoom listeners
     */
    public List<ZoomListener> getZoomListeners() {
        return new ArrayList<ZoomListener>(this.zoomListeners);
    }

    /**
     * Adds the specified load listener.
     *
     * @param loadListener load listener
     */
    public void addLoadListener(LoadListener loadListener) {
        if (!this.loadListeners.contains(loadListener)) {
            this.loadListeners.add(loadListener);
        }
    }

    /**
     * Removes the specified load listener.
     *
     * @param loadListener load listener
     */
    public void removeLoadListener(LoadListener loadListener) {
        this.loadListeners.remove(loadListener);
    }

    /**
     * Returns list of load listeners
     *
     * @return list of load listeners
     */
    public List<LoadListener> getLoadListeners() {
        return new ArrayList<LoadListener>(this.loadListeners);
    }

    /**
     * Adds the specified render listener.
     *
     * @param renderListener render listener
     */
    public void addRenderListener(RenderListener renderListener) {
        if (!this.renderListeners.contains(renderListener)) {
            this.renderListeners.add(renderListener);
        }
    }

    /**
     * Removes the specified render listener.
     *
     * @param renderListener render listener
     */
    public void removeRenderListener(RenderListener renderListener) {
        this.renderListeners.remove(renderListener);
    }

    /**
     * Returns list of render listeners.
     *
     * @return list of render listeners
     */
    public List<RenderListener> getRenderListeners() {
        return new ArrayList<RenderListener>(this.renderListeners);
    }

    /**
     * Adds the specified console listener.
     *
     * @param consoleListener console listener
     */
    public void addConsoleListener(ConsoleListener consoleListener) {
        if (!this.consoleListeners.contains(consoleListener)) {
            this.consoleListeners.add(consoleListener);
        }
    }

    /**
     * Removes the specified console listener.
     *
     * @param consoleListener console listener
     */
    public void removeConsoleListener(ConsoleListener consoleListener) {
        this.consoleListeners.remove(consoleListener);
    }

    /**
     * Returns list of console listeners.
     *
     * @return list of console listeners
     */
    public List<ConsoleListener> getConsoleListeners() {
        return new ArrayList<ConsoleListener>(this.consoleListeners);
    }

    /**
     * Sets popup handler.
     *
     * @param popupHandler popup handler
     */
    public void setPopupHandler(PopupHandler popupHandler) {
        this.popupHandler = popupHandler;
    }

    /**
     * Returns the popup handler which should handle popup requests.
     *
     * @return popup handler
     */
    public PopupHandler getPopupHandler() {
        return this.popupHandler;
    }

    /**
     * Sets the new context menu handler.
     *
     * @param contextMenuHandler context menu handler
     */
    public void setContextMenuHandler(ContextMenuHandler contextMenuHandler) {
        this.contextMenuHandler = contextMenuHandler;
    }

    /**
     * Returns current context menu handler
     *
     * @return current context menu handler
     */
    public ContextMenuHandler getContextMenuHandler() {
        return this.contextMenuHandler;
    }

    /**
     * Sets the new download handler used to handle download process.
     *
     * @param downloadHandler download handler
     */
    public void setDownloadHandler(DownloadHandler downloadHandler) {
        this.downloadHandlerDelegate.setDownloadHandler(downloadHandler);
    }

    /**
     * Returns current download handler
     *
     * @return current download handler
     */
    public DownloadHandler getDownloadHandler() {
        return this.downloadHandlerDelegate.getDownloadHandler();
    }

    /**
     * Sets the new dialog handler used to handle dialogs.
     *
     * @param dialogHandler dialog handler
     */
    public void setDialogHandler(DialogHandler dialogHandler) {
        this.dialogHandlerDelegate.setDialogHandler(dialogHandler);
    }

    /**
     * Returns current dialog handler.
     *
     * @return current dialog handler
     */
    public DialogHandler getDialogHandler() {
        return this.dialogHandlerDelegate.getDialogHandler();
    }

    /**
     * Returns the cookie storage of this browser.
     *
     * @return cookie storage
     */
    public CookieStorage getCookieStorage() {
        return cookieStorage;
    }

    /**
     * Sets the new load handler.
     *
     * @param loadHandler load handler
     */
    public void setLoadHandler(LoadHandler loadHandler) {
        this.loadHandler = loadHandler;
    }

    /**
     * Returns current load handler.
     *
     * @return current load handler
     */
    public LoadHandler getLoadHandler() {
        return this.loadHandler;
    }

    /**
     * Saves current web page to disk.
     *
     * @param filePath file path
     * @param dirPath  directory path
     * @param saveType save type
     */
    public void saveWebPage(String filePath, String dirPath, SavePageType saveType) {
        // All three arguments are validated before anything is sent, and null and empty paths are
        // rejected alike.
        if (filePath == null || filePath.isEmpty()) {
            throw new IllegalArgumentException("The filePath parameter cannot be empty or null.");
        }
        if (dirPath == null || dirPath.isEmpty()) {
            throw new IllegalArgumentException("The dirPath parameter cannot be empty or null.");
        }
        if (saveType == null) {
            throw new IllegalArgumentException("The saveType parameter cannot be null.");
        }

        final SaveWebPageMessage saveWebPageMessage = this.postMessage(new SaveWebPageMessage(MessageUIDGenerator.generate(),
                filePath, dirPath, saveType.getValue()));
        // A false result is only logged as SEVERE; the caller gets no exception and no return
        // value.
        final boolean result = saveWebPageMessage.getResult();
        if (!result) {
            logger.log(Level.SEVERE, "Initialization of the saving process failed.");
        }
    }

    /**
     * Returns a browser view associated with this web view.
     *
     * @return browser view
     */
    @Override
    public BrowserView getView() {
        return widgetView;
    }

    /**
     * Returns a DOM document associated with the main frame
     *
     * @return document
     */
    @Override
    public DOMDocument getDocument() {
        return getDocument(MAIN_FRAME_ID);
    }

    /**
     * Returns a DOM document associated with a frame with the specified frame id.
     *
     * @param frameId a frame id
     * @return DOM document
     */
    @Override
    public DOMDocument getDocument(final int frameId) {
        // Returns null when the manager has no render process for this view, so callers must
        // handle a null document.
        final RenderProcess renderProcess = WebViewManager.INSTANCE.getRenderProcess(this);
        return renderProcess != null ? renderProcess.getDocument(frameId) : null;
    }

    /**
     * Finds and returns the deepest DOM node which is located in the specified location inside this browser view.
     *
     * @param x X coordinate
     * @param y Y coordinate
     * @return the DOM node which is located in the specified location.
     */
    @Override
    public DOMNodeAtPoint getNodeAtPoint(final int x, final int y) {
        // Returns null when the manager has no render process for this view.
        final RenderProcess renderProcess = WebViewManager.INSTANCE.getRenderProcess(this);
        return renderProcess != null ? renderProcess.getNodeAtPoint(x, y) : null;
    }

    /**
     * Finds and returns the deepest DOM node which is located in the specified location inside this browser view.
     *
     * @param point a point
     * @return the DOM node which is located in the specified location.
     */
    @Override
    public DOMNodeAtPoint getNodeAtPoint(final Point point) {
        // A null point is rejected with an IllegalArgumentException instead of failing on point.x.
        if (point == null) {
            throw new IllegalArgumentException("The point parameter cannot be null.");
        }
        return getNodeAtPoint(point.x, point.y);
    }

    @Override
    public void dispose() {
        final Widget widget = widgetView.getWidget();
        final Channel browserChannel = widget.getChannel();
        // Disposal is guarded by the channel's closed state. A call made once the channel is
        // closed does nothing, and listeners are notified at most once per successful pass. The
        // browser channel is captured before the check so the IPC listener can compare ids against
        // it.
        if (!isDisposed()) {
            // The listener is registered before DisposeBrowserMessage is sent, so the
            // channel-removed notification cannot arrive before anyone is watching for it. The
            // latch opens only for the removal of this view's own channel, and only when that
            // channel is of type Browser. Channels with the same id but another type, and other
            // browsers' channels, are ignored.
            final CountDownLatch latch = new CountDownLatch(1);
            final IPCAdapter ipcAdapter = new IPCAdapter() {
                @Override
                public final void onChannelRemoved(final Channel channel) {
                    final boolean isBrowserChannel = channel.getType() == ChannelType.Browser;
                    final boolean isSameBrowserChannel = channel.getChannelId() == browserChannel.getChannelId();
                    if (isSameBrowserChannel && isBrowserChannel) {
                        latch.countDown();
                    }
                }
            };

            final IPC ipc = widget.getIPC();
            ipc.addIPCListener(ipcAdapter);
            // The wait happens inside try so the IPC listener is always removed, even when
            // LatchUtil.await reports failure with the given IPCException. In that case the local
            // cleanup below is skipped.
            try {
                browserChannel.send(new DisposeBrowserMessage(MessageUIDGenerator.generate()));
                LatchUtil.await(latch, new IPCException("Failed to execute WebView dispose post message."));
            }
            finally {
                ipc.removeIPCListener(ipcAdapter);
            }

            // Local teardown starts only after the other side has removed the channel. Dispose
            // listeners are notified through the event queue before that queue is itself disposed.
            // Reversing these two calls would drop the DisposeEvent.
            widgetView.dispose();

            this.eventQueue.onDisposed(this.getDisposeListeners(), new DisposeEvent(this));
            this.eventQueue.dispose();
            WebViewManager.INSTANCE.removeWebView(this);
        }
    }

    @Override
    public boolean isDisposed() {
        // Disposed state is not tracked in a field. It is read from the closed state of the
        // widget's channel each time.
        return widgetView.getWidget().getChannel().isClosed();
    }

    /**
     * Adds the specified dispose listener.
     *
     * @param disposeListener dispose listener
     */
    @Override
    public void addDisposeListener(DisposeListener disposeListener) {
        if (!this.disposeListeners.contains(disposeListener)) {
            this.disposeListeners.add(disposeListener);
        }
    }

    /**
     * Removes the specified dispose listener.
     *
     * @param disposeListener dispose listener
     */
    @Override
    public void removeDisposeListener(DisposeListener disposeListener) {
        this.disposeListeners.remove(disposeListener);
    }

    /**
     * Returns list of dispose listeners
     *
     * @return list of dispose listeners
     */
    public List<DisposeListener> getDisposeListeners() {
        return new ArrayList<DisposeListener>(this.disposeListeners);
    }

    /**
     * Loads the specified URL.
     */
    public void loadURL(String url) {
        loadURL(MAIN_FRAME_ID, url);
    }

    /**
     * Loads the specified URL in a frame with the given id.
     *
     * @param frameId a frame id
     * @param url a URL to load
     */
    @Override
    public void loadURL(final int frameId, final String url) {
        if (url == null) {
            throw new IllegalArgumentException("The url parameter cannot be null.");
        }
        sendMessage(new LoadURLMessage(MessageUIDGenerator.generate(), url, frameId));
    }

    /**
     * Loads the URL with URL parameters
     */
    public void loadURL(LoadURLParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        final String data = params.getPostData();
        // A null post data value means an ordinary navigation with no body.
        if (data == null) {
            loadURL(params.getURL());
        }
        else {
            // Post data always targets the main frame. The body is sent with a form-urlencoded
            // Content-Type header line. getBytes() uses the platform default charset. Without post
            // data, the request goes through loadURL(String), which rejects a null URL.
            sendMessage(new LoadURLMessage(MessageUIDGenerator.generate(), params.getURL(), MAIN_FRAME_ID, "Content-Type: application/x-www-form-urlencoded\n", data.getBytes()));
        }
    }

    /**
     * Loads the specified HTML string
     *
     * @param html string
     */
    public void loadHTML(String html) {
        loadHTML(MAIN_FRAME_ID, html);
    }

    /**
     * Loads the specified HTML string with the given frame id.
     *
     * @param frameId a frame id
     * @param html HTML string
     */
    public void loadHTML(int frameId, String html) {
        // Null and empty HTML are both rejected here. The text is then loaded as UTF-8 with no
        // base URL.
        if (html == null || html.isEmpty()) {
            throw new IllegalArgumentException("The html parameter cannot be null or empty.");
        }
        loadHTML(frameId, new LoadHTMLParams(html, "UTF-8", null));
    }


    public void loadHTML(LoadHTMLParams params) {
        loadHTML(MAIN_FRAME_ID, params);
    }

    /**
     * Loads the specified HTML  string with parameters.
     *
     * @param frameId a frame id
     * @param params HTML parameters
     */
    public void loadHTML(final int frameId, LoadHTMLParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        // HTML loading is plain data loading with the MIME type fixed to "text/html". Encoding and
        // base URL pass through unchanged from the params.
        loadData(frameId, new LoadDataParams(params.getHTML(), "text/html", params.getTextEncoding(), params.getBaseURL()));
    }

    /**
     * Loads the specified data
     *
     * @param params data parameters
     */
    public void loadData(LoadDataParams params) {
        loadData(MAIN_FRAME_ID, params);
    }

    /**
     * Loads the specified data.
     *
     * @param frameId a frame id
     * @param params data parameters
     */
    public void loadData(final int frameId, LoadDataParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        sendMessage(new LoadDataMessage(MessageUIDGenerator.generate(), params.getData(),
                params.getMimeType(), params.getTextEncoding(),
                params.getBaseURL(), frameId));
    }

    /**
     * Returns HTML source of the current webpage.
     *
     * @return HTML source of the current webpage
     */
    public String getHTML() {
        return getHTML(MAIN_FRAME_ID);
    }

    /**
     * Returns HTML source of the specified frame.
     *
     * @param frameId Frame ID
     * @return HTML source of the specified frame
     */
    public String getHTML(int frameId) {
        return this.postMessage(new GetHTMLMessage(MessageUIDGenerator.generate(), frameId, null)).getHTML();
    }

    /**
     * Returns current URL.
     *
     * @return current URL
     */
    public String getURL() {
        return this.postMessage(new GetURLMessage(MessageUIDGenerator.generate())).getURL();
    }

    /**
     * Executes JavaScript code in the main frame.
     *
     * @param javaScript JavaScript code
     */
    public void executeJavaScript(String javaScript) {
        executeJavaScript(MAIN_FRAME_ID, javaScript);
    }

    /**
     * Executes JavaScript code in the main frame and returns the result.
     *
     * @param javaScript JavaScript code
     * @return result of execution.
     */
    public JSValue executeJavaScriptAndReturnValue(String javaScript) {
        return executeJavaScriptAndReturnValue(MAIN_FRAME_ID, javaScript);
    }


    /**
     * Executes JavaScript code on specified frame.
     *
     * @param frameId frame id
     * @param javaScript JavaScript code
     */
    public void executeJavaScript(long frameId, String javaScript) {
        // The frame id is a long here. int constants such as MAIN_FRAME_ID widen to it without
        // loss.
        if (javaScript == null) {
            throw new IllegalArgumentException("The javaScript parameter cannot be null.");
        }
        sendMessage(new ExecuteJavaScriptMessage(MessageUIDGenerator.generate(), frameId, javaScript));
    }

    /**
     * Executes JavaScript code on specified frame.
     *
     * @param frameId frame id
     * @param javaScript JavaScript code
     * @return result of execution
     */
    public JSValue executeJavaScriptAndReturnValue(long frameId, String javaScript) {
        if (javaScript == null) {
            throw new IllegalArgumentException("The javaScript parameter cannot be null.");
        }
        // The trailing true asks for a result, and the value is parsed from the returned message.
        // executeJavaScript sends the same message type without it and does not wait for a reply.
        final ExecuteJavaScriptMessage message = this.postMessage(new ExecuteJavaScriptMessage(MessageUIDGenerator.generate(),
                frameId, javaScript, true));
        return JSValueParser.create(message);
    }

    /**
     * Registers a new function
     */
    public void registerFunction(String functionName, BrowserFunction function) {
        // A function registered under an existing name replaces the previous one.
        this.browserFunctions.put(functionName, function);
    }

    /**
     * Removes the specified function from the list of registered functions.
     *
     * @param name name of function to remove
     */
    public void unregisterFunction(String name) {
        this.browserFunctions.remove(name);
    }

    /**
     * Returns list of registered functions.
     *
     * @return list of registered functions
     */
    public List<String> getBrowserFunctionNames() {
        // The snapshot comes from a HashMap, so the names are in no particular order.
        return new ArrayList<String>(this.browserFunctions.keySet());
    }

    /**
     * Returns browser function with the specified name.
     *
     * @param name function name
     * @return browser function
     */
    public BrowserFunction getBrowserFunction(String name) {
        // Returns null when no function is registered under the name.
        return this.browserFunctions.get(name);
    }

    /**
     * Returns title of the current webpage.
     *
     * @return title of the current webpage
     */
    public String getTitle() {
        return this.postMessage(new GetTitleMessage(MessageUIDGenerator.generate())).getTitle();
    }

    /**
     * Sets the new the page zoom level with the specified value.
     *
     * @param zoomLevel zoom level
     */
    public void setZoomLevel(double zoomLevel) {
        // This sets an absolute level. zoomIn, zoomOut and zoomReset instead send a PageZoom step
        // to be applied on the other side.
        this.sendMessage(new SetZoomLevelMessage(MessageUIDGenerator.generate(), zoomLevel));
    }

    /**
     * Returns current zoom level.
     *
     * @return current zoom level
     */
    public double getZoomLevel() {
        return this.postMessage(new GetZoomLevelMessage(MessageUIDGenerator.generate())).getZoomLevel();
    }

    /**
     * Increases the page zoom level.
     */
    public void zoomIn() {
        this.sendMessage(new SetZoomMessage(MessageUIDGenerator.generate(), PageZoom.PAGE_ZOOM_IN.getValue()));
    }

    /**
     * Decreases the page zoom level.
     */
    public void zoomOut() {
        this.sendMessage(new SetZoomMessage(MessageUIDGenerator.generate(), PageZoom.PAGE_ZOOM_OUT.getValue()));
    }

    /**
     * Resets zoom level to its default value.
     */
    public void zoomReset() {
        this.sendMessage(new SetZoomMessage(MessageUIDGenerator.generate(), PageZoom.PAGE_ZOOM_RESET.getValue()));
    }

    /**
     * Returns loading state flag (true if currently loading).
     *
     * @return loading state flag
     */
    public boolean isLoading() {
        return this.postMessage(new IsLoadingMessage(MessageUIDGenerator.generate())).isLoading();
    }

    /**
     * Stops all navigations and pending resource fetches.
     */
    public void stop() {
        this.sendMessage(new StopMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Navigates to the previous document in the history list.
     */
    public void goBack() {
        this.sendMessage(new GoBackMessage(MessageUIDGenerator.generate()));
    }

    public boolean canGoBack() {
        return this.postMessage(new CanGoBackMessage(MessageUIDGenerator.generate())).canGoBack();
    }

    /**
     * Navigates to the next document in the history list.
     */
    public void goForward() {
        this.sendMessage(new GoForwardMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Returns true if can navigate forward in history.
     *
     * @return navigate forward state
     */
    public boolean canGoForward() {
        return this.postMessage(new CanGoForwardMessage(MessageUIDGenerator.generate())).canGoForward();
    }

    /**
     * Reloads the current document.
     */
    public void reload() {
        // Reloads without the repost check.
        this.reload(false);
    }

    /**
     * Reloads the current document without caching.
     */
    public void reloadIgnoringCache() {
        // Reloads ignoring the cache, without the repost check.
        this.reloadIgnoringCache(false);
    }

    /**
     * Reloads the current page. If isCheckForRepost is true then a check for repost is performed.
     *
     * @param isCheckForRepost flag for perform check for repost
     */
    public void reload(boolean isCheckForRepost) {
        this.sendMessage(new ReloadMessage(MessageUIDGenerator.generate(), isCheckForRepost));
    }

    /**
     * Reloads the current page without caching. If checkForRepost is true then a check for repost is performed.
     *
     * @param isCheckForRepost flag for perform check for repost
     */
    public void reloadIgnoringCache(boolean isCheckForRepost) {
        this.sendMessage(new ReloadIgnoringCacheMessage(MessageUIDGenerator.generate(), isCheckForRepost));
    }

    /**
     * Fire-and-forget: nothing is returned to the caller. The channel is looked up through the
     * widget on every call rather than cached.
     */
    private void sendMessage(final Message message) {
        getChannel().send(message);
    }

    /**
     * Unlike sendMessage, this returns a message of the same type as the request. Callers read
     * their result from the returned object, for example getTitle() from a GetTitleMessage.
     */
    private <T extends Message> T postMessage(T message) {
        return getChannel().post(message);
    }
}
