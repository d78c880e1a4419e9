package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * This event fired each time browser zoom level was changed for the web domain.
 *
 */
public class ZoomEvent extends BrowserEvent {

    /**
     * The URL is the last constructor argument, although it is declared first here.
     */
    private final String url;
    private final double zoomLevel;
    private final boolean remember;

    /**
     * The zoom level is not range-checked, and the remember flag is stored as passed.
     */
    public ZoomEvent(Browser browser, double zoomLevel, boolean remember, String url) {
        super(browser);
        this.zoomLevel = zoomLevel;
        this.remember = remember;
        this.url = url;
    }

    /**
     * Returns the URL.
     *
     * @return a URL.
     */
    public String getURL() {
        return url;
    }

    /**
     * Gets the browser zoom level value.
     *
     * @return zoom level.
     */
    public double getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Return true if zoom level was remembered for the web domain, false otherwise.
     *
     * @return true if zoom level was remembered for the web domain, false otherwise.
     */
    public boolean isRemember() {
        // Mirrors the remember argument passed to the constructor.
        return remember;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ZoomEvent");
        sb.append("{url='").append(url).append('\'');
        sb.append(", zoomLevel=").append(zoomLevel);
        sb.append(", remember=").append(remember);
        sb.append('}');
        return sb.toString();
    }
}
