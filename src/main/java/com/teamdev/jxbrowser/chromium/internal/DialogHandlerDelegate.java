/*
 * Runs the native side's dialog requests (JavaScript alert, confirm, prompt and before-unload
 * dialogs, file choosers and authentication prompts) through a user-settable DialogHandler. Each
 * handle method checks for a handler, then queues the handler call on the ChromiumEventQueue and
 * returns at once. The queued task builds a params object, calls the handler and answers through
 * the callback. Handlers hand back their choices by changing the params object, which is read
 * after they return. When the handler throws, the task logs the error and sends a failure reply
 * instead of letting the exception escape.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.AuthDialogParams;
import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.DialogHandler;
import com.teamdev.jxbrowser.chromium.DialogParams;
import com.teamdev.jxbrowser.chromium.FileChooserMode;
import com.teamdev.jxbrowser.chromium.FileChooserParams;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.PromptDialogParams;
import com.teamdev.jxbrowser.chromium.UnloadDialogParams;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CloseAuthDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CloseJavaScriptDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunAuthDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunFileChooserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunJavaScriptDialogMessage;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DialogHandlerDelegate {
  private static final Logger logger = LoggerProvider.getBrowserLogger();

  /**
   * Null means no handler. It is checked on the calling thread, but each queued task reads it
   * again when it runs.
   */
  private DialogHandler dialogHandler;

  public DialogHandler getDialogHandler() {
    return dialogHandler;
  }

  public void setDialogHandler(DialogHandler dialogHandler) {
    this.dialogHandler = dialogHandler;
  }

  public void handle(final WebView view, ChromiumEventQueue queue,
                     final OnRunJavaScriptDialogMessage message,
                     final Callback<Message> callback) {
    if (dialogHandler == null) {
      // No handler means the dialog is closed at once as failed, with empty user input, and
      // nothing is queued.
      sendResult(callback, message.getDialogID(), false);
      return;
    }

    // from throws IllegalArgumentException for any code other than 0, 1, 2 or 4. This happens
    // before anything is queued, so no reply is sent for that request.
    final JavaScriptMessageType type = JavaScriptMessageType.from(message.getMessageType());
    switch (type) {
      case ALERT:
        // The reply is sent later from the queued task, so the caller must not expect the callback
        // to have run when handle returns.
        queue.invokeLater(new Runnable() {
          @Override
          public void run() {
            int dialogId = message.getDialogID();
            String messageText = message.getMessageText();
            String originURL = message.getOriginURL();

            DialogParams params = new DialogParams(view, originURL, messageText);

            try {
              dialogHandler.onAlert(params);

              // An alert has no outcome to report, so a normal return from onAlert counts as
              // success.
              sendResult(callback, dialogId, true);
            } catch (Exception e) {
              sendResult(callback, dialogId, false);
              logger.log(Level.SEVERE, "The DialogHandler.onAlert() method has thrown exception: ", e);
            }
          }
        });
        return;
      case CONFIRM:
        queue.invokeLater(new Runnable() {
          @Override
          public void run() {
            int dialogId = message.getDialogID();
            String messageText = message.getMessageText();
            String originURL = message.getOriginURL();

            DialogParams params = new DialogParams(view, originURL, messageText);

            try {
              CloseStatus status = dialogHandler.onConfirmation(params);
              // A null CloseStatus is treated the same as a cancelled dialog.
              boolean success = status != null && status.isSuccess();
              sendResult(callback, dialogId, success);
            } catch (Exception e) {
              sendResult(callback, dialogId, false);
              logger.log(Level.SEVERE, "The DialogHandler.onConfirmation() method has thrown exception: ", e);
            }
          }
        });
        return;
      case PROMPT:
        queue.invokeLater(new Runnable() {
          @Override
          public void run() {
            int dialogId = message.getDialogID();
            String originURL = message.getOriginURL();
            String messageText = message.getMessageText();
            String defaultPromptText = message.getDefaultPromptText();

            PromptDialogParams params =
                    new PromptDialogParams(view, originURL, messageText, defaultPromptText);

            try {
              CloseStatus status = dialogHandler.onPrompt(params);
              boolean success = status != null && status.isSuccess();
              // The handler gives its entered text by setting it on params. That text is sent even
              // when success is false.
              String userInput = params.getPromptText();
              sendResult(callback, dialogId, success, userInput);
            } catch (Exception e) {
              sendResult(callback, dialogId, false);
              logger.log(Level.SEVERE, "The DialogHandler.onPrompt() method has thrown exception: ", e);
            }
          }
        });
        return;
      case BEFORE_UNLOAD:
        queue.invokeLater(new Runnable() {
          @Override
          public void run() {
            int dialogId = message.getDialogID();
            String messageText = message.getMessageText();
            boolean reload = message.isReload();

            // Unlike the other three dialog types, this one is built without the origin URL.
            UnloadDialogParams params = new UnloadDialogParams(view, messageText, reload);
            try {
              CloseStatus status = dialogHandler.onBeforeUnload(params);
              boolean success = status != null && status.isSuccess();
              sendResult(callback, dialogId, success);
            } catch (Exception e) {
              sendResult(callback, dialogId, false);
              logger.log(Level.SEVERE, "The DialogHandler.onBeforeUnload() method has thrown exception: ", e);
            }
          }
        });
        return;
      default:
        throw new RuntimeException("Unsupported message type: " + type);
    }
  }

  public void handle(final WebView view, ChromiumEventQueue queue,
                     final OnRunFileChooserMessage message,
                     final Callback<Message> callback) {
    // With no handler, the request message itself goes back unchanged as the answer.
    if (dialogHandler == null) {
      callback.invoke(message);
      return;
    }

    queue.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          FileChooserMode mode = FileChooserMode.valueOf(message.getMode());
          FileChooserParams params = new FileChooserParams(view, mode);

          CloseStatus status = dialogHandler.onFileChooser(params);
          // The selected file is copied into the message only on success. Otherwise the message is
          // returned as it arrived.
          if (status.isSuccess()) {
            String selectedFile = params.getSelectedFile();
            message.setSelectedFile(selectedFile);
          }

          callback.invoke(message);
        } catch (Exception e) {
          callback.invoke(message);
          logger.log(Level.SEVERE,
                     "The DialogHandler.onFileChooser() method has thrown exception: ", e);
        }
      }
    });
  }

  public void handle(final WebView view, ChromiumEventQueue queue,
                     final OnRunAuthDialogMessage message,
                     final Callback<Message> callback) {
    if (dialogHandler == null) {
      // No handler gives a failed auth reply with empty username and password, under a freshly
      // generated message UID.
      callback.invoke(new CloseAuthDialogMessage(MessageUIDGenerator.generate(),
                                                 message.getDialogID(), false, "", ""));
      return;
    }

    queue.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          String url = message.getURL();
          String host = message.getHost();
          String scheme = message.getScheme();
          String realm = message.getRealm();
          boolean isProxy = message.isProxy();
          int port = message.getPort();

          AuthDialogParams params = new AuthDialogParams(view, url, host, port,
                                                         isProxy, scheme, realm);

          CloseStatus status = dialogHandler.onAuthRequired(params);

          // A null status counts as failure. The username and password are still read from params
          // and sent with the failed result.
          boolean success = status != null && status.isSuccess();
          String login = params.getUsername();
          String password = params.getPassword();

          callback.invoke(new CloseAuthDialogMessage(MessageUIDGenerator.generate(),
                                                     message.getDialogID(), success, login, password));
        } catch (Exception e) {
          // A throwing handler gets the same empty-credential failure reply as a missing one.
          callback.invoke(new CloseAuthDialogMessage(MessageUIDGenerator.generate(),
                                                     message.getDialogID(), false, "", ""));
          logger.log(Level.SEVERE,
                     "The DialogHandler.onAuthRequired() method has thrown exception: ", e);
        }
      }
    });
  }

  /**
   * Used by the dialog types that carry no text back, which send an empty string as user input.
   */
  private static void sendResult(Callback<Message> callback, int dialogId, boolean success) {
    sendResult(callback, dialogId, success, "");
  }

  private static void sendResult(Callback<Message> callback, int dialogId, boolean success, String userInput) {
    callback.invoke(new CloseJavaScriptDialogMessage(
            MessageUIDGenerator.generate(), dialogId, success, userInput));
  }
}
