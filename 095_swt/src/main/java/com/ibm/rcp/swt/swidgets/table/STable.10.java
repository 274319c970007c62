package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

public class STable extends Canvas implements StyledWidget {

    private STableItem _anchor;

    private STableCell _selectedCell;

    private STableItem _accessibleItem;

    private STableCell _accessibleCell;

    private List _focusChangedListeners = null;
	
    private LinkedList _postFocusChangedListeners = null;

    // this field is used as a Thread Sequence Number 
	// ensure last Focus event would be posted.
    final private int[] count = new int[1];

    private LinkedList _selectionList;

    private HashMap colors = new HashMap();

    private boolean _cellSelectionEnabled = false;

    private boolean _isInPageUpDown = false;

    private boolean _isChangeFocusThroKeyboard = false;

    private boolean _multiSelect;
    private boolean _showFocusMode;
    private boolean _caretOn;

    private boolean gutterSelectionEnabled = false;

    private AccessibleControlListener bodyAccControlListener = null;

    /* Table Header Sortable images & variables */
    private Image isSortableImage, ascendingSortImage, descendingSortImage;

    private Map fonts = new HashMap();

    private HashMap fontDataCache = null;

    /**
     * Assigns an anchor item.
     *     
     * @param item the new anchor
     */
    public void setAnchorItem(STableItem item) {
    	_anchor = item;
    }

    /**
     * Returns an anchor item.
     * 
     * When no anchor is set, the focus item is used, or else the first item.
     *  
     * @return (anchor)item
     */
    public STableItem getAnchorItem() {
        // The anchor is set lazily and kept, so isAnchorItemSetted is true after this returns a
        // non-null item.
        if (_anchor == null) {
        	_anchor = getFocusItem();
        	if (_anchor == null && getItemCount() > 0) {
        		_anchor = getItem(0);
        	}
        }
        return _anchor;
    }

    boolean isAnchorItemSetted() {
    	return _anchor != null;
    }

    /**
     * Returns true if multiple selections can be made in the receiver,
     * otherwise false.
     *
     * @return the receiver's selection type
     */
    public boolean allowsMultipleSelection() {
    	return _multiSelect;
    }

	/**
	 * Sets whether multiple selections can be made in the receiver.
	 * 
	 * @param value true to allow multiple selections
	 */
    public void setAllowMultipleSelection(boolean value) {
    	_multiSelect = value;
    }
	
    /**
     * Clears current selection.
     */
    private void clearSelection() {
        // When the gutter is enabled, its status marks are cleared as well, matching
        // addToSelection.
        for (ListIterator iter = _selectionList.listIterator(); iter.hasNext();) {
        	STableItem tableItem = (STableItem) iter.next();
        	tableItem.setSelected(false);
            if (gutterSelectionEnabled) {
            	tableItem.setStatusSelected(false);
            }
        }
        _selectionList.clear();
    }
	
    void removeFromSelection(STableItem item) {
    	item.setSelected(false);
        if (gutterSelectionEnabled) {
        	item.setStatusSelected(false);
        }
    	ListIterator iter = _selectionList.listIterator();
    	while (iter.hasNext()) {
    		// Removes only the first equal entry; the item is deselected even if it was not in the
    		// list.
    		if (item.equals(iter.next())) {
    			iter.remove();
                break;
    		}
    	}
    }

	/**
     * Performs selecting of an item and adds new to selection object.
     * 
     * @param item item that needs to be selected
     */
    void addToSelection(STableItem item) {
    	// Null, disposed, separator and non-selectable items are ignored; the list is not checked
    	// for an existing entry.
    	if (item != null && !item.isDisposed() && !item.isSeparator()) {
    		// Do not add a non-selectable item to the selection list.
    		if (item.isSelectable()) {
        	    item.setSelected(true);
                if (gutterSelectionEnabled) {
                	item.setStatusSelected(true);
                }
    
                _selectionList.add(item);
    		}
    	}
    }
	
 	private boolean isShowFocusMode() {
        return _showFocusMode;
    }

	private void setShowFocusMode(boolean show) {
        _showFocusMode = show;
    }


