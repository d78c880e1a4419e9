package com.teamdev.jxbrowser.chromium.internal;

/**
 * Native entry points for reading pixels out of shared memory. The library is chosen by getName.
 */
public class SharedMemoryLibrary implements Library {

    public SharedMemoryLibrary() {
    }

    /**
     * Shared memory handling for Windows
     *
     * @param fileHandle     Handle of the shared memory object file.
     * @param mapHandle      Handle of the memory allocated for the shared memory object file.
     * @param bufferSize     Shared memory buffer size.
     * @param x              Horizontal offset.
     * @param y              Vertical offset.
     * @param width          Image width.
     * @param height         Image height.
     * @param imageType      Image type.
     * @param pixelBufWidth  Width of the image data in the pixel buffer.
     * @param pixelBufHeight Height of the image data in the pixel buffer.
     * @return array of ints containing image data.
     */
    public native int[] readPixels(long fileHandle, long mapHandle, int bufferSize, int x,
                                   int y, int width, int height, int imageType,
                                   int pixelBufWidth,
                                   int pixelBufHeight);

    /**
     * Shared memory handling for Mac/Linux
     *
     * @param memoryName     Shared memory object file name.
     * @param memorySize     Shared memory buffer size.
     * @param x              Horizontal offset.
     * @param y              Vertical offset.
     * @param width          Image width.
     * @param height         Image height.
     * @param imageType      Image type.
     * @param pixelBufWidth  Width of the image data in the pixel buffer.
     * @param pixelBufHeight Height of the image data in the pixel buffer.
     * @return array of ints containing image data.
     */
    public native int[] readPixels(String memoryName, int memorySize, int x,
                                   int y, int width, int height, int imageType, int pixelBufWidth,
                                   int pixelBufHeight);

    @Override
    public String getName() {
        // For example, 64-bit Windows gives "jxbrowser-common64.dll" and 32-bit Mac gives
        // "libjxbrowser-common32.dylib". On Linux the name has no bitness suffix.
        String libPrefix = "jxbrowser-common" + (Environment.is32Bit() ? "32" : "64");
        if (Environment.isWindows()) {
            return libPrefix + ".dll";
        } else if (Environment.isMac()) {
            return "lib" + libPrefix + ".dylib";
        } else if (Environment.isLinux()) {
            return "libjxbrowser-common.so";
        }
        // Any platform other than Windows, Mac or Linux fails here, so SharedMemory construction
        // fails too.
        throw new RuntimeException("Unsupported operating system.");
    }
}
