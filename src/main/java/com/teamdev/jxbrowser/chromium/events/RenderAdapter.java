/*
 * Empty bodies for both RenderListener callbacks; subclasses override only what they need.
 */
package com.teamdev.jxbrowser.chromium.events;

public abstract class RenderAdapter implements RenderListener {

    @Override
    public void onRenderCreated(RenderEvent event) {
    }

    @Override
    public void onRenderGone(RenderEvent event) {
    }
}
