/*
 * Gives every LoadListener callback an empty body, so a subclass overrides just the load callbacks
 * it needs and silently ignores the rest.
 */
package com.teamdev.jxbrowser.chromium.events;

public abstract class LoadAdapter implements LoadListener {

    @Override
    public void onStartLoadingFrame(StartLoadingEvent event) {
    }

    @Override
    public void onFinishLoadingFrame(FinishLoadingEvent event) {
    }

    @Override
    public void onFailLoadingFrame(FailLoadingEvent event) {
    }

    @Override
    public void onDocumentLoadedInFrame(FrameLoadEvent event) {

    }

    @Override
    public void onDocumentLoadedInMainFrame(LoadEvent event) {
    }
}
