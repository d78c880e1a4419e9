package com.teamdev.jxbrowser.chromium.internal;

/**
 * The browser which implements this interface supports drag and drop. You
 * can enable this functionality by {@link #setDragEnabled(boolean)} method.
 */
public interface DragAndDropSupport {
  /**
   * Enables or disables drag and drop functionality.
   *
   * @param enabled <code>true</code> to enable drag and drop, <code>false</code> to disable.
   */
  void setDragEnabled(boolean enabled);

  /**
   * Checks whether drag and drop functionality is enabled.
   *
   * @return <code>true</code> if drag and drop functionality is enabled,
   *         otherwise returns <code>false</code>.
   */
  boolean isDragEnabled();
}
