package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.swidgets.StyledWidget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * A selectable, scrollable table widget that displays rows of {@link STableItem}s arranged in columns.
 * The rows can form a tree below an invisible root item.
 */
public class STable extends Canvas implements StyledWidget
{
	private STableItem _oldTopItem;

	private STableItem targetItem;
	
	private boolean _inHScroll;
	
	private boolean _cellSelectionEnabled;
	
	private boolean _isInPageUpDown;
	
    private boolean _inScroll;
    
    /** Whether selection via gutter is enabled */
    private boolean gutterSelectionEnabled;
    
	private boolean _tallRowScrollingEnabled;
	
	private STableCell _selectedCell;
	
	private int _horizontalOrigin;
	
	private int offset; 
	
	private static boolean _isCocoa=SWT.getPlatform().equals("cocoa"); //$NON-NLS-1$
	
	/////////////////////////////////////////////////////////////////////////////
    //// FOR HORIZONTAL SCROLLING                                               
	
	// Client area of the body scroll pane 
	Rectangle bodyClientArea = new Rectangle(0, 0, 0, 0);

	boolean isFreezeLeft;
	
	boolean isFreezeRight;
	
	int leftFreezeColumnWidth = 0;
	
	int rightFreezeColumnWidth = 0;
	
	/**
	 * Scroll state kept for resuming the scroll after a fetch completes
	 */
	private static class ScrollContext
	{
		STableItem item = null;
		CollectionPosition pos = null;
		int scrollAmount = 0;
		boolean partialItem = true;
		boolean changeSelection = false;
		boolean selectFromAnchor = false;
		boolean resetSelection = false;
		int recurseCount = 0;
		boolean changeFocus = false;
	}

	/**
	 * Re-entry is ignored while _inScroll is set; every path that returns early or whose fetch is
	 * interrupted must clear it, or all later page and position scrolls stay blocked.
	 */
	public void scrollPageDown()
	{
		
		if(_inScroll) return;
		/*
		there might be a tall row already being displayed.  If so,
		scroll to the next page within the tall row.  If there are no
		more scrollable pages in the table row, show the next item
		down.
		*/
		if(_tallRowScrollingEnabled&&ScrollHelper.isScrollPageDownTallTableItem(this))
		{
			_inScroll=false;
			return;
		}

		_inScroll = true;
		STableItem it = getBottomItem(false);
		
		// If there is no item or it is the last item then don't scroll 
		if(it==null || this.isLastestItem(it, getRootItem())){
			verticalScrollComplete();
			return;
		}
		
		int pageHeight = bodyClientArea.height;
		
		// Make sure the destination item is available
		try {
			
			// The returned item is discarded. The call only makes sure a page of rows past the
			// bottom item is loaded, and it throws when they are not, which starts a fetch.
			calcDestItem(getBottomItem(true), pageHeight, true);
		} catch (NoSuchTableItemException e)
		{
			int numItemPerPage = convertPixelsToItems(pageHeight);

			fireFetchEvent(e.parent, e.lastItem, numItemPerPage, e.type, null, 
				new FetchCompleteListener()
				{
					@Override
					public void fetchComplete(Object data)
					{
						scrollPageDownComplete();
					}
					
					@Override
					public void fetchInterruptted()
					{
						// An interrupted fetch never reaches scrollPageDownComplete, so the guard
						// is released here.
						STable.this._inScroll = false;
					}
				});
			
			return;
		} 
		
		scrollPageDownComplete();
	}

	private void scrollPageDownComplete()
	{
		STableItem bottom = getBottomItem(true);
		STableItem top = getTopItem();
		
		// Set the old top for auto scroll during drag
		_oldTopItem = top;
		
		// if the next element pushes the bottom item out of view, then 
		// change the top item to the item after the top item
		if (bottom == top)
		{
			STableItem next = getNextItem(bottom);
			if (next != null && !next.isDisposed())
			{
				// move by 1 line
				setTopItemInternal(next);
			}
		}
		
		// Otherwise the bottom item becomes the new top item
		else
		{
			setTopItemInternal(getBottomItem(true));
		}
		
		hideOldVisibleControls();
		verticalScrollComplete();
	}

