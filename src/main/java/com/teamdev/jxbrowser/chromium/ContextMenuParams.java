package com.teamdev.jxbrowser.chromium;

import java.awt.Point;

/**
 * Contains parameters that are passed to ContextMenuHandler#showContextMenu method.
 */
public class ContextMenuParams {
    private final Browser browser;
    private final MediaType mediaType;
    private final String linkURL;
    private final String linkText;
    private final String srcURL;
    private final boolean imageBlocked;
    private final String pageURL;
    private final String frameURL;
    /**
     * frameId is a long here, which matches the long overloads of executeJavaScript in Browser.
     */
    private final long frameId;
    private final String selectionText;
    private final String misspelledWord;
    private final String frameCharset;
    private final int locationX;
    private final int locationY;

    /**
     * The coordinates come before the link and source fields here, unlike in the field order, so
     * arguments must be matched by position.
     */
    public ContextMenuParams(Browser browser, MediaType mediaType, int locationX, int locationY,
                             String linkURL, String linkText, String srcURL, boolean imageBlocked, String pageURL,
                             String frameURL, long frameId, String selectionText, String misspelledWord,
                             String frameCharset) {
        super();
        this.browser = browser;
        this.mediaType = mediaType;
        this.locationX = locationX;
        this.locationY = locationY;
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

    /**
     * @return Browser that initiated context menu.
     */
    public Browser getBrowser() {
        return browser;
    }

    /**
     * @return type of the node that the context menu was invoked on.
     * @see com.teamdev.jxbrowser.chromium.MediaType
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * @return coordinates of the currently active pointer device i.e. mouse.
     */
    public Point getLocation() {
        // A new Point is built on every call, so changing it does not alter this object.
        return new Point(locationX, locationY);
    }

    /**
     * @return URL of the link that encloses the node the context menu was invoked on.
     */
    public String getLinkURL() {
        return linkURL;
    }

    /**
     * @return text of the link that encloses the node the context menu was invoked on,
     * or some label text of the selected form element, if any.
     */
    public String getLinkText() {
        return linkText;
    }

    /**
     * @return source URL for the element that the context menu was invoked on.
     * Example of elements with source URLs are img, audio, and video.
     */
    public String getSrcURL() {
        return srcURL;
    }

    /**
     * @return true if an image has been blocked from loading otherwise false.
     */
    public boolean isImageBlocked() {
        return imageBlocked;
    }

    /**
     * @return URL of the top level page that the context menu was invoked on.
     */
    public String getPageURL() {
        return pageURL;
    }

    /**
     * @return URL of the subframe that the context menu was invoked on.
     */
    public String getFrameURL() {
        return frameURL;
    }

    /**
     * @return identifier of the frame that the context menu was invoked on.
     */
    public long getFrameId() {
        return frameId;
    }

    /**
     * @return selection text of the item that the context menu was invoked on.
     */
    public String getSelectionText() {
        return selectionText;
    }

    /**
     * @return misspelled word under the cursor, if any.
     */
    public String getMisspelledWord() {
        return misspelledWord;
    }

    /**
     * @return character encoding of the frame on which the menu was invoked.
     */
    public String getFrameCharset() {
        return frameCharset;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ContextMenuParams{");
        sb.append("mediaType=").append(mediaType);
        sb.append(", x=").append(locationX);
        sb.append(", y=").append(locationY);
        sb.append(", linkURL='").append(linkURL).append('\'');
        sb.append(", linkText='").append(linkText).append('\'');
        sb.append(", srcURL='").append(srcURL).append('\'');
        sb.append(", isImageBlocked=").append(imageBlocked);
        sb.append(", pageURL='").append(pageURL).append('\'');
        sb.append(", frameURL='").append(frameURL).append('\'');
        sb.append(", frameId=").append(frameId);
        sb.append(", selectionText='").append(selectionText).append('\'');
        sb.append(", misspelledWord='").append(misspelledWord).append('\'');
        sb.append(", frameCharset='").append(frameCharset).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
