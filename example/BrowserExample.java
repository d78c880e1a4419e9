/*
 * Opens an 800×600 Swing window around a browser view and loads the first command-line argument as
 * a URL, or else a small built-in HTML page. The browser is created on the main thread and the
 * frame on the Swing event thread.
 */
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserFactory;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a browser in a window: the URL given on the command line, or a page of its own.
 */
public class BrowserExample {
    public static void main(final String[] args) {
        final Browser browser = BrowserFactory.create();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Browser example");
                frame.add(browser.getView().getComponent(), BorderLayout.CENTER);
                frame.setSize(800, 600);
                frame.setLocationRelativeTo(null);
                // DISPOSE_ON_CLOSE makes the frame fire windowClosed, where the browser is
                // disposed before the JVM exits.
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {
                        browser.dispose();
                        System.exit(0);
                    }
                });
                frame.setVisible(true);
            }
        });
        // Runs on the main thread right after the window is scheduled, so loading may start before
        // the frame shows; extra arguments are ignored.
        if (args.length > 0) {
            browser.loadURL(args[0]);
        } else {
            browser.loadHTML("<html><head><title>Example</title></head><body>"
                    + "<h1>Hello</h1><p>Type here: <input autofocus></p>"
                    + "<p><a href='https://example.com/'>A link</a></p></body></html>");
        }
    }
}