	public void scrollToFirstPage()
	{

		if(_inScroll) return;
		
		_inScroll = true;
	    scrollToPosition(getFirstCollectionPosition());
	}

	public void scrollToLastPage()
	{
		if(_inScroll) return;

		_inScroll = true;
		scrollToPosition(getLastCollectionPosition());
	}

	public void scrollLineLeft()
	{
		scrollLineLeft(true);
	}
	
	private void scrollLineLeft(boolean ignoreCellSelection)
	{
		// The public wrappers pass true, so this branch runs only for callers that pass false. It
		// scrolls just enough to show the whole selected cell. Example: a cell at x 700 and width
		// 150 in an 800-wide area scrolls 50 px.
		if(_cellSelectionEnabled && _selectedCell != null && !ignoreCellSelection)
		{
			Rectangle b = getCellBounds(this._selectedCell.getParentRow(), this._selectedCell._parentColumn);
			if(b.x < 0)
				this.scrollHorizontal(b.x);
			else if ( b.x+b.width > this.bodyClientArea.width )
				this.scrollHorizontal(b.x + b.width - bodyClientArea.width);
		}else
		{
			if ( getBody().getHorizontalBar() != null)
			{
				ScrollBar horizontal = getBody().getHorizontalBar();
				scrollHorizontal(-horizontal.getIncrement());
			}else
			{
				int aveCharWidth = getAveCharWidth();
				scrollHorizontal(-aveCharWidth);
			}
		}
	}

	public void scrollLineRight()
	{
		scrollLineRight(true);
	}
	
	private void scrollLineRight(boolean ignoreCellSelection)
	{
		if(_cellSelectionEnabled && _selectedCell != null && !ignoreCellSelection)
		{
			Rectangle b = getCellBounds(_selectedCell.getParentRow(), _selectedCell._parentColumn);
			if(b.x < 0)
				scrollHorizontal(b.x);
			else if ( b.x+b.width > bodyClientArea.width )
				scrollHorizontal(b.x +b.width -bodyClientArea.width);
		}else
		{
			if (getBody().getHorizontalBar() != null)
			{
				ScrollBar horizontal = getBody().getHorizontalBar();
				scrollHorizontal(horizontal.getIncrement());
			}else
			{
				int aveCharWidth = getAveCharWidth();
				scrollHorizontal(aveCharWidth);
			}
		}
	}

	public void scrollPageLeft()
	{
		if(getBody() == null || getBody().isDisposed())
			return ;
		ScrollBar horizontal = getBody().getHorizontalBar();
		if ( horizontal!=null && !horizontal.isDisposed() && horizontal.isVisible() )
			scrollHorizontal(-bodyClientArea.width);	
	}

	public void scrollPageRight()
	{
		if(getBody() == null || getBody().isDisposed())
			return ;
		ScrollBar horizontal = getBody().getHorizontalBar();
		if ( horizontal!=null && !horizontal.isDisposed() && horizontal.isVisible() )
			scrollHorizontal(bodyClientArea.width);
	}
	
