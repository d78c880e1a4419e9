/*
 * Part of the stand-in for the engine process (see README): a browser's downloads. chromium
 * downloads into a folder of the stand-in; each download is handed on to the library's
 * OnBeforeDownloadMessage, whose answer cancels it in chromium or moves the finished file to the
 * destination the library chose.
 */
package engine;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeDownloadMessage;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

final class Downloads implements Page.Part {

    private static final Logger logger = Logger.getLogger(Downloads.class.getName());
    private static final AtomicInteger lastId = new AtomicInteger();
    /** chromium makes it for a download; it is removed once no download is left in it. */
    private static final Path folder = Path.of(System.getProperty("java.io.tmpdir"),
            "downloads-" + ProcessHandle.current().pid());

    private final Page page;
    /** The MIME type of each response, by URL (a download's own response among them). */
    private final Map<String, String> mimeTypes = new ConcurrentHashMap<>();
    /** The file chromium finished (null when it did not), by download guid. */
    private final Map<String, CompletableFuture<Path>> files = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newCachedThreadPool();

    Downloads(Page page) {
        this.page = page;
        // One folder for all: the last page of a context to set it decides for the whole context.
        page.call("Browser.setDownloadBehavior", new JSONObject().put("behavior", "allowAndName")
                .put("downloadPath", folder.toString()).put("eventsEnabled", true).put("browserContextId",
                        page.call("Target.getTargetInfo", null).getJSONObject("targetInfo").getString("browserContextId")));
    }

    @Override
    public boolean handle(Message message) {
        return false;
    }

    @Override
    public void onEvent(String method, JSONObject params) {
        switch (method) {
            case "Network.responseReceived": {
                JSONObject response = params.getJSONObject("response");
                mimeTypes.put(response.getString("url"), response.optString("mimeType"));
                break;
            }
            case "Page.downloadWillBegin": {
                String guid = params.getString("guid");
                CompletableFuture<Path> file = new CompletableFuture<>();
                files.put(guid, file);
                worker.execute(() -> decide(guid, params.getString("url"), params.getString("suggestedFilename"), file));
                break;
            }
            case "Page.downloadProgress": {
                CompletableFuture<Path> file = files.remove(params.getString("guid"));
                if (file != null && "completed".equals(params.getString("state"))) {
                    file.complete(folder.resolve(params.getString("guid")));
                } else if (file != null && "canceled".equals(params.getString("state"))) {
                    file.complete(null);
                } else if (file != null) {
                    files.put(params.getString("guid"), file);
                }
                break;
            }
            default:
                break;
        }
    }

    /** Asks the library about a download and carries out its answer. */
    private void decide(String guid, String url, String suggestedName, CompletableFuture<Path> file) {
        try {
            Path suggested = Path.of(System.getProperty("user.home"), "Downloads", suggestedName);
            OnBeforeDownloadMessage echo = page.browser().post(new OnBeforeDownloadMessage(Page.uid(),
                    suggested.toString(), 0, 0, 0, 0, false, mimeTypes.getOrDefault(url, ""), url,
                    lastId.incrementAndGet()));
            if (echo.isCancel()) {
                page.cdp().send(page.session(), "Browser.cancelDownload", new JSONObject().put("guid", guid));
            }
            Path done = file.get();
            if (done != null && echo.isCancel()) {
                Files.deleteIfExists(done);
            } else if (done != null) {
                Path destination = Path.of(echo.getDestinationFile());
                Files.createDirectories(destination.toAbsolutePath().getParent());
                Files.move(done, destination, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Download of " + url + " failed", e);
        }
        try {
            Files.deleteIfExists(folder);
        } catch (IOException e) {
            // Another download is still in it.
        }
    }

    @Override
    public void close() {
        worker.shutdown();
    }
}
