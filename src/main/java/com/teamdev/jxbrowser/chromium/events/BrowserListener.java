package com.teamdev.jxbrowser.chromium.events;

/**
 * Marker for the listeners of browser events. It declares no methods.
 */
public interface BrowserListener {
}
