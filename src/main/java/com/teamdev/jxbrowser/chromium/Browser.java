/*
 * Declares the control surface for one browser: loading URLs, HTML or data into the main frame or
 * a given frame, history navigation, zoom, JavaScript execution and function registration,
 * listener registries, pluggable handlers, and disposal. BrowserFactory.create returns a WebView
 * typed as this interface, and only after that WebView has finished loading about:blank in its
 * main frame. The default handlers in this package parent their Swing dialogs and frames on
 * getView().getComponent().
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.RenderListener;
import com.teamdev.jxbrowser.chromium.events.StatusListener;
import com.teamdev.jxbrowser.chromium.events.TitleListener;
import com.teamdev.jxbrowser.chromium.events.ZoomListener;

import java.awt.Point;
import java.util.List;

/**
 * Represents a browser instance. This class is a gateway for your interaction
 * with underlying Chromium Engine.
 *
 * <b>Note</b> Information related to visualisation and rendering is kept in
 * the BrowserView component that is a Swing wrapper around Browser instance.
 *
 * Use the BrowserFactory to create the Browser instance.
 *
 * @see <code>BrowserFactory</code>
 */
public interface Browser {
    /**
     * DefaultDialogHandler, DefaultDownloadHandler and DefaultPopupHandler all reach the Swing
     * component through this view.
     */
    BrowserView getView();

    DOMDocument getDocument();

    /**
     * Frame ids are int here, while executeJavaScript and ContextMenuParams.getFrameId use long; a
     * context-menu frame id passes straight to executeJavaScript(long, String) but needs a
     * narrowing cast for the int overloads.
     */
    DOMDocument getDocument(int frameId);

    DOMNodeAtPoint getNodeAtPoint(int x, int y);

    DOMNodeAtPoint getNodeAtPoint(Point point);

    void loadURL(String url);

    void loadURL(int frameId, String url);

    void loadURL(LoadURLParams params);

    void loadHTML(String html);

    void loadHTML(int frameId, String html);

    void loadHTML(LoadHTMLParams params);

    void loadHTML(int frameId, LoadHTMLParams params);

    void loadData(LoadDataParams params);

    void loadData(int frameId, LoadDataParams params);

    String getHTML();

    String getHTML(int frameId);

    String getURL();

    boolean isLoading();

    void stop();

    void goBack();

    boolean canGoBack();

    void goForward();

    boolean canGoForward();

    void reload();

    void reloadIgnoringCache();

    /**
     * Both reload(boolean) and reloadIgnoringCache(boolean) take the same flag, which asks for a
     * repost check; the method name, not the flag, decides whether the cache is bypassed.
     */
    void reload(boolean checkForRepost);

    void reloadIgnoringCache(boolean checkForRepost);

    String getTitle();

    void setZoomLevel(double zoom);

    double getZoomLevel();

    void zoomIn();

    void zoomOut();

    void zoomReset();

    void executeJavaScript(String js);

    JSValue executeJavaScriptAndReturnValue(String js);

    void executeJavaScript(long frameId, String js);

    JSValue executeJavaScriptAndReturnValue(long frameId, String js);

    void registerFunction(String name, BrowserFunction method);

    void unregisterFunction(String name);

    /**
     * BrowserFactory.create calls this on a browser whose first about:blank load failed or timed
     * out, before it rethrows the error.
     */
    void dispose();

    boolean isDisposed();

    void addDisposeListener(DisposeListener listener);

    void removeDisposeListener(DisposeListener listener);

    List<DisposeListener> getDisposeListeners();

    /**
     * DefaultPopupHandler registers a title listener here for each popup browser, tied to that
     * popup's frame.
     */
    void addTitleListener(TitleListener listener);

    void removeTitleListener(TitleListener listener);

    List<TitleListener> getTitleListeners();

    void addStatusListener(StatusListener listener);

    void removeStatusListener(StatusListener listener);

    List<StatusListener> getStatusListeners();

    void addZoomListener(ZoomListener listener);

    void removeZoomListener(ZoomListener listener);

    List<ZoomListener> getZoomListeners();

    /**
     * BrowserFactory.create adds a temporary listener here that counts down a latch on main-frame
     * onFinishLoadingFrame. It removes that listener in a finally block, so the returned browser
     * keeps no listener from its creation.
     */
    void addLoadListener(LoadListener listener);

    void removeLoadListener(LoadListener listener);

    List<LoadListener> getLoadListeners();

    void addRenderListener(RenderListener listener);

    void removeRenderListener(RenderListener listener);

    List<RenderListener> getRenderListeners();

    void addConsoleListener(ConsoleListener listener);

    void removeConsoleListener(ConsoleListener listener);

    List<ConsoleListener> getConsoleListeners();

    /**
     * The handler's handlePopup returns a PopupContainer, and its insertBrowser receives the new
     * popup browser.
     */
    void setPopupHandler(PopupHandler handler);

    PopupHandler getPopupHandler();

    void setContextMenuHandler(ContextMenuHandler handler);

    ContextMenuHandler getContextMenuHandler();

    /**
     * The handler's allowDownload return value decides whether the download goes ahead, and the
     * handler may replace the item's destination file.
     */
    void setDownloadHandler(DownloadHandler handler);

    DownloadHandler getDownloadHandler();

    /**
     * Dialog callbacks return a CloseStatus; on OK, DefaultDialogHandler writes prompt text,
     * credentials or a chosen file path back into the params it was given.
     */
    void setDialogHandler(DialogHandler handler);

    DialogHandler getDialogHandler();

    CookieStorage getCookieStorage();

    void setLoadHandler(LoadHandler handler);

    LoadHandler getLoadHandler();

    void saveWebPage(String htmlFilePath, String resourcesDirPath, SavePageType savePageType);
}
