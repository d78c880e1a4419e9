/*
 * Holds the handles, name and geometry of a shared memory region of browser pixels, and reads
 * rectangles of pixels from it through native calls. The constructor loads the native library from
 * the Chromium directory before readPixels can be called on the instance. On Windows, reads go
 * through the file and map handles; on other systems they go through the memory name.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;

/**
 * Used for getting access to the shared memory file containing
 * all Browser's pixels data.
 */
public class SharedMemory {

    private final long fileHandle;
    private final long mapHandle;
    private final int bufferSize;
    /**
     * Full size of the pixel buffer in device pixels; getWidth and getHeight report it, and
     * readPixels passes it as the buffer layout.
     */
    private final Dimension pixelSize;
    private final String memoryName;
    private final double scaleFactor;
    private final SharedMemoryLibrary library;

    public SharedMemory(long fileHandle, long mapHandle, int bufferSize, Dimension pixelSize, String memoryName, double scaleFactor) {
        this.fileHandle = fileHandle;
        this.mapHandle = mapHandle;
        this.bufferSize = bufferSize;
        this.pixelSize = pixelSize;
        this.memoryName = memoryName;
        this.scaleFactor = scaleFactor;
        this.library = new SharedMemoryLibrary();
        String chromiumDir = BrowserPreferences.getChromiumDir();
        // The library file name comes from SharedMemoryLibrary.getName, which varies by operating
        // system and bitness and throws on an unsupported system.
        File libFile = new File(chromiumDir, library.getName());
        LibraryLoader.loadLibrary(libFile.getAbsolutePath());
    }

    public int getWidth() {
        return pixelSize.width;
    }

    public int getHeight() {
        return pixelSize.height;
    }

    public double getDeviceScaleFactor() {
        return scaleFactor;
    }

    public int[] readPixels(Rectangle imageSize, int imageType) {
        // Both variants get the requested rectangle plus the full buffer width and height, which
        // describe the whole buffer the rectangle is cut from; imageType is passed through
        // unchanged.
        if (Environment.isWindows()) {
            return library.readPixels(fileHandle, mapHandle, bufferSize, imageSize.x, imageSize.y,
                    imageSize.width, imageSize.height, imageType, pixelSize.width, pixelSize.height);
        } else {
            return library.readPixels(memoryName, bufferSize, imageSize.x, imageSize.y,
                    imageSize.width, imageSize.height, imageType, pixelSize.width, pixelSize.height);
        }
    }
}
