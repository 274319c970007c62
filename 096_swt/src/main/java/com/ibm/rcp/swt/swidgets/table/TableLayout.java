/*
 * Lays out an STable's children: a title bar across the top, a margin at the left under the title,
 * a header right of the margin, and the body below the header, all inset by the margins, the
 * border and any shadow. computeSize adds up the children's preferred sizes and caches the title,
 * header, margin and body extents. layout recomputes those extents from the client area and then
 * sets each child's bounds. The two methods share the cached extents, so a computeSize call made
 * without changes reuses the sizes from the last layout or computeSize.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * A layout class to be used by the <code>STable</code> class.
 * 
 */

class TableLayout extends Layout {
  /**
   * margin the left side.
   */
  int _leftMargin;

  /**
   * margin above the table.
   */
  int _topMargin;

  /**
   * margin below the table.
   */
  int _bottomMargin;

  /**
   * margin to the right of the table.
   */
  int _rightMargin;

  /**
   * amount of space below the header.
   */
  int _belowHeader;

  /**
   * cached header extent.
   */
  Point _headerExtent;

  /**
   * cached table body extent.
   */
  Point _bodyExtent;

  /**
   * cached TableMargin margin extent.
   */
  Point _marginExtent;

  /**
   * cached TableTitleBar extent.
   */
  Point _titleExtent;

  /**
   * Default width.
   */
  static final int DEFAULT_WIDTH = 64;

  /**
   * Default height.
   */
  static final int DEFAULT_HEIGHT = 64;

  /**
   * Creates an instance of a new <code>TableLayout</code>.
   * 
   */
  public TableLayout() {
    super();
  }

  protected Point computeSize(
    Composite composite,
    int wHint,
    int hHint,
    boolean changed) {
    int width = 0;
    int height = 0;

    // Shadow and margins count only when the composite is an STable.
    if (composite instanceof STable) {
      STable stable = (STable) composite;
      if (stable.getShadowVisible()) {
        height += stable.getShadowWidth();
        width += stable.getShadowWidth();
      }

      width += _leftMargin + _rightMargin;
      height += _topMargin + _bottomMargin;
    }

    Control[] children = composite.getChildren();
    // Children are measured again when changed is set or any required extent is missing; a missing
    // title extent alone does not force this.
    if (changed
      || (_headerExtent == null)
      || (_bodyExtent == null)
      || (_marginExtent == null)) {

      for (int i = 0; i < children.length; i++) {

        if ((children[i] == null) || children[i].isDisposed() ) {
          continue;
        }

        if ((children[i] instanceof STableTitleBar)) {
          // Each child gets the height added so far as its height hint.
          _titleExtent = children[i].computeSize(wHint, height, false);
          height += _titleExtent.y;
        }
        else if (children[i] instanceof STableHeader) {
          /* compute the header size */
          _headerExtent = children[i].computeSize(wHint, height, false);
          height += _headerExtent.y;
        }
        else if (children[i] instanceof STableMargin) {
          _marginExtent = children[i].computeSize(wHint, height, false);
          width += _marginExtent.x;
        }
        else if (children[i] instanceof STableBody
          && composite instanceof STable) {
          STable table = (STable) composite;

          STableItem topItem = table.getTopItem();
          STableItem bottomItem = table.getBottomItem(false);
          // The body's height hint spans the top item to the bottom item, plus the bottom item's
          // height. It falls back to 64 when either item is missing or calcDistance throws.
          int scrollHeight = DEFAULT_HEIGHT;

          if ((topItem != null) && (bottomItem != null)) {
            try {
              scrollHeight =
                table.calcDistance(topItem, bottomItem, false)
                  + bottomItem.getHeight();
            }
            catch (NoSuchTableItemException ex) {}
          }

          _bodyExtent =
            children[i].computeSize(table.getWidth(), scrollHeight, false);

          width += _bodyExtent.x;
          height += _bodyExtent.y;

          // 20 extra pixels of width are added when the bottom item is not the root's last item.
          if (!table.getRootItem().isLastItem(bottomItem)) {
            width += 20;
          }
        }
      }

    }
    else {
      // Cached path: the title is optional, while the header, body and margin extents are known to
      // be set by the check above.
      if (_titleExtent != null) {
        height += _titleExtent.y;
      }
      height += _headerExtent.y + _bodyExtent.y;
      width += _marginExtent.x + _bodyExtent.x;
    }

    // With nothing measured, the size falls back to 64 by 64 before the 2-pixel padding is added.
    if (width == 0) {
      width = DEFAULT_WIDTH;
    }

    if (height == 0) {
      height = DEFAULT_HEIGHT;
    }

    // Example: margins of 2 on each side, shadow 3, title 20, header 18, body 300x200 and margin
    // 16 wide give width 323 + 2 = 325 and height 245 + 2 = 247.
    width += 2;
    height += 2;

    // A non-default hint replaces the computed value outright.
    width = (wHint != SWT.DEFAULT) ? wHint : width;
    height = (hHint != SWT.DEFAULT) ? hHint : height;
    return new Point(width, height);
  }

