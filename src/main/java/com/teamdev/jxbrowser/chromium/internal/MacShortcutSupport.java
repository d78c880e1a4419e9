/*
 * Maps a key press with Meta held to a command name through WebFrameCommandFactory and sends it to
 * the focused frame of the view's render process from WebViewManager.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.awt.event.KeyEvent;

/**
 * Turns Cmd+C/X/V/A/Z/Y into editing commands on the focused frame, as Mac users expect.
 */
public class MacShortcutSupport {

    private final WebView webView;

    public MacShortcutSupport(WebView webView) {
        this.webView = webView;
    }

    public void handleKeyPress(KeyEvent e) {
        if (!e.isMetaDown()) {
            return;
        }
        // A null command means the key has no shortcut; with no render process for the view,
        // nothing is sent either.
        String command = WebFrameCommandFactory.create(e.getKeyCode());
        if (command == null) {
            return;
        }
        RenderProcess renderProcess = WebViewManager.INSTANCE.getRenderProcess(webView);
        if (renderProcess != null) {
            renderProcess.executeCommand(WebView.FOCUSED_FRAME_ID, command);
        }
    }
}
