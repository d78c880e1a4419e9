/*
 * Document-level queries: the root element, lookup of one element by id, and searches by tag name,
 * name attribute or class name that return the matching nodes as a list.
 */
package com.teamdev.jxbrowser.chromium.dom;

import java.util.List;

public abstract interface DOMDocument {
  public abstract DOMElement getDocumentElement();

  public abstract List<DOMNode> getElementsByTagName(String tagName);

  public abstract DOMElement getElementById(String elementId);

  public abstract List<DOMNode> getElementsByName(String name);

  public abstract List<DOMNode> getElementsByClassName(String className);
}
