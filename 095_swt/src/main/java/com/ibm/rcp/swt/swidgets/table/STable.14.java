package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleControlListener;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.ToolTip;

public class STable extends Canvas implements StyledWidget {
	private STable focusedNestedTable; 

	private STableBody _body;

	private ArrayList _tableColumns;

	private Color attachmentTextColor;

	int _shortestRow;
	
	boolean isHighContrast;
	
	
	private boolean changeFocusWhenArrowUpDown;

	private boolean gutterSelectionEnabled;

	private boolean isImageAlignedTwistieIcon = false; 

	private int _stableTotalHeight = 0;

	private int highRowPos;

	private boolean changeSelectionOnClickPlus = false;

	private boolean _isTableVirtualCountChanged = false;

	private boolean _isNative = false; 

	private boolean shrinkRowToContent = true; 

	private boolean horizontalScrollOnArrowKey = true;

	private boolean horizontalBarVisible = true;

	private boolean isHideEmptyRow = false;

	private boolean isKeepEmptyRowPadding = false;

	private boolean tableRedraw = true;

	private boolean spanEmptyCellInVerticalMode = true;

	private AccessibleListener _bodyAccessibleListener;

	private AccessibleControlListener bodyAccControlListener;

	private Vector _bodyAccessibleListeners;

	private Vector bodyAccControlListeners;

	private Image selectedImageInHCMode;

	private int separatorPadding = 4;

	private int _tableMode = 0;

	private ToolTip _tTip;

	
	private TableAccManager tableAccManager;

	
	private int topItemScreenIndex = -1;

	
	private boolean altBgColorDiff;

	private boolean isWidthDirty = true;

	private Font attachmentTextFont;

	Rectangle bodyClientArea = new Rectangle(0, 0, 0, 0);

	private int[] _ignoredKeyEvents = null;

	private LinkedList _postFocusChangedListeners;

	boolean isFreezeLeft;

	boolean isFreezeRight;

	int leftFreezeIndex = -1;

	int rightFreezeIndex = -1;

	int leftFreezeColumnWidth = 0;

	boolean isColumnMerged = false;

	int rightFreezeColumnWidth = 0;

	ArrayList leftFreezes = new ArrayList();

	ArrayList rightFreezes = new ArrayList();

	Canvas leftCanvas;

	Canvas rightCanvas;

	private boolean _isScrollingByTwistie;

	private int _categorizedViewTopLevelEntries;

	private int _vertScrollBarMax;

	boolean thickLineVisibleWhenColumnFrozen;

	private int leftTextPadding;

	private STableColumn paddingVColumn;

	public void setChangeSelectionOnClickPlus(boolean changeSelectionOnClickPlus) {
		this.changeSelectionOnClickPlus = changeSelectionOnClickPlus;
	}

	/**
	 * In mode 1 the id is looked up in the accessibility map. In other modes the id itself is used
	 * to build the item position.
	 */
	public STableItem getItemByACCId(int accId) {
		STableItem accItem = null;
		if (getTableMode() == 1)
			accItem = tableAccManager.getAccItemById(accId);
		else
			accItem = getItem(new CollectionPosition(0, accId));
		return accItem;

	}

	public void setChangeFocusWhenArrowUpDown(boolean changeFocus) {
		changeFocusWhenArrowUpDown = changeFocus;
	}

	public boolean getChangeFocusWhenArrowUpDown() {
		return changeFocusWhenArrowUpDown;
	}

	boolean isShrinkRowToContent() {
		return shrinkRowToContent;
	}

	public void setShrinkRowToContent(boolean shrink) {
		shrinkRowToContent = shrink;
	}

	public void setEnableHorizontalScrollOnArrowKey(boolean enable) {
		horizontalScrollOnArrowKey = enable;
	}

	STable getFocusedNestedTable() {
		return focusedNestedTable;
	}

	private void setFocusedNestedTable(STable table) {
		focusedNestedTable = table;
	}

