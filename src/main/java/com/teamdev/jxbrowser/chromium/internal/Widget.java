/*
 * Turns AWT mouse, wheel and key events, along with bounds and focus changes, into IPC messages
 * sent over a single channel. Each message gets a fresh id from MessageUIDGenerator. Key events
 * pass through a pressed, typed and released sequence. A press stores its event, a typed event
 * replays that stored press as KEY_TYPED, and a release clears it, so typed messages only go out
 * between a press and its release. Bounds and focus messages are skipped once the channel is
 * closed, but input events are sent without that check.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.FocusMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardKeyboardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardMouseMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardMouseWheelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetBoundsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.UnfocusMessage;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

public class Widget {
  private final IPC ipc;
  private final Channel channel;
  private final KeyCodes keyCodes;
  /**
   * Holds the most recent pressed event. It is null before any press and after each release, and
   * forwardKeyTypedEvent reads it to decide what to send.
   */
  private KeyEvent lastKeyEvent;

  public Widget(Channel channel, IPC ipc) {
    this.channel = channel;
    this.ipc = ipc;
    keyCodes = KeyCodesFactory.create();
  }

  public IPC getIPC() {
    return ipc;
  }

  public Channel getChannel() {
    return channel;
  }

  public void forwardMouseWheelEvent(final MouseWheelEvent e) {
    Component source = e.getComponent();
    // The source must be showing here, because getLocationOnScreen throws
    // IllegalComponentStateException for a component that is not on screen.
    Point globalLocation = source.getLocationOnScreen();
    // Root coordinates are screen coordinates: a component at screen (100, 50) with the pointer at
    // (10, 20) gives root (110, 70).
    int rootX = globalLocation.x + e.getX();
    int rootY = globalLocation.y + e.getY();

    // The event x and y are sent twice, as in forwardMouseEvent. Wheel rotation and units to
    // scroll are negated, so an AWT rotation of +1 is sent as -1.
    channel.send(new ForwardMouseWheelMessage(MessageUIDGenerator.generate(), e
        .getX(), e.getY(), e.getX(), e
        .getY(), rootX, rootY, e.getScrollType(),
                                              -e.getWheelRotation(), -e
        .getUnitsToScroll(), e.getWhen(), e.getModifiersEx()));
  }

  public void forwardMouseEvent(MouseEvent e) {
    Component source = e.getComponent();
    // the component may not be showing on screen; fall back to the origin then
    Point locationOnScreen = source.isShowing() ? source.getLocationOnScreen() : new Point();
    int type = e.getID();
    int x = e.getX();
    int y = e.getY();
    int rootX = locationOnScreen.x + x;
    int rootY = locationOnScreen.y + y;
    // The button stays NOBUTTON when no button is involved, as on a plain move. Left is tested
    // first, so it wins when several buttons are reported.
    int button = MouseEvent.NOBUTTON;
    if (SwingUtilities.isLeftMouseButton(e)) {
      button = MouseEvent.BUTTON1;
    } else if (SwingUtilities.isMiddleMouseButton(e)) {
      button = MouseEvent.BUTTON2;
    } else if (SwingUtilities.isRightMouseButton(e)) {
      button = MouseEvent.BUTTON3;
    }
    channel.send(new ForwardMouseMessage(MessageUIDGenerator.generate(),
                                         type,
                                         x,
                                         y,
                                         rootX,
                                         rootY,
                                         x,
                                         y,
                                         button,
                                         e.getClickCount(),
                                         e.getWhen(),
                                         e.getModifiersEx()));
  }

  public void forwardKeyPressedEvent(KeyEvent e) {
    lastKeyEvent = e;
    sendKeyEvent(e, KeyEvent.KEY_PRESSED, e.getWhen());
  }

  public void forwardKeyTypedEvent(KeyEvent e) {
    // Only the timestamp of the typed event is used. The key code and char come from the stored
    // press, so nothing is sent without a preceding press.
    final boolean controlOrAltPressed = lastKeyEvent != null
                                   && (lastKeyEvent.getKeyCode() == KeyEvent.VK_CONTROL
                                       || lastKeyEvent.getKeyCode() == KeyEvent.VK_ALT);
    // A typed message is skipped when the last press was Control or Alt on its own, or an action
    // key such as an arrow or function key.
    if (lastKeyEvent != null
        && !controlOrAltPressed
        && !lastKeyEvent.isActionKey()) {
      sendKeyEvent(lastKeyEvent, KeyEvent.KEY_TYPED, e.getWhen());
    }
  }

  public void forwardKeyReleasedEvent(KeyEvent e) {
    // The stored press is cleared first, so a typed event arriving after the release sends
    // nothing.
    lastKeyEvent = null;
    sendKeyEvent(e, KeyEvent.KEY_RELEASED, e.getWhen());
  }

  private void sendKeyEvent(final KeyEvent e, final int type, final long when) {
    char keyChar = e.getKeyChar();
    int modifiers = e.getModifiersEx();
    // The AWT virtual key code is mapped through keyCodes before sending. The char and extended
    // modifiers are passed through unchanged.
    int nativeCode = keyCodes.toNativeKeyCode(e.getKeyCode());
    boolean isEnterEvent = e.getKeyCode() == KeyEvent.VK_ENTER;

    channel.send(new ForwardKeyboardMessage(MessageUIDGenerator.generate(), type, nativeCode,
                                            isEnterEvent, keyChar, when, modifiers));
  }

  /**
   * The rectangle is sent as given, location included. WidgetView.updateSize passes one at the
   * origin, while ResizeForwarder passes the component's full bounds.
   */
  public void setBounds(final Rectangle bounds) {
    if (!channel.isClosed()) {
      channel.send(new SetBoundsMessage(MessageUIDGenerator.generate(), bounds));
    }
  }

  public void focus() {
    if (!channel.isClosed()) {
      channel.send(new FocusMessage(MessageUIDGenerator.generate()));
    }
  }

  public void unfocus() {
    if (!channel.isClosed()) {
      channel.send(new UnfocusMessage(MessageUIDGenerator.generate()));
    }
  }
}
