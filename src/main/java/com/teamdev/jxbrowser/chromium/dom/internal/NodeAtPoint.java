/*
 * Holds the result of a hit test at a point: the node found there, the element that carries a URL,
 * the point in local coordinates, and the absolute image and link URLs.
 * DOMFactory.createNodeAtPoint fills it from a reply message. The fields are final and the getters
 * return them as stored, so the node and the URL element can be null.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNode;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;

import java.awt.Point;

public class NodeAtPoint implements DOMNodeAtPoint {

    private final DOMNode node;
    private final DOMElement element;
    /**
     * Built from the local x and y in the reply message.
     */
    private final Point localPoint;
    private final String absoluteImageURL;
    private final String absoluteLinkURL;

    public NodeAtPoint(DOMNode node, DOMElement element, Point localPoint,
                       String absoluteImageURL, String absoluteLinkURL) {
        this.node = node;
        this.element = element;
        this.localPoint = localPoint;
        this.absoluteImageURL = absoluteImageURL;
        this.absoluteLinkURL = absoluteLinkURL;
    }

    @Override
    public DOMNode getNode() {
        return node;
    }

    @Override
    public Point getLocalPoint() {
        return localPoint;
    }

    @Override
    public DOMElement getURLElement() {
        return element;
    }

    @Override
    public String getAbsoluteImageURL() {
        return absoluteImageURL;
    }

    @Override
    public String getAbsoluteLinkURL() {
        return absoluteLinkURL;
    }

    /**
     * URLs are wrapped in single quotes, so an empty one shows as '' and a null one as 'null'.
     */
    @Override
    public String toString() {
        return "NodeAtPoint{" +
                "node=" + node +
                ", element=" + element +
                ", localPoint=" + localPoint +
                ", absoluteImageURL='" + absoluteImageURL + '\'' +
                ", absoluteLinkURL='" + absoluteLinkURL + '\'' +
                '}';
    }
}
