/*
 * Keeps a BufferedImage in step with a SharedMemory. resetMemory swaps the source and resizes the
 * image, and updatePixels copies dirty rectangles into it and then notifies listeners. Both hold
 * the object's monitor, so a reset cannot change the image mid-copy, while volatile fields let the
 * getters read without locking.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ARGB image of a view, updated rectangle by rectangle from the engine's shared memory.
 */
public class MemoryImage {

    /**
     * Copy-on-write, so listeners can be added or removed while updatePixels iterates.
     */
    private final List<MemoryImageListener> listeners =
            new CopyOnWriteArrayList<MemoryImageListener>();
    private volatile SharedMemory memory;
    private volatile BufferedImage image;
    private volatile boolean visible;

    /**
     * Reads later updates from the given memory; the image is recreated when the size changes.
     */
    public synchronized void resetMemory(SharedMemory memory) {
        this.memory = memory;
        int width = memory.getWidth();
        int height = memory.getHeight();
        if (width <= 0 || height <= 0) {
            // An empty frame has no image.
            image = null;
        } else if (image == null || image.getWidth() != width || image.getHeight() != height) {
            // A same-size reset keeps the old image and its pixels; only a size change makes a
            // new, fully transparent one.
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
    }

    /**
     * Copies each rectangle, clipped to the image, from the memory and then tells the listeners.
     */
    public void updatePixels(Rectangle... rects) {
        for (Rectangle rect : rects) {
            Rectangle clipped;
            synchronized (this) {
                // Ends the whole batch, not just this rectangle, once a reset to an empty size has
                // dropped the image.
                if (image == null) {
                    return;
                }
                // Example: on a 100×50 image, rect (90,40,20,20) clips to (90,40,10,10); a rect
                // wholly outside is empty and skipped.
                clipped = rect.intersection(new Rectangle(image.getWidth(), image.getHeight()));
                if (clipped.isEmpty()) {
                    continue;
                }
                int[] pixels = memory.readPixels(clipped, image.getType());
                image.setRGB(clipped.x, clipped.y, clipped.width, clipped.height, pixels, 0,
                        clipped.width);
            }
            // Listeners run outside the lock and get the clipped rectangle, not the requested one.
            for (MemoryImageListener listener : listeners) {
                listener.onUpdated(clipped);
            }
        }
    }

    public BufferedImage getImage() {
        return image;
    }

    public int getWidth() {
        // Reads the volatile field once, so the null check and the width come from the same image.
        BufferedImage current = image;
        return current == null ? 0 : current.getWidth();
    }

    public int getHeight() {
        BufferedImage current = image;
        return current == null ? 0 : current.getHeight();
    }

    public boolean isInitialized() {
        return image != null;
    }

    public double getDeviceScaleFactor() {
        SharedMemory current = memory;
        return current == null ? 1.0 : current.getDeviceScaleFactor();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addMemoryImageListener(MemoryImageListener listener) {
        listeners.add(listener);
    }

    public void removeMemoryImageListener(MemoryImageListener listener) {
        listeners.remove(listener);
    }
}
