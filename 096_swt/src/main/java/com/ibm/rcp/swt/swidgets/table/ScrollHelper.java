/*
 * Scrolls the top item of an STable pixel by pixel when it is taller than the body's client area,
 * so the whole row can be read before normal row scrolling resumes. The entry methods choose a
 * step, either one font line for line scrolling or the body height for paging. They pass it to the
 * shared down or up logic, which moves the y offset stored in the item's scrolled bounds, records
 * the tall-row state and offset on the table, and repaints the item directly through a new GC. A
 * negative y means the row's top lies above the view, and a bottom edge equal to the available
 * height means the row's end is shown. When scrolling up reaches y 0, control passes to the
 * previous item if it is also tall. A false result tells the caller to scroll by whole rows.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.ArrayList;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

class ScrollHelper {

  /**
   * Extra pixel added to the offset when a downward step lands with the row's bottom exactly on
   * the view's bottom edge.
   */
  private final static int DOWNDY = 1; 
  /**
   * Tolerance when scrolling up: an offset that lands within this many pixels below 0 is snapped
   * to 0.
   */
  private final static int UPDY = 2;
	/**
	 * allowed dy
	 */
  private final static int ALLOWED_DY = 1;

	/**
	 * Scroll down within the tall row
	 * @param table
	 * @return true if the tall row was scrolled, false otherwise
	 */
	static boolean isScrollDownTallTableItem(STable table) {
    // The step is one text line of the top item, capped at the body height (see getScrollAmount).
    int scrollAmount = getScrollAmount(table.getTopItem());
    return isScrollDownLogicApplied(table, scrollAmount);
  }

	static boolean isScrollPageDownTallTableItem(STable table) {
    // Paging uses the full body client height as the step.
    return isScrollDownLogicApplied(table, table.bodyClientArea.height);
  }
	
	/**
	 * Moves the top item's offset up by scrollAmount, clamped so its bottom never rises above the
	 * view's bottom, then stores and repaints it. Returns true only when it repainted.
	 */
	private static boolean isScrollDownLogicApplied(STable table, int scrollAmount) {
    STableItem item = table.getTopItem();
    int displayHeight = item.getDisplayHeight();
    int availableHeight = table.bodyClientArea.height;
    
		Rectangle visibleBoundsInScrolledArea =
			item.getScrolledBounds();

		//
		// If we have seen the last part of the tall
		// row we can now go back to normal scrolling.
		//
		if (displayHeight - availableHeight < ALLOWED_DY) {
			// Reached when the row is at most as tall as the body; for example, display 300 and
			// available 300 give 0 < 1.
			table.setInTallRowScroll(false);
			return false;
		}
		
		boolean changed = false;
    if (displayHeight > availableHeight) {

			// A stored bottom edge equal to the available height means the row's end is already
			// shown, so no further in-row scrolling happens.
			if ((visibleBoundsInScrolledArea == null)
				|| (visibleBoundsInScrolledArea.y
					+ visibleBoundsInScrolledArea.height
					!= availableHeight)) {

				// No stored bounds yet: start with the row's top at the view's top, y 0, keeping
				// the item's width and height.
				if (visibleBoundsInScrolledArea == null) {	
					Rectangle bounds = item.getBounds();
					visibleBoundsInScrolledArea =
						new Rectangle(0, 0, bounds.width, bounds.height);
				}

        		// Worked numbers: available 200, display 500, y 0, step 17 give newY -17; -17 +
        		// 500 = 483 is not below 200 or 201, so -17 is kept.
        		int newY = visibleBoundsInScrolledArea.y - scrollAmount;
        		if ((newY + displayHeight) < availableHeight) {
              if((availableHeight - newY + displayHeight) < getDownDy()) {
                return changed;
              }
          		// Overshoot is clamped so the row's bottom meets the view's bottom: 200 - 500 =
          		// -300.
          		newY = availableHeight - displayHeight;
        		} else {
          		// A newY of exactly -300 gives 200, which is not below 200 but is below 201, so
          		// newY becomes -299.
          		if((newY + displayHeight) < availableHeight + getDownDy()) {
            		newY = newY + getDownDy();
          		}
        		}
        
				// The new offset is stored on the item, so the next call continues from it; x,
				// width and height are carried over unchanged.
				item.setScrolledBounds(
					new Rectangle(
						visibleBoundsInScrolledArea.x,
						newY,
						visibleBoundsInScrolledArea.width,
						visibleBoundsInScrolledArea.height));

        // remember the tall row scroll state and position
        table.setInTallRowScroll(true);
        // The table keeps the same offset alongside the item's own scrolled bounds.
        table.setHighRowPos(newY);
            
				// Only x, width and height of the old bounds are used for painting; the vertical
				// position comes from newY.
				printTallTableItem(table,
									item, 
									visibleBoundsInScrolledArea,
									newY);
				changed = true;
			} else {
				// The bottom is already aligned, so the table leaves tall-row mode and the caller
				// scrolls normally.
				table.setInTallRowScroll(false);
			}
		} else {
			table.setInTallRowScroll(false);
		}

		return changed;
	}
	
	
	/**
	 * Scroll up within the high row
	 * 
	 * @param select true if the returned item is to be selected, false otherwise
	 * @return true if a high row is encountered, false if not all scrolling may occur
	 */
	static boolean isScrollUpTallTableItem(STable table, boolean select)
	{
		// The step size follows the current top item's font.
		STableItem item = table.getTopItem();
    int scrollAmount = getScrollAmount(item);
		return scrollUpMainLogic(table, scrollAmount, select);
	}
	
	static boolean isScrollPageUpTallTableItem(STable table, boolean select)
	{
    // Paging up moves by the full body height.
    return scrollUpMainLogic(table, table.bodyClientArea.height, select);
	}
	
	/**
	 * Moves the top item's negative offset back toward 0 by scrollAmount and repaints it. At
	 * offset 0 it may hand off to the previous tall item. Returns true only when it repainted or
	 * the hand-off succeeded.
	 */
	private static boolean scrollUpMainLogic(STable table, int scrollAmount, boolean select) {
    STableItem topItem = table.getTopItem();
    int displayHeight = topItem.getDisplayHeight();
    int availableHeight = table.bodyClientArea.height;
    Rectangle visibleBoundsInScrolledArea = topItem.getScrolledBounds();
		
		//
		// If we have seen the last part of the tall
		// row we can now go back to normal scrolling.
		//
		if (displayHeight - availableHeight < ALLOWED_DY) {
			table.setInTallRowScroll(false);
			return false;
		}

		if (displayHeight > availableHeight) {
    // The y < 0 test lets a row that was scrolled to its bottom, where the bottom edge equals the
    // available height, still scroll back up.
    if (visibleBoundsInScrolledArea == null
      || visibleBoundsInScrolledArea.y < 0
      || visibleBoundsInScrolledArea.y
        + visibleBoundsInScrolledArea.height
        != availableHeight) {
				if (visibleBoundsInScrolledArea == null) {
					Rectangle bounds = topItem.getBounds();
					visibleBoundsInScrolledArea =
						new Rectangle(0, 0, bounds.width, bounds.height);
				}


					// scroll up
				int newY = visibleBoundsInScrolledArea.y;

				// Offset 0 means the row's top is already visible, so the only way up is into an
				// earlier row.
				if (newY == 0) {
					// jump to the previous item if it is a tall row
          ListIterator iter = table.getItemListIterator(topItem);
          if(iter.hasPrevious()) {
            iter.previous();
          }
					if (iter.hasPrevious() ) {
						STableItem preItem = (STableItem) iter.previous();
            int preHeight = preItem.getDisplayHeight();
						// Only a previous item taller than the view gets in-row scrolling;
						// otherwise this falls through to false and normal scrolling takes over.
						if (preHeight > availableHeight) {
							return scrollUpSecondaryLogic(table, preItem, select);
						}
					}
				} else if(newY < 0) {
          // Worked numbers: y -300 with step 17 gives -283, which is kept. A result of -1 gives -1
          // + 2 >= 0, so it snaps to 0. A start of y -10 gives 7, which is clamped to 0.
          newY += scrollAmount;
          if (newY < 0 
            && newY + getUpDy() >= 0) {
            newY = 0;
          } else if (newY >= 0) {
            newY = 0;
          }

					topItem.setScrolledBounds(
						new Rectangle(
							visibleBoundsInScrolledArea.x,
							newY,
							visibleBoundsInScrolledArea.width,
							visibleBoundsInScrolledArea.height));
          table.setInTallRowScroll(true);
          table.setHighRowPos(newY);

					printTallTableItem(table,
											topItem, 
											visibleBoundsInScrolledArea,
											newY);
					
					return true;
				}
			}
		}

		// Also reached for a positive offset, or when the previous row is short or absent.
		table.setInTallRowScroll(false);
		return false;
	}
	
	
	/**
	 * Makes preItem the top item, positioned one view height below its last offset so its lower
	 * part shows. With no stored bounds and preHeight 500 over available 200, y starts at -500 and
	 * becomes -300, placing the row's bottom on the view's bottom.
	 */
	private static boolean scrollUpSecondaryLogic(STable table, STableItem preItem, boolean select) {
			Rectangle preBounds;
			int preHeight;
			
			if (preItem == null || preItem.isDisposed()) {
				return false;
			}
			preHeight = preItem.getDisplayHeight();
			final int availableHeight = table.bodyClientArea.height;
			preBounds = preItem.getScrolledBounds();

			// No in-row scroll if the previous row fits in the view or its bottom is already
			// aligned with the view's bottom.
			if (preHeight <= availableHeight
				|| ((preBounds != null)
				&& (preBounds.y + preBounds.height == availableHeight))) {
				table.setInTallRowScroll(false);
				return false;
			}

			if ((preHeight - availableHeight) < 1) {
				return false;
			}

			// Without stored bounds, the row is treated as sitting entirely above the view.
			if (preBounds == null) {
				preBounds = preItem.getBounds();
				preBounds =
					new Rectangle(
						0,
						-preHeight,
						preBounds.width,
						preBounds.height);
			}
			int preY;
			preY = preBounds.y + availableHeight;

			preItem.setScrolledBounds(
				new Rectangle(
					preBounds.x,
					preY,
					preBounds.width,
					preBounds.height));
			// The previous row becomes the top item, so later scroll calls read it through
			// getTopItem.
			table.setTopItem(preItem);
			table.justify(false);
			//
			// Select the item.
			//
			if (select) {
        // Selection happens only when the caller asked for it.
        table.internalSelect(preItem, false, true, false, true);
			}
      table.setInTallRowScroll(true);
			table.setHighRowPos(preY);
      
      //
      // Hide embedded tables inside the visible area
      //
      Control[] cons = table.getBody().getChildren();
      // Embedded STable children whose top lies strictly between 0 and the available height are
      // hidden; a child at y 0 or below the view stays as it is.
      for (int i = 0; i < cons.length; i++) {
        if(cons[i] instanceof STable) {
          Point tempPos = cons[i].getLocation();
          if(tempPos.y > 0 && tempPos.y < availableHeight) {
            cons[i].setVisible(false);
          }
        }
      }

			// preBounds may be the synthesized rectangle, so the full row width and height are
			// painted.
			printTallTableItem(table,
								preItem,
								preBounds,
								preY);
			
			return true;
	}
	
  private static int getDownDy() {
    return DOWNDY;
  }
  
  private static int getUpDy() {
    return UPDY;
  }
	
  /**
   * Paints one item at vertical offset posR straight onto the body through its own GC, which is
   * right-to-left when the table style says so. Vertical display uses paintVertical. Otherwise the
   * item is painted, then either the left or the right freeze columns, and finally redraw(posR) is
   * called.
   */
  private static void printTallTableItem(STable table,
                        STableItem highValueItem, 
                        Rectangle clientAreaRect,
                        int posR) {
    
		GC gc = null;
    if ((table.getStyle() & SWT.RIGHT_TO_LEFT) == 0) {
			gc = new GC(table.getBody());
		} else {
			gc = new GC(table.getBody(), SWT.RIGHT_TO_LEFT);
		}
    // Paint item at last position
    if (table.isVerticalDisplay()) {
      highValueItem.paintVertical(
        gc,
        new Point(clientAreaRect.x, posR),
        new Rectangle(0, 0, clientAreaRect.width, clientAreaRect.height),
        new Rectangle(
          0,
          posR,
          clientAreaRect.width,
          clientAreaRect.height),
        highValueItem.getIndentLevel(),
        highValueItem.getVirtualItemCount(),
        highValueItem.isExpanded(),
        0);
    } else {
      highValueItem.paint(
        gc,
        new Point(clientAreaRect.x,
        posR),
        new Rectangle(0, 0, clientAreaRect.width, clientAreaRect.height),
        new Rectangle(0, posR, clientAreaRect.width, clientAreaRect.height),
        highValueItem.getIndentLevel(),
        highValueItem.getVirtualItemCount(),
        highValueItem.isExpanded(),
        0);

        // paint the freeze columns
      if (table.isFreezeLeft) {
        highValueItem.paintFreezeColumns(
                    true,
                    table.getLeftFreezes(),
                    highValueItem.getIndentLevel(),
                    new Rectangle(
                      0,
                      0,
                      table.getLeftFreezeColumnWidth(),
                      clientAreaRect.height),
                    gc,
                    new Point(0, posR),
                    highValueItem.isExpanded(),
                    new Rectangle(
                      0,
                      posR,
                      table.getLeftFreezeColumnWidth(),
                      clientAreaRect.height),
                    highValueItem.getVirtualItemCount());
      } else {
        ArrayList rightFreezes = table.getRightFreezes();
        // Right freeze columns sit flush with the narrower of the body client width and the table
        // width; for example, min(600, 620) - 120 gives x 480.
        int rightFreezeX =
          Math.min(table.bodyClientArea.width, table.getWidth()) - table.getRightFreezeColumnWidth();
        highValueItem.paintFreezeColumns(
                    false,
                    rightFreezes,
                    highValueItem.getIndentLevel(),
                    new Rectangle(
                    rightFreezeX,
                      0,
                      table.getRightFreezeColumnWidth(),
                      clientAreaRect.height),
                    gc,
                    new Point(rightFreezeX, posR),
                    highValueItem.isExpanded(),
                    new Rectangle(
                      rightFreezeX,
                      posR,
                      table.getRightFreezeColumnWidth(),
                      clientAreaRect.height),
                    highValueItem.getVirtualItemCount());
      }
    }
    highValueItem.redraw(posR);
    
		// The GC was created in this method, so it is disposed here after painting.
		if (gc != null && !gc.isDisposed()) {
			gc.dispose();
		}
  }
	
	/**
	 * Separators scroll 10 pixels. Other items scroll their font height plus 1, capped at the
	 * parent table's client height; a font of 16 gives 17, and a client height of 12 gives 12.
	 */
	private static int getScrollAmount(STableItem item) {
		if (item.isSeparator()) {
			return 10;
		} else {
      int scrollAmount = 0;
  		FontMetrics itemFont = item.getFontMetrics();
  		scrollAmount = itemFont.getHeight() + 1;
      int areaHeight =  item.getParentTable().getClientArea().height;
  		if (scrollAmount < areaHeight) {
  			return scrollAmount;
  		} else {
  			return areaHeight;
  		}
		}
	}
}