	/**
	 * Scroll and select the item after scrolling.
	 * Selection will occur after scrolling is complete.
	 *
	 * @param item 			item to start the scroll at
	 * @param scrollAmount	distance to scroll in pixels
	 * @param partialItem	true if able to scroll partial items
	 * @param changeSelection	true if selection is to be changed
	 * @param selectFromAnchor 	true if selection is from the anchor item
	 * @param resetSelection 	true if selection is to be reset
	 * @param recurseCount		number of times that this method has been called recursively,
	 *         					used for aborting when stuck in a loop
	 * @param setTopItem		true if the top item should change due to scrolling 
	 */
	void scrollAndSelect(
		STableItem item,
		int scrollAmount,
		boolean partialItem,
		boolean changeSelection,
		boolean selectFromAnchor,
		boolean resetSelection,
		int recurseCount,
		boolean setTopItem)
	{
		// A fetch completion re-enters with recurseCount + 1, so at most three fetch rounds
		// (counts 0, 1, 2) are tried before giving up. Separator retries keep the same count and
		// end at the first or last item instead.
		if (item == null || scrollAmount == 0 || recurseCount > 2)
		{
			_isInPageUpDown = false;
			return;
		}
		
		_oldTopItem = getTopItem();
		
		STableItem target = null;
		int pageHeight = bodyClientArea.height;
		
		// Get the destination item
		try {
			target = calcDestItem(item, scrollAmount, partialItem);
		} catch (NoSuchTableItemException e)
		{
			// One extra row is requested so that a partly visible row at the page edge is also
			// loaded.
			int numItemPerPage = convertPixelsToItems(pageHeight) + 1;
			
			// When scrolling up, do not fetch more items than lie before the start item
			if(scrollAmount <= 0)
			{
				int pos = item.getCollectionPosition().getOffset();
				if( numItemPerPage > pos)
				{
					// Example: with the start item at offset 3 and 10 rows per page, only 2 rows
					// are fetched.
					numItemPerPage = pos - 1;
				}
			}	
			/*
	    		If a fetch is required for scrolling it's possible that the fetch is longer than we expect and the scroll will go unnoticed.
	    		In this case the current auto scrolling is cancelled, but the select will continue trying to select
	    		the items near the current selection and will load those into the table. 
	    	 */
			if(gutterSelectionEnabled && !isAutoScroll(true))
				getSelectionMargin().setAutoScroll(0);
			
			// The arguments are copied because the listener runs after this call has returned. It
			// replays the same scroll once the rows exist.
			final ScrollContext scrollCtx = new ScrollContext();
			scrollCtx.item = item;
			scrollCtx.scrollAmount = scrollAmount;
			scrollCtx.partialItem = partialItem;
			scrollCtx.changeSelection = changeSelection;
			scrollCtx.selectFromAnchor = selectFromAnchor;
			scrollCtx.resetSelection = resetSelection;
			scrollCtx.recurseCount = recurseCount;

			fireFetchEvent(e.parent, e.lastItem, numItemPerPage, e.type, null, 
				!SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() //$NON-NLS-1$
				{
					@Override
					public void fetchComplete(Object data) 
					{
						// scrollAmount is never zero here, so the sign alone picks the direction.
						if(scrollCtx.scrollAmount >= 0)
						{
							handleFetchComplete(SWT.DOWN, scrollCtx.item);
						}else
						{
							handleFetchComplete(SWT.UP, scrollCtx.item);
						}
						
						scrollAndSelect(scrollCtx.item,
								scrollCtx.scrollAmount,
								scrollCtx.partialItem,
								scrollCtx.changeSelection,
								scrollCtx.selectFromAnchor,
								scrollCtx.resetSelection,
								scrollCtx.recurseCount + 1,
								setTopItem);
					}
					@Override
					public void fetchInterruptted()
					{
						_isInPageUpDown = false;
						if(gutterSelectionEnabled)
							getSelectionMargin().setAutoScroll(0);
					}
				});
			
			return;
		}

		_isInPageUpDown = false;
		// The destination may be the start item itself; force a step backward
		if(item == target && scrollAmount < 0)
		{
			STableItem newTarget = getPrevItem(item);
			if(newTarget != null && !newTarget.isDisposed())
				target = newTarget;
		}
		// The destination may be the start item itself; force a step forward
		if(item == target && scrollAmount > 0)
		{
			STableItem newTarget = getNextItem(item);
			if(newTarget != null && !newTarget.isDisposed())
			{
				// The start item advances too, so setTopItemInternal below really moves the page
				// down.
				target = item = newTarget;
			}
		}
		// A target that can take neither selection nor focus ends the scroll without moving, and
		// targetItem keeps its old value.
		if ( (target!=null) && !target.isSelectable() && !target.isFocusable())
			return;
		if(target !=null &&  target.isSeparator())
		{
			if(scrollAmount > 0)
			{
				// Widening the distance by the separator's height moves past it to the next real
				// row. The first and last items are never skipped, because there is nothing beyond
				// them.
				if(!getRootItem().isLastItem(target))
					scrollAndSelect(
						item,
						scrollAmount + target.getHeight(),
						partialItem,
						changeSelection,
						selectFromAnchor,
						resetSelection,
						recurseCount,
						setTopItem);
			}
			else
			{
				if(!getRootItem().isFirstItem(target))
					scrollAndSelect(
						item,
						scrollAmount - target.getHeight(),
						partialItem,
						changeSelection,
						selectFromAnchor,
						resetSelection,
						recurseCount,
						setTopItem);
			}
			return;
		}
		if (changeSelection && target != null)
		{
			internalSelect(target, selectFromAnchor, resetSelection, false, true);
		}
		
		// Scroll the page to show target
		if (setTopItem)
		{			
			setTopItemInternal(item);
			
			// if the target is the last item, align it with the bottom
			if(isLastestItem(target, this.getRootItem()))
				ensureLastPositionAtBottom(0, null);
			
			justify(false);
			redraw();	// Repaint the whole thing. 
		}else
		{
			if ( target!=null )
				showItem(target);			
		}
		
		targetItem = target;
	}

