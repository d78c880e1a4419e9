package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * A zoom step: out, back to the default, or in.
 */
public enum PageZoom {

    /**
     * SetZoomMessage sends getValue, so these numbers, not the ordinals, reach the engine.
     */
    PAGE_ZOOM_OUT(-1), PAGE_ZOOM_RESET(0), PAGE_ZOOM_IN(1);

    private final int value;

    PageZoom(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
