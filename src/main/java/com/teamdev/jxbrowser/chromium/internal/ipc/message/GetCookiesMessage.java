package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the cookies of a URL, or of all URLs when the URL is empty; the reply carries them as
 * newline-separated records.
 */
public class GetCookiesMessage extends Message {

    private final String url;
    private String cookies;

    public GetCookiesMessage(String url, String cookies) {
        // Unlike the other messages, this one draws its own UID, so every new instance is a
        // separate request.
        super(MessageType.GetCookies, MessageUIDGenerator.generate());
        this.url = url;
        // Stored as given, null included.
        this.cookies = cookies;
    }

    public String getURL() {
        return url;
    }

    public String getCookies() {
        return cookies;
    }

    // A reply must keep the request's UID, so it is filled in here rather than built anew.
    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
