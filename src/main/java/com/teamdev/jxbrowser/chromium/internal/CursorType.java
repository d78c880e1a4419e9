/*
 * Maps each native cursor type to the int ID of an AWT Cursor constant, and many types with no
 * close AWT match fall back to DEFAULT_CURSOR. The static toJavaCursor treats a numeric type ID as
 * an index into values(), so the declaration order of the constants is the mapping itself.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.awt.Cursor;

/**
 * Cursor types used in JxBrowser. Maps native cursor types to Java AWT cursors.
 */
public enum CursorType {

  /**
   * Position matters: TypePointer is ID 0, TypeCross 1, TypeHand 2, and so on. Inserting or
   * reordering constants changes which cursor every later ID gets.
   */
  TypePointer           (Cursor.DEFAULT_CURSOR),
  TypeCross             (Cursor.CROSSHAIR_CURSOR),
  TypeHand              (Cursor.HAND_CURSOR),
  TypeIBeam             (Cursor.TEXT_CURSOR),
  TypeWait              (Cursor.WAIT_CURSOR),
  TypeHelp              (Cursor.DEFAULT_CURSOR),
  TypeEastResize        (Cursor.E_RESIZE_CURSOR),
  TypeNorthResize       (Cursor.N_RESIZE_CURSOR),
  TypeNorthEastResize   (Cursor.NE_RESIZE_CURSOR),
  TypeNorthWestResize   (Cursor.NW_RESIZE_CURSOR),
  TypeSouthResize       (Cursor.S_RESIZE_CURSOR),
  TypeSouthEastResize   (Cursor.SE_RESIZE_CURSOR),
  TypeSouthWestResize   (Cursor.SW_RESIZE_CURSOR),
  TypeWestResize        (Cursor.W_RESIZE_CURSOR),
  TypeNorthSouthResize  (Cursor.DEFAULT_CURSOR),
  TypeEastWestResize    (Cursor.DEFAULT_CURSOR),
  /**
   * These diagonal double-arrow types show a crosshair rather than a resize arrow.
   */
  TypeNorthEastSouthWestResize  (Cursor.CROSSHAIR_CURSOR),
  TypeNorthWestSouthEastResize  (Cursor.CROSSHAIR_CURSOR),
  TypeColumnResize      (Cursor.W_RESIZE_CURSOR),
  TypeRowResize         (Cursor.N_RESIZE_CURSOR),
  TypeMiddlePanning     (Cursor.DEFAULT_CURSOR),
  TypeEastPanning       (Cursor.DEFAULT_CURSOR),
  TypeNorthPanning      (Cursor.DEFAULT_CURSOR),
  TypeNorthEastPanning  (Cursor.DEFAULT_CURSOR),
  TypeNorthWestPanning  (Cursor.DEFAULT_CURSOR),
  TypeSouthPanning      (Cursor.DEFAULT_CURSOR),
  TypeSouthEastPanning  (Cursor.DEFAULT_CURSOR),
  TypeSouthWestPanning  (Cursor.DEFAULT_CURSOR),
  TypeWestPanning       (Cursor.DEFAULT_CURSOR),
  TypeMove              (Cursor.MOVE_CURSOR),
  TypeVerticalText      (Cursor.DEFAULT_CURSOR),
  TypeCell              (Cursor.DEFAULT_CURSOR),
  TypeContextMenu       (Cursor.DEFAULT_CURSOR),
  TypeAlias             (Cursor.DEFAULT_CURSOR),
  TypeProgress          (Cursor.DEFAULT_CURSOR),
  TypeNoDrop            (Cursor.DEFAULT_CURSOR),
  TypeCopy              (Cursor.DEFAULT_CURSOR),
  TypeNone              (Cursor.DEFAULT_CURSOR),
  TypeNotAllowed        (Cursor.DEFAULT_CURSOR),
  TypeZoomIn            (Cursor.DEFAULT_CURSOR),
  TypeZoomOut           (Cursor.DEFAULT_CURSOR),
  TypeGrab              (Cursor.DEFAULT_CURSOR),
  TypeGrabbing          (Cursor.DEFAULT_CURSOR),
  TypeCustom            (Cursor.DEFAULT_CURSOR);

  /**
   * Holds an AWT Cursor type constant such as Cursor.HAND_CURSOR, not an ordinal of this enum.
   */
  private final int javaCursorId;

  private CursorType(int javaCursorId) {
    this.javaCursorId = javaCursorId;
  }

  public final int toJavaCursor() {
    return javaCursorId;
  }

  /**
   * There are 44 constants, so IDs 0 through 43 map by position. For example, 2 gives new
   * Cursor(HAND_CURSOR), while 44 or above returns the default cursor. A new Cursor object is
   * built on each mapped call.
   */
  public static Cursor toJavaCursor(int cursorTypeId) {
    CursorType[] arr = CursorType.values();
    if (cursorTypeId < arr.length) {
      return new Cursor(arr[cursorTypeId].toJavaCursor());
    }
    return Cursor.getDefaultCursor();
  }
}
