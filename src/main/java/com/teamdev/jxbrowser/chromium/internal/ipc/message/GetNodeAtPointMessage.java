/*
 * Immutable hit test at page point x, y. The request fills x and y, and the reply, a new instance
 * under the same UID, also carries the node, the link element, the local coordinates and the
 * absolute link and image URLs. None of these fields has a setter, so every answer value must be
 * supplied to the constructor.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks what is at a point of the page; the reply carries the node and the link and image there.
 */
public class GetNodeAtPointMessage extends Message {

    private final int x;
    private final int y;
    /**
     * Unlike urlElementPtr and the pointers in the other messages, the node pointer travels as a
     * String rather than a long.
     */
    private final String nodePtr;
    private final long urlElementPtr;
    /**
     * Reply-side coordinates, kept apart from the requested x and y and returned by their own
     * getters.
     */
    private final int localX;
    private final int localY;
    private final String absoluteImageURL;
    private final String absoluteLinkURL;

    public GetNodeAtPointMessage(long uid, int x, int y, String nodePtr, long urlElementPtr,
            int localX, int localY, String absoluteImageURL, String absoluteLinkURL) {
        super(MessageType.GetNodeAtPoint, uid);
        this.x = x;
        this.y = y;
        this.nodePtr = nodePtr;
        this.urlElementPtr = urlElementPtr;
        this.localX = localX;
        this.localY = localY;
        this.absoluteImageURL = absoluteImageURL;
        this.absoluteLinkURL = absoluteLinkURL;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getNodePtr() {
        return nodePtr;
    }

    public long getURLElementPtr() {
        return urlElementPtr;
    }

    public int getLocalX() {
        return localX;
    }

    public int getLocalY() {
        return localY;
    }

    public String getAbsoluteImageURL() {
        return absoluteImageURL;
    }

    public String getAbsoluteLinkURL() {
        return absoluteLinkURL;
    }
}
