package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.internal.Environment;
import com.teamdev.jxbrowser.chromium.internal.WebView;
import com.teamdev.jxbrowser.chromium.internal.WebViewManager;
import com.teamdev.jxbrowser.chromium.internal.ipc.LatchUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Creates a new browser instance and returns the reference to it.
 * Once the Browser reference is created it can be used
 * to control the instance of the browser.
 *
 * @see Browser
 * @see com.teamdev.jxbrowser.chromium.BrowserView
 */
public final class BrowserFactory {
    /**
     * Creates a browser using the default context.
     *
     * @see BrowserContext#defaultContext()
     */
    public static Browser create() {
        return create(BrowserContext.defaultContext());
    }

    /**
     * Creates a browser using the default context and the specified proxy config.
     *
     * @see BrowserContext#defaultContext()
     */
    public static Browser create(final ProxyConfig config) {
        return create(BrowserContext.defaultContext(), config);
    }

    /**
     * Creates a browser using the specified context and no proxy configuration.
     *
     * @param context the browser context to use
     */
    public static Browser create(final BrowserContext context) {
        return create(context, null);
    }

    /**
     * Creates a browser using the specified context and the specified proxy config.
     *
     * @param context the browser context to use
     * @throws BrowserException if the browser cannot be created
     */
    public static Browser create(final BrowserContext context, final ProxyConfig config) {
        // Any failure, including the timeout exception, is rethrown as a BrowserException with the
        // original as its cause.
        try {
            final String dataDirValue = context.getDataDir();
            final String localeValue = context.getLocale();
            final String cacheDirValue = cacheDirPath(dataDirValue);
            final String memoryDirValue = memoryDirPath(dataDirValue);
            final WebView view = WebViewManager.INSTANCE.create(
                    dataDirValue, cacheDirValue, memoryDirValue, localeValue, config, context.getContextId());
            // Creation blocks until about:blank finishes loading in the main frame, so the
            // returned browser is ready; subframe loads are ignored.
            final CountDownLatch latch = new CountDownLatch(1);
            final LoadAdapter listener = new LoadAdapter() {
                @Override
                public void onFinishLoadingFrame(final FinishLoadingEvent event) {
                    if (event.isMainFrame()) {
                        latch.countDown();
                    }
                }
            };
            // The listener must be registered before loadURL, otherwise a fast load could finish
            // before it is attached and the latch would never count down.
            view.addLoadListener(listener);
            try {
                view.loadURL(BLANK_URL);
                LatchUtil.await(latch, new BrowserException(
                        "Failed to load '" + BLANK_URL + "' web page within "
                                + LatchUtil.WAIT_SECONDS + " seconds."));
            } catch (final RuntimeException e) {
                // A browser that is not returned is disposed, so its engine resources are freed.
                view.dispose();
                throw e;
            } finally {
                view.removeLoadListener(listener);
            }
            return view;
        } catch (final Exception e) {
            throw new BrowserException("Failed to create Browser.", e);
        }
    }

    private static final String BLANK_URL = "about:blank";

    private static String cacheDirPath(final String dataDirConfigParam) {
        return withPostfix(dataDirConfigParam, "Cache");
    }

    private static String memoryDirPath(final String dataDirConfigParam) {
        // On Windows the memory directory is always passed as an empty string.
        if (Environment.isWindows()) {
            return "";
        } else {
            final String postfix = "Memory";
            if (dataDirConfigParam != null && !dataDirConfigParam.isEmpty()) {
                return withPostfix(dataDirConfigParam, postfix);
            }
            // This fallback keeps the memory directory under the Chromium dir when the data dir is
            // null or empty.
            return withPostfix(BrowserPreferences.getDefaultChromiumDir(), postfix);
        }
    }

    /**
     * A null or empty base path yields "", not a path built from the postfix alone; for example
     * "/tmp/data" with "Cache" gives "/tmp/data" + separator + "Cache".
     */
    private static String withPostfix(final String dirPath, final String postfix) {
        if (dirPath == null || dirPath.isEmpty()) {
            return "";
        }
        return dirPath + File.separator + postfix;
    }
}