	/**
	 * Scrolls by the given amount and moves the focus to the destination item.
	 *
	 * @param item 			Item to start the scroll at
	 * @param scrollAmount	Distance to scroll in pixels
	 * @param partialItem	True if able to scroll partial items
	 * @param changeSelection	True if selection is to be changed
	 * @param selectFromAnchor 	True if selection is from the anchor item
	 * @param resetSelection 	True if selection is to be reset
	 * @param recurseCount		Number of times that this method has been called recursively,
	 *         					used for aborting when stuck in a loop
	 * @param setTopItem		True if the top item should change due to scrolling 
	 */
	void scrollAndSetFocus(
		STableItem item,
		int scrollAmount,
		boolean partialItem,
		boolean changeSelection,
		boolean selectFromAnchor,
		boolean resetSelection,
		int recurseCount,
		boolean setTopItem)
	{
		if (item == null || scrollAmount == 0 || recurseCount > 2)
		{
			_isInPageUpDown = false;
			return;
		}

		_oldTopItem = getTopItem();
		STableItem target = null;
		int pageHeight = bodyClientArea.height;

		// Get the destination item
		try {
			target = calcDestItem(item, scrollAmount, partialItem);
		} catch (NoSuchTableItemException e)
		{
			int numItemPerPage = convertPixelsToItems(pageHeight) + 1;
			
			final ScrollContext scrollCtx = new ScrollContext();
			scrollCtx.item = item;
			scrollCtx.scrollAmount = scrollAmount;
			scrollCtx.partialItem = partialItem;
			scrollCtx.changeSelection = changeSelection;
			scrollCtx.selectFromAnchor = selectFromAnchor;
			scrollCtx.resetSelection = resetSelection;
			scrollCtx.recurseCount = recurseCount;

			fireFetchEvent(e.parent, e.lastItem, numItemPerPage, e.type, null, 
				!SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() //$NON-NLS-1$
				{
					@Override
					public void fetchComplete(Object data)
					{
						scrollAndSetFocus(scrollCtx.item,
								scrollCtx.scrollAmount,
								scrollCtx.partialItem,
								scrollCtx.changeSelection,
								scrollCtx.selectFromAnchor,
								scrollCtx.resetSelection,
								scrollCtx.recurseCount + 1,
								setTopItem);
					}
					@Override
					public void fetchInterruptted()
					{
						_isInPageUpDown = false;
					}
				});
			
			return;
		}
		_isInPageUpDown = false;
		// The destination may be the start item itself; force a step backward
		if(item == target && scrollAmount < 0)
		{
			STableItem newTarget = getPrevItem(item);
			if(newTarget != null && !newTarget.isDisposed())
				target = newTarget;
		}
		// The destination may be the start item itself; force a step forward
		if(item == target && scrollAmount > 0)
		{
			STableItem newTarget = getNextItem(item);
			if(newTarget != null && !newTarget.isDisposed())
			{
				target = item = newTarget;
			}
		}
		// Unlike scrollAndSelect, a target that cannot be selected or focused is not rejected
		// here.
		if(target !=null &&  target.isSeparator())
		{
			if(scrollAmount > 0)
			{
				if(!getRootItem().isLastItem(target))
					scrollAndSetFocus(
						item,
						scrollAmount + target.getHeight(),
						partialItem,
						changeSelection,
						selectFromAnchor,
						resetSelection,
						recurseCount,
						setTopItem);
			}
			else
			{
				if(!getRootItem().isFirstItem(target))
					scrollAndSetFocus(
						item,
						scrollAmount - target.getHeight(),
						partialItem,
						changeSelection,
						selectFromAnchor,
						resetSelection,
						recurseCount,
						setTopItem);
			}
			return;
		}
		
		// Scroll the page to show target
		if (setTopItem)
		{			
			// Focus is set before the top item changes, so the repaint below shows the focused
			// row.
			if ( target!=null )
				setFocusItem(target);

			setTopItemInternal(item);
			
			// if the target is the last item, align it with the bottom
			if(isLastestItem(target, this.getRootItem()))
				ensureLastPositionAtBottom(0, null);

			justify(false);
			redraw();	// Repaint the whole thing. 
		}else
		{
			if(target != null)
			{
				setFocusItem(target);
				
				if ( target!=null )
					showItem(target);
			}
		}

		targetItem = target;
	}
	
