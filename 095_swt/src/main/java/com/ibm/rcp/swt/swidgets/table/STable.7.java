package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/**
 * Instances of this class implement the table part of a SWidget.
 * 
 * This is replacing usage of a SWT Table Widget in applications that uses SWidget(s).
 * This class provides support for looks-n-feel, dependencies and visual features required by SWidget(s).
 * 
 * This class is available for the purpose of customization of SWT code to add support for SWidget(s). 
 * 
 * IMPORTANT:This class is not intended to be sub-classed.
 */

public class STable extends Canvas implements StyledWidget {

	private STableBody _body;
	private STableMargin _margin;
	private STableItem _topItem;
	private STableItem _oldTopItem;
	private STableItem targetItem;
	boolean _isActive;
	boolean _isGrayoutEnabled;
	private boolean _justified;
	private boolean _tallRowScrollingEnabled;
	private boolean _isTableVirtualCountChanged = false;
	static boolean _debugIsDebugging;
	static boolean _debugDisableOffscreenPaint;
	private int _tableMode = 0;
	private int _deltaVirtualCount;
	private int rowHeightJustified = -1;
	private int offset;
	Rectangle bodyClientArea = new Rectangle(0, 0, 0, 0);

	private static class ScrollContext {
		STableItem item = null;
		CollectionPosition pos = null;
		int scrollAmount = 0;
		boolean partialItem = true;
		boolean changeSelection = false;
		boolean selectFromAnchor = false;
		boolean resetSelection = false;
		int recurseCount = 0;
		boolean changeFocus = false;

		ScrollContext() {}
	}

	
	/**
	 * Shows the focus item in the receiver's viewable area if it is selected,
	 * or always when gutter selection is enabled.
	 */
	public void showSelection(){
		STableItem focusedItem = getFocusItem();

		if ((focusedItem != null && focusedItem.isSelected()) || getGutterSelectionEnabled()) {	
			showItem(focusedItem);
		}
	}
	
