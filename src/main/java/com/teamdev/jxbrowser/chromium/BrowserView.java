package com.teamdev.jxbrowser.chromium;

import java.awt.Image;

import javax.swing.JComponent;

/**
 * Represents the visual part of a browser. This instance
 * is responsible for UI-related operations.
 *
 * @see <code>BrowserFactory</code>
 * @see <code>Browser</code>
 */
public interface BrowserView {
    JComponent getComponent();

    Image getImage();

    /**
     * Width and height are in pixels, as for a Swing component.
     */
    void updateSize(int width, int height);

    void setKeyFilter(KeyFilter filter);

    /**
     * Drag and drop can be turned on or off per view; isDragAndDropEnabled reports the current
     * setting.
     */
    void setDragAndDropEnabled(boolean enabled);

    boolean isDragAndDropEnabled();
}
