package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class STable extends Canvas implements StyledWidget {

    /**
     * Platform checks that route some scrolling through a deferred UI job on Mac.
     */
    private static boolean _isMac = SWT.getPlatform().equals("carbon"); //$NON-NLS-1$

    private static boolean _isCocoa = SWT.getPlatform().equals("cocoa"); //$NON-NLS-1$

    private LinkedList _selectionList;

    private List _quickFindListeners;

    private boolean _cellSelectionEnabled;

    private boolean _isInPageUpDown;

    private boolean _isChangeFocusThroKeyboard;

    private boolean doubleClickHappened = false;

    private STableItem firstMouseClickItem;

    private boolean changeFocusWhenArrowUpDown;

    private boolean gutterSelectionEnabled;

    private boolean _tallRowScrollingEnabled;

    private boolean horizontalScrollOnArrowKey = true;

	private STableCell _selectedCell;

    Rectangle bodyClientArea = new Rectangle(0, 0, 0, 0);

    /**
     * Used when processing a scroll request. Holds the scroll parameters so that
     * a scroll interrupted by a fetch of further items can be resumed afterwards.
     */
    private static class ScrollContext {

		ScrollContext() {            
        }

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
     * Determines whether a STableItem is expanded and holds a nested table
     * that is not disposed.
     * 
     * @param item
     *            Item to check
     * @return whether the item holds a live nested table and is expanded
     */
    boolean isControlItem(STableItem item) {
        if (item == null || item.isDisposed()
                || item.getData("table") == null //$NON-NLS-1$
                || ((STable) item.getData("table")).isDisposed() //$NON-NLS-1$
                || !item.isExpanded()) {
            return false;
        }

        return true;
    }

    /**
     * Returns the STableItem that was scrolled to
     * 
     * @param item
     *            the starting scrolling item
     * @param forward
     *            the direction to scroll the items
     */
    private STableItem moveOneLineAndFetch(STableItem item, boolean forward) {
        // One step is the item's height plus one pixel, negated when moving backward; a 20-pixel
        // item gives +21 or -21.
        int scrollAmount = item.getHeight() + 1;
        if (!forward) {
            scrollAmount *= -1;
        }
        STableItem destItem = null;
        int oldHeight = bodyClientArea.height;
        int recurseCount = 0;
        try {
            destItem = calcDestItem(item, scrollAmount, true);
        } catch (NoSuchTableItemException e) {
            // Requests one page of items plus one, using the body height captured before the
            // attempt; if convertPixelsToItems gives 10, 11 items are fetched.
            int fetchCount = convertPixelsToItems(oldHeight) + 1;
            // The context holds the scroll parameters for the asynchronous fetch callback, which
            // runs after this method has returned.
            final ScrollContext scrollCtx = new ScrollContext();
            scrollCtx.item = item;
            scrollCtx.scrollAmount = scrollAmount;
            scrollCtx.partialItem = true;
            scrollCtx.changeSelection = false;
            scrollCtx.selectFromAnchor = false;
            scrollCtx.resetSelection = false;
            scrollCtx.recurseCount = recurseCount;
            fireFetchEvent(e.parent, e.lastItem, fetchCount, e.type,
                    null, new FetchCompleteListener() {
                        public void fetchComplete(Object result) {
                            // Resumes the interrupted move as a scroll without selection change,
                            // with the recursion count raised by one so nested fetches can be
                            // counted.
                            scrollAndSelect(scrollCtx.item,
                                    scrollCtx.scrollAmount,
                                    scrollCtx.partialItem,
                                    scrollCtx.changeSelection,
                                    scrollCtx.selectFromAnchor,
                                    scrollCtx.resetSelection,
                                    scrollCtx.recurseCount + 1, false);
                        }

                        public void fetchInterruptted() {
                        }
                    });
            // The destination is not known until the fetch completes, so the item returned here is
            // the unassigned value.
            return destItem;
        } finally {
            // Runs on every exit, including after a fetch was started; brings the destination into
            // view only when it lies above the top item or below the bottom item.
            if (destItem.isBefore(getTopItem())
                    || getBottomItem(false).isBefore(destItem)) {
                this.showItem(destItem);
            }
        }
        return destItem;
    }

	private boolean isNotVisible(STableCell cell) {
		// In horizontal display a cell is hidden exactly when its column is hidden.
		if(!this.isVerticalDisplay())
			return cell._parentColumn.isHidden();
		else {
			// In vertical display a column counts as visible only if its model index appears in
			// some row of the vertical layout.
			int columnIndex = cell._parentColumn.getIndex();
			int numberOfRows = this.getVerticalLayout().size();
			try {
				for (int rowIndex = 0; rowIndex < numberOfRows; rowIndex++) {
					@SuppressWarnings("unchecked")
					List<Integer> row = (List<Integer>)getVerticalLayout().get(rowIndex);
					for (int colIndex=0; colIndex<row.size(); colIndex++) {
						if(((Integer)row.get(colIndex)).intValue() == columnIndex)
							return false;
					}
				}
			} catch (Exception e) {
				// Any failure while reading the layout makes the cell count as not visible, so
				// navigation skips it.
				return true;
			}
			return true;
		}
	}
	
    /**
     * Moves the selected cell in the direction of the given arrow key,
     * skipping hidden columns and wrapping to the previous or next row.
     */
    private void moveCellSelection(int keyCode) {
		if(_selectedCell == null) return;
        STableItem row = _selectedCell.getParentRow();
        
        int colIndex = -1;
        // Horizontal display walks columns in visual order; vertical display walks them by model
        // index.
        if(!this.isVerticalDisplay())
        	colIndex = _selectedCell._parentColumn.getVisualIndex();
        else
        	colIndex = _selectedCell._parentColumn.getIndex();
        STableCell cell = null;
        switch(keyCode){
            case SWT.ARROW_UP:
            case SWT.ARROW_DOWN:
            {
            	cell = ((STableItem)moveOneLineAndFetch(row, keyCode==SWT.ARROW_DOWN)).getCell(colIndex);
            }break;
            case SWT.ARROW_LEFT:
            {
				if(colIndex > 0) {
					// Steps left past hidden cells and stops at the first visible one or at column
					// 0.
					do{
						colIndex--;
						cell = (STableCell)row.getCell(colIndex);
					} while (colIndex > 0 && isNotVisible(cell));
					if(!this.isNotVisible(cell)) {
						setSelectedCell(cell);
						return;
					}
				}
				if(colIndex == 0) {
					// No visible cell remains to the left, so the move wraps to the last visible
					// cell of the previous row.
					STableItem previousRow = moveOneLineAndFetch(row, false);
					// Getting the same row back means there is no previous row, and the selection
					// stays as it is.
					if(previousRow != row) {
						colIndex = previousRow.getCellCount() - 1;
						do{
							cell =  previousRow.getCell(colIndex--);
						} while(colIndex > 0 && this.isNotVisible(cell));
						setSelectedCell(cell);
						break;
					}
					else {
						//already reached the top no change
						return;
					}
				}
            }break;
            case SWT.ARROW_RIGHT:
            {
            	cell = _selectedCell;
            	// Mirrors the left-arrow case: skip hidden cells, then wrap to the first visible
            	// cell of the next row.
            	if(colIndex < row.getCellCount()-1) {
					do{
						colIndex++;
						cell = (STableCell)row.getCell(colIndex);
					} while (colIndex < row.getCellCount()-1 && isNotVisible(cell));
					if(!this.isNotVisible(cell)) {
						setSelectedCell(cell);
						return;
					}
				}
				if(colIndex == row.getCellCount()-1) {
					STableItem nextRow = moveOneLineAndFetch(row, true);
					// Getting the same row back means there is no next row, and the selection
					// stays as it is.
					if(nextRow != row) {
						colIndex = 0;
						do{
							cell =  nextRow.getCell(colIndex++);
						} while(colIndex < row.getCellCount()-1 && this.isNotVisible(cell));
						setSelectedCell(cell);
					}
					else {
						//already at the bottom
						return;
					}
				}
            }break;
        }
        if(cell != null)
        	this.setSelectedCell((STableCell)cell);
    }

    private KeyStatusUtil keySatus;
    
    private int[] _ignoredKeyEvents = null;

    /**
     * Process the events that occur in response to a key down on the table body.
     * 
     * @param bodyEvent
     *            the event generated via the keystroke.
     */
    private void onBodyKeyDown(Event bodyEvent) {
		if (!this.isTableActive()) {
			return;
		}

		final STableItem focusItem = getFocusItem();

		if (focusItem == null) {
			return;
		}
		
		//if the widget ignores some events, we should return 
		if(_ignoredKeyEvents!=null){
			for(int i=0; i<_ignoredKeyEvents.length; i++){
				if(bodyEvent.keyCode==_ignoredKeyEvents[i]){
					return;
				}
			}
		}
		
        boolean shiftMask = (bodyEvent.stateMask & SWT.MOD2) != 0;
        boolean ctrlMask = (bodyEvent.stateMask & SWT.MOD1) != 0;

		// With single selection, Shift and Ctrl are treated as not held, so no key extends or
		// toggles the selection.
		if (!this.allowsMultipleSelection()) {
			shiftMask = false;
			ctrlMask = false;
		}
		final boolean shiftDown = shiftMask;
		final boolean ctrlDown = ctrlMask;

		switch (bodyEvent.keyCode) {
            case SWT.SHIFT:
            case SWT.CTRL:{
    			setShowFocusMode(true);
    			showFocus();
    		}break;
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN: {
				// Drops arrow and page keys while an earlier move is still running, which may be
				// waiting on an item fetch.
				if (_isInPageUpDown) {
					return;
				}
				// When a tall row is only partly shown, the helper may scroll within that row
				// instead of moving to the next item.
				if(_tallRowScrollingEnabled) {                        	
					if(bodyEvent.keyCode == SWT.ARROW_UP) {
						if(ScrollHelper.isScrollUpTallTableItem(this, true)) {
							return;
						}
					}
					else {
						if(ScrollHelper.isScrollDownTallTableItem(this)) {
							return;
						}
					}
				}
				// Set before moving; code that finishes the move clears it again, including after
				// a fetch completes or is interrupted.
				_isInPageUpDown = true;
				_isChangeFocusThroKeyboard = true;
				if(_cellSelectionEnabled){
					moveCellSelection(bodyEvent.keyCode);
				}
				
				if(gutterSelectionEnabled){
					if(shiftDown){
					  toggleSelectNextPrev(bodyEvent, focusItem,
							  bodyEvent.keyCode==SWT.ARROW_DOWN, true);
					}else{
					  moveToNextPrev(focusItem, bodyEvent.keyCode == SWT.ARROW_DOWN,
							  shiftDown, ctrlDown);
					}
				}else{
					// This is used to hide visible controls if a table item
					// control is visible.
					hideOldVisibleControls();
					moveToNextPrev(focusItem, bodyEvent.keyCode == SWT.ARROW_DOWN,
							shiftDown, ctrlDown);
				}
			}
				break;
			case SWT.ARROW_LEFT:
				if (horizontalScrollOnArrowKey) {
					if(_cellSelectionEnabled){
						moveCellSelection(bodyEvent.keyCode);
					}
					if(ctrlDown){
					    scrollPageLeft();
					}else{
					    scrollLineLeft(false);
					}
					// Force a body repaint to show scroll changes.
					getBody().redraw();
				}
				break;
			case SWT.ARROW_RIGHT:
				if (horizontalScrollOnArrowKey) {
					if(_cellSelectionEnabled){
						moveCellSelection(bodyEvent.keyCode);
					}
					// Move the table body and column headers to the right
					if(ctrlDown){
					    scrollPageRight();
					}else{
					    scrollLineRight(false);
					}
					// Force a body repaint to show scroll changes.
					getBody().redraw();
				}
				break;
			case SWT.PAGE_UP:
			case SWT.PAGE_DOWN: {
				
				if (_isInPageUpDown) {
					return;
				}
				if(_tallRowScrollingEnabled) {                        	
					if(bodyEvent.keyCode == SWT.PAGE_UP) {
						if(ScrollHelper.isScrollPageUpTallTableItem(this, true)) {
							return;
						}
					}
					else {
						if(ScrollHelper.isScrollPageDownTallTableItem(this)) {
							return;
						}
					}
				}
				_isInPageUpDown = true;
				_isChangeFocusThroKeyboard = true;
				// Moving without a modifier drops the anchor; with a modifier, the current focus
				// becomes the anchor if none is set.
				if (!(shiftDown || ctrlDown)) {
					setAnchorItem(null);
				} else if (getAnchorItem() == null) {
					setAnchorItem(getFocusItem());
				}
				

				STableItem item = focusItem;
				STableItem fromItem;

				// Page down starts from the bottom item, page up from the top item.
				if (bodyEvent.keyCode == SWT.PAGE_DOWN) {
					fromItem = getBottomItem(false);
				} else {
					fromItem = getTopItemInternal();
				}

				// This is used to hide visible controls if a table item
				// control is visible.
				hideOldVisibleControls();

				// Only when the focus already sits on that edge item does the body scroll a full
				// page; otherwise the focus just jumps to the edge item.
				if (item == fromItem) {
					// The scroll distance is the whole body height, negated for page up.
					int scrollAmount = bodyClientArea.height;

					boolean partialItem = false;
					if (bodyEvent.keyCode == SWT.PAGE_UP) {
						scrollAmount = -scrollAmount;
						partialItem = false;
					}
					final boolean changeSelection = true;
					final int fScrollAmount = scrollAmount;
					final boolean fPartialitem = partialItem;
					// Page down asks for the destination to become the top item.
					final boolean isSetTopItem = (bodyEvent.keyCode == SWT.PAGE_DOWN) ? true : false; 
					/*
					 * If the user is pressing the shift key, we want to be
					 * selecting everywhere we go.
					 */
					if (shiftDown) {
						// On Mac the scroll is deferred to a UI job.
						if ((_isMac || _isCocoa) && changeSelection) {

							new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
										public void runInUIThread() {
	                                        scrollAndSelect(fromItem, fScrollAmount, fPartialitem,
	                                                changeSelection, shiftDown, changeSelection, 0, isSetTopItem);
                                            
										}
									}.schedule();
						} else {

                            scrollAndSelect(fromItem, fScrollAmount, fPartialitem,
                                    changeSelection, shiftDown, changeSelection, 0, isSetTopItem);
                            
                        }
					} else {
						// Find out if we will be performing an autoscroll.

						final boolean autoScroll = getGutterSelectionEnabled() ? false
								: !ctrlDown;

						// On Mac the scroll is deferred to a UI job.
						if ((_isMac || _isCocoa) && autoScroll) {

							new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
										public void runInUIThread() {
                                            scrollAndSelect(fromItem, fScrollAmount, fPartialitem,
                                                    autoScroll, shiftDown, autoScroll, 0, isSetTopItem);
										}
									}.schedule();
						} else {

							if(autoScroll){
                                scrollAndSelect(fromItem, fScrollAmount, fPartialitem, autoScroll,
                                        shiftDown, autoScroll, 0, isSetTopItem);
							}else{
							    scrollAndSetFocus(fromItem, fScrollAmount, fPartialitem, autoScroll,
	                                    shiftDown, autoScroll, 0, isSetTopItem);
							}
						}
					}
					break;

				}

				/*
				 * The focus is not yet on the top/bottom item: move the focus
				 * or the selection there.
				 */
				else if(!shiftDown && (getGutterSelectionEnabled() || ctrlDown)) {
					setFocusItem(fromItem);

				}else {
					// When the edge item shows an expanded nested table, that table is scrolled
					// back to its top before the item is selected.
					if (isControlItem(fromItem)) {
						STable data = (STable) fromItem.getData("table"); //$NON-NLS-1$

						// Modify the location of that STable.
						data.setLocation(data.getLocation().x, 0);
						fromItem.setControlScrollAmount(0);

						/*
						 * Prevent the scrollbar from going off the range.
						 */
						justify();

						redraw();

					}

					internalSelect(bodyEvent, fromItem, shiftDown, true, true, true);
				}
				// A page move that ends here finishes synchronously, so the guard is cleared at
				// once.
				_isInPageUpDown = false;
			}
				break;
			case SWT.HOME: {

				// The user is trying to cancel a selection or select from an
				// anchor point.
				if (!(shiftDown || ctrlDown)) {
					setAnchorItem(null);
				} else {
					if (getAnchorItem() == null && !getGutterSelectionEnabled()) {
						setAnchorItem(getFocusItem());
					}
					if (ctrlDown && getGutterSelectionEnabled() && !shiftDown) {
						setAnchorItem(null);
					}
				}
				/*
				 * If the user is pressing the shift key, we want to be
				 * selecting everywhere we go.
				 */
				if (shiftDown) {
					DisplayUIJob job = new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
						public void runInUIThread() {
							scrollToPositionAndSelect(getFirstCollectionPosition(), true,
									shiftDown, true);
	                        adjustScrollBars();
						}
					};

					// Ensure that the items have been loaded for the range we
					// want to select.
					ensureItems(getFirstCollectionPosition(), getAnchorItem().getCollectionPosition(), job);
	                
				} else {
					// Find out if we're performing autoscrolling
					final boolean autoScroll = getGutterSelectionEnabled() ? false
							: !ctrlDown;

					// On Mac the scroll is deferred to a UI job.
					if ((_isMac || _isCocoa) && autoScroll) {
					   	
						new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
							public void runInUIThread() {
								scrollToPositionAndSelect(getFirstCollectionPosition(),
										autoScroll, shiftDown, autoScroll);
							}
						}.schedule();
					} else {
	
						scrollToPositionAndSelect(getFirstCollectionPosition(),
								autoScroll, shiftDown, autoScroll);
					}
				}
				break;
			}
			case SWT.END: {
				// The user is trying to cancel a selection or select from an
				// anchor point.
				if (!(shiftDown || ctrlDown)) {
					setAnchorItem(null);
				} else {
					if (getAnchorItem() == null && !getGutterSelectionEnabled()) {
						setAnchorItem(getFocusItem());
					}
					if (ctrlDown && getGutterSelectionEnabled() && !shiftDown) {
						setAnchorItem(null);
					}
				}

				/*
				 * If the user is pressing the shift key, we want to be
				 * selecting everywhere we go.
				 */
				if (shiftDown) {
					DisplayUIJob job = new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
						public void runInUIThread() {
							// End goes to the last position of the last expanded item, so the end
							// of an open nested level counts as the end of the table.
							STableItem lastExpandedItem =  getLastExpandedItem();
							scrollToPositionInternal(lastExpandedItem, lastExpandedItem.getLastPosition(),
									true, shiftDown, true, true);
                            adjustScrollBars();
						}
					};

					// Ensure that the items have been loaded for the range we
					// want to select.
					ensureItems(getAnchorItem().getCollectionPosition(), getLastCollectionPosition(), job);

				} else {
					// Find out if we're performing autoscrolling
					final boolean autoScroll = getGutterSelectionEnabled() ? false
							: !ctrlDown;

					final STableItem lastExpandedItem =  getLastExpandedItem();

					// On Mac the scroll is deferred to a UI job.
					if ((_isMac || _isCocoa) && autoScroll) {

						new DisplayUIJob("onBodyKeyDownPostUIJob") { //$NON-NLS-1$
									public void runInUIThread() {
										scrollToPositionInternal(lastExpandedItem,
												lastExpandedItem.getLastPosition(), autoScroll, shiftDown,
												autoScroll, true);
									}
								}.schedule();
					} else {

						scrollToPositionInternal(lastExpandedItem, lastExpandedItem.getLastPosition(), autoScroll,
								shiftDown, autoScroll, true);
					}
				}
				break;
			}
            default:{                
                switch(bodyEvent.character) {

                    case ' ':{ // Hit "space" to select/deselect rows
                        
                        // Shift+Space does nothing here.
                        if(((bodyEvent.stateMask & SWT.MOD2) != 0)) {
                            return;
                        }

                        if(ctrlDown) {  // Toggle the items selection
                            toggleSelectionState(bodyEvent, getFocusItem());        
                            setAnchorItem(getFocusItem());
                            _isChangeFocusThroKeyboard = false;
							adjustScrollBars();
                            return;
                        }

                        if(this.getGutterSelectionEnabled()){
                            gutterToggleState(bodyEvent, getFocusItem());
			                setAnchorItem(getFocusItem());
                            _isChangeFocusThroKeyboard = false;
			                 this.adjustScrollBars();
                            return;
                        }

                        /*
                         * If the item is not already selected, select the item and
                         * remove the old selection. Then set the anchor point to
                         * this item.
                         */                        
                        bodyEvent.stateMask = bodyEvent.stateMask | SWT.MOD1;
                        STableItem currentFocusItem = getFocusItem();
                        if(currentFocusItem != null && !currentFocusItem.isDisposed() && !currentFocusItem.isSelected()) {
                            internalSelect(bodyEvent, currentFocusItem, false, false, true, true);
                            setAnchorItem(getFocusItem());
                        }     
                        _isChangeFocusThroKeyboard = false;
    				    this.adjustScrollBars();
                        return;
                    }
                }
			}
				
		}

        // The keyboard-focus flag lasts for one key only; it is cleared after each handled key.
        _isChangeFocusThroKeyboard = false;
        this.adjustScrollBars();

	}
	private void gutterShiftToggleSelectionState(Event event, STableItem itemToToggle,
			STableItem anchorItem) {
		// Modifiers are cleared so the toggles below act as plain toggles.
		event.stateMask = 0;
		// When both ends are selected, the item is deselected; otherwise both ends are made
		// selected, and items already in the selection list are skipped.
		if (anchorItem.isSelected() && itemToToggle.isSelected()) {// deselect
			if (_selectionList.contains(itemToToggle)) {
				gutterToggleState(event, itemToToggle);
			}
		} else {// select
			if (!anchorItem.isSelected() && !_selectionList.contains(anchorItem)) {
				gutterToggleState(event, anchorItem);
			}
			if (!itemToToggle.isSelected() && !_selectionList.contains(itemToToggle)) {
				gutterToggleState(event, itemToToggle);
			}
		}
		itemToToggle.redraw();
		anchorItem.redraw();
	}
	/**
	 * Moves by scrollAmount pixels from currentItem and toggles the gutter selection at the
	 * destination; it clears the page guard on every path that ends the move.
	 */
	void toggleAndScroll(final Event event,
			STableItem currentItem, int scrollAmount, final boolean shift, boolean toggleSelectedState) {
		STableItem destItem = null;
		// A null item or zero distance is a no-op, but the guard must still be cleared or later
		// arrow and page keys would be ignored.
		if(currentItem == null || scrollAmount == 0){
			_isInPageUpDown = false;
			return;
		}
		final boolean selected = toggleSelectedState;
		int oldHeight = this.bodyClientArea.height;
		try {
			destItem = calcDestItem(currentItem, scrollAmount, true);
			// The destination equals the start at either end of the table.
			if (destItem == currentItem) {
				_isInPageUpDown = false;
				return;
			}
		} catch (NoSuchTableItemException e) {
			int fetchCount = convertPixelsToItems(oldHeight) + 1;
			final ScrollContext scrollCtx = new ScrollContext();
			scrollCtx.item = currentItem;
			scrollCtx.scrollAmount = scrollAmount;

			fireFetchEvent(e.parent, e.lastItem, fetchCount, e.type,
					null, new FetchCompleteListener() {
						public void fetchComplete(Object result) {
							// Retries the same move once the items are fetched; further missing
							// items start another fetch.
							toggleAndScroll(event, scrollCtx.item,
									scrollCtx.scrollAmount, shift, selected);
						}
						public void fetchInterruptted() {
							_isInPageUpDown = false;
						}
					});
			return;
		}
		_isInPageUpDown = false;
		// With Shift the destination becomes both focus and anchor, and the range ends are
		// toggled; without Shift the destination is set to the given selected state.
		if (shift) {
			this.setFocusItem(destItem);
			this.setAnchorItem(destItem);
			gutterShiftToggleSelectionState(event, currentItem, destItem);
		} else {
			gutterMouseMoveToggleSelectionState(event, selected, destItem);
		}
		showItem(destItem);
	}

	private void toggleSelectNextPrev(final Event event,
			STableItem currentItem, boolean next, boolean shift) {
		if (currentItem == null) {
			_isInPageUpDown = false;
			return;
		}

		int scrollAmount = currentItem.getHeight() + 1;
		if (!next) {
			scrollAmount *= -1;
		}
		toggleAndScroll(event, currentItem, scrollAmount, shift, false);
		
	}

	/**
	 * Moves the focus or the selection one item down or up from the focus item.
	 */
	private void moveToNextPrev(STableItem focusItem, boolean next, boolean shiftDown, boolean ctrlDown) {
		
        if (!(shiftDown || ctrlDown)) {
            setAnchorItem(null);
        } else if (getAnchorItem() == null) {
            setAnchorItem(getFocusItem());
        }
        
		if (focusItem == null) {
			return;
		}

        int scrollAmount = focusItem.getHeight() + 1;
        if (!next) {
            scrollAmount *= -1;
        }

        // Gutter selection selects with auto-scroll and otherwise moves only the focus unless Ctrl
        // is held; without gutter selection, the focus moves alone under Ctrl or when
        // changeFocusWhenArrowUpDown is set, unless Shift is held.
        if(gutterSelectionEnabled && isAutoScroll(false)){
            scrollAndSelect(focusItem, scrollAmount, true, false, shiftDown, false, 0, false);
        }else if(gutterSelectionEnabled && !ctrlDown){
            scrollAndSetFocus(focusItem, scrollAmount, true, false, shiftDown, false, 0, false);
        }else if (!(ctrlDown || changeFocusWhenArrowUpDown) || shiftDown) {
            if(shiftDown && !ctrlDown){
                // Records the direction of a Shift-only move for later key handling.
                keySatus = new KeyStatusUtil(next, true, ctrlDown);
            }                            
            scrollAndSelect(focusItem, scrollAmount, true, true, shiftDown, true, 0, false);
        }else{
            scrollAndSetFocus(focusItem, scrollAmount, true, false, shiftDown, false, 0, false);
        }                    		
	}

	public void arrowDown() {
		final STableItem focusItem = getFocusItem();
		if (focusItem == null) {
			return;
		}
		moveToNextPrev(focusItem, true, false, false);
	}
	public void arrowUp() {
		STableItem focusItem = getFocusItem();
		if (focusItem == null) {
			return;
		}
		moveToNextPrev(focusItem, false, false, false);
	}

	void toggleSelectionState(Event e, STableItem item) {
		if (item != null) {
			if (item.isSelected()) {
				internalDeselect(e, item, true);
			} else {
				internalSelect(e, item, false, false, true, true);
			}

		}
	}

	void gutterMouseMoveToggleSelectionState(Event e, boolean selected,
			STableItem item) {
		if (item != null) {
			// Toggles only when the item's state differs from the wanted one, so repeated calls on
			// the same item leave it unchanged.
			if (selected != item.isSelected()) {
				gutterToggleState(e, item);
			}
		}
	}
    /**
     * fire Quick-Find event to all listeners. 
     * @param inputString
     */
	protected void fireQuickFind(final String inputString) {
		final List listeners = this._quickFindListeners;
		
		// The listener count is taken once; listeners removed by a failing call are not seen by
		// this loop.
		int size = listeners.size();
		if (size == 0) {
			return;
		}

		for(int i = 0; i < size; i++) {
			final IQuickFindListener listener = (IQuickFindListener) listeners.get(i);
            // Notify asynchronously; a listener that throws is removed.
            Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    try {
                        listener.quickFind(inputString);
                    } catch (Exception e) {
                        removeQuickFindListener(listener);
                    }
                }
            });
		}
	}


    /**
     * Called on the body's traverse event. Lets tab and escape traversal proceed.
     * @param event Event indicating body traverse.
     */
    private void onBodyTraverse(Event event) {
        switch(event.detail) {
            case SWT.TRAVERSE_TAB_NEXT: 
            case SWT.TRAVERSE_TAB_PREVIOUS:
            case SWT.TRAVERSE_ESCAPE: {
                // Lets Tab, Shift+Tab and Escape move focus out of the table instead of being
                // consumed by the body.
                event.doit = true;
                break;
            }

        }
    }
    
    /**
     * Perform the double click only when body receives double click event caused by user's input.  
     * 1. when the first click happens, a doubleClick Flag is set. It notifies that there is a potential doubleclick.
     * 2. when second click happens, we check this doubleClick Flag. Only if the flag is true, we fire double click as body's doubleClick event is triggered by user's input.
     * 3. As the first mouse down could in a different row for the second click, we save the first mouse clicked item, remember it when firing doubleClick.
     * @param bodyEvent
     */
    private void onBodyMouseDoubleClick(Event bodyEvent) {
    	if(!doubleClickHappened) return;
        
        STableItem item = firstMouseClickItem;  
        
        if (item == null || item.isDisposed()) {
            return;
        }
        // The flag is only cleared once a live first-click item exists, so a later second click
        // needs a new first click.
        doubleClickHappened = false;
        
        Event doubleClickEvent = new Event();
        doubleClickEvent.button = bodyEvent.button;
        doubleClickEvent.time = bodyEvent.time;
        // The item from the first click is reported, even when the second click landed on another
        // row.
        doubleClickEvent.item = item; // This is used to identify the item that
                                      // was double clicked.

        if (doubleClickEvent.item != null)
            doubleClickEvent.data = doubleClickEvent.item.getData();
        
        // Notify listeners.
        getBody().notifyListeners(SWT.DefaultSelection, doubleClickEvent);
    }
    
    public boolean isOverTwistie(STableItem item, Point point) {
		return isInPlus(item, point);
	}
}