	/**
	 * Shows the item in the receiver's viewable area, fetching missing items as needed.
	 * Nothing is done for a null item or once the recursion count exceeds one.
	 *
	 * @param item the item to be shown
	 * @param recurseCount the number of times this call has been repeated after a fetch
	 */
	void showItem (STableItem item, int recurseCount) {		
		if (item == null) {
			return;
		}
		
		// Fetch completions call back with recurseCount + 1, so there are at most two passes. This
		// keeps a fetch that never brings the item into range from looping.
		if (recurseCount > 1) {
			return;
		}
		Rectangle itemBounds = getItemBounds(item);
		Rectangle rect1 = getCopy(bodyClientArea);

		STableItem dest = null;
		int scrollPixels = 0;

		// getItemBounds reports MIN_VALUE for an item above the view and MAX_VALUE for one below;
		// any other y means the item is at least partly in view.
		if (itemBounds.y == Integer.MIN_VALUE) {
			// Item is above top of table.
			try {
				dest = calcDestItem(item, rect1.height, true);
			} catch (NoSuchTableItemException nstie) {
				int items = convertPixelsToItems(rect1.height);
				fireFetchEvent(nstie.parent, nstie.lastItem, items, 
						nstie.type, item, new FetchCompleteListener() {
					public void fetchComplete(Object o) {
						STableItem top = (STableItem) o;
						setTopItemInternal(top);
						checkTopItemBeforePainting();
						justify();
						adjustEditControl();
						
						return;					
					}
					
					public void fetchInterruptted() {
						return;
					}
				});
				
			}	
			setTopItemInternal(item);
			checkTopItemBeforePainting();
			justify();
			adjustEditControl();
			return;
		}

		if (itemBounds.y == Integer.MAX_VALUE) {
			// Item is below the bottom of the table.
			STableItem topItem = null;			
			try {
				// Walks back far enough that the item ends up on the last row. For a 300-pixel
				// body and a 20-pixel item, that is 281 pixels.
				topItem = calcDestItem(item, -rect1.height + item.getHeight() - 1, false);
			} catch (NoSuchTableItemException nstie) {
				int items = convertPixelsToItems(rect1.height);
				// The context carries the item and the recursion count through the asynchronous
				// fetch into the callback.
				ScrollContext context = new ScrollContext();
				context.item = item;
				context.recurseCount = recurseCount;
				fireFetchEvent(nstie.parent, nstie.lastItem, items, 
						2, context, new FetchCompleteListener() {
					public void fetchComplete(Object o) {
						// process
						ScrollContext context = (ScrollContext) o;
						STableItem item = context.item;
						
						int heightDelta = bodyClientArea.height - item.getHeight();
						STableItem top = null;
						try {
							top = calcDestItem(item, -heightDelta, false);
						} catch (NoSuchTableItemException nstie) {
							// Should not get here in this fetch loop
							return;
						}
						setTopItemInternal(top);
						getBody().redraw();
						redrawGutter();
						showItem(item, context.recurseCount + 1);	
						return;					
					}
					
					public void fetchInterruptted() {
						return;
					}
				});
			}		
			try {
				dest = calcDestItem(item, item.getHeight() + 1, true);
			} catch (NoSuchTableItemException nstie) {
				fireFetchEvent(nstie.parent, nstie.lastItem, 1, 
						1, item, new FetchCompleteListener() {
					public void fetchComplete(Object o) {					
						getBody().redraw();
						redrawGutter();
						adjustEditControl();
						adjustScrollBars();
						return;
					}
					
					public void fetchInterruptted() {
						return;
					}
				});
			}
			if (topItem != null) {	
				setTopItemInternal(topItem);
				getBody().redraw();
				redrawGutter();
			}
		}
		else if (itemBounds.y < 0 || itemBounds.y + item.getHeight() >= rect1.height) {
			// The item is partially visible.
			if (itemBounds.y > 0) {
				// Determine if we have to scroll up an entire page.
				STableItem bottomItem = getBottomItem(false);
				
				try {
					if (calcDistance(bottomItem, item, false) + item.getHeight() - bottomItem.getHeight() > 0) {				
						dest = calcDestItem(item, -rect1.height, false);
						if (dest != null) {
							// With a 200-pixel body, an item more than 300 pixels down is jumped
							// to directly; a closer one is scrolled smoothly by the pixel gap
							// between dest and the current top.
							if (itemBounds.y > rect1.height * 3/2) {
								// The item is 1.5 pages from the top so set the item to the top.
								setTopItemInternal(dest);
								justify(false);
								adjustEditControl();
								getBody().redraw();
							}
							
							else {
								// The item is less than 1.5 pages from the top so do a smooth scroll.
								Rectangle a = dest.getBounds();
								Rectangle b = getTopItem().getBounds();
								STable.this.offset = a.y - b.y;
								scrollToY();		
								setTopItemInternal(dest);
								justify(false);
							}
						}
					}
				} catch (NoSuchTableItemException nstie) {
					return;					
				}					
			}
			
			else if (itemBounds.y < 0){	
				// The item is partially visible.
				if (-itemBounds.y < rect1.height >> 1) {
					this.offset = itemBounds.y;
					scrollToY();		
					setTopItemInternal(item);
					justify(false);
				}
				
				else {
					setTopItemInternal(item);
					checkTopItemBeforePainting();
					justify(false);
					adjustEditControl();
					getBody().redraw();
				}
			}	
		}
		redrawGutter();
	}
	
	/**
	 * Ensures the last Top Item position is adjusted properly.
	 */
	public void checkTopItemBeforePainting() {	
		ensureLastPositionAtBottom(0, new DisplayUIJob("checkTopItemBeforePaintingUIJob") { //$NON-NLS-1$
	            public void runInUIThread() {
	        	// The job runs later, so the body may have been disposed by then.
	        	if(getBody() == null || getBody().isDisposed()) return;
	        	getBody().redraw();
				redrawGutter();
				adjustEditControl();
	        }
	    });	
	}
	
	public boolean isTableActive() {
		return _isActive;
	}
	
	public void enabledGrayout(boolean enabledGrayout) {
		_isGrayoutEnabled = enabledGrayout;
	}
	
	public void setTableActive(boolean isActive) {
		_isActive = isActive;
		// The vertical bar may be absent, and the margin may be null or already disposed.
		if(getBody().getVerticalBar() != null)
			getBody().getVerticalBar().setEnabled(isActive);
		if(_margin != null && !_margin.isDisposed())
			_margin.setEnabled(isActive);
	}
	
