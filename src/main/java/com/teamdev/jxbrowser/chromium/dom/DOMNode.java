/*
 * A node in the page tree, exposing its name, value and kind, its parent and children, and
 * searches among the nodes under it. Because it extends DOMEventTarget, every node can also take
 * event listeners.
 */
package com.teamdev.jxbrowser.chromium.dom;

import com.teamdev.jxbrowser.chromium.dom.events.DOMEventTarget;

import java.util.List;

public abstract interface DOMNode extends DOMEventTarget {
  public abstract String getNodeName();

  public abstract String getNodeValue();

  public abstract DOMNodeType getNodeType();

  public abstract DOMNode getParent();

  public abstract List<DOMNode> getChildren();

  public abstract List<DOMNode> getElementsByTagName(String tagName);

  public abstract List<DOMNode> getElementsByName(String name);

  public abstract List<DOMNode> getElementsByClassName(String className);
}