	/**
     * Gets all CollectionPositionRanges of objects contained in this table. When
     * the table is virtual, one range is returned per top-level item and its
     * descendants. Ranges may be discontinuous. When the table is not virtual,
     * a single range corresponding to the beginning and end of the table is returned.
     *  
     * @return the CollectionPosition ranges associated with this table
     * 
     */
	public CollectionPositionRange[] getCollectionPositionRanges() {
		if (this.getItemCount() == 0) {
			// An empty table gives an empty array, never null.
			return new CollectionPositionRange[] {};
		}
		ArrayList ranges = new ArrayList();
		if (isVirtualTable()) {
			// Each pass covers one top-level item and its descendants, from the first position to
			// the last.
			STableItem root = getRootItem();
			STableItem item = root.getFirst(false, false);
			while (item != null) {
				CollectionPosition topStart = null;
				STableItem lastItem = null;
		        for (ListIterator iter = getItemListIterator(item); iter.hasNext();) {
		        	STableItem currentItem = (STableItem)iter.next();
					if (topStart == null) {
						topStart = currentItem.getCollectionPosition();
					}
					lastItem = currentItem;
		        }
				// If the iterator gave no items, lastItem is null and so are both ends, and the
				// loop ends; therefore lastItem is never null on the next line.
				CollectionPosition topEnd = (lastItem != null) ? lastItem.getCollectionPosition() : topStart;
				if (topStart != null || topEnd != null) {					
					ranges.add(new CollectionPositionRange(topStart, topEnd));
					item = lastItem.getNextSibling(false, false);
				}
				else {
					break;
				}
			}
		}
		else {
			ranges.add(new CollectionPositionRange(getFirstCollectionPosition(), getLastCollectionPosition()));
		}
		return (CollectionPositionRange[])ranges.toArray(
				new CollectionPositionRange[ranges.size()]);		
	}
	
	boolean isCaretOn() {
        return _caretOn;
    }

	void setCaretOn(boolean caretOn) {
        _caretOn = caretOn;
    }

    /**
     * Returns a cached font like the given one but with the given style.
     */
	Font createNewFont(Font font, int style) {
		if (font != null && !font.isDisposed()) {
			FontData data = font.getFontData()[0];
			if (data != null) {
				int oldStyle = data.getStyle();
				if (oldStyle == style) {
					return font;
				}
				if (fonts == null) {
					return null;
				}
				data.setStyle(style);
				Font cachedFont = (Font) fonts.get(data);
				// The style is put back so the caller's font data keeps its original style after
				// the lookup.
				data.setStyle(oldStyle);
				// A cached font that was disposed is replaced by a new one under the same key.
				if (cachedFont != null && !cachedFont.isDisposed()) {
					return cachedFont;
				}
				// A separate FontData becomes the map key, so the data passed in can change
				// without corrupting the cache.
				FontData newData = new FontData(data.toString());
				newData.setStyle(style);
				Font newFont = new Font(getBody().getDisplay(), newData);
				fonts.put(newData, newFont);
				return newFont;
			}
			return null;
		}
		return null;
	}

    /**
     * Returns a cached font for the given font data.
     */
	Font createNewFont(FontData data) {
		if (data != null) {
			if (fonts == null) {
				return null;
			}
			Font font = (Font) fonts.get(data);
			if (font != null && !font.isDisposed()) {
				return font;
			}
			Font newFont = new Font(getBody().getDisplay(), data);
			fonts.put(data, newFont);
			return newFont;
		}
		return null;
	}

    /**
     * Derives a cached font data from the given one, made smaller or larger by
     * two points and optionally bold.
     */
	FontData getFontData(FontData data, String size, String weight) {
		FontData result = null;
		if (data != null) {
			if (fontDataCache == null) {
				fontDataCache = new HashMap();
			}
			// The key holds every input the result depends on, so equal requests share one
			// FontData.
			String key = data.getName() + ":" + data.getHeight() + ":" + data.getStyle()
					+ ":" + size + ":" + weight;
			result = (FontData) fontDataCache.get(key);
			if (result == null) {
				int height = data.getHeight();
				if ("smaller".equals(size)) {
					// For example, height 10 with "smaller" gives 8 and "larger" gives 12; any
					// other size keeps 10.
					height -= 2;
				}
				else if ("larger".equals(size)) {
					height += 2;
				}
				// Keeps the height positive: a height of 2 made "smaller" gives 0, which becomes
				// 1.
				if (height < 1) {
					height = 1;
				}
				int style = data.getStyle();
				// Only "bold" changes the style; it adds SWT.BOLD and keeps italic if it was set.
				if ("bold".equals(weight)) {
					style |= SWT.BOLD;
				}
				result = new FontData(data.getName(), height, style);
				fontDataCache.put(key, result);
			}
		}
		return result;
	}

