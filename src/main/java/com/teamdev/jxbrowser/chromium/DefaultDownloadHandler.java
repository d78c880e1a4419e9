/*
 * Asks where to save each download with a Swing save dialog, shown on the event thread and
 * pre-filled with the item's current destination file. On approval it writes the chosen file back
 * to the item and returns true; any other outcome returns false.
 */
package com.teamdev.jxbrowser.chromium;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * The default behaviour is to display a save file dialog.
 */
public class DefaultDownloadHandler implements DownloadHandler {
    @Override
    public boolean allowDownload(final DownloadItem item) {
        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Save");
        fileChooser.setSelectedFile(item.getDestinationFile());
        final JComponent parent = item.getBrowser().getView().getComponent();
        // Starts as CANCEL_OPTION, so an interrupted wait leaves the download refused.
        final AtomicInteger result = new AtomicInteger(JFileChooser.CANCEL_OPTION);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.set(fileChooser.showSaveDialog(parent));
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        if (result.get() == JFileChooser.APPROVE_OPTION) {
            item.setDestinationFile(fileChooser.getSelectedFile());
            return true;
        } else {
            return false;
        }
    }
}
