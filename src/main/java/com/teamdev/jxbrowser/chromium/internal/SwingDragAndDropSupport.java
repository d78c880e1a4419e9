/*
 * Lets the user drag a link out of the browser's Swing component as text. A gesture recognizer
 * installed in the constructor asks the browser for the DOM node under the drag origin. When that
 * node has a non-empty absolute link URL, it starts a drag carrying the URL as a StringSelection.
 * A shared cursor listener shows the copy-drop cursor while over a target and the no-drop cursor
 * after leaving it. setDragEnabled switches the handler on or off without removing the recognizer.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JComponent;

public class SwingDragAndDropSupport implements DragAndDropSupport {

    private final Browser browser;
    private final DragSourceListener dragSourceListener;

    /**
     * Read by the gesture handler on each recognized gesture; it starts as true.
     */
    private boolean dragEnabled;

    public SwingDragAndDropSupport(Browser browser) {
        this.browser = browser;
        this.dragSourceListener = new CursorFeedbackListener();
        dragEnabled = true;
        JComponent component = browser.getView().getComponent();
        DragSource dragSource = new DragSource();
        // The recognizer accepts copy or move gestures, though the only drag this class starts
        // uses the copy cursor.
        dragSource.createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureHandler());
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean isDragEnabled() {
        return dragEnabled;
    }

    private static final class CursorFeedbackListener extends DragSourceAdapter {

        @Override
        public final void dragOver(final DragSourceDragEvent dsde) {
            dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
        }

        @Override
        public final void dragExit(DragSourceEvent dse) {
            dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
        }
    }

    private final class DragGestureHandler implements DragGestureListener {
        public final void dragGestureRecognized(DragGestureEvent e) {
            if (dragEnabled) {
                Point p = e.getDragOrigin();
                DOMNodeAtPoint node = browser.getNodeAtPoint(p.x, p.y);
                if (node != null) {
                    String text = node.getAbsoluteLinkURL();
                    // An empty URL ends the gesture without starting a drag.
                    if (!text.isEmpty()) {
                        e.getDragSource().startDrag(e, DragSource.DefaultCopyDrop,
                                new StringSelection(text), dragSourceListener);
                    }
                }
            }
        }
    }
}
