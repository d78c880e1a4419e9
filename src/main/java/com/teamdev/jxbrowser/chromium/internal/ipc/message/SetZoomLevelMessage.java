package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to set the zoom level.
 */
public class SetZoomLevelMessage extends Message {

    private final double zoomLevel;

    /**
     * An absolute level, unlike SetZoomMessage, which steps by a PageZoom value.
     */
    public SetZoomLevelMessage(long uid, double zoomLevel) {
        super(MessageType.SetZoomLevel, uid);
        this.zoomLevel = zoomLevel;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }
}
