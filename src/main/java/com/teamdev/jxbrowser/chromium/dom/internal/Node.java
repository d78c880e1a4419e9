/*
 * Generic node wrapper that gets its name, value, parent and children by posting a
 * GetNodeDataMessage with a flag, and runs element searches by posting a GetElementsMessage with
 * this node's pointer. Replies come back as strings: plain text for name and value, one
 * "pointer,type" pair for the parent, and a ';'-separated list of pairs for children and searches,
 * which the factory turns into wrappers. The node type is the only state kept locally, so every
 * other getter asks the other side each time it is called.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMNode;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetElementsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetNodeDataMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import java.util.List;

public class Node extends EventTarget implements DOMNode {

    private final DOMNodeType nodeType;

    public Node(long ptr, DOMFactory factory, DOMContext context, DOMNodeType nodeType) {
        super(ptr, factory, context);
        this.nodeType = nodeType;
    }

    @Override
    public String getNodeName() {
        GetNodeDataMessage msg = new GetNodeDataMessage(MessageUIDGenerator.generate(),
                GetNodeDataMessage.Flag.GetNodeName, getPtr(), "");
        msg = post(msg);
        return msg.getResult();
    }

    @Override
    public String getNodeValue() {
        GetNodeDataMessage msg = new GetNodeDataMessage(MessageUIDGenerator.generate(),
                GetNodeDataMessage.Flag.GetNodeValue, getPtr(), "");
        msg = post(msg);
        return msg.getResult();
    }

    @Override
    public DOMNodeType getNodeType() {
        // Answered from the type given at construction, with no message posted.
        return nodeType;
    }

    @Override
    public DOMNode getParent() {
        GetNodeDataMessage msg = new GetNodeDataMessage(MessageUIDGenerator.generate(),
                GetNodeDataMessage.Flag.GetParent, getPtr(), "");
        msg = post(msg);
        // Parsed by createNode, so a reply that is not exactly one "pointer,type" pair gives null.
        return getFactory().createNode(msg.getResult());
    }

    @Override
    public List<DOMNode> getChildren() {
        GetNodeDataMessage msg = new GetNodeDataMessage(MessageUIDGenerator.generate(),
                GetNodeDataMessage.Flag.GetChildren, getPtr(), "");
        msg = post(msg);
        // Each child arrives as its own entry, and a malformed entry shows up as a null in the
        // list.
        return getFactory().createNodes(msg.getResult());
    }

    @Override
    public List<DOMNode> getElementsByTagName(String tagName) {
        return queryElements(GetElementsMessage.Flag.GetElementsByTagName, tagName);
    }

    /**
     * Same request shape as Document's queryElements, but this node's pointer is the one sent.
     */
    private List<DOMNode> queryElements(GetElementsMessage.Flag flag, String value) {
        GetElementsMessage msg = new GetElementsMessage(MessageUIDGenerator.generate(),
                flag, getPtr(), value, "");
        msg = post(msg);
        String ptrList = msg.getElementPointers();
        return getFactory().createNodes(ptrList);
    }

    @Override
    public List<DOMNode> getElementsByName(String name) {
        return queryElements(GetElementsMessage.Flag.GetElementsByName, name);
    }

    @Override
    public List<DOMNode> getElementsByClassName(String className) {
        return queryElements(GetElementsMessage.Flag.GetElementsByClassName, className);
    }
}
