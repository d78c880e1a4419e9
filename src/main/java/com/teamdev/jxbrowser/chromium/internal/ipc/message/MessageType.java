package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * The type of each message class: its name less the "Message" suffix, save for three that keep it.
 */
public enum MessageType {

    // Requests and replies of the library.
    AddRemoveDOMEventsListener, CanGoBack, CanGoForward, CloseAuthDialog, CloseJavaScriptDialog,
    /**
     * Java serializes enum constants by name. Reordering them is harmless, but renaming one breaks
     * messages between the two ends.
     */
    CreateBrowser, DisposeBrowser, ElementGetSet, ExecuteCommand, ExecuteJavaScript, FlushCookies,
    Focus, ForwardKeyboard, ForwardMouse, ForwardMouseWheel, GetCookies, GetDocument,
    GetDocumentElement, GetElementById, GetElements, GetHTML, GetNodeAtPoint, GetNodeData, GetTitle,
    GetURL, GetZoomLevel, GoBack, GoForward, IsLoading, LoadData, LoadURL, ModifyCookies, Reload,
    ReloadIgnoringCache, SaveWebPage, SetBounds, SetZoom, SetZoomLevel, Shutdown, Stop, Unfocus,

    // Messages the engine starts.
    OnAddNewContents, OnBeforeDownload, OnConsoleMessage, OnCursorChange, OnDidFailLoad,
    OnDidFailProvisionalLoad, OnDidFinishLoad, OnDidStartProvisionalLoadForFrame,
    OnDocumentAvailableInMainFrame, OnDocumentLoadedInFrame, OnGetJSFunctions, OnHandleDOMEvent,
    OnHandleLoadMessage, OnHello, OnInvokeJSFunction, OnPaint, OnRenderViewCreated,
    OnRenderViewGone, OnRunAuthDialog, OnRunFileChooser, OnRunJavaScriptDialog,
    OnShouldCreateWebContents, OnShowContextMenu, OnShowPopupWidget, OnStatusChangeMessage,
    /**
     * Each constant must match its class's name as the type comment says. A new message class
     * needs its own constant here.
     */
    OnTakeFocus, OnTitleChange, OnTooltipChange, OnWindowClose, OnZoomChanged;
}
