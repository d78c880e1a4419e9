package com.teamdev.jxbrowser.chromium.dom;

import java.awt.Point;

/**
 * The result of looking up the DOM node at a point of the page.
 */
public interface DOMNodeAtPoint {

    /**
     * The node the point falls on.
     */
    DOMNode getNode();

    /**
     * @return the point relative to the node.
     */
    Point getLocalPoint();

    /**
     * @return the element that carries the link or image URL, or null.
     */
    DOMElement getURLElement();

    /**
     * Absolute, so a relative image path on the page comes back already resolved.
     */
    String getAbsoluteImageURL();

    /**
     * @return the absolute URL of the link at the point; empty when there is none.
     */
    String getAbsoluteLinkURL();
}