	public static boolean debugDisableOffscreenPaint() {
		return _debugDisableOffscreenPaint;
	}
	
	public static boolean isDebugging() {
		return _debugIsDebugging;
	}

	/**
	 * Sets the row height to be used for the table. Values <= 0 are ignored.
	 */
	public void setRowHeight(int rowHeight) {
		if (rowHeight > 0) {
			Skin skin = getSkin();
			if (skin != null) {
				if (skin instanceof StyledTableSkin)
					((StyledTableSkin) skin).setRowHeight(rowHeight);
			}
			// Kept even without a styled skin, so getRowHeight still has a value.
			rowHeightJustified = rowHeight;
		}
	}
	
	/**
	 * Returns the row Height 
	 * @return int returns -1 is not set other than that it will return > 0 which is prefHeight of row
	 */
	public int getRowHeight(){
		int value = rowHeightJustified;
		// A StyledTableSkin's own row height takes precedence over rowHeightJustified; if the skin
		// reports 0 or less, -1 is returned even when a height was set here.
		Skin skin = getSkin();
		if (skin != null) {
			if (skin instanceof StyledTableSkin)
				value = ((StyledTableSkin) skin).getRowHeight();
		}
		if(value > 0)
			return value;
		return -1;	
	}

	// Common calculation routine called by methods that calculate end items.
	STableItem calcDestItem(STableItem itemToScroll, int scrollAmount, boolean destIsBottom) throws NoSuchTableItemException {		
		if (itemToScroll == null) throw new NoSuchTableItemException();

		if (scrollAmount == 0) return itemToScroll;

		int absolute = Math.abs(scrollAmount);		
		int sum = 0;
		STableItem temp = itemToScroll;
		STableItem.TreeVirtualIterator vi = getItemVirtualIterator(itemToScroll, false);
		boolean done = scrollAmount > 0 ? !vi.hasNext() : !vi.hasPrevious();

		while (!done) {
			if (scrollAmount > 0) temp = (STableItem) vi.next();
			else temp = (STableItem) vi.previous();

			if (temp == null || !temp.isVisible()) {
				done = scrollAmount > 0 ? !vi.hasNext() : !vi.hasPrevious();
				continue;
			}
			// Ensure that the item has been resolved.
			if (!temp.isJustified() || temp.getJustifyData() == null) {		
				temp.justify();
			}
			sum += temp.getHeight();
			// The sum must go strictly past the amount. With 20-pixel rows and an amount of 50,
			// the walk stops on the third row (sum 60). An exact match (sum 40 for an amount of
			// 40) stops on that row at 358.
			if (sum > absolute) {
				if(isControlItem(temp))
					return temp;
				// When the result is not the bottom edge, the walk steps one item back toward
				// itemToScroll, so the returned item is the last one that fits inside the amount.
				// Control items are returned as they are.
				if (temp != itemToScroll && !destIsBottom) {
					ListIterator li = getItemListIterator(temp, false);
					if (scrollAmount < 0) {
						li.next();
						if (li.hasNext()) {
							temp = (STableItem) li.next();
						}
					}
					else {
						li.previous();
						if (li.hasPrevious()) {
							temp = (STableItem) li.previous();
						}
					}
				}
				else {
					if (scrollAmount > 0) vi.next();
					else vi.previous();
				}
				done = true;
			}
			else if (sum == absolute) {
				done = true;
			}
			else
				done = scrollAmount > 0 ? !vi.hasNext() : !vi.hasPrevious();			
		}
		return temp;	
	}

	
	/**
	 * Sets the table to use justification driven sizing and drawing.
	 */
	public void setJustified(boolean justified) {
		_justified = justified;
	}
	
	/**
	 * Retrieves the current state of using justification to drive sizing and drawing.
	 */
	public boolean isJustified() {
		return _justified;
	}

