/*
 * Two callbacks, each given a RenderEvent; RenderAdapter supplies empty defaults.
 */
package com.teamdev.jxbrowser.chromium.events;

public interface RenderListener extends BrowserListener {

    void onRenderCreated(RenderEvent event);

    void onRenderGone(RenderEvent event);
}
