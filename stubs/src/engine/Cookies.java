/*
 * Part of the stand-in for the engine process (see README): a browser's cookie store. It hands
 * the library's cookie requests on to chromium's cookies of the page's browser context (the
 * Network domain of the page's DevTools session).
 */
package engine;

import com.teamdev.jxbrowser.chromium.internal.CookieImpl;
import com.teamdev.jxbrowser.chromium.internal.CookieParser;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetCookiesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ModifyCookiesMessage;
import org.json.JSONArray;
import org.json.JSONObject;

final class Cookies implements Page.Part {

    private final Page page;

    Cookies(Page page) {
        this.page = page;
    }

    @Override
    public boolean handle(Message message) {
        switch (message.getType()) {
            case GetCookies: {
                GetCookiesMessage m = (GetCookiesMessage) message;
                StringBuilder records = new StringBuilder();
                for (Object item : cookies(m.getURL())) {
                    JSONObject c = (JSONObject) item;
                    // chromium gives the expiry in seconds (-1 for a session cookie) and no creation time.
                    long expiration = c.optBoolean("session") ? 0 : (long) (c.getDouble("expires") * 1000);
                    records.append(CookieParser.getCookieStringPresentation(CookieImpl.create(c.getString("name"),
                            c.getString("value"), c.getString("domain"), c.getString("path"), 0, expiration,
                            c.getBoolean("secure"), c.getBoolean("httpOnly"))));
                }
                m.setCookies(records.toString());
                page.browser().send(m);
                return true;
            }
            case ModifyCookies: {
                ModifyCookiesMessage m = (ModifyCookiesMessage) message;
                boolean success = true;
                int deleted = 0;
                if (m.getFlag() == ModifyCookiesMessage.FlagType.SetCookie.getValue()) {
                    JSONObject cookie = new JSONObject().put("url", m.getURL()).put("name", m.getName())
                            .put("value", m.getValue()).put("path", m.getPath())
                            .put("secure", m.isSecure()).put("httpOnly", m.isHTTPOnly());
                    if (!m.getDomain().isEmpty()) {
                        cookie.put("domain", m.getDomain());
                    }
                    if (m.getExpirationTime() > 0) {
                        cookie.put("expires", m.getExpirationTime() / 1000.0);
                    }
                    try {
                        page.call("Network.setCookie", cookie);
                    } catch (RuntimeException e) {
                        success = false;
                    }
                } else if (m.getFlag() == ModifyCookiesMessage.FlagType.DeleteCookie.getValue()) {
                    int before = cookies("").length();
                    page.call("Network.deleteCookies", new JSONObject().put("name", m.getName())
                            .put("domain", m.getDomain()).put("path", m.getPath()));
                    success = cookies("").length() < before;
                } else {
                    deleted = cookies("").length();
                    page.call("Network.clearBrowserCookies", null);
                }
                page.browser().send(new ModifyCookiesMessage(m.getUID(), m.getFlag(), m.getURL(), 0, 0, m.getName(),
                        m.getValue(), m.getDomain(), m.getPath(), m.getCreationTime(), m.getExpirationTime(),
                        m.isSecure(), m.isHTTPOnly(), success, deleted));
                return true;
            }
            case FlushCookies:
                // chromium writes its cookie store on its own; the library only waits for the answer.
                page.browser().send(message);
                return true;
            default:
                return false;
        }
    }

    /** The cookies of the page's context: all, or those chromium would send to the URL. */
    private JSONArray cookies(String url) {
        return url.isEmpty() ? page.call("Network.getAllCookies", null).getJSONArray("cookies")
                : page.call("Network.getCookies", new JSONObject().put("urls", new JSONArray().put(url)))
                .getJSONArray("cookies");
    }

    @Override
    public void onEvent(String method, JSONObject params) {
    }
}
