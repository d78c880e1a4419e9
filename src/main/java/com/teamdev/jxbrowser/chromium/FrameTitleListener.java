/*
 * Copies each page title the browser reports into the title bar of a Swing frame.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

final class FrameTitleListener implements TitleListener {

  final JFrame frame;

  FrameTitleListener(PopupContainer owner, JFrame frame) {
    this.frame = frame;
  }

  public final void onTitleChange(final TitleEvent titleEvent) {
    // The title is read from the event and applied on the Swing event dispatch thread, whichever
    // thread calls this listener.
    SwingUtilities.invokeLater(new Runnable() {
      public final void run() {
        frame.setTitle(titleEvent.getTitle());
      }
    });
  }
}