	public ToolTip getToolTip() {
		return _tTip;
	}

	
	public STableItem getNextItem(STableItem tableItem) {
		if (tableItem == null)
			return null;

		ListIterator iterator = getItemListIterator(tableItem, false);
		STableItem nextItem = null;

		// the first step returns the given item itself
		iterator.next(); 

		if (iterator.hasNext()) {
			nextItem = (STableItem) iterator.next();
		}
		return nextItem;
	}

	
	public STableItem getPrevItem(STableItem tableItem) {
		if (tableItem == null)
			return null;

		ListIterator iterator = getItemListIterator(tableItem, false);
		STableItem prevItem = null;
		
		// the first step returns the given item itself
		iterator.previous(); 

		if (iterator.hasPrevious()) {
			prevItem = (STableItem) iterator.previous();
		}
		return prevItem;
	}

	void setTableVirtualCountChanged(boolean bool) {
		_isTableVirtualCountChanged = bool;
	}

	protected Color getAttachmentTextColor() {
		return attachmentTextColor;
	}

	/**
	 * The color is also passed to the skin, but only when the skin is a StyledTableSkin.
	 */
	public void setAttachmentTextColor(Color color) {
		attachmentTextColor = color;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
			((StyledTableSkin) skin).setTableCellAttachTextColor(color);
		}
	}

	/**
	 * In high contrast the table font wins over any font set here.
	 */
	protected Font getAttachmentTextFont() {
		if (isHighContrast)
			return getFont();

		return attachmentTextFont;
	}

	public void setAttachmentTextFont(Font font) {
		attachmentTextFont = font;
	}

	private void setShortestRow(int row) {
		_shortestRow = row;
	}

	private int getShortestRow() {
		return _shortestRow;
	}

	/**
	 * True when the gap below the bottom item can hold more than one shortest row, e.g. y 100,
	 * height 20, shortest 18, client height 150 gives 138 < 150.
	 */
	private boolean isSpaceLargerThanOneLineAtBottom() {
		boolean isSpaceLarger = false;
		int shortestRow = getShortestRow();
		STableItem item = getBottomItem(false);
		if (item == null || item.isDisposed())
			return isSpaceLarger;
		Rectangle bounds = item.getBounds();

		if (bounds.y + bounds.height + shortestRow < bodyClientArea.height)
			isSpaceLarger = true;
		return isSpaceLarger;
	}

	public void setHorizontalBarVisible(boolean visible) {
		// Scroll bars are adjusted only when the value actually changes.
		if (visible != horizontalBarVisible) {
			horizontalBarVisible = visible;
			adjustScrollBars();
		}
	}

	public void setHideEmptyRowInVerticalMode(boolean hideEmptyRow) {
		this.isHideEmptyRow = hideEmptyRow;
	}

	protected boolean isHideEmptyRowInVerticalMode() {
		return this.isHideEmptyRow;
	}

	public void setKeepEmptyRowPadding(boolean isKeepEmptyRowPadding) {
		this.isKeepEmptyRowPadding = isKeepEmptyRowPadding;
	}

	protected boolean isKeepEmptyRowPadding() {
		return this.isKeepEmptyRowPadding;
	}

	public void setHeaderForeground(Color textColor) {
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
			((StyledTableSkin) skin).setTableHeaderColumnFontColor(textColor);
		}
	}

	public Color getHeaderForeground() {
		Color textColor = null;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
			textColor = ((StyledTableSkin) skin).getTableHeaderColumnFontColor();
		}
		return textColor;
	}

	public STableConstants getTableConstants() {
		STableConstants tableConstants = null;
		Skin skin = getSkin();
		if (skin != null && skin instanceof StyledTableSkin) {
			tableConstants = ((StyledTableSkin) skin).getTableSkinConstants();
		}
		return tableConstants;
	}

	/**
	 * Values other than 0, 1 and 2 are ignored and the current mode is kept.
	 */
	public void setTableMode(int tableMode) {
		if (tableMode == 0 || tableMode == 1 || tableMode == 2)
			this._tableMode = tableMode;
	}

	int getTableMode() {
		return this._tableMode;
	}

	/**
	 * Only mode 1 keeps the accessibility map, so other modes do not record the item.
	 */
	private void addItemToAccManager(int index, STableItem item) {
		if (getTableMode() == 1)
			tableAccManager.addAccItemToMap(index, item);
	}

	public void setTableRedraw(boolean redraw) {
		this.tableRedraw = redraw;
	}

	protected boolean isTableRedraw() {
		return tableRedraw;
	}

	/**
	 * With gutter selection off this is always false and the selection margin is never asked.
	 */
	private boolean isAutoScroll(boolean scroll) {
		if (gutterSelectionEnabled)
			return getSelectionMargin().isAutoScroll(scroll);
		else
			return false;
	}

	private void handleFetchComplete(int index, STableItem item) {
		if (gutterSelectionEnabled && isAutoScroll(false))
			getSelectionMargin().setAutoScroll(index);
	}

	public void setSpanEmptyCellInVerticalMode(boolean spanEmptyCell) {
		this.spanEmptyCellInVerticalMode = spanEmptyCell;
	}

	public boolean isSpanEmptyCellInVerticalMode() {
		return this.spanEmptyCellInVerticalMode;
	}

	public boolean isNative() {
		return this._isNative;
	}

	public void setIgnoredKeyEvents(int[] ignoredKeys) {
		_ignoredKeyEvents = ignoredKeys;
	}

	/**
	 * The list is created on first add; the same listener added twice is stored twice.
	 */
	public void addPostFocusChangedListener(IFocusChangedListener listener) {
		if (_postFocusChangedListeners == null) {
			_postFocusChangedListeners = new LinkedList();
		}
		_postFocusChangedListeners.add(listener);
	}

	public void removePostFocusChangedListener(IFocusChangedListener listener) {
		if (_postFocusChangedListeners != null) {
			_postFocusChangedListeners.remove(listener);
		}
	}

	Image getSelectedImageInHCMode() {
		return selectedImageInHCMode;
	}

	public void setSelectedImageInHCMode(Image image) {
		selectedImageInHCMode = image;
	}

	int getTopItemScreenIndex() {
		return topItemScreenIndex;
	}

	boolean isAltBgColorDifferent() {
		return altBgColorDiff;
	}

	void setWidthDirty(boolean isWidthDirty) {
		this.isWidthDirty = isWidthDirty;
	}

	boolean isWidthDirty() {
		return this.isWidthDirty;
	}

	AccessibleListener getBodyAccListener() {
		return _bodyAccessibleListener;
	}

	AccessibleControlListener getBodyAccControlListener() {
		return bodyAccControlListener;
	}

	Vector getBodyAccListeners() {
		return _bodyAccessibleListeners;
	}

	Vector getBodyAccControlListeners() {
		return bodyAccControlListeners;
	}

	/**
	 * The listener goes on the body and, when a selection margin exists, on its body too, and is
	 * also kept in a list created on first use.
	 */
	public void addBodyAccListener(AccessibleListener listener) {
		getBody().getAccessible().addAccessibleListener(listener);
		if (_bodyAccessibleListeners == null) {
			_bodyAccessibleListeners = new Vector();
		}
		_bodyAccessibleListeners.add(listener);

		if (getSelectionMargin() != null)
			getSelectionMargin().getMarginBody().getAccessible().addAccessibleListener(listener);
	}

	public void addBodyAccControlListener(AccessibleControlListener listener) {
		getBody().getAccessible().addAccessibleControlListener(listener);
		if (bodyAccControlListeners == null) {
			bodyAccControlListeners = new Vector();
		}
		bodyAccControlListeners.add(listener);

		if (getSelectionMargin() != null)
			getSelectionMargin().getMarginBody().getAccessible().addAccessibleControlListener(listener);
	}

	public void removeBodyAccListener(AccessibleListener listener) {
		// A null listener is rejected with an SWT error before the list is touched.
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (_bodyAccessibleListeners != null)
			_bodyAccessibleListeners.removeElement(listener);
	}

	public void removeBodyAccControlListener(AccessibleControlListener listener) {
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		if (bodyAccControlListeners != null)
			bodyAccControlListeners.removeElement(listener);
	}

	void setHighRowPos(int posY) {
		this.highRowPos = posY;
	}

	int getHighRowPos() {
		return this.highRowPos;
	}

	/**
	 * The list is filled once and then reused until cancelFreeze clears it. With leftFreezeIndex
	 * at -1 nothing is added, so the check repeats on later calls.
	 */
	ArrayList getLeftFreezes() {
		if (leftFreezes.size() <= 0) {
			for (int i = 0; i <= leftFreezeIndex; i++) {
				leftFreezes.add(getColumn(i));
			}
			return leftFreezes;
		} else {
			return leftFreezes;
		}
	}

	ArrayList getRightFreezes() {
		// An index of 0 or less leaves the list empty.
		if (rightFreezes.size() <= 0 && rightFreezeIndex > 0) {
			for (int i = rightFreezeIndex; i < getColumnCount(); i++) {
				rightFreezes.add(getColumn(i));
			}
			return rightFreezes;
		} else {
			return rightFreezes;
		}
	}

	public void setColumnMerged(boolean isColumnMerged) {
		this.isColumnMerged = isColumnMerged;
	}

	public void setColumnMergingEnabled(boolean merged) {
		this.isColumnMerged = merged;
	}

	/**
	 * Sums visible columns 0 through leftFreezeIndex once and caches the result. A total of 0 is
	 * not cached and is summed again on every call.
	 */
	int getLeftFreezeColumnWidth() {
		if (!isFreezeLeft)
			return 0;
		if (leftFreezeColumnWidth > 0)
			return leftFreezeColumnWidth;

		for (int i = 0; i <= leftFreezeIndex; i++) {
			if (!getColumn(i).isHidden())
				leftFreezeColumnWidth += getColumn(i).getWidth();
		}
		return leftFreezeColumnWidth;
	}

	int getRightFreezeColumnWidth() {
		if (!isFreezeRight)
			return 0;

		if (rightFreezeIndex < 0)
			return 0;

		// The width is cached once positive; cancelFreeze resets it to 0 so the next call sums
		// again.
		if (rightFreezeColumnWidth > 0)
			return rightFreezeColumnWidth;
		// The start is clamped to the last column, e.g. with 5 columns and index 7 only column 4
		// is summed. Hidden columns add nothing.
		for (int i = Math.min(rightFreezeIndex, getColumnCount() - 1); i < getColumnCount(); i++) {
			if (!getColumn(i).isHidden())
				rightFreezeColumnWidth += getColumn(i).getWidth();
		}
		return rightFreezeColumnWidth;
	}

	void setLeftColumnsFreeze(boolean freezeLeft) {
		this.isFreezeLeft = freezeLeft;
	}

	void setRightColumnsFreeze(boolean freezeRight) {
		this.isFreezeRight = freezeRight;
	}

	int getLeftFreezeIndex() {
		return leftFreezeIndex;
	}

	void setLeftFreezeIndex(int index) {
		leftFreezeIndex = index;
	}

	int getRightFreezeIndex() {
		return rightFreezeIndex;
	}

	void setRightFreezeIndex(int index) {
		rightFreezeIndex = index;
	}

	/**
	 * Created once, on first use, as a child of the body; later calls return the same canvas.
	 */
	Canvas getLeftCanvas() {
		if (leftCanvas == null)
			leftCanvas = new Canvas(_body, 538181640);
		return leftCanvas;
	}

	Canvas getRightCanvas() {
		if (rightCanvas == null)
			rightCanvas = new Canvas(_body, 538181640);
		return rightCanvas;
	}

	private void hideAllCanvasControls() {
		if (isFreezeLeft) {
			Control[] items = getLeftCanvas().getChildren();
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					items[i].setVisible(false);
				}
			}
		}
		if (isFreezeRight) {
			Control[] items = getRightCanvas().getChildren();
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					items[i].setVisible(false);
				}
			}
		}
	}

	int getStableTotalHeight() {
		return _stableTotalHeight;
	}

	void setStableTotalHeight(int height) {
		_stableTotalHeight = height;
	}

	void hideOldVisibleControls() { 
		hideOldVisibleControls(getBody().getChildren());
		if (isFreezeLeft) {
			hideOldVisibleControls(getLeftCanvas().getChildren());
		}
		if (isFreezeRight) {
			hideOldVisibleControls(getRightCanvas().getChildren());
		}
	}

	// hides nested tables whose top or bottom edge lies within the body client area
	void hideOldVisibleControls(Control[] controls) {
		for (int i = 0; i < controls.length; i++) {
			Control c = controls[i];
			// Only nested tables are hidden; other child controls are left as they are.
			if (c instanceof STable) { 
				Rectangle rect = c.getBounds();
				Rectangle clientArea = bodyClientArea;
				int rectMaxY = rect.y + rect.height;
				int clientAreaMaxY = clientArea.y + clientArea.height;
				// A control that starts above and ends below the client area has neither edge
				// inside it and stays visible.
				if ((rectMaxY >= clientArea.y && rectMaxY <= clientAreaMaxY)
						|| (rect.y >= clientArea.y && rect.y <= clientAreaMaxY)) {
					c.setVisible(false);
				}
			}
		}
	}

	
	/**
	 * Clears the cached widths and column lists along with the flags, so a later freeze rebuilds
	 * them from the new indexes.
	 */
	public void cancelFreeze() {
		isFreezeLeft = false;
		isFreezeRight = false;
		if (leftCanvas != null)
			leftCanvas.setSize(0, 0);
		if (rightCanvas != null)
			rightCanvas.setSize(0, 0);
		leftFreezeColumnWidth = 0;
		rightFreezeColumnWidth = 0;
		leftFreezeIndex = -1;
		rightFreezeIndex = -1;
		leftFreezes.clear();
		rightFreezes.clear();

		STableColumn[] cols = getColumns();
		for (int i = 0; i < cols.length; i++) {
			STableColumn col = cols[i];
			col.setLeftFreeze(false);
			col.setRightFreeze(false);
		}

	}

	
	public void setThickLineVisibleWhenColumnFrozen(boolean thickLineVisible) {
		this.thickLineVisibleWhenColumnFrozen = thickLineVisible;
	}

	
	/**
	 * Breaks every parent and child link between columns before clearing the merged flag.
	 */
	public void cancelMerge() {
		STableColumn[] cols = getColumns();
		for (int i = 0; i < cols.length; i++) {
			STableColumn col = cols[i];
			col.childrenColumn = null;
			col.parentColumn = null;
		}

		setColumnMerged(false);
	}

	
	public void setColumnImageAlignedWithTwistieIcon(boolean isImageAlignedTwistieIcon) {
		this.isImageAlignedTwistieIcon = isImageAlignedTwistieIcon;
	}

	public boolean isColumnImageAlignedWithTwistieIcon() {
		return this.isImageAlignedTwistieIcon;
	}

	
	boolean isVisibleColumnWithPadding(STableColumn col) {
		if (paddingVColumn != null && paddingVColumn.equals(col)) {
			return true;
		}
		return false;
	}

	
	public STableColumn getVisibleColumn(int index) {
		if (index < 0 || index >= _tableColumns.size()) {
			SWT.error(SWT.ERROR_INVALID_RANGE);
		}

		if (index > _tableColumns.size() - 1) {
			for (int i = _tableColumns.size() - 1; i >= 0; i--) {
				if (!((STableColumn) _tableColumns.get(i)).isHidden())
					return (STableColumn) _tableColumns.get(i);
			}
			return null;
		}

		// Counts only columns that are not hidden, e.g. visible, hidden, visible with index 1
		// gives the third column. An index past the visible count returns null.
		int visibleIndex = 0;
		for (int i = 0; i < _tableColumns.size(); i++) {
			if (!getColumn(i).isHidden()) {
				if (visibleIndex == index)
					return getColumn(i);
				visibleIndex++;
			}
		}
		return null;
	}

	
	public void setCellLeftPadding(int padding) {
		setCellLeftPadding(0, padding);

	}

	
	/**
	 * One padding value serves the whole table but is tied to a single column, chosen by visible
	 * index; each call replaces the column set by the previous one.
	 */
	public void setCellLeftPadding(int columnIndex, int padding) {
		this.leftTextPadding = padding;
		paddingVColumn = getVisibleColumn(columnIndex);
	}

	
	public int getCellLeftPadding() {
		return this.leftTextPadding;
	}
	
	public int getTableSeparatorPadding() {
		return this.separatorPadding;
	}
	
	public void setTableSeparatorPadding(int separatorPadding) {
		this.separatorPadding = separatorPadding;
	}

	/**
	 * Scroll bar units per top-level entry, never below 1, e.g. maximum 1000 over 40 entries gives
	 * 25. With no entries, or fewer units than entries, it is 1.
	 */
	private int getTotalCountRatioForScrollByTwistie() {
		int value = 1;
		if (_categorizedViewTopLevelEntries > 0)
			value = _vertScrollBarMax / _categorizedViewTopLevelEntries;

		if (value < 1)
			value = 1;

		return value;
	}
	
	// maps the top-level position of the top item to a vertical scroll bar selection
	public int positionScrollBarByTwiste() {
		STableItem t1 = getTopItemInternal();
		// A null top item counts as the first item, so getTumblerPosition is never reached with
		// null from here.
		boolean isFirstItem = t1 == null || isFirstItem(t1, getRootItem());
		ScrollBar vBar = getBody().getVerticalBar();
		
		if (isFirstItem) {
			return 0;
		} else {
			STableItem item = getBottomItem(false);
			boolean isLastItem = item == null || isLastestItem(item, getRootItem());
			if (isLastItem) {
				int pos = getTumblerPosition(item);
				// Snaps to the maximum only when the bottom item is the last one and its position
				// has reached the top-level entry count.
				if (pos >= _categorizedViewTopLevelEntries) {
					return _vertScrollBarMax;
				}
			}
		}
		
		int pos = 0;
		pos = getTumblerPosition(t1);
		
		int scrollBarSel = 0;
		if (pos < 1) {
			scrollBarSel = 0;
			scrollToPosition(0);
		} else if (pos == 1) {
			scrollBarSel = getTotalCountRatioForScrollByTwistie() / 2;
		} else {
			scrollBarSel = (pos - 1) * getTotalCountRatioForScrollByTwistie(); 
		}

		return scrollBarSel;
	}

	
	/**
	 * The position is read only after the event fires, so a value set on the item while the event
	 * is handled is what gets returned. The item must not be null.
	 */
	public int getTumblerPosition(STableItem item) {
		int pos = 0;
		firePositionEvent(item);
		pos = item.getTopLevelPos();
		return pos;
	}

	
	public void adjustInitialScrollPos() {
		if (_isScrollingByTwistie) {
			ScrollBar vBar = getBody().getVerticalBar();
			// The maximum is set before the selection, because the scroll bar clamps the selection
			// to the range in place at that moment.
			vBar.setThumb(1);
			vBar.setMaximum(_vertScrollBarMax);
			vBar.setSelection(positionScrollBarByTwiste());
		}
	}
	
	/**
	 * Pairs the last item reached with the height accumulated up to it.
	 */
	private static class InternalJusitfyData {
		STableItem lastItem;
		int totalHeight;

		InternalJusitfyData(STableItem lastItem, int totalHeight) {
			this.lastItem = lastItem;
			this.totalHeight = totalHeight;
		}
	}

	/**
	 * Carries the state of one scroll request across the steps that handle it.
	 */
	private static class ScrollContext {
		STableItem item = null;

		CollectionPosition pos = null;

		int scrollAmount = 0;

		boolean partialItem = true;

		boolean changeSelection = false;

		boolean selectFromAnchor = false;

		
		boolean resetSelection = false;

		
		/**
		 * Counts how many times the scroll has recursed.
		 */
		int recurseCount = 0;

		
		boolean changeFocus = false;

		ScrollContext() {}
	}
}
