package com.teamdev.jxbrowser.chromium;

/**
 * The kind of node a context menu was invoked on.
 */
public enum MediaType {
    /**
     * Code 0: the node has no media.
     */
    None,

    Image,

    Video,

    Audio,

    File,

    /**
     * Code 5. New kinds go after it so the codes above stay the same.
     */
    Plugin;

    /**
     * Ordinals are the wire codes, so the constant order must not change. An unknown code throws
     * IllegalArgumentException.
     */
    public static MediaType valueOf(int value) {
        MediaType[] types = values();
        if (value >= 0 && value < types.length) {
            return types[value];
        }
        throw new IllegalArgumentException("Unsupported value: " + value);
    }
}