	// Returns the number of items between the two items when endInclusive is set, the pixel distance otherwise.
	int calcDistance(STableItem startItem, STableItem destItem, boolean endInclusive) throws NoSuchTableItemException {
		if (startItem == null || destItem == null || startItem.isDisposed() || destItem.isDisposed()) throw new NoSuchTableItemException();
		if (startItem.equals(destItem)) return 0;
		int total = 0;
		int total2 = 0;
		
		boolean forward = startItem.isBefore(destItem);
		STableItem temp = null;
		ListIterator ll = getItemListIterator(startItem, false);
		temp=startItem;
		boolean done = (forward ? !ll.hasNext() : !ll.hasPrevious());

		while (!done) {
			if (forward) {
				temp = (STableItem) ll.next();
				if (temp.equals(destItem)) break;		// end case - is expanded and we reached the destination
				++total;
				total2 += temp.getDisplayHeight();
			}
			else {
				temp = (STableItem) ll.previous();
				if (temp.equals(destItem)) break;		// end case - is expanded and we reached the destination
				--total;
				total2 -= temp.getDisplayHeight();
			}
			done = forward ? !ll.hasNext() : !ll.hasPrevious();
		}
		
		// The exception carries the item where the walk ended, so callers can fetch more items
		// from that point.
		if (!temp.equals(destItem)) throw new NoSuchTableItemException(temp);

		if(!endInclusive)
			return total2;
		else
			return total;
	}

	
	/**
	 * Returns the number of items which makes up a page of items visible in the table.
	 * 
	 * @return int The page size in rows(items)
	 */
	public int getPageSize() {
		return convertPixelsToItems(bodyClientArea.height);
	}
	
	/*
	 * Utility routine for calculating how many items can fit in a viewable pixel height.
	 */
	private int convertPixelsToItems(int pixelHeight) {
		// A partial row counts as a whole one: 45 pixels with 20-pixel rows gives 2 + 1 = 3.
		// getItemHeight() must be non-zero, or the division throws ArithmeticException.
		int rowsPerPage = pixelHeight / getItemHeight();
		return rowsPerPage + Math.min((pixelHeight % getItemHeight()), 1);
	}
	
	private int getAveCharWidth() {
		GC gc = new GC(getBody());
		FontMetrics fm = gc.getFontMetrics();
		if (gc != null) gc.dispose();
		return fm.getAverageCharWidth();
	}

	/**
	 * A boolean used to disable multiple calls to scrollLine...() APIs before this 
	 * call pair has completed.
	 */
	private boolean _inScroll = false;

	/**
	 * Scrolls to the previous item visually above the "top" item in the table.
	 * If the table used Tall Rows, scrolling will be to the last partial if visible.
	 * Otherwise scrolling will be to the previous item.
	 *
	 */
	public void scrollLineUp() {
		if (_inScroll)
			return;
		
		_body.update();
		
		if (_tallRowScrollingEnabled) {
			// If scrolled down tall row, bring into view
			boolean isScrolled = ScrollHelper.isScrollUpTallTableItem(this, false);
			if (isScrolled)
				return;
		}
		// Set only after the early returns. Every later path, including fetchInterruptted, has to
		// clear it, or further line and page scrolls are ignored.
		_inScroll = true;

		// Scroll last item or first item into view
		final STableItem topItem = getTopItemInternal();// first visible item
		if (topItem != null && !isFirstItem(topItem, getRootItem())) {  // there are items above 
			final int topHeight = topItem.getHeight(); // item height of top item
			// Destination item is included in search for tall rows

			// If destHeight does not go beyond destination which is determined by topItem's height
			// then dest item is the one we need to scroll to
			int destHeight = topHeight+1;

			STableItem dest = null;
			try {
				 dest = calcDestItem(topItem, -destHeight, true);
			} catch (NoSuchTableItemException nstie) {
				int pageSize = convertPixelsToItems(bodyClientArea.height);
				int topPosition = topItem.getCollectionPosition().getOffset();
				pageSize = pageSize + 1;
				// The request is capped so it never runs past the start of the collection. A page
				// of 10 gives 11, but with the top at offset 5 it becomes 4.
				if (pageSize > topPosition) {
					pageSize = topPosition - 1;
				}
				fireFetchEvent(nstie.parent, nstie.lastItem, pageSize, 
						 nstie.type, null, 
						 SWT.getPlatform().equals("carbon") || SWT.getPlatform().equals("cocoa") ? false : true, 
						 new FetchCompleteListener() {
					 public void fetchComplete(Object o) {
						 // process
						 STableItem topItem = getTopItemInternal();
						 if (topItem == null || topItem.isDisposed()) {
							 _inScroll =false;
							 return;
						 }						 
						 scrollLineUpComplete(topItem, topItem.getHeight());					
					 }
					 
					 public void fetchInterruptted() {
						_inScroll = false;
					 }
				 });
				return;
			}			
			scrollLineUpComplete(topItem, topItem.getHeight());
			return;
		} else { 
			// hide partial item and force model fetch
			this.offset = 0;
			verticalScrollComplete();
		}
	}
	

