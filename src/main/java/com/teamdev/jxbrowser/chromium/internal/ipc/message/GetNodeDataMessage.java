package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for a node's name, value, parent or children; the reply carries the result text.
 */
public class GetNodeDataMessage extends Message {

    private final Flag flag;
    private final long nodePtr;
    /**
     * What result holds depends on flag: a name, a value, a parent or the children, all as text.
     */
    private final String result;

    public GetNodeDataMessage(long uid, Flag flag, long nodePtr, String result) {
        super(MessageType.GetNodeData, uid);
        this.flag = flag;
        this.nodePtr = nodePtr;
        this.result = result;
    }

    public Flag getFlag() {
        return flag;
    }

    public long getNodePtr() {
        return nodePtr;
    }

    public String getResult() {
        return result;
    }

    /**
     * Serialized by constant name, so renaming a constant breaks the other end.
     */
    public enum Flag {
        GetNodeName, GetNodeValue, GetParent, GetChildren
    }
}
