/*
 * Hides and then disposes a Swing frame once the browser it listens to reports that it has been
 * disposed.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

final class DisposeFrameListener implements DisposeListener {

  final JFrame frame;

  DisposeFrameListener(PopupContainer owner, JFrame frame) {
    this.frame = frame;
  }

  public final void onDisposed(final DisposeEvent e) {
    // invokeLater runs the frame changes on the Swing event dispatch thread, whatever thread
    // delivers the dispose event.
    SwingUtilities.invokeLater(new Runnable() {
      public final void run() {
        frame.setVisible(false);
        frame.dispose();
      }
    });
  }
}
