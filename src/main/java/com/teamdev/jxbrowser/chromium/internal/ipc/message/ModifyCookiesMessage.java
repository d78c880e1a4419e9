/*
 * Immutable cookie command whose flag field holds a FlagType number saying what is asked. The
 * cookie fields describe the cookie to set or match. success and numDeleted are filled only on the
 * reply, a new instance under the same UID. For example, a delete-all request is built with flag
 * DeleteAll.getValue(), which is 2.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to set a cookie, delete one, or delete all; the reply carries the result.
 */
public class ModifyCookiesMessage extends Message {

    /**
     * Plain int rather than FlagType, so any number can be stored; only 0, 1 and 2 have constants.
     */
    private final int flag;
    private final String url;
    /**
     * The two reserved ints have no getters and are only read back through serialization.
     */
    private final int reserved1;
    private final int reserved2;
    private final String name;
    private final String value;
    private final String domain;
    private final String path;
    private final long creationTime;
    private final long expirationTime;
    private final boolean secure;
    private final boolean httpOnly;
    /**
     * Reply-side results; on a request they hold whatever the sender passed.
     */
    private final boolean success;
    private final int numDeleted;

    public ModifyCookiesMessage(long uid, int flag, String url, int reserved1, int reserved2,
            String name, String value, String domain, String path, long creationTime,
            long expirationTime, boolean secure, boolean httpOnly, boolean success,
            int numDeleted) {
        super(MessageType.ModifyCookies, uid);
        this.flag = flag;
        this.url = url;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.creationTime = creationTime;
        this.expirationTime = expirationTime;
        this.secure = secure;
        this.httpOnly = httpOnly;
        this.success = success;
        this.numDeleted = numDeleted;
    }

    public int getFlag() {
        return flag;
    }

    public String getURL() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isHTTPOnly() {
        return httpOnly;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getNumDeleted() {
        return numDeleted;
    }

    /**
     * What the message asks; its value travels in the flag field.
     */
    public enum FlagType {
        /**
         * The explicit numbers, not ordinal positions, are what travel, so reordering constants is
         * harmless but renumbering changes every message sent.
         */
        SetCookie(0), DeleteCookie(1), DeleteAll(2);

        private final int value;

        FlagType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