    /**
     * Scrolls the virtual view horizontally according to the amount specified.
     */
	
    public void scrollHorizontal(int move)
    {
    	scrollHorizontal(move, false);
    }
    
	public void scrollHorizontal(int move, boolean forceScroll)
	{
		ScrollBar horizontal = getBody().getHorizontalBar();
		if (!forceScroll && (horizontal == null || horizontal.isVisible() == false))
			return;

		int currentOrigin = getHorizontalOrigin();
		int newOrigin = currentOrigin + move;
		if(newOrigin < 0)
		{
			newOrigin = 0;
		}
		int tableWidth = bodyClientArea.width;
		int tableHeight = bodyClientArea.height;
		int drawingWidth = getWidth();
		// Clamps the origin to 0..(drawing width - visible width). Example: drawing 1200, visible
		// 800, origin 350, move +100 gives 400. When the drawing is narrower than the view this
		// bound is negative, and setHorizontalOrigin raises it back to 0.
		if ( newOrigin > drawingWidth - tableWidth)
		{
			newOrigin = drawingWidth - tableWidth;
		}
		
		// Measured after clamping, so the pixels moved can be smaller than |move|, or 0 at either
		// edge.
		int actualMove = newOrigin - getHorizontalOrigin();
		int distance = Math.abs(actualMove);
		
		// Large moves and vertical display repaint everything instead of moving the contents
		if(distance >= (tableWidth>>1) || isVerticalDisplay())
		{
			setHorizontalOrigin(newOrigin);
			getBody().redraw();
			if(getHeaderVisible())
				getHeader().redraw();
			redrawGutter();
		}else
		{
			// Pending paints are flushed and the focus mark is hidden before pixels are copied, so
			// neither stale damage nor the focus rectangle is moved with the contents.
			getBody().update();
			hideFocus();
			
			int leftWidth = getLeftFreezeColumnWidth();
			int rightWidth = getRightFreezeColumnWidth();
			
			boolean isFreezeColumn = isFreezeLeft || isFreezeRight;
			
			// Move the contents as specified
			if(move > 0)
			{
				// With frozen columns the body is not pixel-scrolled, because the frozen parts
				// must stay put. It is fully redrawn further down.
				if ( !isFreezeColumn )
					getBody().scroll(0, 0, distance, 0, tableWidth-distance, tableHeight, true);
				
				if(getHeaderVisible())
				{
					Canvas header = getHeader();
					Rectangle csaHead = header.getClientArea();
					// The frozen widths on both sides are excluded from the copy. Example: width
					// 800, left 100, right 50, distance 40 copies 610 px from x 140 to x 100.
					header.scroll(leftWidth, 0, distance + leftWidth, 0, bodyClientArea.width - distance - leftWidth - rightWidth, csaHead.height, true);
				}
			}else
			{
				if ( !isFreezeColumn )
					getBody().scroll(distance, 0, 0, 0, tableWidth-distance, tableHeight, true);
				if ( getHeaderVisible())
				{
					Rectangle csaHead = getHeader().getClientArea();
					getHeader().scroll(distance + leftWidth, 0, leftWidth, 0, bodyClientArea.width - distance - leftWidth - rightWidth, csaHead.height, true);
				}
			}
			setHorizontalOrigin(newOrigin);
			showFocus();
			if(getHeaderVisible()) getHeader().redraw();

			// On carbon, on Cocoa and with frozen columns the copied pixels are not relied on, and
			// the body and gutter are repainted.
			if(SWT.getPlatform().equals("carbon") || _isCocoa || isFreezeColumn)
			{
				getBody().redraw();
				redrawGutter();
			}
		}

		_inHScroll = false;
	}
    
