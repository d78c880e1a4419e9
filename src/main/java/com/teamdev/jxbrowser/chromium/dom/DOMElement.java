/*
 * An element node that adds reading, writing, removing and testing for attributes, plus access to
 * its inner HTML markup.
 */
package com.teamdev.jxbrowser.chromium.dom;

public abstract interface DOMElement
  extends DOMNode
{
  public abstract String getAttribute(String name);

  public abstract boolean setAttribute(String name, String value);

  public abstract void removeAttribute(String name);

  public abstract boolean hasAttribute(String name);

  public abstract String getInnerHTML();
}
