package com.teamdev.jxbrowser.chromium;

/**
 * Is asked about every document load before it starts, and may cancel it.
 */
public interface LoadHandler {

    /**
     * @return true to cancel the load.
     */
    boolean onLoad(LoadParams params);
}