    /**
     * Returns a cached color for the given RGB.
     */
	Color createColor(RGB rgb) {
		if (colors == null) {
			return null;
		}
		Color color = (Color) colors.get(rgb);
		if (color != null && !color.isDisposed()) {
			return color;
		}
		Color newColor = new Color(Display.getDefault(), rgb);
		colors.put(rgb, newColor);
		return newColor;
	}

	Image getSortImage(SortIndicator indicator) {
		Image image = this.isSortableImage;
		// None gives no image; any other indicator than the two sort directions gets the sortable
		// image.
		if (SortIndicator.None.equals(indicator)) {
			return null;
		}
		if (SortIndicator.Ascending.equals(indicator)) {
			image = ascendingSortImage;
		}
		else if (SortIndicator.Descending.equals(indicator)) {
			image = descendingSortImage;
		}
		return image;
	}

    /**
     * Sets the object padding to the width of a space in the body's font.
     */
	public void setDefaultObjectPadding() {
		int padding = 0;
		GC gc = null;
		// The GC is disposed even if measuring throws.
		try {
			gc = new GC(getBody());
			if (gc != null) {
				padding = gc.getAdvanceWidth(' ');
			}
		}
		finally {
			if (gc != null) {
				gc.dispose();
			}
		}
		setObjectPadding(padding);
	}

	private void ensureItems(CollectionPosition start, CollectionPosition end, DisplayUIJob job) {
		if (getItemCount() != 0 && isVirtualTable() && start != null && end != null) {
			job.schedule();
			return;
		}
		if (job != null) {
			job.schedule();
		}
	}


    /**
     * Generates accessibility focus event, which indicates
     * the current selected cell or row.
     */
    void fireFocusAccessibilityEvent() {
		int uniqueID = ACC.CHILDID_NONE;
		// In cell mode, a row without a collection position reports CHILDID_NONE.
		if (_cellSelectionEnabled && _selectedCell != null) {
			_accessibleCell = _selectedCell;
			if (_selectedCell.getParentRow().getCollectionPosition() != null) {
				uniqueID = _selectedCell.getParentRow().getUniqueID();
			}
		}
		else {
			STableItem focusItem = getFocusItem();
			if (focusItem != null) {
				_accessibleItem = focusItem;
				uniqueID = _accessibleItem.getUniqueID();
				// The item is registered under the id it reports, as the listener methods do.
				addItemToAccManager(uniqueID, _accessibleItem);
			}
		}
		getBody().getAccessible().setFocus(uniqueID);
    }
	

