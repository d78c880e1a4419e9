/*
 * Bundles the IPC channel and the event queue that every DOM wrapper shares; NodePtr posts
 * messages on the channel, and EventTarget hands listener calls to the queue.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.internal.ChromiumEventQueue;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

public class DOMContext {

    private final Channel channel;
    private final ChromiumEventQueue eventQueue;

    public DOMContext(Channel channel, ChromiumEventQueue eventQueue) {
        this.channel = channel;
        this.eventQueue = eventQueue;
    }

    public Channel getChannel() {
        return channel;
    }

    public ChromiumEventQueue getEventQueue() {
        return eventQueue;
    }
}
