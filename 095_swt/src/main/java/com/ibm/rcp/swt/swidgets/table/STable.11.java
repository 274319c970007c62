package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

public class STable extends Canvas implements StyledWidget {

	private STableHeader _header;

	private List _focusChangedListeners;

	private boolean _cellSelectionEnabled;

	private boolean _itemTrimmingEnabled;

	/**
	 * the flag of whether in loading the last page of items.
	 */
	private boolean _inLoadingLastPage;

	/**
	 * The accessible listener on body
	 */
	private AccessibleListener _bodyAccessibleListener;

	/**
	 * The accessible listener on header
	 */
	private AccessibleListener _headerAccessibleListener;

	/**
	 * The accessible listener on title bar
	 */
	private AccessibleListener _TitleBarAccessibleListener;

	private STableColumn[] _visualColumns;

	private STableCell _accessibleCell;

	// tag that marks a count inside a cell text
	private String _countTag = "\\a";

	/*
	 * client area of the body
	 */
	Rectangle bodyClientArea = new Rectangle(0, 0, 0, 0);

	/**
	 * Cached flag whether columns are merged.
	 */
	boolean isColumnMerged = false;

	/**
	 * Adds accessibility support to the table header.
	 */
	private void initAccessibleHeader() {
		initHeaderAccessibleListener();

		getHeader().getAccessible().addAccessibleControlListener(
				new AccessibleControlAdapter() {
					/*
					 * return index of the column at the point
					 */
					public void getChildAtPoint(AccessibleControlEvent e) {

						STableColumn column = null;
						// In vertical display the first vertical column is returned whatever the
						// point is.
						if (isVerticalDisplay()) {
							STableColumn[] vtColumns = getVerticalColumns();
							if (vtColumns != null && vtColumns.length > 0) {
								column = vtColumns[0];
							}
						} else {
							// The event point is in display coordinates, so it is turned into
							// header coordinates first.
							Point point = getHeader().toControl(
									new Point(e.x, e.y));
							column = getColumn(point);
						}
						if (column != null && !column.isDisposed()) {
							e.childID = column.getIndex();
						} else {
							e.childID = -1;
						}
					}

					/*
					 * return the location,width,heith of the control
					 */
					public void getLocation(AccessibleControlEvent e) {

						Rectangle rect = getHeader().getBounds();

						// In vertical display the whole header is reported, or an empty rectangle
						// when the header is hidden.
						if (isVerticalDisplay()) {
							if (!getHeader().isVisible()) {
								rect = new Rectangle(0, 0, 0, 0);
							}
						} else {
							// A child ID out of range keeps the bounds of the whole header.
							if (e.childID >= 0 && e.childID < getColumnCount()) {
								rect = getColumnBounds(e.childID);
							}
						}

						Point pt = getHeader().toDisplay(
								new Point(rect.x, rect.y));
						e.x = pt.x;
						e.y = pt.y;
						e.width = rect.width;
						e.height = rect.height;
					}

					/*
					 * return the number of children
					 */
					public void getChildCount(AccessibleControlEvent e) {
						if (isVerticalDisplay()) {
							STableColumn[] vtColumns = getVerticalColumns();
							if (vtColumns != null) {
								e.detail = vtColumns.length;
							}
						} else {
							e.detail = getColumnCount();
						}
					}

					public void getDefaultAction(AccessibleControlEvent e) {
						if (e.childID >= 0 && e.childID < getColumnCount()) {
							if (getColumn(e.childID).isClickable()) {
								e.result = Messages
										.getString("str.stable.accessibility.result.click");
							}
						}
					}

					public void getRole(AccessibleControlEvent e) {
						if (e.childID < 0) {
							e.detail = 33;
						} else {
							e.detail = 25;
						}
					}

					/*
					 * return the state of control
					 */
					public void getState(AccessibleControlEvent e) {

						// A negative child ID means the header itself, and its state is left as
						// is.
						if (e.childID < 0) {
							return;
						}

						STableColumn column = null;

						if (isVerticalDisplay()) {
							STableColumn[] vtColumns = getVerticalColumns();
							if (vtColumns != null && vtColumns.length > 0) {
								column = vtColumns[0];
							}

							// In vertical display the state depends on whether any column is
							// sorted, not on which one.
							if (column == null || column.isDisposed()) {
								// ignore.
							} else if (_header.hasSortedColumn()) {
								/*
								 * a column is sorted.
								 */
								e.detail = 2097154;
							}
							/*
							 * no column is sorted, but the column has a sort
							 * indicator.
							 */
							else if (column.getSortIndicator() != SortIndicator.None) {
								e.detail = 2097152;
							}
							/*
							 * the column has no sort indicator.
							 */
							else {
								e.detail = 64;
							}
						} else {
							STableColumn col = getColumn(e.childID);
							if (col == null || col.isDisposed()) {
								// ignore.
							}
							/*
							 * the column is sorted.
							 */
							else if (_header.isSortedColumn(col)) {
								e.detail = 2097154;
							}
							/*
							 * the column is not sorted, but has a sort
							 * indicator.
							 */
							else if (col.getSortIndicator() != SortIndicator.None) {
								e.detail = 2097152;
							}
							/*
							 * the column has no sort indicator.
							 */
							else {
								e.detail = 64;
							}
						}
					}

					/*
					 * return the children of control
					 */
					public void getChildren(AccessibleControlEvent e) {
						STableColumn[] columns = null;

						if (isVerticalDisplay()) {
							columns = getVerticalColumns();
						} else {
							columns = getColumns();
						}

						if (columns != null) {
							e.children = new Object[columns.length];

							for (int i = 0; i < columns.length; i++) {
								// Child IDs are the plain indexes 0 to n-1.
								e.children[i] = new Integer(i);
							}
						}
					}

					/*
					 * return the value of control
					 */
					public void getValue(AccessibleControlEvent e) {
						if (e.childID < 0) {
							return;
						}

						STableColumn column = null;

						if (isVerticalDisplay()) {
							STableColumn[] vtColumns = getVerticalColumns();
							if (vtColumns != null && vtColumns.length > 0) {
								column = vtColumns[0];
							}

							if (column == null || column.isDisposed()) {
								// ignore.
							} else if (_header.hasSortedColumn()) {
								// A sorted column with neither indicator gets no value.
								if (column.getSortIndicator() == SortIndicator.Ascending) {
									e.result = Messages
											.getString("str.stable.accessibility.result.ascending.sorted");
								}

								else if (column.getSortIndicator() == SortIndicator.Descending) {
									e.result = Messages
											.getString("str.stable.accessibility.result.descending.sorted");
								}
							} else {
								e.result = Messages
										.getString("str.stable.accessibility.result.unsorted");
							}
						} else {
							STableColumn col = getColumn(e.childID);
							if (col == null || col.isDisposed()) {
								// ignore.
							} else if (_header.isSortedColumn(col)) {
								if (col.getSortIndicator() == SortIndicator.Ascending) {
									e.result = Messages
											.getString("str.stable.accessibility.result.ascending.sorted");
								}

								else if (col.getSortIndicator() == SortIndicator.Descending) {
									e.result = Messages
											.getString("str.stable.accessibility.result.descending.sorted");
								}
							} else {
								e.result = Messages
										.getString("str.stable.accessibility.result.unsorted");
							}
						}

					}
				});

	}

