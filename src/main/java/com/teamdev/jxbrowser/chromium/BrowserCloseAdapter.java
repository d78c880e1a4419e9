/*
 * Disposes the given browser when the AWT window it listens to starts closing, so closing the
 * window also releases the browser.
 */
package com.teamdev.jxbrowser.chromium;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class BrowserCloseAdapter extends WindowAdapter {

  private Browser browser;

  BrowserCloseAdapter(PopupContainer owner, Browser browser) {
    this.browser = browser;
  }

  public final void windowClosing(WindowEvent event) {
    browser.dispose();
  }
}
