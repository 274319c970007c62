/*
 * Lays out a margin composite whose child 0 is the body and whose optional child 1 is a header
 * placed above it. Both computeSize and layout measure the header first, so its height is taken
 * out before the body is sized.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * A layout class to manage the table margin header and body.
 * 
 */
class TableMarginLayout extends Layout {
  /**
   * amount of space below the header.
   */
  int _belowHeader = 0;

  /**
   * cached header extent.
   */
  Point _headerExtent;

  /**
   * cached table body extent.
   */
  Point _bodyExtent;

  protected Point computeSize(
    Composite composite,
    int wHint,
    int hHint,
    boolean changed) {

    // With no height hint, the composite's current client height is used as the budget.
    int height = (hHint == SWT.DEFAULT) ? composite.getClientArea().height : hHint;
    Control[] children = composite.getChildren();

    if (changed
      || (_headerExtent == null)
      || (_bodyExtent == null)) {
      // Child 1 is treated as the header; its height is removed before child 0 is measured.
      if(children.length>1) {
        _headerExtent = children[1].computeSize(wHint, height, false);
        height -= _headerExtent.y;
      }
      _bodyExtent = children[0].computeSize(wHint, height, false);      
    }
    
    // Width comes from the body alone, and height is the body height plus the header height, or 0
    // without a header.
    int width = _bodyExtent.x;
    height = _bodyExtent.y;
    int headerHeight = _headerExtent != null ? _headerExtent.y : 0;
    return new Point(width,height + headerHeight);
  }

  protected void layout(Composite composite, boolean changed) {
    Control[] children = composite.getChildren();

    if (children == null || children.length <=0) return;

    // Layout sizes against the composite's own bounds, not its client area.
    int width = composite.getBounds().width;
    int height = composite.getBounds().height;
    if(children.length>1) {
      _headerExtent = children[1].computeSize(width, height, false);
      height -= _headerExtent.y;
    } else _headerExtent = null;
    _bodyExtent = children[0].computeSize(width, height, false);
    
    int headerHeight = _headerExtent != null ? _headerExtent.y : 0;
    // The body starts below the header plus the gap, and its height is reduced by that gap; the
    // header sits at (0, 0).
    children[0].setBounds(
      0, headerHeight + _belowHeader, _bodyExtent.x, _bodyExtent.y - _belowHeader);
    if(children.length>1) {
      children[1].setBounds(0,
        0, _headerExtent.x, _headerExtent.y);
    }
  }
}
