/*
 * Element wrapper whose attribute and inner-HTML operations each post one ElementGetSetMessage,
 * differing only in the flag, the name and value strings, and which reply field is read.
 * getAttribute and getInnerHTML read the reply's return value, setAttribute and hasAttribute read
 * its success flag, and removeAttribute ignores the reply. The node type is fixed to ElementNode
 * when the wrapper is built.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ElementGetSetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

public class Element extends Node implements DOMElement {

    public Element(long ptr, DOMFactory factory, DOMContext context) {
        super(ptr, factory, context, DOMNodeType.ElementNode);
    }

    @Override
    public String getAttribute(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("The name parameter cannot be null or empty.");
        }

        // A read sends an empty value, and the attribute text comes back in the reply's return
        // value.
        ElementGetSetMessage msg = new ElementGetSetMessage(MessageUIDGenerator.generate(),
                ElementGetSetMessage.Flag.GetAttr, getPtr(), name, "", false);
        msg = post(msg);
        return msg.getReturnValue();
    }

    @Override
    public boolean setAttribute(String name, String value) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("The name parameter cannot be null or empty.");
        }
        // An empty value is rejected here as well, so setting an attribute to "" throws instead of
        // posting a message.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("The value parameter cannot be null or empty.");
        }

        ElementGetSetMessage msg = new ElementGetSetMessage(MessageUIDGenerator.generate(),
                ElementGetSetMessage.Flag.SetAttr, getPtr(), name, value, false);
        msg = post(msg);
        // The boolean is the success field exactly as the reply reports it.
        return msg.isSuccess();
    }

    @Override
    public void removeAttribute(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("The name parameter cannot be null or empty.");
        }

        ElementGetSetMessage msg = new ElementGetSetMessage(MessageUIDGenerator.generate(),
                ElementGetSetMessage.Flag.RemoveAttr, getPtr(), name, "", false);
        // The reply is not read, so the caller learns nothing about whether the attribute existed.
        post(msg);
    }

    @Override
    public boolean hasAttribute(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("The name parameter cannot be null or empty.");
        }

        ElementGetSetMessage msg = new ElementGetSetMessage(MessageUIDGenerator.generate(),
                ElementGetSetMessage.Flag.HasAttr, getPtr(), name, "", false);
        msg = post(msg);
        // hasAttribute uses the reply's success field as its answer.
        return msg.isSuccess();
    }

    @Override
    public String getInnerHTML() {
        // Name and value are both empty because reading inner HTML takes no argument.
        ElementGetSetMessage msg = new ElementGetSetMessage(MessageUIDGenerator.generate(),
                ElementGetSetMessage.Flag.GetInnerHTML, getPtr(), "", "", false);
        msg = post(msg);
        return msg.getReturnValue();
    }
}
