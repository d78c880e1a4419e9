/*
 * Wraps a native document pointer and answers queries by posting a request message over the shared
 * channel, then turning the pointers in the reply back into wrappers through the factory. Each
 * query is one round trip: post hands back the reply message, and the result fields are read from
 * it. A zero element pointer in a reply becomes null, and list replies are parsed as ';'-separated
 * "pointer,type" entries.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNode;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetDocumentElementMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetElementByIdMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetElementsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import java.util.List;

public class Document extends NodePtr implements DOMDocument {

    public Document(long ptr, DOMFactory factory, DOMContext context) {
        super(ptr, factory, context);
    }

    @Override
    public DOMElement getDocumentElement() {
        // The element pointer argument starts at 0, and the pointer read below comes from the
        // reply.
        GetDocumentElementMessage msg = new GetDocumentElementMessage(MessageUIDGenerator.generate(), getPtr(), 0);
        msg = post(msg);
        long elementPtr = msg.getElementPtr();

        if (elementPtr != 0) {
            return getFactory().createElement(elementPtr);
        }
        return null;
    }

    @Override
    public List<DOMNode> getElementsByTagName(String tagName) {
        return queryElements(GetElementsMessage.Flag.GetElementsByTagName, tagName);
    }

    /**
     * The three getElementsBy methods share this helper, and the flag picks the kind of search.
     * The reply's pointer list goes through createNodes, so an empty reply gives an empty list.
     */
    private List<DOMNode> queryElements(GetElementsMessage.Flag flag, String value) {
        GetElementsMessage msg =
                new GetElementsMessage(MessageUIDGenerator.generate(), flag, getPtr(), value, "");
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

    @Override
    public DOMElement getElementById(String elementId) {
        // The check runs before anything is posted, so an empty or null id never leads to a round
        // trip.
        if (elementId == null || elementId.isEmpty()) {
            throw new IllegalArgumentException("The elementId parameter cannot be null or empty.");
        }

        GetElementByIdMessage msg = new GetElementByIdMessage(MessageUIDGenerator.generate(), getPtr(), elementId, 0L);
        msg = post(msg);
        long elementPtr = msg.getElementPtr();

        if (elementPtr != 0) {
            return getFactory().createElement(elementPtr);
        }
        return null;
    }
}
