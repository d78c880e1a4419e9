package com.teamdev.jxbrowser.chromium.internal;

import java.awt.Rectangle;

/**
 * Told after a rectangle of a {@link MemoryImage} has been updated.
 */
public interface MemoryImageListener {

    /**
     * Given the clipped rectangle that changed, in image pixels.
     */
    void onUpdated(Rectangle dirtyRect);
}
