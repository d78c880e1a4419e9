/*
 * Base of every DOM wrapper: it holds the native pointer, the factory that wraps reply data, and
 * the shared context. Subclasses send a message on the context's channel with post and get back
 * the message that call returns.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

public class NodePtr {

    private final long ptr;
    private final DOMFactory factory;
    private final DOMContext context;

    protected NodePtr(long ptr, DOMFactory factory, DOMContext context) {
        this.ptr = ptr;
        this.factory = factory;
        this.context = context;
    }

    protected long getPtr() {
        return ptr;
    }

    protected DOMFactory getFactory() {
        return factory;
    }

    protected DOMContext getContext() {
        return context;
    }

    protected Channel getChannel() {
        return context.getChannel();
    }

    /**
     * Generic, so callers get the reply back typed as the message class they sent.
     */
    protected <T extends Message> T post(final T message) {
        return context.getChannel().post(message);
    }
}
