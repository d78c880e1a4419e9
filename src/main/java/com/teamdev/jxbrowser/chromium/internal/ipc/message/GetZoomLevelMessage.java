package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the zoom level; the reply carries it.
 */
public class GetZoomLevelMessage extends Message {

    /**
     * Stays 0.0 until setZoomLevel fills it, so a reply that was never set reads as zero.
     */
    private double zoomLevel;

    public GetZoomLevelMessage(long uid) {
        super(MessageType.GetZoomLevel, uid);
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