    /**
     * Notify all focus changed listeners of focus changed event.
     * 
     * Focus changed listeners are notified directly.
     * 
     * Post focus changed listeners are notified after a 500ms delay when the focus
     * was changed through the keyboard, and directly otherwise. Only the last
     * pending focus event is delivered to them.
     */
	private void fireFocusChangedEvent() {
		
		if ((_focusChangedListeners != null) && _focusChangedListeners.size() > 0) {
            STableItem focusItem = getFocusItem();
            Rectangle bounds;
            if (focusItem == null) {
                // does not make sense to supply a 0,0 location
                // but some one may be expecting it.
                bounds = new Rectangle(0, 0, 0, 0);
            } else {
            	bounds = getItemBounds(focusItem);
            }
            FocusChangedEvent evt = new FocusChangedEvent(this, focusItem, bounds);
            if (_focusChangedListeners.size() == 0)
                // we could have de-registered since.
                return;
            for (int i = 0; i < _focusChangedListeners.size(); i++) {
                IFocusChangedListener l = (IFocusChangedListener)_focusChangedListeners.get(i);
                l.focusChanged(evt);
            }
        }
	
		if (_postFocusChangedListeners != null && _postFocusChangedListeners.size() > 0) {
			// Every call bumps this shared counter, so a runnable queued earlier no longer matches
			// it and delivers nothing; only the latest focus change reaches the post listeners.
			count[0]++; //capture next thread sequence
			Runnable toRun = new Runnable() {
				// Captured when the runnable is created, right after the increment, so it equals
				// count[0] only while no newer focus change has been fired.
				int id = count[0]; //capture current thread sequence
				
				public void run() {
					// Nothing is delivered while a page up or page down is in progress, even for
					// the latest sequence number.
					if (id == count[0] && !_isInPageUpDown) {
						STableItem focusItem2 = null;
						Rectangle bounds2;
						// A disposed table still notifies, with a null item and an empty
						// rectangle.
						if (isDisposed()) {
				            // does not make sense to supply a 0,0 location
				            // but some one may be expecting it.
				            bounds2 = new Rectangle(0, 0, 0, 0);
						}
						else {
							focusItem2 = getFocusItem();
							if (focusItem2 == null || focusItem2.isDisposed()) {
	                            // does not make sense to supply a 0,0 location
	                            // but some one may be expecting it.
	                            bounds2 = new Rectangle(0, 0, 0, 0);
							}
							else {
								bounds2 = getItemBounds(focusItem2);
							}
						}
						FocusChangedEvent evt2 = new FocusChangedEvent(this, focusItem2, bounds2);
	                    if (_postFocusChangedListeners.size() == 0) {
	                        // we could have de-registered since.
	                        return;
	                    }
	                    for (int i = 0; i < _postFocusChangedListeners.size(); i++) {
	                        IFocusChangedListener l2 = (IFocusChangedListener)_postFocusChangedListeners.get(i);
	                        l2.focusChanged(evt2);
	                    }
					}
				}
			};
			// Keyboard moves are delayed by 500 ms (queued first, then timed), so holding an arrow
			// key notifies the post listeners only once the focus settles.
			if (_isChangeFocusThroKeyboard) {
				Runnable r = new Runnable() {
					public void run() {
						Display.getCurrent().timerExec(500, toRun); // post after 500ms
					}
				};
				Display.getCurrent().asyncExec(r);
			}
			else {
				//if focus is not changed through the keyboard.
				Display.getCurrent().syncExec(toRun);
			}
		}
	}
	
