/*
 * Turns raw native pointers, pointer strings and reply messages into Java wrappers: Element for
 * element nodes, Node for every other type, plus Event and NodeAtPoint values. Each wrapper it
 * builds holds this factory and the shared context, so queries made later on that wrapper come
 * back here to wrap their results. Nothing is cached, so every call makes a fresh wrapper, even
 * for a pointer that was wrapped before.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNode;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeType;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventPhase;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetNodeAtPointMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHandleDOMEventMessage;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Turns pointer strings and reply messages into DOM wrapper objects.
 */
public class DOMFactory {

    private final DOMContext context;

    public DOMFactory(DOMContext context) {
        this.context = context;
    }

    /**
     * Expects "pointer,type" with both parts as decimal longs, e.g. "140230,1" gives pointer
     * 140230 and the type DOMNodeType.valueOf(1) returns. Any other token count, an empty string
     * included, gives null, and a part that is not a number makes Long.valueOf throw
     * NumberFormatException.
     */
    public DOMNode createNode(String nodeData) {
        StringTokenizer data = new StringTokenizer(nodeData, ",");
        if (data.countTokens() != 2) {
            return null;
        }
        String ptrStr = data.nextToken();
        String nodeTypeStr = data.nextToken();

        DOMNodeType nodeType = DOMNodeType.valueOf(Long.valueOf(nodeTypeStr));

        return createNode(Long.valueOf(ptrStr), nodeType);
    }

    /**
     * Splits on ';' and wraps each part, e.g. "10,1;20,3" gives two wrappers. A malformed part
     * adds a null entry instead of being skipped, and an empty string gives an empty list.
     */
    public List<DOMNode> createNodes(String nodesData) {
        List<DOMNode> nodeList = new ArrayList<DOMNode>();
        StringTokenizer data = new StringTokenizer(nodesData, ";");
        while (data.hasMoreTokens()) {
            nodeList.add(createNode(data.nextToken()));
        }
        return nodeList;
    }

    /**
     * Element types go through createElement, where a zero pointer gives null; every other type is
     * wrapped as is, even when its pointer is zero.
     */
    public DOMNode createNode(long ptr, DOMNodeType nodeType) {
        if (nodeType == DOMNodeType.ElementNode) {
            return createElement(ptr);
        }
        return new Node(ptr, this, context, nodeType);
    }

    public DOMElement createElement(long ptr) {
        if (ptr == 0) {
            return null;
        }
        return new Element(ptr, this, context);
    }

    /**
     * The target is the wrapper whose channel listener received the message, while the current
     * target is rebuilt from the pointer and type in the message, so it is a new wrapper and never
     * the source object itself.
     */
    public DOMEvent createEvent(EventTarget source, OnHandleDOMEventMessage msg) {
        DOMEventType eventType = DOMEventType.valueFromString(msg.getEventType());
        DOMEventPhase eventPhase = DOMEventPhase.valueOf(msg.getEventPhase());
        DOMNode currentTarget = createNode(msg.getCurrentTargetPtr(), DOMNodeType.valueOf(msg.getCurrentTargetType()));
        boolean bubbles = msg.isBubbles();
        boolean cancelable = msg.isCancelable();

        return new Event(eventType, eventPhase, source, currentTarget, bubbles, cancelable);
    }

    /**
     * The node comes from the message's "pointer,type" string and may be null, and the URL element
     * is null when its pointer is zero.
     */
    public DOMNodeAtPoint createNodeAtPoint(GetNodeAtPointMessage message) {
        String nodePtr = message.getNodePtr();
        long urlElementPtr = message.getURLElementPtr();
        int x = message.getLocalX();
        int y = message.getLocalY();
        String imageURL = message.getAbsoluteImageURL();
        String linkURL = message.getAbsoluteLinkURL();
        DOMNode node = createNode(nodePtr);
        DOMElement element = createElement(urlElementPtr);
        Point localPoint = new Point(x, y);
        return new NodeAtPoint(node, element, localPoint, imageURL, linkURL);
    }
}
