/*
 * Keeps render processes in a two-level map keyed first by browser id and then by channel id, so
 * one browser can have several processes registered at once. Registering with the same pair
 * replaces the entry, and unregistering drops a browser's map once it is empty. Lookup by browser
 * returns the process with the highest channel id.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Manages RenderProcess instances per channels.
 */
public class RenderProcessRegistrar {

    private final Map<Long, Map<Long, RenderProcess>> processesByBrowserId = new HashMap<Long, Map<Long, RenderProcess>>();

    public void registerRenderProcess(long channelId, long browserId, RenderProcess renderProcess) {
        if (!processesByBrowserId.containsKey(browserId)) {
            // Inner maps are TreeMaps, so channel ids stay sorted in ascending order, which
            // getRenderProcess relies on to pick the last one.
            processesByBrowserId.put(browserId, new TreeMap<Long, RenderProcess>());
        }
        processesByBrowserId.get(browserId).put(channelId, renderProcess);
    }

    public RenderProcess unregisterRenderProcess(long channelId, long browserId) {
        if (processesByBrowserId.containsKey(browserId)) {
            Map<Long, RenderProcess> processesByChannel = processesByBrowserId.get(browserId);
            RenderProcess renderProcess = processesByChannel.remove(channelId);
            if (processesByChannel.isEmpty()) {
                processesByBrowserId.remove(browserId);
            }
            return renderProcess;
        }
        // An unknown browser id gives null; an unknown channel id under a known browser also gives
        // null, from remove.
        return null;
    }

    public RenderProcess getRenderProcess(long browserId) {
        if (processesByBrowserId.containsKey(browserId)) {
            Map<Long, RenderProcess> processesByChannel = processesByBrowserId.get(browserId);
            Deque<Long> keys = new LinkedList<Long>(processesByChannel.keySet());
            if (!keys.isEmpty()) {
                // Picks the greatest channel id: with channels 3 and 7 registered for a browser,
                // the process for channel 7 is returned.
                return processesByChannel.get(keys.getLast());
            }
        }
        return null;
    }
}
