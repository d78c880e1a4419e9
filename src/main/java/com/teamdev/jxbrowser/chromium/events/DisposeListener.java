/*
 * Callback interface whose one method receives a DisposeEvent.
 */
package com.teamdev.jxbrowser.chromium.events;

public interface DisposeListener {

    void onDisposed(DisposeEvent event);
}
