/*
 * Immutable paint notice. The pixels do not travel in the message; it only says where they are:
 * the process id with a shared memory handle and capacity, or a memory file path. It also gives
 * the view's client width and height, the device scale factor and the updated rectangles.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports new pixels of the view in a shared memory file.
 */
public class OnPaintMessage extends Message {

    private final long pid;
    private final long sharedMemoryHandle;
    private final int sharedMemoryCapacity;
    private final int clientWidth;
    private final int clientHeight;
    /**
     * All updated rectangles packed into one String; the receiver must split it.
     */
    private final String rects;
    private final String memoryFilePath;
    /**
     * Scale between the view's logical size and device pixels, as a double to allow fractional
     * scales.
     */
    private final double deviceScaleFactor;

    public OnPaintMessage(long uid, long pid, long sharedMemoryHandle, int sharedMemoryCapacity,
            int clientWidth, int clientHeight, String rects, String memoryFilePath,
            double deviceScaleFactor) {
        super(MessageType.OnPaint, uid);
        this.pid = pid;
        this.sharedMemoryHandle = sharedMemoryHandle;
        this.sharedMemoryCapacity = sharedMemoryCapacity;
        this.clientWidth = clientWidth;
        this.clientHeight = clientHeight;
        this.rects = rects;
        this.memoryFilePath = memoryFilePath;
        this.deviceScaleFactor = deviceScaleFactor;
    }

    public long getPid() {
        return pid;
    }

    public long getSharedMemoryHandle() {
        return sharedMemoryHandle;
    }

    public int getSharedMemoryCapacity() {
        return sharedMemoryCapacity;
    }

    public int getClientWidth() {
        return clientWidth;
    }

    public int getClientHeight() {
        return clientHeight;
    }

    public String getRects() {
        return rects;
    }

    public String getMemoryFilePath() {
        return memoryFilePath;
    }

    public double getDeviceScaleFactor() {
        return deviceScaleFactor;
    }
}
