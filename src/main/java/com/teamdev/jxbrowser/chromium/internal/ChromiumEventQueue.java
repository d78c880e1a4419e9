/*
 * Delivers browser events to listeners on a single worker thread named "Browser Events Thread"
 * instead of the caller's thread. Each on* method walks the listener list it is given and queues
 * one task per listener through invokeLater. Tasks therefore run one at a time in the order they
 * were queued, and a listener that throws affects only its own call. dispose stops the executor
 * from accepting work, so it must come after the last event is queued.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.DownloadEvent;
import com.teamdev.jxbrowser.chromium.events.DownloadListener;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.events.RenderListener;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StatusEvent;
import com.teamdev.jxbrowser.chromium.events.StatusListener;
import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;
import com.teamdev.jxbrowser.chromium.events.ZoomEvent;
import com.teamdev.jxbrowser.chromium.events.ZoomListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChromiumEventQueue {

  private static final Logger logger = LoggerProvider.getBrowserLogger();

  private final ExecutorService executor;

  public ChromiumEventQueue() {
    // Gives the worker thread a fixed name so it can be told apart in thread dumps and logs.
    final ThreadFactory factory = new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        return new Thread(r, "Browser Events Thread");
      }
    };
    // A single thread means tasks never overlap and run in submission order. Listeners therefore
    // see events in the order the on* methods were called, and listener code needs no locking
    // against other queued tasks.
    executor = Executors.newFixedThreadPool(1, factory);
  }

  /**
   * The task is wrapped so that an Exception is logged at SEVERE instead of sitting unread in the
   * Future that submit creates; Errors are not caught here. After dispose, submit rejects new
   * tasks with RejectedExecutionException.
   */
  public void invokeLater(final Runnable task) {
    executor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          task.run();
        } catch (Exception e) {
          logger.log(Level.SEVERE, "Failed to execute task", e);
        }
      }
    });
  }

  /**
   * shutdown lets tasks already queued finish but does not wait for them, so the DONE message can
   * be logged while listener calls are still running.
   */
  public void dispose() {
    logger.info("Shutting down event queue...");
    executor.shutdown();
    logger.info("Shutting down event queue... [DONE]");
  }

  /**
   * The list is read only at queue time, with each listener getting its own task. A listener added
   * afterwards misses this event, and the same event object is shared by every listener.
   */
  public void onDisposed(List<DisposeListener> listeners, final DisposeEvent event) {
    for (final DisposeListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onDisposed(event);
        }
      });
    }
  }

  /**
   * Like every on* method here, this only schedules work and returns before any listener runs.
   */
  public void onZoomChanged(List<ZoomListener> listeners, final ZoomEvent event) {
    for (final ZoomListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onZoomChanged(event);
        }
      });
    }
  }

  /**
   * The four frame-load callbacks and onDocumentLoadedInMainFrame share LoadListener, so one
   * listener object may receive several kinds of load event, each queued separately in call order.
   */
  public void onStartLoadingFrame(List<LoadListener> listeners, final StartLoadingEvent event) {
    for (final LoadListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onStartLoadingFrame(event);
        }
      });
    }
  }

  public void onFinishLoadingFrame(List<LoadListener> listeners, final FinishLoadingEvent event) {
    for (final LoadListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onFinishLoadingFrame(event);
        }
      });
    }
  }

  public void onFailLoadingFrame(List<LoadListener> listeners, final FailLoadingEvent event) {
    for (final LoadListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onFailLoadingFrame(event);
        }
      });
    }
  }

  public void onDocumentLoadedInFrame(List<LoadListener> listeners, final FrameLoadEvent event) {
    for (final LoadListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onDocumentLoadedInFrame(event);
        }
      });
    }
  }

  public void onDocumentLoadedInMainFrame(List<LoadListener> listeners, final LoadEvent event) {
    for (final LoadListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onDocumentLoadedInMainFrame(event);
        }
      });
    }
  }

  public void onTitleChange(List<TitleListener> listeners, final TitleEvent event) {
    for (final TitleListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onTitleChange(event);
        }
      });
    }
  }

  /**
   * Render created and render gone both go to RenderListener; since they share the one worker, a
   * listener sees them in the order they were reported.
   */
  public void onRenderCreated(List<RenderListener> listeners, final RenderEvent event) {
    for (final RenderListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onRenderCreated(event);
        }
      });
    }
  }

  public void onRenderGone(List<RenderListener> listeners, final RenderEvent event) {
    for (final RenderListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onRenderGone(event);
        }
      });
    }
  }

  /**
   * ConsoleListener's callback is named onMessage, unlike the name of this method.
   */
  public void onConsoleMessage(List<ConsoleListener> listeners, final ConsoleEvent event) {
    for (final ConsoleListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onMessage(event);
        }
      });
    }
  }

  public void onStatusChangeMessage(List<StatusListener> listeners, final StatusEvent event) {
    for (final StatusListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onStatusChange(event);
        }
      });
    }
  }

  public void onDownloadUpdatedMessage(List<DownloadListener> listeners, final DownloadEvent event) {
    for (final DownloadListener listener : listeners) {
      invokeLater(new Runnable() {
        @Override
        public void run() {
          listener.onDownloadUpdated(event);
        }
      });
    }
  }
}
