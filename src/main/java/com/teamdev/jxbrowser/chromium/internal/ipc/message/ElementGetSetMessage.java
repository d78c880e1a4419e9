package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks to get, set, remove or test an attribute of an element, or for its inner HTML; the reply
 * carries the result.
 */
public class ElementGetSetMessage extends Message {

    private final Flag flag;
    private final long elementPtr;
    private final String name;
    /**
     * Input for SetAttr; for GetAttr and GetInnerHTML the reply carries the answer here.
     */
    private final String value;
    /**
     * Fields are final, so a reply is a new message built with the request's UID.
     */
    private final boolean success;

    public ElementGetSetMessage(long uid, Flag flag, long elementPtr, String name, String value,
            boolean success) {
        super(MessageType.ElementGetSet, uid);
        this.flag = flag;
        this.elementPtr = elementPtr;
        this.name = name;
        this.value = value;
        this.success = success;
    }

    public Flag getFlag() {
        return flag;
    }

    public long getElementPtr() {
        return elementPtr;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSuccess() {
        return success;
    }

    // GetAttr and GetInnerHTML get their answer in the value slot.
    public String getReturnValue() {
        return value;
    }

    /**
     * Java serialization writes enum constants by name, so renaming one breaks decoding on the
     * other side; reordering does not.
     */
    public enum Flag {
        GetAttr, SetAttr, RemoveAttr, HasAttr, GetInnerHTML
    }
}
