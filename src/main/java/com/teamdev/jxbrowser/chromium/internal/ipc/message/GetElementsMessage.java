package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the elements under a node by tag name, name or class; the reply carries them as
 * ';'-separated "ptr,type" entries.
 */
public class GetElementsMessage extends Message {

    private final Flag flag;
    private final long nodePtr;
    private final String value;
    /**
     * The reply text. For two elements it reads "p1,t1;p2,t2". Split on ';' first, then on ','.
     */
    private final String elementPointers;

    public GetElementsMessage(long uid, Flag flag, long nodePtr, String value,
            String elementPointers) {
        super(MessageType.GetElements, uid);
        this.flag = flag;
        this.nodePtr = nodePtr;
        this.value = value;
        this.elementPointers = elementPointers;
    }

    public Flag getFlag() {
        return flag;
    }

    public long getNodePtr() {
        return nodePtr;
    }

    public String getValue() {
        return value;
    }

    public String getElementPointers() {
        return elementPointers;
    }

    /**
     * Picks how value is matched under nodePtr: as a tag name, a name or a class name.
     */
    public enum Flag {
        GetElementsByTagName, GetElementsByName, GetElementsByClassName
    }
}