  /**
   * layout the table.
   *
   * @param composite - The composite being laid out.
   * @param justify - whether to justify the table and resize the margin.
   */
  protected void layout(Composite composite, boolean justify) {
    int borderLeft = _leftMargin;
    int borderRight = _rightMargin;
    int borderTop = _topMargin;
    int borderBottom = _bottomMargin;

    if (composite instanceof STable) {
      STable t = (STable) composite;

      // Any border adds 1 pixel on every side; border style 2 adds 4 more at top and bottom, 5 in
      // all.
      if (t.getBorderStyle() != 0) {
        borderLeft++;
        borderRight++;
        borderTop++;
        borderBottom++;
      }

      if (t.getBorderStyle() == 2) {
	borderBottom += 4;
	borderTop += 4;
      }

    }

    Rectangle clientArea = composite.getClientArea();
    if (clientArea != null) {
      clientArea.width -= (borderLeft + borderRight);
      clientArea.height -= (borderTop + borderBottom);
    }
    // Without a client area, both dimensions start at SWT.DEFAULT.
    int height = (clientArea == null) ? SWT.DEFAULT : clientArea.height;
    int width = (clientArea == null) ? SWT.DEFAULT : clientArea.width;
    if (composite instanceof STable) {
      STable t = (STable) composite;
      if (t.getShadowVisible()) {
        height -= t.getShadowWidth();
        width -= t.getShadowWidth();
      }
    }

    Control[] children = composite.getChildren();
    // Extents are cleared first, so a missing title, margin or header counts as 0 below.
    _headerExtent = null;
    _marginExtent = null;    
    _titleExtent = null;
    

    // Only visible, undisposed title bars take space, and their height is removed before the
    // header and body are measured.
    for (int i = 0; i < children.length; i++) {
      if (!(children[i] instanceof STableTitleBar) || children[i]==null || children[i].isDisposed()|| !children[i].isVisible()) continue;
        _titleExtent = children[i].computeSize(width, height, false);
        height -= _titleExtent.y;
     }
    
    

    // The margin's width is removed before the header and body are measured, so both are placed to
    // its right.
    for (int i = 0; i <children.length; i++) {
      if (!(children[i] instanceof STableMargin)) continue;
       _marginExtent = children[i].computeSize(width, height, false);
       width -= _marginExtent.x;
     }

    for (int i = 0; i <children.length; i++) {
      if (!(children[i] instanceof STableHeader) || children[i].isDisposed() ) continue;

        _headerExtent = children[i].computeSize(width, height, false);
        height -= _headerExtent.y;
     } 

    Control tableBody = null;
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof STableBody) {
        tableBody = children[i];
        break;
      }
    }
    // The body is measured last, against the width and height still left.
    _bodyExtent = tableBody.computeSize(width, height, false);
    
    int headerHeight = _headerExtent != null ? _headerExtent.y : 0;
    
    int marginWidth = _marginExtent != null ? _marginExtent.x : 0;
    
    int titleHeight = _titleExtent != null ? _titleExtent.y : 0;
    // Example: border 1, margin 16, title 20, header 18 and a below-header gap of 2 place the body
    // at (17, 41); the gap is taken from the body's height.
    tableBody.setBounds(
      borderLeft + marginWidth, 
      borderTop + headerHeight + _belowHeader + titleHeight,
      _bodyExtent.x, 
      _bodyExtent.y - _belowHeader);

    // The title goes at the top-left inset, the header to the right of the margin under the title,
    // and the margin at the left edge under the title.
    for (int i = 0; i < children.length; i++) {
      if (children[i] == null || children[i].isDisposed() ) continue;

      if ((children[i] instanceof STableTitleBar)) {
        if (_titleExtent != null)
           children[i].setBounds(
             borderLeft, borderTop,
             _titleExtent.x, _titleExtent.y);            
      }
    else if (children[i] instanceof STableHeader)  {
         children[i].setBounds(
           borderLeft + marginWidth,
           borderTop + titleHeight,
           _headerExtent.x,
           _headerExtent.y);
      }
      else if (children[i] instanceof STableMargin) {
        children[i].setBounds(
          borderLeft, 
          borderTop + titleHeight,
          _marginExtent.x, 
          _marginExtent.y);
      }
    }

    // After justifying, the margin is stretched to the table height minus the top and bottom
    // borders and the title height.
    if (justify) {
      // After the table is justified, the margin is stretched to the table height minus the
      // borders and title; for example, 400 - (1 + 1 + 20) gives 378.
      STableBody b = (STableBody) tableBody;
      b.getParentTable().justify();
      int tableHeight = b.getParentTable().getBounds().height;
      
      for(int i=0; i< children.length; i++) {
        if (children[i] instanceof STableMargin && children[i] != null && !children[i].isDisposed() ) {
          children[i].setBounds(
            borderLeft, 
            borderTop + titleHeight,
            _marginExtent.x, 
            tableHeight - (borderTop + borderBottom + titleHeight));
        }                    
      }
    }
  }
}
