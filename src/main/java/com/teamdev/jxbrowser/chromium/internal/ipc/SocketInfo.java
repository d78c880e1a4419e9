package com.teamdev.jxbrowser.chromium.internal.ipc;

/**
 * What a socket's hello text says about it: {@code <ChannelType name>:<channelId>:<browserId>}.
 */
public class SocketInfo {

    private final ChannelType channelType;
    private final long channelId;
    private final long browserId;

    private SocketInfo(ChannelType channelType, long channelId, long browserId) {
        this.channelType = channelType;
        this.channelId = channelId;
        this.browserId = browserId;
    }

    /**
     * Returns null when the text is malformed (wrong field count, unknown channel type or
     * an id that is not a long).
     */
    public static SocketInfo create(String helloText) {
        // The limit of -1 keeps trailing empty fields, so "t:1:2:" counts four fields and is
        // rejected instead of passing as three.
        String[] fields = helloText.split(":", -1);
        if (fields.length != 3) {
            return null;
        }
        try {
            // A null helloText throws NullPointerException at split() rather than returning null.
            // Ids may carry a sign, so "-1" parses.
            return new SocketInfo(ChannelType.from(fields[0]),
                    Long.parseLong(fields[1]), Long.parseLong(fields[2]));
        } catch (IllegalArgumentException e) {
            // Also catches NumberFormatException.
            return null;
        }
    }

    public long getChannelId() {
        return channelId;
    }

    public long getBrowserId() {
        return browserId;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    @Override
    public String toString() {
        return "SocketInfo{type=" + channelType + ", cid=" + channelId + ", bid=" + browserId + '}';
    }
}
