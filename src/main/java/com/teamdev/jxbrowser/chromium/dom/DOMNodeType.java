/*
 * Node kinds, each tied to a numeric code; codes 1 to 12 follow the standard DOM nodeType
 * numbering, with 13 for XPath namespaces and 14 for shadow roots.
 */
package com.teamdev.jxbrowser.chromium.dom;

public enum DOMNodeType
{
  ElementNode(1L),

  AttributeNode(2L),

  TextNode(3L),

  CDataSectionNode(4L),

  EntityReferenceNode(5L),

  EntityNode(6L),

  ProcessingInstructionsNode(7L),

  CommentNode(8L),

  DocumentNode(9L),

  DocumentTypeNode(10L),

  DocumentFragmentNode(11L),

  NotationNode(12L),

  XPathNamespaceNode(13L),

  ShadowRootNode(14L);

  private final long value;

  private DOMNodeType(long value) {
    this.value = value;
  }

  /**
   * Scans every constant for a matching code, so 3 yields TextNode, while a code with no constant,
   * such as 0 or 15, throws IllegalArgumentException.
   */
  public static DOMNodeType valueOf(long value) {
    DOMNodeType[] types = values();
    for (int i = 0; i < types.length; i++) {
      DOMNodeType type = types[i];
      if (type.value == value)
        return type;
    }
    throw new IllegalArgumentException("Unsupported value: " + value);
  }
}
