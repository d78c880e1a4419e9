/*
 * Supplies a raw, untyped list of items to whatever code asks for it.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.List;

public interface ListProvider {
  List getItems();
}
