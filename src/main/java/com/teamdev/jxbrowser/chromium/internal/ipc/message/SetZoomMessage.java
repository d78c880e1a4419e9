package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to zoom in, out or reset (a PageZoom value).
 */
public class SetZoomMessage extends Message {

    /**
     * One of PageZoom's values -1, 0 or 1, not an ordinal.
     */
    private final int zoom;

    public SetZoomMessage(long uid, int zoom) {
        super(MessageType.SetZoom, uid);
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }
}
