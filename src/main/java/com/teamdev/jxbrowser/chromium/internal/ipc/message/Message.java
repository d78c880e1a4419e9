package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.io.Serializable;

/**
 * A message between the library and the engine process; it travels Java-serialized. A reply to a
 * posted message has the same class, type and UID.
 */
public abstract class Message implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from each class's shape. Both ends need
     * matching classes or reading fails.
     */
    private final long uid;
    private final MessageType type;

    protected Message(MessageType type, long uid) {
        this.type = type;
        this.uid = uid;
    }

    public long getUID() {
        return uid;
    }

    public MessageType getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{uid=" + uid + '}';
    }
}
