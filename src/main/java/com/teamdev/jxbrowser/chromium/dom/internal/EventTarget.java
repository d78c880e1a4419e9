/*
 * Keeps, for each wrapper, the Java listeners registered for each DOM event type, each paired with
 * the listener pointer the other side returned when it was added, and routes incoming event
 * messages to them. Adding posts an Add message and stores the returned pointer; removing drops
 * the local entry first and then posts a Remove message carrying that pointer. While the map is
 * not empty, the wrapper's channel listener stays on the channel and matches incoming messages by
 * node pointer, event type and listener pointer, then passes the listener call to the event queue.
 * The map is guarded by the wrapper's own monitor.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventListener;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventTarget;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.AddRemoveDOMEventsListenerMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHandleDOMEventMessage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class EventTarget extends NodePtr implements DOMEventTarget {

    /**
     * A type key is present only while its list is not empty, which is what lets addListener and
     * removeListener use isEmpty() to decide when to attach or detach the channel listener.
     */
    final Map<DOMEventType, List<ListenerEntry>> listenersByType =
            new EnumMap<DOMEventType, List<ListenerEntry>>(DOMEventType.class);

    /**
     * Created once per wrapper, so addListener and removeListener attach and detach the same
     * instance.
     */
    private final ChannelListener channelListener;

    protected EventTarget(long ptr, DOMFactory factory, final DOMContext context) {
        super(ptr, factory, context);
        // One channel listener per wrapper, on the channel while the wrapper has listeners, so
        // every such wrapper sees every message and filters by pointer.
        channelListener = new ChannelAdapter() {

            @Override
            public final void onMessageReceived(Message message) {
                if (message instanceof OnHandleDOMEventMessage) {
                    OnHandleDOMEventMessage msg = (OnHandleDOMEventMessage) message;
                    if (msg.getNodePtr() == EventTarget.this.getPtr()) {
                        // This message is about an event that happened on this EventTarget.
                        long listenerPtr = msg.getListenerPtr();
                        String eventType = msg.getEventType();
                        // Null when another wrapper of the same node registered the listener.
                        final DOMEventListener eventListener =
                                listenerFor(EventTarget.this, eventType, listenerPtr);
                        if (eventListener != null) {
                            // The event is built here, but the listener call is passed to the
                            // context's event queue through invokeLater instead of being made
                            // directly in this callback.
                            final DOMEvent event = EventTarget.this.getFactory().createEvent(EventTarget.this, msg);
                            context.getEventQueue().invokeLater(new Runnable() {

                                @Override
                                public final void run() {
                                    eventListener.handleEvent(event);
                                }
                            });
                        }
                    }
                }
            }

            // Locks the target because addListener and removeListener change the same lists. The
            // match uses the listener pointer from the message, not the Java listener object.
            private DOMEventListener listenerFor(EventTarget target, String eventType,
                                                 long listenerPtr) {
                DOMEventType type = DOMEventType.valueFromString(eventType);
                synchronized (target) {
                    if (target.listenersByType.containsKey(type)) {
                        for (ListenerEntry e : target.listenersByType.get(type)) {
                            if (e.listenerPtr == listenerPtr) {
                                return e.listener;
                            }
                        }
                    }
                }
                return null;
            }
        };
    }

    @Override
    public void addEventListener(DOMEventType eventType, DOMEventListener listener,
                                 boolean useCapture) {
        if (eventType == null) {
            throw new IllegalArgumentException("The eventType parameter cannot be null.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("The listener parameter cannot be null.");
        }
        // A listener already registered for this type is ignored, so adding it twice sends one Add
        // message and stores one entry; useCapture plays no part in this check.
        if (isRegistered(eventType, listener)) {
            return;
        }

        // The listener pointer argument is 0 on Add. The reply carries the pointer the other side
        // assigned, and later Remove messages and incoming events use that pointer.
        AddRemoveDOMEventsListenerMessage msg = new AddRemoveDOMEventsListenerMessage(
                MessageUIDGenerator.generate(),
                AddRemoveDOMEventsListenerMessage.Flag.Add,
                getPtr(), 0, eventType.getValue(), useCapture);
        msg = post(msg);
        long listenerPtr = msg.getListenerPtr();

        addListener(eventType, listener, listenerPtr);
    }

    @Override
    public void removeEventListener(DOMEventType eventType, DOMEventListener listener,
                                    boolean useCapture) {
        if (eventType == null) {
            throw new IllegalArgumentException("The eventType parameter cannot be null.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("The listener parameter cannot be null.");
        }
        // A listener that is not registered returns silently. useCapture is sent to the other side
        // but not matched locally, so removing with a different flag still removes the entry.
        if (!isRegistered(eventType, listener)) {
            return;
        }

        // The local entry goes before the Remove message is posted, so from here on any incoming
        // event for that listener pointer finds no listener.
        ListenerEntry listenerEntry = removeListener(eventType, listener);
        if (listenerEntry == null) {
            throw new IllegalArgumentException("The listener is not registered.");
        }

        long listenerPtr = listenerEntry.listenerPtr;
        AddRemoveDOMEventsListenerMessage msg = new AddRemoveDOMEventsListenerMessage(
                MessageUIDGenerator.generate(),
                AddRemoveDOMEventsListenerMessage.Flag.Remove,
                getPtr(), listenerPtr, eventType.getValue(), useCapture);
        post(msg);
    }

    /**
     * Returns a new list in registration order; a type with no listeners gives an empty list,
     * never null.
     */
    @Override
    public synchronized List<DOMEventListener> getEventListeners(DOMEventType eventType) {
        List<DOMEventListener> result = new ArrayList<DOMEventListener>();
        if (listenersByType.containsKey(eventType)) {
            for (ListenerEntry data : listenersByType.get(eventType)) {
                result.add(data.listener);
            }
        }
        return result;
    }

    /**
     * The first entry added to an empty map attaches the channel listener, so a wrapper with no
     * listeners does no message filtering.
     */
    private synchronized void addListener(DOMEventType eventType, DOMEventListener listener, long listenerPtr) {
        if (listenersByType.isEmpty()) {
            getChannel().addChannelListener(channelListener);
        }
        if (!listenersByType.containsKey(eventType)) {
            listenersByType.put(eventType, new ArrayList<ListenerEntry>());
        }

        List<ListenerEntry> listenerList = listenersByType.get(eventType);
        listenerList.add(new ListenerEntry(listenerPtr, listener));
    }

    /**
     * Removes the entry and drops the type key once its list is empty. When the last key goes, the
     * channel listener is detached; e.g. removing the only click listener empties the map and
     * detaches it.
     */
    private synchronized ListenerEntry removeListener(DOMEventType eventType, DOMEventListener listener) {
        ListenerEntry listenerEntry = findListener(eventType, listener);
        if (listenerEntry == null) {
            return null;
        }

        List<ListenerEntry> listenerList = listenersByType.get(eventType);
        listenerList.remove(listenerEntry);
        if (listenerList.isEmpty()) {
            listenersByType.remove(eventType);
        }
        if (listenersByType.isEmpty()) {
            getChannel().removeChannelListener(channelListener);
        }
        return listenerEntry;
    }

    /**
     * Compares listeners with equals and returns the first match for the type. It is synchronized
     * so that isRegistered, which is not, still reads under the lock.
     */
    private synchronized ListenerEntry findListener(DOMEventType eventType, DOMEventListener listener) {
        if (listenersByType.containsKey(eventType)) {
            for (ListenerEntry data : listenersByType.get(eventType)) {
                if (data.listener.equals(listener)) {
                    return data;
                }
            }
        }
        return null;
    }

    private boolean isRegistered(DOMEventType eventType, DOMEventListener listener) {
        return findListener(eventType, listener) != null;
    }

    /**
     * Pairs a Java listener with the pointer the other side assigned to it; both fields are final,
     * so an entry never changes once stored.
     */
    static final class ListenerEntry {

        final long listenerPtr;
        final DOMEventListener listener;

        ListenerEntry(long listenerPtr, DOMEventListener listener) {
            this.listenerPtr = listenerPtr;
            this.listener = listener;
        }
    }
}
