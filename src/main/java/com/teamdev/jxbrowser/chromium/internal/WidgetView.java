/*
 * Shows pages that are rendered elsewhere and sends user input back through a Widget. A channel
 * listener handles paint messages by parsing the dirty rectangles, giving memoryImage the shared
 * memory block the message describes, copying those rectangles and scheduling a repaint. paint
 * then draws the image scaled down by the device scale factor. Input listeners are attached in
 * showView and detached in hideView, which run from addNotify, removeNotify, render-view created
 * and gone messages, and channel removal. The visibility of memoryImage also serves as the flag
 * that these listeners are attached.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.BrowserException;
import com.teamdev.jxbrowser.chromium.BrowserView;
import com.teamdev.jxbrowser.chromium.KeyFilter;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.LatchUtil;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnCursorChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnPaintMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTakeFocusMessage;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class WidgetView extends JComponent implements BrowserView {

  private final Widget widget;
  /**
   * Holds the last size sent to the widget, written both by updateSize and by ResizeForwarder.
   * updateSize uses it to skip a request for the size already in place.
   */
  private final Dimension size;
  private final MemoryImage memoryImage;
  private final KeyListener keyListener;
  private final MouseForwarder mouseListener;
  private final FocusListener focusListener;
  private final ComponentListener resizeListener;
  private final IPCListener ipcListener;
  /**
   * This and macShortcutSupport are optional and stay null until their setters are called. Every
   * use checks for null first.
   */
  private DragAndDropSupport dragAndDropSupport;
  private MacShortcutSupport macShortcutSupport;

  /**
   * When set, an event for which filter returns true is not forwarded to the widget.
   */
  private KeyFilter keyFilter;

  public WidgetView(final Widget widget) {
    this.widget = widget;
    size = new Dimension();
    memoryImage = new MemoryImage();
    mouseListener = new MouseForwarder();
    keyListener = new KeyForwarder();
    resizeListener = new ResizeForwarder();
    focusListener = new FocusForwarder();
    ipcListener = new ChannelRemovedAdapter();

    setFocusable(true);
    // Traversal keys are disabled so that Tab and Shift+Tab reach the key listener instead of
    // moving AWT focus. Focus leaves the view through OnTakeFocus messages instead.
    setFocusTraversalKeysEnabled(false);

    getWidget().getIPC().addIPCListener(ipcListener);

    // Repaints and focus moves are posted with invokeLater. setCursor, hideView and showView are
    // called directly on the thread that delivers the message.
    widget.getChannel().addChannelListener(new ChannelListener() {
      @Override
      public void onMessageReceived(final Message message) {
        MessageType type = message.getType();
        if (type == MessageType.OnPaint) {
          OnPaintMessage onPaintMessage = (OnPaintMessage) message;
          long pid = onPaintMessage.getPid();
          long sharedMemoryHandle = onPaintMessage.getSharedMemoryHandle();
          int sharedMemoryCapacity = onPaintMessage.getSharedMemoryCapacity();
          int clientWidth = onPaintMessage.getClientWidth();
          int clientHeight = onPaintMessage.getClientHeight();
          // The rectangle string is a comma-separated list of four numbers per rectangle: x, y,
          // width, height. For example, "0,0,800,600,10,10,5,5" yields two rectangles. The token
          // count must be a multiple of four, or nextToken throws NoSuchElementException.
          List<Rectangle> dirtyRects = new ArrayList<Rectangle>();
          String serializedDirtyRects = onPaintMessage.getRects();
          StringTokenizer st =
              new StringTokenizer(serializedDirtyRects, ",", false);
          while (st.hasMoreTokens()) {
            String x = st.nextToken();
            String y = st.nextToken();
            String width = st.nextToken();
            String height = st.nextToken();
            dirtyRects.add(new Rectangle(Integer.valueOf(x), Integer.valueOf(y), Integer
                .valueOf(width), Integer.valueOf(height)));
          }
          // This local size is the client size from the message and shadows the field of the same
          // name, which it does not change.
          Dimension size = new Dimension(clientWidth, clientHeight);
          String memoryFilePath = onPaintMessage.getMemoryFilePath();
          double deviceScaleFactor = onPaintMessage.getDeviceScaleFactor();
          final SharedMemory sharedMemory =
              new SharedMemory(pid, sharedMemoryHandle, sharedMemoryCapacity, size, memoryFilePath,
                               deviceScaleFactor);
          // The block described by this message is handed over before updatePixels reads the dirty
          // rectangles.
          memoryImage.resetMemory(sharedMemory);
          memoryImage.updatePixels(dirtyRects.toArray(new Rectangle[dirtyRects.size()]));

          // Only a repaint is scheduled here. The pixels have already been copied on the current
          // thread.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              WidgetView.this.repaint();
            }
          });
        } else if (type == MessageType.OnCursorChange) {
          OnCursorChangeMessage onCursorChangeMessage = (OnCursorChangeMessage) message;
          int cursor = onCursorChangeMessage.getCursorType();
          final Cursor newCursor = CursorType.toJavaCursor(cursor);
          WidgetView.this.setCursor(newCursor);
        } else if (type == MessageType.OnRenderViewGone) {
          hideView();
        } else if (type == MessageType.OnRenderViewCreated) {
          showView();
        } else if (type == MessageType.OnTakeFocus) {
          OnTakeFocusMessage onTakeFocusMessage = (OnTakeFocusMessage) message;
          // A reverse take-focus, such as Shift+Tab past the first element, moves AWT focus to the
          // previous component. Otherwise focus moves to the next one.
          if (onTakeFocusMessage.isReverse()) {
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
              }
            });
          } else {
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
              }
            });
          }
        }
      }
    });
  }

  public void setDragAndDropSupport(DragAndDropSupport dragAndDropSupport) {
    this.dragAndDropSupport = dragAndDropSupport;
  }

  public void setMacShortcutSupport(MacShortcutSupport macShortcutSupport) {
    this.macShortcutSupport = macShortcutSupport;
  }

  /**
   * Input stops being forwarded, and paint draws nothing beyond super.paint while memoryImage is
   * invisible. Removing a listener that is not registered has no effect in AWT, so repeated calls
   * are harmless.
   */
  private void hideView() {
    memoryImage.setVisible(false);
    removeFocusListener(focusListener);
    removeComponentListener(resizeListener);
    removeKeyListener(keyListener);
    removeMouseListener(mouseListener);
    removeMouseWheelListener(mouseListener);
    removeMouseMotionListener(mouseListener);
    repaint();
  }

  private void showView() {
    // This guard makes showView idempotent. addNotify and OnRenderViewCreated can both call it,
    // and AWT keeps duplicate listeners, so without the guard each event would be forwarded twice.
    if (!memoryImage.isVisible()) {
      addFocusListener(focusListener);
      addMouseListener(mouseListener);
      addMouseWheelListener(mouseListener);
      addMouseMotionListener(mouseListener);
      addKeyListener(keyListener);
      addComponentListener(resizeListener);
      memoryImage.setVisible(true);
      repaint();
    }
  }

  @Override
  public void addNotify() {
    super.addNotify();
    showView();
  }

  @Override
  public void removeNotify() {
    // Listeners are detached before the component leaves its hierarchy, which also clears the
    // visibility flag that a later addNotify tests.
    hideView();
    super.removeNotify();
  }

  /**
   * Only the IPC listener is removed here.
   */
  public void dispose() {
    getWidget().getIPC().removeIPCListener(ipcListener);
  }

  public JComponent getComponent() {
    return this;
  }

  public Image getImage() {
    return memoryImage.getImage();
  }

  /**
   * Blocks until a frame of exactly the new size is painted, or LatchUtil gives up with a
   * BrowserException. Both sizes must be positive; asking again for the current size (the size
   * last sent, here or by a resize of the component) returns at once without sending.
   */
  public void updateSize(int width, int height) {
    if (width <= 0) {
      throw new IllegalArgumentException("The width parameter cannot be <= 0.");
    }
    if (height <= 0) {
      throw new IllegalArgumentException("The height parameter cannot be <= 0.");
    }
    // Returning early also avoids waiting on a latch when no frame of a new size would follow.
    if (size.width == width && size.height == height) {
      return;
    }
    size.setSize(width, height);

    final CountDownLatch latch = new CountDownLatch(1);
    final Dimension expectedSize = new Dimension(width, height);
    // The latch opens only for a dirty rectangle whose size equals the requested one. When asking
    // for 800x600, a 100x20 partial update is ignored, while a full 800x600 update releases the
    // waiting thread.
    MemoryImageListener l = new MemoryImageListener() {
      @Override
      public void onUpdated(final Rectangle dirtyRect) {
        Dimension imageSize = dirtyRect.getSize();
        if (imageSize.equals(expectedSize)) {
          latch.countDown();
        }
      }
    };
    // The listener is registered before the bounds are sent, so a frame arriving quickly cannot be
    // missed.
    memoryImage.addMemoryImageListener(l);
    getWidget().setBounds(new Rectangle(width, height));
    try {
      LatchUtil.await(latch, new BrowserException("Failed to update view bounds."));
    } finally {
      // The listener is removed even when LatchUtil throws, so stale listeners do not pile up.
      memoryImage.removeMemoryImageListener(l);
    }
  }

  public Widget getWidget() {
    return widget;
  }

  public void setKeyFilter(final KeyFilter filter) {
    keyFilter = filter;
  }

  public void setDragAndDropEnabled(final boolean enabled) {
    if (dragAndDropSupport != null) {
      dragAndDropSupport.setDragEnabled(enabled);
    }
  }

  public boolean isDragAndDropEnabled() {
    return dragAndDropSupport != null && dragAndDropSupport.isDragEnabled();
  }

  @Override
  public void paint(final Graphics g) {
    super.paint(g);
    // Drawing is skipped until memory has been received and while the view is hidden.
    if (memoryImage.isVisible() && memoryImage.isInitialized()) {
      final int w = memoryImage.getWidth();
      final int h = memoryImage.getHeight();
      final Graphics2D gDefault = (Graphics2D) g;
      // With a device scale factor of 2.0 the scale is 0.5, so an image drawn 1600 wide covers 800
      // units of the component. The scale is applied to the Graphics passed in, after super.paint
      // has run.
      final double scale = 1d / memoryImage.getDeviceScaleFactor();
      gDefault.scale(scale, scale);
      gDefault.drawImage(memoryImage.getImage(), 0, 0, w, h, null);
    }
  }

  /**
   * The IPC layer reports the removal of any channel. Both id and type must match this widget's
   * channel before the view is hidden.
   */
  private final class ChannelRemovedAdapter extends IPCAdapter {
    @Override
    public final void onChannelRemoved(final Channel channel) {
      Channel c = getWidget().getChannel();
      boolean idEquals = channel.getChannelId() == c.getChannelId();
      boolean typeEquals = channel.getType() == c.getType();
      if (idEquals && typeEquals) {
        hideView();
      }
    }
  }

  private final class KeyForwarder extends KeyAdapter {
    @Override
    public final void keyPressed(final KeyEvent e) {
      if (isForwardable(e)) {
        widget.forwardKeyPressedEvent(e);
      }
      // Shortcut handling runs for every press, including presses that the key filter kept from
      // the widget.
      if (macShortcutSupport != null) {
        macShortcutSupport.handleKeyPress(e);
      }
    }

    @Override
    public final void keyTyped(final KeyEvent e) {
      if (isForwardable(e)) {
        widget.forwardKeyTypedEvent(e);
      }
    }

    @Override
    public final void keyReleased(final KeyEvent e) {
      if (isForwardable(e)) {
        widget.forwardKeyReleasedEvent(e);
      }
    }

    /**
     * Returns true when no filter is set or the filter declines the event.
     */
    private boolean isForwardable(final KeyEvent e) {
      return !(keyFilter != null && keyFilter.filter(e));
    }
  }

  private final class FocusForwarder extends FocusAdapter {
    @Override
    public final void focusGained(final FocusEvent e) {
      // Focus changes of this component are mirrored to the widget. FocusForwarder is attached
      // only while the view is shown.
      widget.focus();
    }

    @Override
    public final void focusLost(final FocusEvent e) {
      widget.unfocus();
    }
  }

  private final class MouseForwarder extends MouseAdapter {
    @Override
    public final void mousePressed(final MouseEvent e) {
      widget.forwardMouseEvent(e);
      // Focus is requested after a press is forwarded, which triggers focusGained and so
      // widget.focus.
      WidgetView.this.requestFocus();
    }

    @Override
    public final void mouseReleased(final MouseEvent e) {
      widget.forwardMouseEvent(e);
    }

    @Override
    public final void mouseMoved(final MouseEvent e) {
      widget.forwardMouseEvent(e);
    }

    @Override
    public final void mouseDragged(final MouseEvent e) {
      widget.forwardMouseEvent(e);
    }

    @Override
    public final void mouseEntered(final MouseEvent e) {
      widget.forwardMouseEvent(e);
    }

    @Override
    public final void mouseExited(final MouseEvent e) {
      widget.forwardMouseEvent(e);
    }

    @Override
    public final void mouseWheelMoved(final MouseWheelEvent e) {
      widget.forwardMouseWheelEvent(e);
      // The wheel event is consumed so that it is marked as handled once forwarded.
      e.consume();
    }
  }

  private final class ResizeForwarder extends ComponentAdapter {
    @Override
    public final void componentResized(final ComponentEvent e) {
      Component component = e.getComponent();

      Rectangle bounds = component.getBounds();
      // The field is updated before sending, so a later updateSize to the same dimensions returns
      // at once. The full bounds, location included, are passed to the widget.
      size.setSize(bounds.width, bounds.height);
      widget.setBounds(bounds);
    }
  }
}