	/**
	 * Installs the accessible listener of the title bar.
	 * 
	 */
	private void initTitleBarAccessibleListener() {
		Accessible accessibleForBar = getTitleBar().getAccessible();
		_TitleBarAccessibleListener = new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				// The title serves as both the name and the description.
				e.result = getTitleBar().getTitle();
			}

			public void getDescription(AccessibleEvent e) {
				e.result = getTitleBar().getTitle();
			}
		};
		accessibleForBar.addAccessibleListener(_TitleBarAccessibleListener);
	}

	/**
	 * add Accessibility ActionListener to table title bar
	 */
	private void initAccessibleTitleBar() {
		initTitleBarAccessibleListener();

		getTitleBar().getAccessible().addAccessibleControlListener(
				new AccessibleControlAdapter() {
					/*
					 * return the location,width,heith of the control
					 */
					public void getLocation(AccessibleControlEvent e) {
						Rectangle rect = getTitleBar().getBounds();
						Point point = getTitleBar().toDisplay(
								new Point(rect.x, rect.y));
						e.x = point.x;
						e.y = point.y;
						e.width = rect.width;
						e.height = rect.height;
					}

					/*
					 * return the role of control
					 */
					public void getRole(AccessibleControlEvent e) {
						e.detail = 25;
					}

					/*
					 * return the state of control
					 */
					public void getState(AccessibleControlEvent e) {
						e.detail = 64;
					}
				});
	}

	/**
	 * just get STableItem Text
	 * 
	 * @param item
	 * @return
	 */
	private String getItemText(STableItem item) {

		StringBuffer sb = new StringBuffer("");

		STableCell[] cells = item.getCells();
		String result = "";
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] == null || cells[i].isDisposed()) {
				// ignore.
				continue;
			}

			// An expanded thread row gets " - " in front of its text and a collapsed one gets " +
			// ".
			if ((cells[i]).isThreadCell() && (cells[i]).getParentRow().hasExpandState()
					&& (cells[i]).getParentRow().isTwistieVisible()) {
				if ((cells[i]).getParentRow().isExpanded()) {
					sb.append(" - ");
				} else {
					sb.append(" + ");
				}
			}
			// strip the count tag from the last separated part of the text
			if (cells[i].getText() != null && !cells[i].getText().equals("")) {
				// The count tag is stripped only from the part after the last separator. When no
				// separator is found, lastIndexOf gives -1, so the whole trimmed text is checked.
				if (cells[i].getText().indexOf(_countTag) > -1) {
					String cellText = cells[i].getText().trim();
					String cellTagValue = cellText.substring(cellText
							.lastIndexOf(getSeparator()) + 1);

					if (cellTagValue != null && cellTagValue.startsWith(_countTag)) {
						sb.append(
								cells[i].getText().substring(0,
										cells[i].getText().lastIndexOf(cellTagValue)).concat(
										cellTagValue.substring(_countTag.length())));
					} else {
						sb.append(cells[i].getText());
					}
				} else {
					sb.append(cells[i].getText());
				}
				// Cells are joined by one space, with none after the last cell. Empty cells add
				// nothing.
				if (i < cells.length - 1)
					sb.append(" ");
			}

		}

		if (sb.toString() != null) {
			// Splitting on "\b" and joining the parts again removes every such character.
			if (sb.indexOf("\b") > -1) {
				String[] cellTexts = sb.toString().split("\b");

				for (int i = 0; i < cellTexts.length; i++) {
					result = result + cellTexts[i];
				}
			} else {
				result = sb.toString();
			}
		}

		return result;
	}

	/**
	 * Installs the accessible listener of the body.
	 * 
	 */
	private void initBodyAccessibleListener() {
		Accessible accessible = getBody().getAccessible();

		_bodyAccessibleListener = new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				// -1 names the table itself, and -2 gets no name.
				if (e.childID == -1) {
					e.result = Messages
							.getString("str.stable.accessibility.table.widget");

				} else if (e.childID != -2) {
					STableItem item = getItemByACCId(e.childID);
					if (item != null && !item.isDisposed()) {
						// With cell selection on but no accessible cell, no name is set.
						if (isCellSelectionEnabled() && _accessibleCell != null) {
							e.result = _accessibleCell.getText();
						} else if (!_cellSelectionEnabled) {
							e.result = getItemText(item);
						}

					}
				}
			}

			public void getDescription(AccessibleEvent e) {
				if (e.childID == -1) {
					e.result = Messages
							.getString("str.stable.accessibility.table.widget");
				} else if (e.childID != -2) {
					STableItem item = getItemByACCId(e.childID);
					if (item != null && !item.isDisposed()) {
						if (isCellSelectionEnabled() && _accessibleCell != null) {
							e.result = _accessibleCell.getText();
						} else if (!_cellSelectionEnabled) {
							e.result = getItemText(item);
						}
					}
				}
			}
		};
		accessible.addAccessibleListener(_bodyAccessibleListener);
	}

	/**
	 * Installs the accessible listener of the header.
	 * 
	 */
	private void initHeaderAccessibleListener() {
		Accessible accessible = getHeader().getAccessible();

		_headerAccessibleListener = new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				STableColumn col = null;

				if (isVerticalDisplay()) {
					STableColumn[] vtCols = getVerticalColumns();
					if (vtCols != null && vtCols.length > 0) {
						col = getVerticalColumns()[0];
					}
				} else {
					if (e.childID >= 0 && e.childID < getColumnCount()) {
						col = getColumn(e.childID);
					}
				}

				// Hidden or disposed columns get no name.
				if (col != null && !col.isDisposed() && !col.isHidden()) {
					e.result = col.getText(false);
				}
			}
		};
		accessible.addAccessibleListener(_headerAccessibleListener);
	}

	/**
	 * Get the bound rectangle of the specified column
	 * 
	 * @param columnIndex
	 * @return
	 */
	public Rectangle getColumnBounds(int columnIndex) {
		int start = getColumnStart(columnIndex);
		Rectangle columnBounds = null;

		// The y and height come from the header when it is visible, and are zero otherwise. When
		// the index is out of range, the width stays that of the whole header.
		columnBounds = getHeaderVisible() ? getHeader().getBounds() : new Rectangle(
				0, 0, 0, 0);
		columnBounds.x = start;

		if (columnIndex >= 0 && columnIndex < getColumnCount()) {
			columnBounds.width = getColumn(columnIndex).getWidth();
		}

		return columnBounds;
	}

	/**
	 * Returns the start x position of the column.
	 * 
	 * @param columnIndex
	 * @return
	 */
	int getColumnStart(int columnIndex) {
		int start = -getHorizontalOrigin();
		// Uses the cached visual columns when present and builds them otherwise.
		STableColumn[] columns = _visualColumns;
		columns = (columns == null) ? getVisualColumns() : columns;

		// Sums the widths in visual order until i equals columnIndex. The result starts at the
		// negative horizontal origin, so it is in scrolled coordinates.
		for (int i = 0; i < columns.length && i != columnIndex; i++) {

			if (columns[i].isHidden()) {
				if (isColumnMerged
						&& columns[i].childrenColumn != null
						&& columns[i].getFirstMergedVisualIndex() != -1) {
					start += columns[i].getMergedWidth();
					// The merged width already covers the children, so they are skipped. With the
					// loop's own increment, a parent at 2 with 3 children goes on at 6.
					i += columns[i].childrenColumn.size();
				}
			} else if (columns[i].childrenColumn != null) {
				start += columns[i].getMergedWidth();
				i += columns[i].childrenColumn.size();
			} else {
				start += columns[i].getWidth();
			}
		}

		return start;
	}

	/**
	 * Get the start position used by vertical display mode.
	 * 
	 * @param columnIndex
	 * @return
	 */
	int getVerticalColumnStart(int columnIndex) {
		int start = -getHorizontalOrigin();
		int alignOffset = 0;

		STableColumn[] columns = getColumns();
		int alignColIndex = -1;
		STableColumn alignColumn = getVerticalLayoutData().getAlignColumn();
		if (alignColumn != null) {
			alignColIndex = alignColumn.getIndex();
		}

		ArrayList table = getVerticalLayout();
		// Each row of the vertical layout holds column indexes, and the start goes back to the
		// origin for every row.
		for (int i = 0; i < table.size(); i++) {
			List arrayList = (List) table.get(i);
			Integer[] list = (Integer[]) arrayList.toArray(new Integer[arrayList
					.size()]);
			start = -getHorizontalOrigin();

			for (int j = 0; j < list.length; j++) {
				if (columnIndex == list[j].intValue()) {
					if (i > 0) {
						start = start + alignOffset;
					}

					return start;
				}

				// Only the align column in the first row records the offset that later rows are
				// shifted by.
				if (alignColIndex == list[j].intValue() && 0 == i) {
					alignOffset = start + getVerticalLayoutData().getAlignOffset();
				}

				// Hidden columns take no width.
				if (!columns[list[j].intValue()].isHidden()) {
					start += columns[list[j].intValue()].getWidth();
				}
			}
		}

		// Reached only when columnIndex appears in no row.
		return start;
	}

	/**
	 * get visual info of a column
	 * 
	 * @param visualIndex
	 * @return
	 */
	private STableColumn getColumnByVisualIndex(int visualIndex) {
		STableColumn[] columns = getColumns();
		// First match wins, and null comes back when no column has that visual index.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getVisualIndex() == visualIndex) {
				return columns[i];
			}
		}
		return null;
	}

	/**
	 * Set the default AccessibleListener.
	 * 
	 * @param isBodyAccessible
	 *            body accessibleListener
	 * @param isHeaderAccessible
	 *            header accessibleListener
	 */
	public void setDefaultAccessibleListener(boolean isBodyAccessible,
			boolean isHeaderAccessible) {
		// add / remove listener on body and header.

		if (isBodyAccessible) {
			// A null field means the listener is not installed, which keeps it from being added
			// twice.
			if (_bodyAccessibleListener == null) {
				initBodyAccessibleListener();
			}
		} else {
			if (_bodyAccessibleListener != null) {
				getBody().getAccessible().removeAccessibleListener(_bodyAccessibleListener);
				// Clearing the field lets a later call install the listener again.
				_bodyAccessibleListener = null;
			}
		}

		if (isHeaderAccessible) {
			if (_headerAccessibleListener == null) {
				initHeaderAccessibleListener();
			}
		} else {
			if (_headerAccessibleListener != null) {
				getHeader().getAccessible().removeAccessibleListener(
						_headerAccessibleListener);
				_headerAccessibleListener = null;
			}
		}
	}

	/**
	 * check whether the last item is still visible when reach the one page size.
	 * 
	 * @param currentPageIndex
	 *            the index of the current fetching page.
	 * @param postUIJob
	 *            the UI job needs to schedule once the ensure is done.
	 */
	void ensureLastPositionAtBottom(final int currentPageIndex, final DisplayUIJob postUIJob) {

		if (_inLoadingLastPage == true) {
			// already loading the last page, the check runs again when
			// the fetch completes.
			return;
		}

		if (currentPageIndex > 1) {
			// only the first page is checked.
			if (postUIJob != null) {
				postUIJob.scheduleSync();
			}
			return;
		}

		STableItem topItem = getTopItemInternal();
		// When the top item is already the first item, there is nothing above to scroll in.
		if (topItem == null || isFirstItem(topItem, getRootItem())) {
			if (postUIJob != null) {
				postUIJob.scheduleSync();
			}
			return;
		}

		STableItem bottomItem = getBottomItem(false);
		if (bottomItem == null) {
			if (postUIJob != null) {
				postUIJob.scheduleSync();
			}
			return;
		}

		// Adjusts only when the last item is on screen and more than one line of space is left
		// below it.
		if (isLastestItem(bottomItem, getRootItem()) && isSpaceLargerThanOneLineAtBottom()) {

			// check if the top item can be displayed with one page of
			// size.
			STableItem sti = null;
			// Looks one body height back from the bottom item, as a negative pixel distance.
			int exceedPixels = bodyClientArea.height;

			try {
				sti = calcDestItem(bottomItem, -exceedPixels, false);
			} catch (NoSuchTableItemException e) {
				// the table item is not loaded yet, so the top item
				// can not be updated now.
				_inLoadingLastPage = true;

				// fetch the missing items and check again afterwards.
				exceedPixels = convertPixelsToItems(exceedPixels);
				fireFetchEvent(e.parent, e.lastItem, exceedPixels, e.type, new Integer(
						currentPageIndex), new FetchCompleteListener() {
					public void fetchComplete(Object result) {
						_inLoadingLastPage = false;
						// The recheck uses the returned index plus one. Any index above 1 only
						// schedules the job, so when the fetch returns the index passed here, one
						// fetch ends the chain.
						Integer pageIndex = (Integer) result;
						// check again with the next page index.
						ensureLastPositionAtBottom(pageIndex.intValue() + 1, postUIJob);
					}

					public void fetchInterruptted() {
						_inLoadingLastPage = false;
					}
				});
				// postUIJob is not scheduled here; it is passed on to the recheck.
				return;
			}

			// The top item is only ever moved up, never down.
			if (sti != null && sti.isBefore(topItem)) {
				setTopItemInternal(sti);
			}
		}

		// Every path that starts no fetch schedules postUIJob once.
		if (postUIJob != null) {
			postUIJob.scheduleSync();
		}
	}

	/**
	 * add focus changed listener to the table, the listener will be notified
	 * when focus changed.
	 * 
	 * @param listener
	 *            IFocusChangedListener
	 */
	public void addFocusChangedListener(IFocusChangedListener listener) {
		if (_focusChangedListeners == null) {
			// Created on first use. Adding the same listener twice is allowed, and a remove drops
			// one occurrence only.
			_focusChangedListeners = new LinkedList();
		}
		_focusChangedListeners.add(listener);
	}

	/**
	 * remove the focus changed listener from table
	 * 
	 * @param listener
	 *            IFocusChangedListener
	 */
	public void removeFocusChangedListener(IFocusChangedListener listener) {
		if (_focusChangedListeners != null) {
			_focusChangedListeners.remove(listener);
		}
	}

	/**
	 * the method is used to turn on/off the item trimming for virtual
	 * table. By default, it is off.
	 * 
	 * @param enable
	 *            true to enable item trimming, false otherwise.
	 */
	public void setItemTrimming(boolean enable) {
		_itemTrimmingEnabled = enable;
	}

	/**
	 * the method is used to get the item trimming flag of virtual table.
	 * 
	 * @return true if item trimming is enabled, false otherwise.
	 */
	public boolean getItemTrimming() {
		return _itemTrimmingEnabled;
	}

	/**
	 * Just trims a item and the rest of the items after it.
	 * 
	 * @param item
	 *            item for trimming
	 */
	public void trimItems(STableItem item) {
		if (item == null || item.isDisposed() || item.getParent() == null) {
			return;
		}

		int parentIndex = item.getParent().indexOf(item);
		int count = 0;
		ListIterator listIter = item.getParent().getChildrenList().
			getLinkedList().listIterator();
		ArrayList data = null;
		while (listIter.hasNext()) {
			data = (ArrayList) listIter.next();
			count += data.size();
			if (count >= parentIndex) {
				break;
			}
		}

		// Every chunk after the one found is dropped through the iterator, so the linked list is
		// changed only by the iterator that walks it.
		while (listIter.hasNext()) {
			listIter.next();
			listIter.remove();
		}

		if (data != null && data.size() > 0) {
			int insideParentIndex = data.indexOf(item);
			int size = data.size();
			// Each pass removes at the same index, and the next item shifts into that place.
			// Example: size 5 with the item at 1 removes three items and keeps indexes 0 and 1.
			for (int i = insideParentIndex + 1; i < size; i++) {
				data.remove(insideParentIndex + 1);
			}
		}

	}

	/**
	 * Trim items outside the range from the top item to the bottom item
	 * 
	 * @param topItem,
	 *            the top item, if null return
	 * @param bottomItem
	 */
	private synchronized void trimItems(STableItem topItem, STableItem bottomItem) {
		if (bottomItem == null || topItem == null) {
			return;
		}
		int topItemIndex = topItem.getParent().indexOf(topItem);
		int bottomItemIndex = bottomItem.getParent().indexOf(bottomItem);

		int count = 0;
		ListIterator listIter = bottomItem.getParent().getChildrenList().
			getLinkedList().listIterator();
		ArrayList data = null;
		// handle first part
		while (listIter.hasNext()) {
			data = (ArrayList) listIter.next();
			count += data.size();
			if (count > bottomItemIndex) {
				break;
			}

		}

		// trim the items
		if (listIter.hasNext()) {
			// Position of the last item in the bottom item's chunk, used to test the chunk that
			// follows it.
			CollectionPosition position = ((STableItem) data.get(
					data.size() - 1)).getCollectionPosition();

			boolean isfirstTime = true;
			while (listIter.hasNext()) {
				data = (ArrayList) listIter.next();

				if (isfirstTime) {
					isfirstTime = false;
					CollectionPosition nextPos = ((STableItem) data.get(0)).getCollectionPosition();
					// the first chunk is only trimmed when the comparator
					// result is not +/-1.
					if (Math.abs(getCpComparator().compare(nextPos, position)) != 1) {
						if (trimItems(data)) {
							listIter.remove();
						}
					}
				}// is first time
				else if (trimItems(data)) {
					listIter.remove();
				}
			}

		}

		// handle second part
		count = 0;
		// Counts the chunks lying wholly before the top item's chunk. Example: sizes 10, 10, 10
		// and topItemIndex 12 stop on the second chunk with pageIndex 1.
		int pageIndex = 0;
		listIter = topItem.getParent().getChildrenList().getLinkedList().listIterator();
		while (listIter.hasNext()) {
			data = (ArrayList) listIter.next();
			count += data.size();
			if (count > topItemIndex) {
				break;
			} else {
				pageIndex++;
			}
		}

		if (pageIndex < 1) { // top item is in the first chunk
			return;
		}

		// trim the 2nd part items, starting before the chunk of the top item
		listIter.previous();
		// data still holds the top item's chunk here, so position is that of its first item.
		CollectionPosition position = ((STableItem) data.get(0)).getCollectionPosition();

		boolean isfirstTime = true;
		while (listIter.hasPrevious()) {
			data = (ArrayList) listIter.previous();

			if (isfirstTime) {
				isfirstTime = false;
				CollectionPosition prePos = ((STableItem) data.get(data.size() - 1)).getCollectionPosition();
				// the first chunk is only trimmed when the comparator
				// result is not +/-1.
				if (Math.abs(getCpComparator().compare(position, prePos)) != 1) {
					if (trimItems(data)) {
						listIter.remove();
					}
				}
			}// is first time
			else if (trimItems(data)) {
				listIter.remove();
			}
		}
	}

	/**
	 * All or nothing: a chunk with any special item is kept whole. A true result means the chunk
	 * is now empty, and the caller drops it from the list.
	 */
	private boolean trimItems(ArrayList data) {
		if (hasSpecialItem(data)) {
			return false;
		}

		STableItem item = null;
		ListIterator listIter = data.listIterator();
		while (listIter.hasNext()) {
			item = (STableItem) listIter.next();
			// The item is unlinked from the chunk before it is disposed. The justified flag is
			// cleared for each disposed item.
			listIter.remove();

			item.removeAll();
			item.dispose();
			setJustified(false);
		}

		return true;
	}

	private boolean hasSpecialItem(ArrayList data) {
		for (int i = 0; i < data.size(); i++) {
			if (isSpecialItem((STableItem) data.get(i))) {
				return true;
			}
		}
		return false;
	}

	/*
	 * return true if the item is selected, focused, the mouse down item, the
	 * top item or expanded with children.
	 * 
	 * @return true if the item will never be trimmed.
	 */
	private boolean isSpecialItem(STableItem item) {
		if (item.isSelected() || item.isFocused() || item.equals(getMouseDownItem())
				|| item.equals(getTopItemInternal())
				|| (item.isExpanded() && item.hasChildren())) {
			return true;
		}

		return false;
	}

}
