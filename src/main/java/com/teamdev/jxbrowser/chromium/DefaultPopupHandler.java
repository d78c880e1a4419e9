/*
 * Puts each popup browser in its own JFrame. The container returned by handlePopup adds the
 * browser's view component, sizes and shows the frame, then links window closing, title changes
 * and browser disposal between the frame and the browser.
 */
package com.teamdev.jxbrowser.chromium;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class DefaultPopupHandler implements PopupHandler {
    @Override
    public PopupContainer handlePopup(final PopupParams params) {
        return new PopupContainer() {
            @Override
            public void insertBrowser(final Browser browser, final Rectangle initialBounds) {
                final JComponent view = browser.getView().getComponent();
                final JFrame frame = new JFrame("JxBrowser Popup");
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.add(view, BorderLayout.CENTER);
                frame.setLocationByPlatform(true);
                // Rectangle.isEmpty is true when width or height is at most 0. Such bounds keep
                // the platform-chosen position and a fixed 800x600 size; otherwise setLocation
                // replaces the platform placement, and pack sizes the frame around the view's
                // preferred size.
                if (!initialBounds.isEmpty()) {
                    // If initial bounds are specified, try to respect them.
                    view.setPreferredSize(initialBounds.getSize());
                    frame.setLocation(initialBounds.getLocation());
                    frame.pack();
                } else {
                    frame.setSize(800, 600);
                }
                frame.setVisible(true);
                frame.addWindowListener(new BrowserCloseAdapter(this, browser));
                browser.addTitleListener(new FrameTitleListener(this, frame));
                browser.addDisposeListener(new DisposeFrameListener(this, frame));
            }
        };
    }
}
