/*
 * Shows an engine popup, rendered on its own Browser channel, in a borderless JWindow placed
 * relative to the owner view. show blocks until the channel exists, builds a WidgetView on it and
 * opens the window on the Swing thread. dispose runs when called or when the IPC reports the
 * channel removed. The disposed flag, guarded by the monitor, makes it run once and stops show
 * from opening anything afterwards.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCAdapter;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * An undecorated window over a view that shows an engine popup (such as a select list) painted on
 * its own channel.
 */
public class PopupWidget {

    private final WidgetView view;
    private final int channelId;
    private final Rectangle bounds;
    private final IPCAdapter channelRemovedListener;
    private WidgetView popupView;
    private volatile boolean disposed;
    // Used on the Swing thread only.
    private JWindow window;

    public PopupWidget(WidgetView view, int channelId, Rectangle bounds) {
        this.view = view;
        this.channelId = channelId;
        this.bounds = bounds;
        this.channelRemovedListener = new IPCAdapter() {
            @Override
            public void onChannelRemoved(Channel channel) {
                // Only the removal of this popup's own Browser channel disposes it.
                if (channel.getChannelId() == PopupWidget.this.channelId
                        && channel.getType() == ChannelType.Browser) {
                    dispose();
                }
            }
        };
    }

    /**
     * Waits for the popup channel, then opens the window on the Swing thread.
     */
    public void show() {
        IPC ipc = view.getWidget().getIPC();
        // Added before waiting, so a removal during the wait still disposes the popup.
        ipc.addIPCListener(channelRemovedListener);
        if (!ipc.hasChannel(channelId, ChannelType.Browser)) {
            ipc.waitChannel(channelId, ChannelType.Browser);
        }
        Channel channel = ipc.getChannel(channelId, ChannelType.Browser);
        if (channel == null) {
            dispose();
            return;
        }
        final WidgetView content = new WidgetView(new Widget(channel, ipc));
        synchronized (this) {
            // dispose may have run on another thread while the content was built; it saw no
            // popupView then, so the new view is freed here.
            if (disposed) {
                content.dispose();
                return;
            }
            popupView = content;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Nothing opens once disposed, or when the owner view is not on screen.
                if (disposed || !view.isShowing()) {
                    return;
                }
                Window owner = SwingUtilities.getWindowAncestor(view);
                Point location = view.getLocationOnScreen();
                window = new JWindow(owner);
                window.getContentPane().add(content);
                // With the view at (200,100) on screen and bounds (10,30,150,80), the window goes
                // to (210,130), sized 150×80.
                window.setBounds(location.x + bounds.x, location.y + bounds.y,
                        bounds.width, bounds.height);
                window.setVisible(true);
            }
        });
    }

    /**
     * Closes the window; later calls do nothing.
     */
    public void dispose() {
        WidgetView content;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            content = popupView;
        }
        view.getWidget().getIPC().removeIPCListener(channelRemovedListener);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Swing tasks run in order, and the open task checks disposed first, so this sees
                // null or a window opened before disposal.
                if (window != null) {
                    window.dispose();
                    window = null;
                }
            }
        });
        // Null when dispose ran before show published the view; show then frees it itself.
        if (content != null) {
            content.dispose();
        }
    }
}
