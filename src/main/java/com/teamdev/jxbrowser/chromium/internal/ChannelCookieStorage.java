/*
 * Implements cookie storage by posting request messages over a Channel and reading the outcome
 * from the message that post returns, which has the same type as the request. Cookie reads come
 * back as one newline-separated text block that CookieParser turns into Cookie objects. Each
 * change goes out as a ModifyCookiesMessage whose flag selects the operation, with unused fields
 * sent as empty strings, zeros or false.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Cookie;
import com.teamdev.jxbrowser.chromium.CookieStorage;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.FlushCookiesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetCookiesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ModifyCookiesMessage;

import java.util.List;

public class ChannelCookieStorage implements CookieStorage {

  private final Channel channel;

  public ChannelCookieStorage(Channel channel) {
    this.channel = channel;
  }

  public List<Cookie> getAllCookies() {
    // The only difference from getAllCookies(url) is the empty URL passed here.
    final GetCookiesMessage m = channel.post(new GetCookiesMessage("", ""));
    return CookieParser.parseCookiesString(m.getCookies());
  }

  public List<Cookie> getAllCookies(String url) {
    final GetCookiesMessage m = channel.post(new GetCookiesMessage(url, ""));
    return CookieParser.parseCookiesString(m.getCookies());
  }

  public boolean delete(Cookie cookie) {
    final int flag = ModifyCookiesMessage.FlagType.DeleteCookie.getValue();
    // Sends every field of the given cookie, including its creation time, so the request describes
    // that exact cookie; the URL slot stays empty.
    final ModifyCookiesMessage m = channel.post(new ModifyCookiesMessage(MessageUIDGenerator.generate(),
        flag, "", 0, 0,
        cookie.getName(), cookie.getValue(), cookie.getDomain(), cookie.getPath(),
        cookie.getCreationTime(), cookie.getExpirationTime(), cookie.isSecure(), cookie.isHTTPOnly(), false, 0));
    return m.isSuccess();
  }

  public int deleteAll() {
    final int flag = ModifyCookiesMessage.FlagType.DeleteAll.getValue();
    final ModifyCookiesMessage m = channel.post(new ModifyCookiesMessage(MessageUIDGenerator.generate(),
        flag, "", 0, 0, "", "", "", "", 0, 0, false, false, false, 0));
    // The reply reports how many cookies were removed, and that count is returned as is.
    return m.getNumDeleted();
  }

  public boolean setCookie(String url, String name, String value, String domain, String path,
                           long expirationTime, boolean secure, boolean httpOnly) {
    final int flag = ModifyCookiesMessage.FlagType.SetCookie.getValue();
    // Creation time goes out as 0 because the caller supplies none.
    final ModifyCookiesMessage m = channel.post(new ModifyCookiesMessage(MessageUIDGenerator.generate(),
        flag, url, 0, 0, name, value, domain, path, 0, expirationTime, secure, httpOnly, false, 0));
    return m.isSuccess();
  }

  public void save() {
    // The reply is ignored, so save gives the caller no sign of success.
    channel.post(new FlushCookiesMessage(MessageUIDGenerator.generate()));
  }
}
