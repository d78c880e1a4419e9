/*
 * Part of the stand-in for the engine process (see README): saving a browser's page. It answers
 * the library's SaveWebPageMessage with what chromium gives for the page: the document's own
 * bytes (HTML only), the document with its resources in a folder (complete), or chromium's MHTML
 * snapshot.
 */
package engine;

import com.teamdev.jxbrowser.chromium.SavePageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SaveWebPageMessage;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

final class Saving implements Page.Part {

    private static final Logger logger = Logger.getLogger(Saving.class.getName());
    /** Serializes the document with the links to the saved resources (URL → local path) pointing at them. */
    private static final String SERIALIZE = "(map => { const root = document.documentElement.cloneNode(true);"
            + " for (const el of root.querySelectorAll('[src], link[href]')) {"
            + " const attr = el.hasAttribute('src') ? 'src' : 'href';"
            + " const local = map[new URL(el.getAttribute(attr), document.baseURI).href];"
            + " if (local) el.setAttribute(attr, local); }"
            + " return (document.doctype ? new XMLSerializer().serializeToString(document.doctype) + '\\n' : '')"
            + " + root.outerHTML; })";

    private final Page page;

    Saving(Page page) {
        this.page = page;
    }

    @Override
    public boolean handle(Message message) {
        if (!(message instanceof SaveWebPageMessage)) {
            return false;
        }
        SaveWebPageMessage m = (SaveWebPageMessage) message;
        try {
            Path file = Path.of(m.getFilePath()).toAbsolutePath();
            JSONObject tree = page.call("Page.getResourceTree", null).getJSONObject("frameTree");
            if (m.getSaveType() == SavePageType.OnlyHTML.getValue()) {
                // The document as its load received it, which chromium need not have cached.
                Files.write(file, bytes(page.call("Network.getResponseBody", new JSONObject().put("requestId",
                        tree.getJSONObject("frame").getString("loaderId"))), "body"));
            } else if (m.getSaveType() == SavePageType.CompleteHTML.getValue()) {
                Path dir = Path.of(m.getDirPath()).toAbsolutePath();
                Files.createDirectories(dir);
                JSONObject map = new JSONObject();
                JSONArray resources = tree.optJSONArray("resources", new JSONArray());
                for (int i = 0; i < resources.length(); i++) {
                    String resource = resources.getJSONObject(i).getString("url");
                    String name = resource.replaceAll("[?#].*", "").replaceAll(".*/", "");
                    name = i + "_" + (name.isEmpty() ? "resource" : name);
                    Files.write(dir.resolve(name), content(resource));
                    map.put(resource, file.getParent().relativize(dir.resolve(name)).toString().replace('\\', '/'));
                }
                String html = page.evaluate(-1, SERIALIZE + "(" + map + ")").getString("value");
                Files.write(file, html.getBytes(StandardCharsets.UTF_8));
            } else {
                String mhtml = page.call("Page.captureSnapshot", new JSONObject().put("format", "mhtml")).getString("data");
                Files.write(file, mhtml.getBytes(StandardCharsets.UTF_8));
            }
            m.setResult(true);
        } catch (IOException | RuntimeException e) {
            logger.log(Level.WARNING, "Failed to save the page", e);
            m.setResult(false);
        }
        page.browser().send(m);
        return true;
    }

    /** The bytes chromium holds for a resource of the main frame. */
    private byte[] content(String url) {
        return bytes(page.call("Page.getResourceContent", new JSONObject()
                .put("frameId", page.mainFrame()).put("url", url)), "content");
    }

    private static byte[] bytes(JSONObject result, String field) {
        return result.getBoolean("base64Encoded") ? Base64.getDecoder().decode(result.getString(field))
                : result.getString(field).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void onEvent(String method, JSONObject params) {
    }
}