	/**
	 * Registers the accessible control listener of the table body and sets up
	 * the accessibility of the header and the title bar.
	 */
	private void initAccessible() {
		initBodyAccessibleListener();
		Accessible acc = getBody().getAccessible();
		bodyAccControlListener = new AccessibleControlAdapter() {
			
			public void getChildAtPoint(AccessibleControlEvent e) {
				// Event coordinates are in display space; they are turned into body coordinates
				// before hit testing.
				Point testPoint = getBody().toControl(new Point(e.x, e.y));
				if (_cellSelectionEnabled) {
					_accessibleCell = getCell(testPoint);
					if (_accessibleCell == null) {
						// A point inside the body but on no cell or row stands for the table
						// itself; a point outside it stands for nothing.
						if (getBody().getBounds().contains(testPoint)) {
							e.childID = ACC.CHILDID_SELF;
						}
						else {
							e.childID = ACC.CHILDID_NONE;
						}
					}
					else {
						// Rows without a collection position are reported as the table itself.
						if (_accessibleCell.getParentRow().getCollectionPosition() != null) {
							e.childID = _accessibleCell.getParentRow().getUniqueID();
							addItemToAccManager(e.childID, _accessibleCell.getParentRow());
						}
						else {
							e.childID = ACC.CHILDID_SELF;
						}
					}
				}
				else {
					STableItem item = getItem(testPoint);
					if (item == null) {
						if (getBody().getBounds().contains(testPoint)) {
							e.childID = ACC.CHILDID_SELF;
						}
						else {
							e.childID = ACC.CHILDID_NONE;
						}
					}
					else {
						STable nestedTable = (STable)item.getData("table");
						if (nestedTable != null && !nestedTable.isDisposed() && item.isExpanded()) {
							// the accessible object of the nested table itself is not in accessible path of the top level table.
							e.childID = ACC.CHILDID_NONE;
						}
						else {
							if (item.getCollectionPosition() != null) {
								e.childID = item.getUniqueID();
								addItemToAccManager(e.childID, item);
							}
							else {
								e.childID = ACC.CHILDID_SELF;
							}
						}
					}
				}
			}

			public void getLocation(AccessibleControlEvent e) {
				getBody().getBounds();
				Rectangle location;
				// In cell mode the location is that of the cell last found by getChildAtPoint or
				// by the focus event, whatever childID is asked for.
				if (_cellSelectionEnabled && _accessibleCell != null) {
					location = getCellBounds(_accessibleCell.getParentRow(), _accessibleCell._parentColumn);
	    			Point pt = getBody().toDisplay(location.x, location.y);
					e.x = pt.x;
					e.y = pt.y;
					e.width = location.width;
					e.height = location.height;
					return;
				}
				if (!_cellSelectionEnabled) {
					if ((e.childID != ACC.CHILDID_SELF) && (e.childID != ACC.CHILDID_NONE)) {
						STableItem item = getItemByACCId(e.childID);
						if (item != null && !item.isDisposed()) {
							location = item.getBounds();
							STableMargin rowHeaderHandler = getSelectionMargin();
							if (rowHeaderHandler != null){
								Rectangle marginBounds = item.getMarginItem().getBounds();
								// Widens the row to the left to take in its margin: a row at x 20,
								// width 100, with a 16-wide margin gives x 4, width 116.
								location.x -= marginBounds.width;
								location.width += marginBounds.width;
							}
			    			Point pt = getBody().toDisplay(location.x, location.y);
							e.x = pt.x;
							e.y = pt.y;
							e.width = location.width;
							e.height = location.height;
							return;
						}
					}
				}
			}

			public void getChildCount(AccessibleControlEvent e) {
				if (e.childID == ACC.CHILDID_SELF) {
					// The child count is reported only for the table itself.
					e.detail = getVirtualTableCount(false);
				}
			}
			
			public void getDefaultAction(AccessibleControlEvent e) {
				if (e.childID == ACC.CHILDID_NONE || e.childID == ACC.CHILDID_SELF) {return;}
				STableItem item = getItemByACCId(e.childID);
				if (item != null && !item.isDisposed()) {
					// In cell mode the default action is always press.
					if (_cellSelectionEnabled && _accessibleCell != null) {
						e.result = Messages.getString("str.stable.accessibility.result.press");
					}
					else if (!_cellSelectionEnabled) {
						// If the row does not have children, press should be the default action.
						if (item.hasChildren()) {
							if (item.isExpanded()) {
								e.result = Messages.getString("str.stable.accessibility.result.collapse");
							}
							else {
								e.result = Messages.getString("str.stable.accessibility.result.expand");
							}
						}
						else {
							e.result = Messages.getString("str.stable.accessibility.result.press");
						}
					}
				}
			}

			public void getFocus(AccessibleControlEvent e) {
				// Focus is reported only while the table is active and its body has keyboard
				// focus.
				if (isTableActive() && getBody().isFocusControl()) {
					STableItem focusItem = getFocusItem();
					if (focusItem != null && !focusItem.isDisposed()) {
						e.childID = focusItem.getUniqueID();
						addItemToAccManager(e.childID, focusItem);
					}
				}
			}
			
			public void getRole(AccessibleControlEvent e) {

				if (e.childID == ACC.CHILDID_SELF) {
					if (_cellSelectionEnabled) {
						e.detail = ACC.ROLE_TABLE;
					} else {
						e.detail = ACC.ROLE_LIST;
					}
				}

				else if (e.childID != ACC.CHILDID_NONE) {
					if (_cellSelectionEnabled) {
						e.detail = ACC.ROLE_TABLECELL;
					} else {
						e.detail = ACC.ROLE_LISTITEM;
					}
				}
			}

			public void getSelection(AccessibleControlEvent e) {
				if (_cellSelectionEnabled) {
					if (e.children == null || e.children.length < 1) {
						e.children = new Object[1];
					}
					// The cell object itself goes in the first slot, reusing the caller's array
					// when it has room.
					e.children[0] = _selectedCell;
				} else {
					STableItem[] itemsSelected = STable.this.getSelection();
					if (itemsSelected.length > 1) {
						// CHILDID_MULTIPLE 
						e.childID = -3;
						e.children = new Integer[itemsSelected.length];
						for (int i = 0; i < itemsSelected.length; i++) {
							e.children[i] = new Integer(itemsSelected[i]
									.getUniqueID());
							addItemToAccManager(itemsSelected[i].getUniqueID(),
									itemsSelected[i]);
						}
					} else {
						// With no selection CHILDID_NONE is reported, and with one item its own
						// id.
						if (itemsSelected.length == 0) {
							e.childID = ACC.CHILDID_NONE;
						} else if (itemsSelected.length == 1) {
							e.childID = itemsSelected[0].getUniqueID();
							addItemToAccManager(e.childID, itemsSelected[0]);
						}
					}
				}
			}
			
			public void getState(AccessibleControlEvent e) {
				if (e.childID == ACC.CHILDID_SELF) {
					e.detail = ACC.STATE_FOCUSABLE; 
				}
				else {
					e.detail = ACC.STATE_SELECTABLE | ACC.STATE_FOCUSABLE;
					STableItem item = null;
					// In cell mode item stays null, so the row flags below are skipped; the cell
					// only gets focused and selected when it is the selected cell.
					if (_cellSelectionEnabled && _accessibleCell != null) {
						if (_accessibleCell == _selectedCell) {
							e.detail |= ACC.STATE_FOCUSED | ACC.STATE_SELECTED;
						}
					}
					else if (!_cellSelectionEnabled && e.childID != ACC.CHILDID_NONE) {
						item = getItemByACCId(e.childID);
						if (item == null || item.isDisposed()) {
							return;
						}
					}
					if (item == null) {
						return;
					}
					if ((getStyle() & SWT.MULTI) != 0) {
						e.detail |= ACC.STATE_MULTISELECTABLE;
					}
					if (item.isSelected()) {
						e.detail |= ACC.STATE_SELECTED;
					}
					if (item.isFocused()) {
						e.detail |= ACC.STATE_FOCUSED;
					}
					// Expanded or collapsed is reported only for rows that have an expand state
					// and a visible twistie.
					if (item.hasExpandState() && item.isTwistieVisible()) {
						if (item.isExpanded()) {
							e.detail |= ACC.STATE_EXPANDED;
						}
						else {
							e.detail |= ACC.STATE_COLLAPSED;
						}
					}
				}
			}
			
			public void getChildren(AccessibleControlEvent e) {
				ListIterator listIterator = getItemIterator();
				Vector result = new Vector();
				while (listIterator.hasNext()) {
					STableItem item = (STableItem)listIterator.next();
					if (item != null && !item.isDisposed()) {
						result.add(item);
					}
				}
				// With no live items, children is left as the caller set it.
				if (result.size() > 0) {
					e.children = new Object[result.size()];
				} else {
					return;
				}
				for (int i = 0; i < result.size(); i++) {
					STableItem item = (STableItem)result.get(i);
					e.children[i] = new Integer(item.getUniqueID());
					addItemToAccManager(item.getUniqueID(), item);
				}
			}
			
			public void getValue(AccessibleControlEvent e) {
				// The value is the indent level; it stays "0" when no row applies.
				e.result = String.valueOf(0);
				if (_cellSelectionEnabled&& _accessibleCell != null) {
					e.result = String.valueOf(_accessibleCell.getParentRow().getIndentLevel());
				}
				else if (!_cellSelectionEnabled && e.childID != ACC.CHILDID_NONE && e.childID != ACC.CHILDID_SELF) {
					STableItem item = getItemByACCId(e.childID);
					if (item != null && !item.isDisposed()) {
						e.result = String.valueOf(item.getIndentLevel());
					}
				}
			}
		};
		acc.addAccessibleControlListener(bodyAccControlListener);
		// The header and title bar get accessibility only if they are visible when this runs.
		if (getHeaderVisible()) {
			initAccessibleHeader();
		}
		if (getTitleBar() != null && !getTitleBar().isDisposed()
				&& getTitleBar().isVisible()) {
			initAccessibleTitleBar();
		}

	}


}
