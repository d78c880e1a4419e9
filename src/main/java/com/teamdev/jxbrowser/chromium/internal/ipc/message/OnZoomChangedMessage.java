/*
 * Carries a zoom change reported by the engine: the new level as a double, a remember flag and the
 * URL it concerns. All three are final and set once in the constructor.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports a new zoom level.
 */
public class OnZoomChangedMessage extends Message {

    private final double zoomLevel;
    private final boolean remember;
    private final String url;

    public OnZoomChangedMessage(long uid, double zoomLevel, boolean remember, String url) {
        super(MessageType.OnZoomChanged, uid);
        this.zoomLevel = zoomLevel;
        this.remember = remember;
        this.url = url;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public boolean isRemember() {
        return remember;
    }

    public String getURL() {
        return url;
    }
}