	private void scrollLineUpComplete(STableItem firstVisible, int destHeight) {
		// Scroll Control item if exclusive of table
		if (firstVisible == null ) return;		
		
		boolean scrolledControl = adjustControlScrollAmount(firstVisible, null, SWT.ARROW_UP, true);	
			
		if(scrolledControl) {
			boolean repaint = true;
			ListIterator itemListIterator = getItemListIterator(firstVisible);
			// The first previous() steps over firstVisible itself; the second yields the item
			// above it.
			if (itemListIterator.hasPrevious()) itemListIterator.previous();
			if (itemListIterator.hasPrevious()) {				
				STableItem nextItem = (STableItem) itemListIterator.previous();
				if (nextItem != null) {
					// A negative offset of the new top row's height moves the content down by
					// exactly that row.
					this.offset = -nextItem.getHeight();
					repaint = false;
					verticalScrollComplete(true);
					setTopItemInternal(nextItem);
					justify(false);
				}
				adjustControlScrollAmount(_oldTopItem, getTopItem(), SWT.ARROW_UP, false);
			}
			
			if(repaint) {
				_inScroll =false;
			}
		}
	}

	/**
	 * Scrolls to the next item visually below the "top" item in the table.
	 * If the table used Tall Rows, scrolling will be to the next partial if visible.
	 * Otherwise scrolling will be to the next item.
	 *
	 */
	public void scrollLineDown() {
		if (_inScroll)
			return;

		_body.update();
		
		if (_tallRowScrollingEnabled) {
			// If scrolled down tall row, bring into view
			boolean isScrolled = ScrollHelper.isScrollDownTallTableItem(this);
			if (isScrolled)
				return;
		}
		
		STableItem bottomItem = getBottomItem(false);
		// If we changed tree input, etc. then the items may be disposed
		// by the time we get here.
		if (bottomItem != null && !bottomItem.isDisposed()) {
			STableItem rootItem = getRootItem();
			// Nothing to do when the last item is already at the bottom.
			if (rootItem != null && !rootItem.isDisposed() && isLastestItem(bottomItem, rootItem)) {
				return;  // no items below 
			}
		}  

		_inScroll =true;
				

		// Need to scroll to next item
		STableItem topItem = bottomItem;
		
		if (topItem != null && !isLastestItem(topItem, getRootItem())) {		 // there are items below the visible one
			// Keep the current top item; the scroll continues from it once any fetch has finished.
			final STableItem firstVisible = getTopItemInternal();
			final int topHeight = firstVisible.getHeight();
			
			try {
				// Destination item is included in search for tall rows
				topItem = calcDestItem(getBottomItem(true), topHeight + 1, true);
			} catch (NoSuchTableItemException nstie) {
				int pageSize = convertPixelsToItems(bodyClientArea.height);
				pageSize = pageSize + 1;
				fireFetchEvent(nstie.parent, nstie.lastItem, pageSize, 
						 nstie.type, null, 
						 SWT.getPlatform().equals("carbon") || SWT.getPlatform().equals("cocoa") ? false : true, 
						 new FetchCompleteListener() {
					 public void fetchComplete(Object o) {
						 // process
						 scrollLineDownComplete(firstVisible, topHeight);					
					 }
					 
					 public void fetchInterruptted() {
						_inScroll = false;
					 }
				 });
				return;
			}
			scrollLineDownComplete(firstVisible, topHeight);
			return;
		}
		else {
			// hide partial item and force model fetch
			this.offset = 0;
			verticalScrollComplete();
		}
	}

