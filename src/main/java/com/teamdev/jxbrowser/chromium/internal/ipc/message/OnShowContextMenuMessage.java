/*
 * Describes what lies under the pointer when a context menu is requested: the media kind as a
 * MediaType int, the pointer position, details of the link, source, page and frame, the selection,
 * and a misspelled word. The thirteen values after the uid are passed by position and kept in
 * final fields, so every getter returns exactly what the constructor received.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for a context menu for what is under the pointer (a MediaType value).
 */
public class OnShowContextMenuMessage extends Message {

    private final int mediaType;
    /**
     * Pointer position at which the menu was requested, stored as two ints.
     */
    private final int x;
    private final int y;
    private final String linkURL;
    private final String linkText;
    private final String srcURL;
    private final boolean imageBlocked;
    private final String pageURL;
    private final String frameURL;
    /**
     * Frame id is a long, unlike the int ids that other messages carry.
     */
    private final long frameId;
    private final String selectionText;
    private final String misspelledWord;
    private final String frameCharset;

    /**
     * Parameters follow field order. x and y, linkURL, linkText and srcURL, pageURL and frameURL,
     * and selectionText, misspelledWord and frameCharset are neighbours of the same type, so
     * swapping any of them at a call site still compiles and only shows up as wrong values.
     */
    public OnShowContextMenuMessage(long uid, int mediaType, int x, int y, String linkURL,
            String linkText, String srcURL, boolean imageBlocked, String pageURL, String frameURL,
            long frameId, String selectionText, String misspelledWord, String frameCharset) {
        super(MessageType.OnShowContextMenu, uid);
        this.mediaType = mediaType;
        this.x = x;
        this.y = y;
        this.linkURL = linkURL;
        this.linkText = linkText;
        this.srcURL = srcURL;
        this.imageBlocked = imageBlocked;
        this.pageURL = pageURL;
        this.frameURL = frameURL;
        this.frameId = frameId;
        this.selectionText = selectionText;
        this.misspelledWord = misspelledWord;
        this.frameCharset = frameCharset;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getSrcURL() {
        return srcURL;
    }

    public boolean isImageBlocked() {
        return imageBlocked;
    }

    public String getPageURL() {
        return pageURL;
    }

    public String getFrameURL() {
        return frameURL;
    }

    public long getFrameId() {
        return frameId;
    }

    public String getSelectionText() {
        return selectionText;
    }

    public String getMisspelledWord() {
        return misspelledWord;
    }

    public String getFrameCharset() {
        return frameCharset;
    }
}
