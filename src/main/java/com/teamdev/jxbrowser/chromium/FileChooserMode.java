package com.teamdev.jxbrowser.chromium;

/**
 * Whether a file chooser picks one file or several.
 */
public enum FileChooserMode {
    /**
     * Code 0: a single file.
     */
    Open,

    /**
     * Code 1: several files. New modes go after this one so the codes stay the same.
     */
    OpenMultiple;

    /**
     * Ordinals are the wire codes, so the constant order must not change. An unknown code throws
     * IllegalArgumentException.
     */
    public static FileChooserMode valueOf(int value) {
        FileChooserMode[] modes = values();
        if (value >= 0 && value < modes.length) {
            return modes[value];
        }
        throw new IllegalArgumentException("Unsupported value: " + value);
    }
}