    private void setHorizontalOrigin(int horizontalOrigin)
    {
        _horizontalOrigin = horizontalOrigin;
        if (_horizontalOrigin < 0)
        {
            _horizontalOrigin = 0;
        }
        
        int tableWidth = bodyClientArea.width;
        int drawingWidth = getWidth();
        
        if (_horizontalOrigin > drawingWidth - tableWidth)
        {
            // Math.max keeps the origin at 0 when the drawing is narrower than the visible area.
            _horizontalOrigin = Math.max(drawingWidth - tableWidth, 0);
        }
    }

    public void scrollToPosition(int indexPosition) {
    	
		if(_inScroll) return;
		
		_inScroll = true;

    	scrollToPositionInternal(indexPosition, false, false, false, false);
    }

    // True if the given position lies within the last page of the vertical scroll bar
    private boolean scrollToBottom(int indexPosition)
    {
    	ScrollBar vbar = getBody().getVerticalBar();
    	int max = vbar.getMaximum();
    	int bot = vbar.getPageIncrement() + indexPosition;

    	return bot >= max;
    }
    
    void scrollToPositionInternal(int indexPosition, 
    								boolean changeSelection, 
									boolean selectFromAnchor, 
									boolean resetSelection,
									boolean changeFocus)
    {
    	// Get the position to scroll to
    	STableItem scrollItem = null;
    	CollectionPosition position = new CollectionPosition(0, 0);
    	boolean bottom = scrollToBottom(indexPosition);
    	if( bottom )
    	{
    		STableItem parent = this.getRootItem();
    		STableItem child = null;
    		// Descends through last children of expanded rows to reach the deepest last visible
    		// item. If any level is not loaded, scrollItem stays null and a fetch follows.
    		do
    		{
    			position = parent.getLastPosition();
				child = parent.getItem(position);
				if(child != null)
				{
					parent = child;
				}
    		}while( child != null && parent.hasChildren() && parent.isExpanded());

    		if(child != null)
    			scrollItem = child;
    	}
    	else
    	{
    		scrollItem = this.getItemByScreenIndex(indexPosition, position);
    	}

    	int pageHeight = bodyClientArea.height;
    	
    	if(scrollItem == null)
    	{
    		// The high bit is always set. Bit 2 is added when the target lies above the top item
    		// or at the bottom, and bit 1 otherwise. A top item without a position counts as
    		// equal, which fetches with bit 1.
    		int runDirection = Integer.MIN_VALUE;
    		
    		STableItem top = getTopItem();
    		CollectionPosition topPos = top.getCollectionPosition();
    		int cmp = (topPos == null)?
    					0 : 
    					topPos.compareTo(position);
    		if( bottom || cmp > 0)
    		{
    			runDirection |= 2;
    		}else
    		{
    			runDirection |= 1;
    		}

    		// Number of items that fit in a page
			int numItemPerPage = convertPixelsToItems(pageHeight);
			
    		CollectionPosition ccp = position;
    		
    		final CollectionPosition ccpos = ccp;
			final ScrollContext scrollCtx = new ScrollContext();
			final STableItem parent = getRootItem();
			scrollCtx.changeSelection = changeSelection;
			scrollCtx.selectFromAnchor = selectFromAnchor;
			scrollCtx.resetSelection = resetSelection;
			scrollCtx.changeFocus = changeFocus;
    		
    		// A target more than a page of items away from the top is fetched around its own
    		// position, and a closer one is fetched from the top item.
    		fireFetchEvent(parent, Math.abs(cmp) > numItemPerPage ? ccp : top, 
    				numItemPerPage, runDirection, null, 
    				!SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() //$NON-NLS-1$
    				{
    					@Override
    					public void fetchComplete(Object data)
    					{	
   						
    						STableItem scrollItm = parent.getItem(ccpos);
    						// If the last position still has no item after the fetch, the last
    						// loaded item is used for a bottom scroll.
    						if( bottom && !parent.getLastPosition().equals(ccpos) && scrollItm == null)
    							scrollItm = parent.getLast(true, true);
    						
    						scrollToPositionComplete(scrollItm, scrollCtx.changeSelection, 
    								scrollCtx.selectFromAnchor, scrollCtx.resetSelection, scrollCtx.changeFocus);
    					}
    					@Override
    					public void fetchInterruptted()
    					{   						
    						STable.this._inScroll = false;
    					}
    				});
    		
    		return;
    	}

    	if ( scrollToBottom(indexPosition) )
    	{
    		// For the bottom page the walk goes one page up from the last item, so the last item
    		// ends at the bottom. In the other direction the result is discarded and the call only
    		// makes sure a page below is loaded.
    		pageHeight = -pageHeight;
    	}
    	
    	try {
    		if (pageHeight < 0)
    		{
    			scrollItem = calcDestItem(scrollItem, pageHeight, false);
    		}
    		else
    		{
    			calcDestItem(scrollItem, pageHeight, true);
    		}
    	} catch(NoSuchTableItemException e)
    	{
			int numItemPerPage = convertPixelsToItems(Math.abs(pageHeight));

	    	final ScrollContext scrollCtx = new ScrollContext();
	    	scrollCtx.item = scrollItem;
	    	scrollCtx.changeSelection = changeSelection;
	    	scrollCtx.selectFromAnchor = selectFromAnchor;
	    	scrollCtx.resetSelection = resetSelection;
	    	scrollCtx.changeFocus = changeFocus;
	    	
			int runDirection = Integer.MIN_VALUE;
			// Bit 1 goes with a downward (non-negative) walk and bit 2 with an upward one.
			if( pageHeight >= 0)
			{
				runDirection |= 1;
			}else
			{
				runDirection |= 2;
			}
			
			fireFetchEvent(e.parent, e.lastItem,  
					numItemPerPage, 
					runDirection, null,
					!SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() //$NON-NLS-1$
				{
				@Override
				public void fetchComplete(Object data)
				{
					scrollToPositionComplete(scrollCtx.item, 
							scrollCtx.changeSelection,
							scrollCtx.selectFromAnchor,
							scrollCtx.resetSelection, scrollCtx.changeFocus);
				}
				@Override
				public void fetchInterruptted()
				{
					STable.this._inScroll = false;
				}
			});
			
			return;
    	}
    	
		scrollToPositionComplete(scrollItem, changeSelection, 
				selectFromAnchor, resetSelection, changeFocus);
    }

    public void scrollToPosition(CollectionPosition position)
    {    	
    	scrollToPositionInternal(getRootItem(), position, false, false, false, false);
    }

    private void scrollToPositionAndSelect(CollectionPosition position,boolean changeSelection, 
    		boolean selectFromAnchor, boolean resetSelection)
    {
    	scrollToPositionInternal(getRootItem(), position, changeSelection, 
				selectFromAnchor, resetSelection, true);
    }

}