	/**
	 * This helps the line down scrolling code move the top item.
	 * 
	 * @param firstVisible
	 * @param destHeight
	 */
	private void scrollLineDownComplete(STableItem firstVisible, int destHeight) {
		boolean finish = true;
		if(!isLastestItem(firstVisible, getRootItem())) {		
			boolean confirmScrollControl = adjustControlScrollAmount(firstVisible, null, SWT.ARROW_DOWN, true);
			
			if(confirmScrollControl) {
				ListIterator itemListIterator = getItemListIterator(firstVisible);
				if (itemListIterator.hasNext()) itemListIterator.next();
				if (itemListIterator.hasNext()) {				
					STableItem nextItem = (STableItem) itemListIterator.next();
					if (nextItem != null) {
						// Offset is the current top row's height, so the content moves up by one
						// row before nextItem becomes top.
						this.offset = _topItem.getHeight();
						finish = false;
						verticalScrollComplete(true);
						setTopItemInternal(nextItem);
						justify(false);
					}
				}
			}
		}

		
		
		if(finish) {
			_inScroll = false;
		}
		
		if(finish)
			_inScroll = false;
	}
	
	/**
	 * Adjust control scroll amount for precisely positioning control
	 * @param item
	 * @param itemToScroll
	 * @param direction
	 * @param fromItem
	 * @return whether the table itself should scroll
	 */
	private boolean adjustControlScrollAmount(STableItem item, STableItem itemToScroll, int direction, boolean fromItem) {
		
		int scrollHeightToFitControl;
		boolean scrollTable;
		// Returns true at once unless the item being checked is a control item. That item is item
		// when fromItem is set, and itemToScroll otherwise. The nested table is read from the
		// item's "table" data.
		if((!isControlItem(itemToScroll) || fromItem) && (!isControlItem(item) || !fromItem))
			return true;

		STable table = null;
		if(fromItem) {
			table = (STable) item.getData("table");
		}
		else {
			table = (STable) itemToScroll.getData("table");
		}	
		
		scrollTable = true;
		switch(direction) {
		case SWT.ARROW_UP:
			if(fromItem) {
				if(isControlItem(item)) {
					int itemHeight = table.getItemHeight();
					int yOfControl = table.getLocation().y;
					
					// While the nested table's top is above the view, one of its rows is shown
					// instead of scrolling this table. The offset moves toward zero and is clamped
					// there: -45 with 20-pixel rows becomes -25, and -10 becomes 0.
					if(yOfControl < 0) {
						//keep using item's internal effort to effectively implement the scroll amount
						int temp = item.getControlScrollAmount() + itemHeight;
						if(temp > 0) {
							scrollHeightToFitControl = 0;
							item.setControlScrollAmount(scrollHeightToFitControl);
						}
						else {
							scrollHeightToFitControl = temp;
							item.setControlScrollAmount(scrollHeightToFitControl);
						}
						scrollTable = false;
					}
					else {
						scrollHeightToFitControl = 0;
						item.setControlScrollAmount(scrollHeightToFitControl);
					}
				}
			}
			else {
				if(item!=itemToScroll) {
					table = (STable) itemToScroll.getData("table");
					
					int itemHeight = table.getItemHeight();
					int tableHeight = table.getBounds().height;
					// Entering a control item from below shows only its last row: a 100-pixel
					// table with 20-pixel rows gets an offset of -80.
					scrollHeightToFitControl = -tableHeight + itemHeight;
					itemToScroll.setControlScrollAmount(scrollHeightToFitControl);
				}
			}
			break;
		case SWT.ARROW_DOWN:
			if(fromItem) {
				int tableHeight = table.getBounds().height;
				int yOfControl = table.getBounds().y;
				int itemHeight = table.getItemHeight();
				// While more than one row of the nested table is still visible, the control moves
				// up one row and this table stays put. With y 0, height 100 and 20-pixel rows, 80
				// > 0, so the offset drops by 20.
				if(yOfControl + tableHeight - itemHeight > 0) {
					scrollHeightToFitControl = item.getControlScrollAmount() - itemHeight;
					item.setControlScrollAmount(scrollHeightToFitControl);
					scrollTable = false;
				}
				else {
					scrollHeightToFitControl = 0;
					item.setControlScrollAmount(scrollHeightToFitControl);
				}
			}
			break;
		}
		return scrollTable;
	}

