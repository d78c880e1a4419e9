/*
 * Shows modal Swing dialogs for page alerts, confirmations, prompts, HTTP authentication, file
 * choosing and before-unload checks, each parented to the browser's view component. Results go
 * back two ways: the returned CloseStatus tells OK from CANCEL, and on OK the prompt text,
 * credentials or chosen file path are stored into the params object. Only onFileChooser moves its
 * dialog onto the Swing event thread with invokeAndWait; the JOptionPane calls run on whichever
 * thread calls the handler.
 */
package com.teamdev.jxbrowser.chromium;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The default implementation of the dialog handler. Shows Swing dialogs.
 */
public class DefaultDialogHandler implements DialogHandler {
    @Override
    public void onAlert(final DialogParams params) {
        final String url = params.getURL();
        final String title = "The page at " + url + " says:";
        final String message = params.getMessage();
        final JComponent view = params.getBrowser().getView().getComponent();
        JOptionPane.showMessageDialog(view, message, title, JOptionPane.PLAIN_MESSAGE);
    }

    @Override
    public CloseStatus onConfirmation(final DialogParams params) {
        final String url = params.getURL();
        final String title = "The page at " + url + " says:";
        final String message = params.getMessage();
        final JComponent view = params.getBrowser().getView().getComponent();
        final int result = JOptionPane.showConfirmDialog(view, message, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Only OK_OPTION (0) maps to OK; CANCEL_OPTION and CLOSED_OPTION (-1, the window was
        // closed) both give CANCEL.
        return result == JOptionPane.OK_OPTION ? CloseStatus.OK : CloseStatus.CANCEL;
    }

    @Override
    public CloseStatus onPrompt(final PromptDialogParams params) {
        final String url = params.getURL();
        final String title = "The page at " + url + " says:";
        final String message = params.getMessage();
        // The field starts with the page's default text, and setPromptText is called only on OK,
        // so a cancel leaves the params untouched.
        final JTextField input = new JTextField(params.getPromptText());
        // JOptionPane stacks the elements of an Object[] message as rows, so the label sits above
        // the text field.
        final Object[] messages = new Object[]{new JLabel(message), input};
        final JComponent view = params.getBrowser().getView().getComponent();
        final int result = JOptionPane.showConfirmDialog(view, messages, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            params.setPromptText(input.getText());
            return CloseStatus.OK;
        } else {
            return CloseStatus.CANCEL;
        }
    }

    @Override
    public CloseStatus onAuthRequired(final AuthDialogParams params) {
        final String url = params.getURL();
        final String title = "Authentication Required";
        final String message = "The server " + url + " requires a username and password.";

        final JTextField usernameField = new JTextField();
        final JPasswordField passwordField = new JPasswordField();

        // Rows in order: the message, a 10-pixel vertical gap, then each label above its field.
        final Object[] data = new Object[]{
                new JLabel(message), Box.createVerticalStrut(10),
                new JLabel("User Name:"), usernameField,
                new JLabel("Password:"), passwordField
        };

        final JComponent view = params.getBrowser().getView().getComponent();
        final int result = JOptionPane.showConfirmDialog(view, data, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            final String username = usernameField.getText();
            // JPasswordField returns char[], which is turned into a String because
            // AuthDialogParams stores the password as a String.
            final String password = new String(passwordField.getPassword());
            params.setUsername(username);
            params.setPassword(password);
            return CloseStatus.OK;
        } else {
            return CloseStatus.CANCEL;
        }
    }

    @Override
    public CloseStatus onFileChooser(final FileChooserParams params) {
        // Only FileChooserMode.Open shows a chooser; any other mode returns CANCEL without showing
        // a dialog.
        if (params.getMode() == FileChooserMode.Open) {
            final JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Open");
            final JComponent parent = params.getBrowser().getView().getComponent();
            // The result starts as CANCEL_OPTION, so an interrupted wait is read as a cancel; the
            // AtomicInteger carries the value out of the anonymous Runnable.
            final AtomicInteger result = new AtomicInteger(JFileChooser.CANCEL_OPTION);
            try {
                // Blocks the caller until the dialog closes. This must not run on the event
                // dispatch thread, where invokeAndWait throws an Error.
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        result.set(fileChooser.showOpenDialog(parent));
                    }
                });
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The method then reads whatever result holds, which
                // is CANCEL_OPTION unless the dialog had already returned.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            if (result.get() == JFileChooser.APPROVE_OPTION) {
                final File file = fileChooser.getSelectedFile();
                params.setSelectedFile(file.getAbsolutePath());
                return CloseStatus.OK;
            }
        }
        return CloseStatus.CANCEL;
    }

    @Override
    public CloseStatus onBeforeUnload(final UnloadDialogParams params) {
        String title = "Confirm Navigation";
        final String message = params.getMessage();
        final JComponent view = params.getBrowser().getView().getComponent();
        // showOptionDialog returns the chosen index: 0 is "Leave" or "Reload" and equals
        // OK_OPTION, giving OK; 1 or CLOSED_OPTION (-1) gives CANCEL.
        Object[] options = new Object[]{"Leave this Page", "Stay on this Page"};
        // A reload changes only the title and button labels; the index-to-status mapping stays the
        // same.
        if (params.isReload()) {
            title = "Confirm Reload";
            options = new Object[]{"Reload this Page", "Don't Reload"};
        }
        final int result = JOptionPane.showOptionDialog(view, message, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                null, options, options[0]);
        return result == JOptionPane.OK_OPTION ? CloseStatus.OK : CloseStatus.CANCEL;
    }
}