	/*
	 * Moves to the item next to or before nextItem and returns the resulting target item,
	 * or item when either of them has been disposed.
	 */
	STableItem autoScroll(STableItem item, STableItem nextItem, int direction) {
		// SWT.DOWN moves to the next item; any other direction moves to the previous one.
		moveToNextPrev(nextItem, direction == SWT.DOWN, true, false);
		if ((nextItem != null && nextItem.isDisposed()) || (targetItem != null && targetItem.isDisposed()))
			return item;
		return targetItem;
	}

	protected boolean isFirstItem(STableItem item, STableItem root) {
		if (root == null) return false;
		return root.isFirstItem(item);
	}

	protected boolean isLastestItem(STableItem item, STableItem root) {
		if (root == null) return false;
		return root.isLastItem(item);
	}
	
	// Return the virtual count of the table, with an option to include
	// the children of collapsed items. The count is cached until it is marked as changed.
	private int getVirtualTableCount(boolean includeCollapsed) {
		// The count is recomputed only when it is flagged as changed or the cached value is not
		// positive, so an empty table recomputes on every call. includeCollapsed only matters
		// during a recompute; a cached count is returned whatever the flag is.
		if( _isTableVirtualCountChanged || _deltaVirtualCount<=0 ) {

			_isTableVirtualCountChanged = false;
			
			int count = getRootItem().getVirtualItemCount();
			// In mode 1, the child counts of the items from the list iterator are added as well.
			// Collapsed items count only when includeCollapsed is set.
			if (_tableMode == 1) {
				ListIterator j = getItemListIterator(false, true);			
				while (j.hasNext()){
					STableItem item = (STableItem) j.next();
					if (includeCollapsed || item.isExpanded()) {
						count+= item.getVirtualItemCount();
					}
				}
			}
			
			_deltaVirtualCount = count;
		}

		return _deltaVirtualCount;
	}
		
	/**
	 * Scrolls to the previous paged items above the "top" item in the table.
	 * If the table used Tall Rows, scrolling will be to the last partial if visible.
	 * Otherwise scrolling will be to the previous item starting a new page
	 *
	 */
	public void scrollPageUp() {
		if (_inScroll)
			return;

		_inScroll =true;

		scrollPageUpInternal(0);
	}
	
	void scrollPageUpInternal(int recursionAttempts) {
		if (_tallRowScrollingEnabled) {
			// If scrolled down tall row, bring into view
			boolean isScrolled = ScrollHelper.isScrollPageUpTallTableItem(this, false);
			if (isScrolled) {
				_inScroll = false;
				return;
			}
		}
		STableItem topItem = getTopItemInternal();
		// The top before the scroll is kept so hidden controls can be handled afterward.
		_oldTopItem = topItem;
		if (topItem == null || isFirstItem(topItem, getRootItem())) { // first item is visible
			// hide partial item so don't have to check for it on the next scroll up
			verticalScrollComplete();
			return;
		}

		// Give up after a few fetch attempts.
		if (recursionAttempts > 2) {
			verticalScrollComplete();
			return;
		}
		
		STableItem destItem = null;
		
		int destHeight = bodyClientArea.height;
		
		try {
			// One pixel past the body height, so the walk has to cross a full page.
			destItem = calcDestItem(topItem, -destHeight-1, false);
		} catch (NoSuchTableItemException nstie) {
			int pageSize = convertPixelsToItems(destHeight);
			Integer i = new Integer(recursionAttempts);
			fireFetchEvent(nstie.parent, nstie.lastItem, pageSize, 
					 nstie.type, i, 
					 new FetchCompleteListener() {
				 public void fetchComplete(Object o) {
					 // process
					 Integer recurseCount = (Integer) o;
					 scrollPageUpInternal(recurseCount.intValue()+1);					
				 }
				 
				 public void fetchInterruptted() {
					_inScroll = false;
				 }
			 });
			return;
		}
		// When nothing above fills a page, the top moves back at least one item.
		if (topItem == destItem) {  // The page up will not scroll at all - we do nto have enough entries above to fill the page
			STableItem pred = getPrevItem(topItem);
			if (pred != null && !pred.isDisposed())
				destItem = pred;
		}
		 
		scrollPageUpComplete(destItem);
		return;
	}
	
	private void scrollPageUpComplete(STableItem topItem) {
		setTopItemInternal(topItem);
		hideOldVisibleControls();
		verticalScrollComplete();
	}
	

	private static boolean _isCocoa = SWT.getPlatform().equals("cocoa");
}
