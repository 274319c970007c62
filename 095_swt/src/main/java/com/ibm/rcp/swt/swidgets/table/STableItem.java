package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/**
 * An item of an <code>STable</code>: a row with one cell per column, and a node of the table's
 * tree. The children of an item are kept in the order of their collection positions. A virtual
 * item knows how many children its collection has (its virtual item count) while only some are
 * loaded; walking the tree with the virtual iterator onto a position that is not loaded throws a
 * NoSuchTableItemException that tells the table what to fetch. The table's root item (level -1)
 * holds the top level rows.
 */
public abstract class STableItem extends Item {
	private static int nextUniqueID = 1;

	STable _parentTable;
	STableItem _parentItem;
	private CollectionPosition _position;
	private LinkedArrayList _children = new LinkedArrayList();
	private int _virtualItemCount = -1;
	private boolean _expanded;
	private boolean _hasChildren;
	private int _expandState = -1;
	private boolean _selected, _focused, _selectable = true;
	private boolean _justified;
	private JustifyData _justifyData;
	private List _cells = new ArrayList();
	private int _indentLevel = -1;
	private Color _background, _foreground;
	private boolean _foregroundChanged;
	private Font _font;
	private int _fontStyle = SWT.NORMAL;
	private TableMarginStatus[] _status;
	private STableMarginItem _marginItem;
	private Rectangle _scrolledBounds;
	private int _controlScrollAmount;
	private boolean _alreadyExpandable;
	private boolean _drawTopLine, _drawBottomLine;
	private boolean _showDesc;
	private int _maxAttachTextHeight, _attachTextYpos;
	private final int _uniqueID = nextUniqueID++;

	/** The place of the item among the items shown, set by the table while laying them out. */
	int _showIndex;

	/** The twistie image last given to the row's thread cell. */
	Image plusImage;

	/** Creates the table's root item. */
	STableItem(STable table) {
		super(table, SWT.NONE);
		_parentTable = table;
		_position = new CollectionPosition(-1, 0);
	}

	/** Creates a row under the parent (an STable for the top level, else an STableItem). */
	STableItem(Widget parent, int style, int offset, boolean hasOffset) {
		super(parent, style);
		if (parent instanceof STable) {
			_parentTable = (STable) parent;
			_parentItem = _parentTable.getRootItem();
		} else {
			_parentItem = (STableItem) parent;
			_parentTable = _parentItem._parentTable;
		}
		int level = _parentItem._position.getLevel() + 1;
		if (!hasOffset) {
			STableItem last = _parentItem.getLast(false, false);
			offset = last == null ? _parentItem.getFirstOffset() : last._position.getOffset() + 1;
		}
		_position = new CollectionPosition(level, offset);
		_parentItem.addChild(this);
	}

	private void addChild(STableItem child) {
		int index = Collections.binarySearch(_children, child, _parentTable.getCpComparator());
		if (index >= 0) {
			STableItem old = (STableItem) _children.get(index);
			_children.set(index, child);
			// the row that takes the old one's place is the top row when the old one was
			if (_parentTable.getTopItem() == old) _parentTable.setTopItem(child);
			old._parentItem = null;
			old.dispose();
		} else {
			_children.add(-index - 1, child, _parentTable.getCpComparator());
		}
		_parentTable.setJustified(false);
	}

	public void dispose() {
		if (isDisposed()) return;
		if (_parentItem != null) _parentItem._children.remove(this);
		Object[] children = _children.toArray();
		for (int i = 0; i < children.length; i++) ((STableItem) children[i]).dispose();
		_children.clear();
		for (int i = 0; i < _cells.size(); i++) {
			STableCell cell = (STableCell) _cells.get(i);
			if (cell != null && !cell.isDisposed()) cell.dispose();
		}
		_cells.clear();
		super.dispose();
	}

	// ---- tree -------------------------------------------------------------------------------

	public STable getParentTable() {
		return _parentTable;
	}

	/** The parent item; the root item for a top level row, null for the root. */
	public STableItem getParent() {
		return _parentItem;
	}

	public CollectionPosition getCollectionPosition() {
		return _position;
	}

	public int getItemCount() {
		return _children.size();
	}

	/** The loaded child at the index, or null. */
	public STableItem getItem(int index) {
		if (index < 0 || index >= _children.size()) return null;
		return (STableItem) _children.get(index);
	}

	/** The loaded item at the position, searched at the position's level below this item. */
	public STableItem getItem(CollectionPosition position) {
		if (position == null) return null;
		if (position.getLevel() <= _position.getLevel() + 1) return childAt(position.getOffset());
		for (int i = 0; i < _children.size(); i++) {
			STableItem found = ((STableItem) _children.get(i)).getItem(position);
			if (found != null) return found;
		}
		return null;
	}

	private STableItem childAt(int offset) {
		int index = Collections.binarySearch(_children, new CollectionPosition(offset), _parentTable.getCpComparator());
		return index >= 0 ? (STableItem) _children.get(index) : null;
	}

	/** The children, kept in chunks of consecutive positions. */
	LinkedArrayList getChildrenList() {
		return _children;
	}

	public STableItem[] getItems() {
		return (STableItem[]) _children.toArray(new STableItem[_children.size()]);
	}

	public int indexOf(STableItem item) {
		return _children.indexOf(item);
	}

	public int indexOf(CollectionPosition position) {
		int index = Collections.binarySearch(_children, position, _parentTable.getCpComparator());
		return index >= 0 ? index : -1;
	}

	public void remove(STableItem item) {
		if (item != null && !item.isDisposed() && item._parentItem == this) item.dispose();
		_parentTable.setJustified(false);
	}

	public void removeAll() {
		Object[] children = _children.toArray();
		for (int i = 0; i < children.length; i++) ((STableItem) children[i]).dispose();
		_children.clear();
		_parentTable.setJustified(false);
	}

	/** The first loaded child, or null. */
	public STableItem getFirst(boolean alsoVirtual, boolean visibleItemOnly) {
		return getItem(0);
	}

	/** The last loaded child, or null. */
	public STableItem getLast(boolean alsoVirtual, boolean visibleItemOnly) {
		return getItem(_children.size() - 1);
	}

	public STableItem getNextSibling(boolean alsoVirtual, boolean visibleItemOnly) {
		return _parentItem == null ? null : _parentItem.getItem(_parentItem.indexOf(this) + 1);
	}

	public STableItem getPreviousSibling(boolean alsoVirtual, boolean visibleItemOnly) {
		if (_parentItem == null) return null;
		int index = _parentItem.indexOf(this);
		return index > 0 ? _parentItem.getItem(index - 1) : null;
	}

	/** The offset of the first child position of this item's collection. */
	int getFirstOffset() {
		if (_parentItem == null && _parentTable.isVirtualTable()) return _parentTable.getFirstCollectionPosition().getOffset();
		STableItem first = getItem(0);
		return first == null ? 0 : first._position.getOffset();
	}

	int getLastOffset() {
		return getFirstOffset() + getVirtualItemCount() - 1;
	}

	public CollectionPosition getFirstPosition() {
		return new CollectionPosition(_position.getLevel() + 1, getFirstOffset());
	}

	public CollectionPosition getLastPosition() {
		return new CollectionPosition(_position.getLevel() + 1, getLastOffset());
	}

	/** The offset of this item's top level ancestor. */
	public int getTopLevelPos() {
		STableItem item = this;
		while (item._parentItem != null && item._parentItem._parentItem != null) item = item._parentItem;
		return item._position.getOffset();
	}

	/** The number of children of the item's collection, loaded or not. */
	public int getVirtualItemCount() {
		return _virtualItemCount < 0 ? _children.size() : Math.max(_virtualItemCount, _children.size());
	}

	public void setVirtualItemCount(int count) {
		_virtualItemCount = count;
		_parentTable.setJustified(false);
	}

	/** true when all the children of the collection are loaded (and their children, if deep). */
	boolean isFetchCompleted(boolean deep) {
		if (_children.size() < getVirtualItemCount()) return false;
		if (deep) {
			for (int i = 0; i < _children.size(); i++) {
				STableItem child = (STableItem) _children.get(i);
				if (child._expanded && !child.isFetchCompleted(true)) return false;
			}
		}
		return true;
	}

	public boolean hasChildren() {
		return _hasChildren || !_children.isEmpty() || _virtualItemCount > 0;
	}

	public void setHasChildren(boolean hasChildren) {
		_hasChildren = hasChildren;
		setJustified(false);
	}

	/** Whether the row shows a twistie: as set, else whether it has children. */
	public boolean hasExpandState() {
		return _expandState >= 0 ? _expandState == 1 : hasChildren();
	}

	public void setExpandState(boolean expandState) {
		_expandState = expandState ? 1 : 0;
		setJustified(false);
	}

	public boolean isTwistieVisible() {
		return _parentTable.isTwistieVisible();
	}

	public boolean isExpanded() {
		return _expanded;
	}

	/**
	 * Expands or collapses the row and tells the table's tree listeners: a document table's tree
	 * listener, expanding another thread, collapses the open one's row so, and closes its sub view.
	 */
	public void setExpanded(boolean expanded) {
		setExpanded(expanded, true);
	}

	/** Expands or collapses the row; with notify the table's tree listeners are told. */
	public void setExpanded(boolean expanded, boolean notify) {
		if (_expanded == expanded) return;
		_expanded = expanded;
		setJustified(false);
		_parentTable.setJustified(false);
		if (notify) fireTreeEvent(expanded ? SWT.Expand : SWT.Collapse, null);
		_parentTable.redraw();
	}

	private void fireTreeEvent(int type, Event cause) {
		Canvas body = _parentTable.getBody();
		if (body == null || body.isDisposed()) return;
		Event event = new Event();
		event.item = this;
		event.data = getData();
		if (cause != null) {
			event.button = cause.button;
			event.time = cause.time;
			event.stateMask = cause.stateMask;
		}
		body.notifyListeners(type, event);
	}

	/**
	 * Expands (SWT.Expand) or collapses the row and tells the tree listeners. Expanding a row whose
	 * children are not loaded, or expanding or collapsing a category row of a persist model table,
	 * throws, so that the table fetches them.
	 */
	void notifyExpandListeners(int action, Event event) throws NoSuchTableItemException {
		boolean expand = action == SWT.Expand;
		_expanded = expand;
		setJustified(false);
		_parentTable.setJustified(false);
		fireTreeEvent(action, event);
		// in a persist model table the rows under a category (a row whose own cell is expandable;
		// a thread's row holds its sub-view's table) are rows of the table: they are fetched again
		// from this row on
		if (_parentTable.getTableMode() == 2 && isAlreadyExpandable() || expand && _children.isEmpty() && hasChildren()) throw new NoSuchTableItemException(this);
	}

	public int getIndentLevel() {
		return _indentLevel >= 0 ? _indentLevel : Math.max(0, _position.getLevel());
	}

	public void setIndentLevel(int level) {
		_indentLevel = level;
		setJustified(false);
	}

	/** true when this item lies below the given item in the tree. */
	public boolean isOffspring(STableItem item) {
		for (STableItem p = _parentItem; p != null; p = p._parentItem) {
			if (p == item) return true;
		}
		return false;
	}

	/** true when this item comes before the other in the table's order. */
	public boolean isBefore(STableItem other) {
		if (other == null || other == this) return false;
		List a = getPath(), b = other.getPath();
		for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
			int cmp = ((Integer) a.get(i)).compareTo((Integer) b.get(i));
			if (cmp != 0) return cmp < 0;
		}
		return a.size() < b.size();
	}

	private List getPath() {
		List path = new ArrayList();
		for (STableItem p = this; p != null && p._parentItem != null; p = p._parentItem) {
			path.add(0, Integer.valueOf(p._position.getOffset()));
		}
		return path;
	}

	/** true when the item is at the first position of the table. */
	public boolean isFirstItem(STableItem item) {
		if (item == null) return false;
		TreeVirtualIterator it = getTreeVirtualIterator(item, false);
		it.fresh = false; // past the item itself, which a new iterator's previous() answers first
		return !it.hasPrevious();
	}

	/** true when no position, loaded or not, follows the item in the table. */
	public boolean isLastItem(STableItem item) {
		if (item == null) return false;
		return !new TreeVirtualIterator(item, false).hasNextAfter(item);
	}

	// ---- iteration --------------------------------------------------------------------------

	private static boolean open(STableItem item, boolean all) {
		return all || item._expanded;
	}

	/** The item after x in the loaded tree, showing children of expanded items (all: of every item). */
	static STableItem nextOf(STableItem x, boolean all) {
		if (open(x, all) && !x._children.isEmpty()) return (STableItem) x._children.get(0);
		for (STableItem y = x; y._parentItem != null; y = y._parentItem) {
			STableItem sibling = y.getNextSibling(false, false);
			if (sibling != null) return sibling;
		}
		return null;
	}

	static STableItem previousOf(STableItem x, boolean all) {
		STableItem sibling = x.getPreviousSibling(false, false);
		if (sibling != null) {
			while (open(sibling, all) && !sibling._children.isEmpty()) {
				sibling = (STableItem) sibling._children.get(sibling._children.size() - 1);
			}
			return sibling;
		}
		STableItem parent = x._parentItem;
		return parent == null || parent._parentItem == null ? null : parent;
	}

	/** A list iterator over the loaded items, whose next() and previous() first answer besideItem. */
	public ListIterator getTreeIterator(STableItem besideItem, boolean alsoVirtual, boolean visibleItemOnly) {
		return new TreeIterator(besideItem, alsoVirtual);
	}

	public TreeVirtualIterator getTreeVirtualIterator(STableItem besideItem, boolean alsoVirtual) {
		return new TreeVirtualIterator(besideItem, alsoVirtual);
	}

	private static class TreeIterator implements ListIterator {
		private STableItem nextItem, previousItem;
		private final boolean all;
		private int index;

		TreeIterator(STableItem besideItem, boolean all) {
			this.all = all;
			nextItem = besideItem == null || besideItem.isDisposed() ? null : besideItem;
			previousItem = nextItem;
		}

		public boolean hasNext() {
			return nextItem != null;
		}

		public Object next() {
			if (nextItem == null) throw new NoSuchElementException();
			previousItem = nextItem;
			nextItem = nextOf(previousItem, all);
			index++;
			return previousItem;
		}

		public boolean hasPrevious() {
			return previousItem != null;
		}

		public Object previous() {
			if (previousItem == null) throw new NoSuchElementException();
			nextItem = previousItem;
			previousItem = previousOf(nextItem, all);
			index--;
			return nextItem;
		}

		public int nextIndex() {
			return index;
		}

		public int previousIndex() {
			return index - 1;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		public void set(Object o) {
			throw new UnsupportedOperationException();
		}

		public void add(Object o) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Walks the table's positions from an item, whether loaded or not. next() and previous() first
	 * answer the item itself (STable.calcDestItem counts it in either direction), and null past the
	 * table's first or last position; reaching a position that is not loaded throws a
	 * NoSuchTableItemException naming the parent, the item to fetch from and the fetch flags.
	 */
	public static class TreeVirtualIterator {
		private STableItem anchor;
		private boolean before = true, fresh = true;

		TreeVirtualIterator(STableItem besideItem, boolean alsoVirtual) {
			anchor = besideItem == null || besideItem.isDisposed() ? null : besideItem;
		}

		public boolean hasNext() {
			if (anchor == null) return false;
			return before || hasNextAfter(anchor);
		}

		boolean hasNextAfter(STableItem x) {
			if (x._expanded && x.getVirtualItemCount() > 0) return true;
			for (STableItem y = x; y._parentItem != null; y = y._parentItem) {
				if (y._position.getOffset() + 1 <= y._parentItem.getLastOffset()) return true;
			}
			return false;
		}

		public Object next() throws NoSuchTableItemException {
			if (anchor == null) throw new NoSuchElementException();
			if (before) {
				before = fresh = false;
				return anchor;
			}
			STableItem next = nextPosition(anchor);
			if (next == null) return null;
			anchor = next;
			return next;
		}

		private static STableItem nextPosition(STableItem x) throws NoSuchTableItemException {
			if (x._expanded && x.getVirtualItemCount() > 0) {
				STableItem first = x.childAt(x.getFirstOffset());
				if (first == null) throw new NoSuchTableItemException(x, x.getFirstPosition(), FetchEvent.NEXT | FetchEvent.INCLUSIVE);
				return first;
			}
			for (STableItem y = x; y._parentItem != null; y = y._parentItem) {
				STableItem parent = y._parentItem;
				int offset = y._position.getOffset() + 1;
				if (offset <= parent.getLastOffset()) {
					STableItem sibling = parent.childAt(offset);
					if (sibling == null) throw new NoSuchTableItemException(parent, y, FetchEvent.NEXT);
					return sibling;
				}
			}
			return null;
		}

		public boolean hasPrevious() {
			if (anchor == null) return false;
			if (!before || fresh) return true;
			STableItem parent = anchor._parentItem;
			if (parent == null) return false;
			return anchor._position.getOffset() - 1 >= parent.getFirstOffset() || parent._parentItem != null;
		}

		public Object previous() throws NoSuchTableItemException {
			if (anchor == null) throw new NoSuchElementException();
			if (!before || fresh) {
				before = true;
				fresh = false;
				return anchor;
			}
			STableItem parent = anchor._parentItem;
			if (parent == null) throw new NoSuchElementException();
			int offset = anchor._position.getOffset() - 1;
			STableItem previous;
			if (offset >= parent.getFirstOffset()) {
				previous = parent.childAt(offset);
				if (previous == null) throw new NoSuchTableItemException(parent, anchor, FetchEvent.PREVIOUS);
				while (previous._expanded && previous.getVirtualItemCount() > 0) {
					STableItem last = previous.childAt(previous.getLastOffset());
					if (last == null) {
						throw new NoSuchTableItemException(previous, previous.getLastPosition(), FetchEvent.PREVIOUS | FetchEvent.INCLUSIVE);
					}
					previous = last;
				}
			} else if (parent._parentItem != null) {
				previous = parent;
			} else {
				return null;
			}
			anchor = previous;
			return previous;
		}
	}

	// ---- state ------------------------------------------------------------------------------

	public boolean isSelected() {
		return _selected;
	}

	/** Selects or deselects the row; the row is drawn again when that changes. */
	public void setSelected(boolean selected) {
		if (_selected != selected) {
			_selected = selected;
			redraw();
		}
	}

	public boolean isFocused() {
		return _focused;
	}

	/** Gives the row the focus or takes it away; the row is drawn again (its focus ring) when that changes. */
	public void setFocused(boolean focused) {
		if (_focused != focused) {
			_focused = focused;
			redraw();
		}
	}

	public boolean isSelectable() {
		return _selectable && !isSeparator();
	}

	public void setSelectable(boolean selectable) {
		_selectable = selectable;
	}

	public boolean isFocusable() {
		return !isSeparator();
	}

	/** A separator row is made with style 2. */
	public boolean isSeparator() {
		return (getStyle() & 2) != 0;
	}

	public boolean isVisible() {
		return !isDisposed();
	}

	public int getUniqueID() {
		return _uniqueID;
	}

	boolean isAlreadyExpandable() {
		return _alreadyExpandable;
	}

	void setAlreadyExpandable(boolean expandable) {
		_alreadyExpandable = expandable;
	}

	public int getControlScrollAmount() {
		return _controlScrollAmount;
	}

	public void setControlScrollAmount(int amount) {
		_controlScrollAmount = amount;
	}

	public Rectangle getScrolledBounds() {
		return _scrolledBounds;
	}

	public void setScrolledBounds(Rectangle bounds) {
		_scrolledBounds = bounds;
	}

	public void setDrawTopLine(boolean draw) {
		_drawTopLine = draw;
	}

	public void setDrawBottomLine(boolean draw) {
		_drawBottomLine = draw;
	}

	// ---- margin status ----------------------------------------------------------------------

	public TableMarginStatus[] getStatus() {
		return _status;
	}

	public void setStatus(TableMarginStatus[] status) {
		_status = status;
	}

	/** Takes a copy of the statuses the table's margin defines. */
	void initStatus() {
		STableMargin margin = _parentTable.getSelectionMargin();
		TableMarginStatus[] defaults = margin == null ? null : margin.getStatus();
		if (defaults == null) {
			_status = null;
			return;
		}
		_status = new TableMarginStatus[defaults.length];
		for (int i = 0; i < defaults.length; i++) _status[i] = new TableMarginStatus(defaults[i]);
	}

	void clearStatus() {
		_status = null;
	}

	/** Shows the selection in the margin: the selected image, or none. */
	void setStatusSelected(boolean selected) {
		if (_status == null) initStatus();
		if (_status == null) return;
		for (int i = 0; i < _status.length; i++) {
			_status[i].setStatus(selected ? TableMarginStatus.STATUS_SELECTED : TableMarginStatus.STATUS_NONE,
					selected ? _parentTable.getSelectedImage() : null);
		}
	}

	STableMarginItem getMarginItem() {
		return _marginItem;
	}

	void setMarginItem(STableMarginItem item) {
		_marginItem = item;
	}

	// ---- appearance -------------------------------------------------------------------------

	public Color getBackground() {
		return _background;
	}

	public void setBackground(Color color) {
		_background = color;
		redraw();
	}

	public Color getForeground() {
		return _foreground;
	}

	public void setForeground(Color color) {
		_foreground = color;
		_foregroundChanged = color != null;
		redraw();
	}

	/** The background set on the row, or null. */
	public Color getRowBgColor() {
		return _background;
	}

	/** The foreground set on the row, or null. */
	public Color getRowForeColor() {
		return _foreground;
	}

	boolean isItemForegroundChanged() {
		return _foregroundChanged;
	}

	public Font getFont() {
		return _font;
	}

	public void setFont(Font font) {
		_font = font;
		setJustified(false);
	}

	public int getFontStyle() {
		return _fontStyle;
	}

	public void setFontStyle(int style) {
		_fontStyle = style;
		setJustified(false);
	}

	public FontMetrics getFontMetrics() {
		GC gc = new GC(_parentTable.getBody());
		if (_font != null && !_font.isDisposed()) gc.setFont(_font);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();
		return fm;
	}

	boolean useSkin() {
		return !_parentTable.isHighContrast;
	}

	/** The twistie images: expanded, collapsed and, when there is one, selected. */
	Image[] getTwistieImages() {
		STableColumn column = _parentTable.getTwistieColumn();
		if (column == null) column = _parentTable.getExpandedColumn();
		ITwistieImageModifier modifier = column == null ? null : column.getTwistieImageModifier();
		Image expanded = null, collapsed = null, selected = null;
		if (modifier != null) {
			expanded = modifier.getExpandedImage(getData());
			collapsed = modifier.getCollapsedImage(getData());
			if (modifier instanceof ITwistieSelectionImageModifier) {
				selected = ((ITwistieSelectionImageModifier) modifier).getSelectedImage(getData());
			}
		}
		if (expanded == null) expanded = _parentTable.getMinusImage();
		if (collapsed == null) collapsed = _parentTable.getPlusImage();
		return selected == null ? new Image[] { expanded, collapsed } : new Image[] { expanded, collapsed, selected };
	}

	// ---- cells ------------------------------------------------------------------------------

	/** The cell of the column at the visual index, made when first asked for; null past the columns. */
	public STableCell getCell(int visualIndex) {
		STableColumn[] columns = _parentTable.getVisualColumns();
		if (visualIndex < 0 || visualIndex >= columns.length || columns[visualIndex] == null) return null;
		STableColumn column = columns[visualIndex];
		int index = column.getIndex();
		while (_cells.size() <= index) _cells.add(null);
		STableCell cell = (STableCell) _cells.get(index);
		if (cell == null || cell.isDisposed() || cell.getParentColumn() != column) {
			cell = new STableCell(this, column, SWT.NONE, index);
			_cells.set(index, cell);
			// the first column shows what was set while the table had none (its implicit column 0)
			if (index == 0 && (getText().length() > 0 || getImage() != null)) {
				cell.setText(getText(), false);
				cell.setImage(getImage());
			}
		}
		return cell;
	}

	/** The text of the cell at the visual index; null past the columns. */
	public String getText(int visualIndex) {
		STableCell cell = getCell(visualIndex);
		return cell == null ? null : cell.getText();
	}

	/** The data of the cell at the visual index (the cell's control, for control providers). */
	public Object getData(int visualIndex) {
		STableCell cell = getCell(visualIndex);
		return cell == null ? null : cell.getData();
	}

	public void setData(int visualIndex, Object data) {
		STableCell cell = getCell(visualIndex);
		if (cell != null) cell.setData(data);
	}

	public int getCellCount() {
		return _parentTable.getColumnCount();
	}

	/** The cells in visual order. */
	public STableCell[] getCells() {
		STableCell[] cells = new STableCell[getCellCount()];
		for (int i = 0; i < cells.length; i++) cells[i] = getCell(i);
		return cells;
	}

	/** The cell that shows the row's twistie, or null. */
	STableCell getExpanableCell() {
		STableCell[] cells = getCells();
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null && cells[i].isThreadCell()) return cells[i];
		}
		return null;
	}

	public void setText(int visualIndex, String text, boolean computeRowHeight) {
		STableCell cell = getCell(visualIndex);
		// a null text (a label provider's answer for a column it has no text for) is an empty cell
		if (cell != null) cell.setText(text == null ? "" : text, computeRowHeight);
		else if (visualIndex == 0 && getCellCount() == 0 && text != null) setText(text);
		setJustified(false);
	}

	public void setText(int visualIndex, String text) {
		setText(visualIndex, text, true);
	}

	public void setImage(int visualIndex, Image image) {
		STableCell cell = getCell(visualIndex);
		if (cell != null) cell.setImage(image);
		else if (visualIndex == 0 && getCellCount() == 0) setImage(image);
		setJustified(false);
	}

	public int getColumnSpan(int visualIndex) {
		STableCell cell = getCell(visualIndex);
		return cell == null ? 0 : cell.getColumnSpan();
	}

	public void setColumnSpan(int visualIndex, int span) {
		STableCell cell = getCell(visualIndex);
		// 0, as the viewers reset it and their label providers answer for no span, is a cell over its own column
		if (cell != null) cell.setColumnSpan(Math.max(1, span));
		setJustified(false);
	}

	public void setExpandable(int visualIndex, boolean expandable) {
		STableCell cell = getCell(visualIndex);
		if (cell != null) cell.setExpandable(expandable);
	}

	public void setAttachedText(int visualIndex, String[] texts) {
		STableCell cell = getCell(visualIndex);
		if (cell != null) cell.setAttachedText(texts);
		if (texts != null && texts.length > 0) _showDesc = true;
		setJustified(false);
	}

	public void setAttachedImage(int visualIndex, Image[] images) {
		STableCell cell = getCell(visualIndex);
		if (cell != null) cell.setAttachedImage(images);
	}

	public void setAttachedSpan(int visualIndex, boolean span) {
		STableCell cell = getCell(visualIndex);
		if (cell != null) cell.setAttachedSpan(span);
	}

	/** Whether the row shows the attached (description) text of its cells. */
	boolean isShowDesc() {
		return _showDesc;
	}

	int getMaxAttachTextHeight() {
		return _maxAttachTextHeight;
	}

	int getAttachTextYpos() {
		return _attachTextYpos;
	}

	/** The image bounds of the cell of the column with the (creation) index. */
	public Rectangle getImageBounds(int columnIndex) {
		STableColumn[] columns = _parentTable.getVisualColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] != null && columns[i].getIndex() == columnIndex) {
				STableCell cell = getCell(i);
				return cell == null ? null : cell.getImageBounds();
			}
		}
		return null;
	}

	// ---- size -------------------------------------------------------------------------------

	public boolean isJustified() {
		return _justified;
	}

	public void setJustified(boolean justified) {
		_justified = justified;
	}

	public JustifyData getJustifyData() {
		return _justifyData;
	}

	public int getBaseline() {
		return _justifyData == null ? 0 : _justifyData.getBaseline();
	}

	/**
	 * Measures the row: the twistie and child count go to the thread cell, indentable cells are
	 * indented by the level, and the row is as high as its highest cell plus attached text, or as
	 * its nested table while it is expanded.
	 */
	public JustifyData justify() {
		JustifyData data = new JustifyData();
		Canvas body = _parentTable.getBody();
		if (body == null || body.isDisposed()) return data;
		GC gc = new GC(body);
		try {
			gc.setFont(_parentTable.getFont());
			if (isSeparator()) {
				data.setHeight(_parentTable.getTableSeparatorHeight() + 4);
			} else {
				int height = 0, baseline = 0, attach = 0;
				STableCell[] cells = getCells();
				Image[] twisties = getTwistieImages();
				for (int i = 0; i < cells.length; i++) {
					STableCell cell = cells[i];
					if (cell == null || cell.getParentColumn().isHidden()) continue;
					STableCell.STableCellProperty property = cell.getProperty();
					property.init();
					property.suffix = ""; //$NON-NLS-1$
					property.offset = cell.getParentColumn().isIndentable() ? getIndentLevel() * _parentTable.getIndentMargin() : 0;
					if (cell.isThreadCell() && hasExpandState() && isTwistieVisible()) {
						property.prefix = _expanded ? twisties[0] : twisties[1];
						plusImage = property.prefix;
						if (_parentTable.isShowChildrenCount() && getVirtualItemCount() > 0) {
							property.suffix = " (" + getVirtualItemCount() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
						}
						cell.setData("suffix", property.suffix); //$NON-NLS-1$
					}
					JustifyData cellData = cell.justify(gc);
					height = Math.max(height, cellData.getHeight());
					baseline = Math.max(baseline, cellData.getBaseline());
					if (_showDesc) attach = Math.max(attach, cell.getAttachTextHeight(gc));
				}
				if (height == 0) height = _parentTable.getItemHeight();
				_attachTextYpos = height - _parentTable.getCellPaddingBottom();
				_maxAttachTextHeight = attach;
				data.setHeight(height + attach);
				data.setBaseline(baseline);
			}
			// an expanded row that holds a nested table is that table, as wide as the body
			STable nested = (STable) getData("table"); //$NON-NLS-1$
			if (_expanded && nested != null && !nested.isDisposed()) {
				int width = body.getClientArea().width;
				nested.setSize(width, nested.computeSize(width, SWT.DEFAULT, true).y);
				data.setHeight(nested.getSize().y);
			}
		} finally {
			gc.dispose();
		}
		_justifyData = data;
		_justified = true;
		return data;
	}

	public int getHeight() {
		if (!_justified || _justifyData == null) justify();
		return _justifyData.getHeight();
	}

	/** The height the row takes in the body. */
	public int getDisplayHeight() {
		return isVisible() ? getHeight() : 0;
	}

	public Rectangle getBounds() {
		return _parentTable.getItemBounds(this);
	}

	public void redraw() {
		if (isDisposed() || _parentTable.isDisposed()) return;
		Canvas body = _parentTable.getBody();
		if (body == null || body.isDisposed()) return;
		Rectangle bounds = getBounds();
		if (bounds.y == Integer.MAX_VALUE || bounds.y == Integer.MIN_VALUE) return;
		body.redraw(0, bounds.y, body.getClientArea().width, bounds.height, true);
	}

	/** Redraws the cell of the column at the visual index. */
	public void redraw(int visualIndex) {
		redraw();
	}

	/**
	 * Paints the row in the body: its background for its state, each shown cell (over the columns
	 * it spans), the focus border and the lines the table and the row ask for.
	 */
	public void paint(GC gc, Point buffer, Rectangle clip, Rectangle bounds, int indentLevel, int virtualCount,
			boolean expanded, int x) {
		if (_justifyData == null) justify();
		Rectangle rowBounds = new Rectangle(bounds.x, bounds.y, bounds.width, getHeight());
		Skin skin = _parentTable.getSkin();
		AbstractSkinInfo info = new STableSkinInfo();
		boolean skinned = useSkin() && skin != null;
		if (isSeparator()) {
			info.part = STableSkinInfo.BACKGROUND;
			if (skinned) skin.drawBackground(gc, rowBounds, info);
			info.part = STableSkinInfo.ITEM_SEPARATOR;
			int y = rowBounds.y + (rowBounds.height - 2) / 2;
			if (skinned) {
				skin.drawDecoration(gc, new Rectangle(rowBounds.x, y, rowBounds.width, 2), info);
			} else {
				gc.drawLine(rowBounds.x, y, rowBounds.x + rowBounds.width, y);
			}
			return;
		}
		boolean selected = _selected && !_parentTable.isCellSelectionEnabled();
		info.part = STableSkinInfo.ITEM_BACKGROUND;
		info.state = selected ? (_parentTable.isFocusControl() || _parentTable.getBody().isFocusControl() ? 4 : 51) : 0;
		if (!selected && _background != null && !_background.isDisposed()) {
			gc.setBackground(_background);
			gc.fillRectangle(rowBounds);
		} else if (skinned) {
			skin.drawBackground(gc, rowBounds, info);
		} else {
			gc.setBackground(_parentTable.getDisplay().getSystemColor(selected ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_LIST_BACKGROUND));
			gc.fillRectangle(rowBounds);
		}
		Color oldForeground = gc.getForeground();
		if (selected) {
			gc.setForeground(_parentTable.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
		} else {
			gc.setForeground(_foreground != null && !_foreground.isDisposed() ? _foreground : _parentTable.getForeground());
		}
		STableColumn[] columns = _parentTable.getVisualColumns();
		for (int i = 0; i < columns.length; i++) {
			STableColumn column = columns[i];
			if (column == null || column.isHidden() || column.getWidth() <= 0) continue;
			STableCell cell = getCell(i);
			if (cell == null) continue;
			Rectangle cellBounds = _parentTable.getCellBounds(this, column);
			int span = cell.getColumnSpan();
			for (int k = 1; k < span && i + k < columns.length; k++) {
				if (columns[i + k] != null && !columns[i + k].isHidden()) cellBounds.width += columns[i + k].getWidth();
			}
			if (cellBounds.x > clip.x + clip.width || cellBounds.x + cellBounds.width < clip.x) {
				if (span > 1) i += span - 1;
				continue;
			}
			cell.paint(gc, new Point(cellBounds.x, cellBounds.y), new Rectangle(0, 0, 0, 0), cellBounds);
			if (span > 1) i += span - 1;
		}
		gc.setForeground(oldForeground);
		info.state = 0;
		if (skinned) {
			info.part = STableSkinInfo.ITEM_BORDER;
			skin.drawBorder(gc, rowBounds, info);
		}
		if (_focused && _parentTable.getBody().isFocusControl() && !_parentTable.isCellSelectionEnabled()) {
			Rectangle focus = new Rectangle(rowBounds.x, rowBounds.y, Math.max(0, rowBounds.width - 1), Math.max(0, rowBounds.height - 1));
			if (skinned) {
				info.part = STableSkinInfo.CELL_BORDER;
				skin.drawBorder(gc, focus, info);
			} else {
				gc.drawFocus(focus.x, focus.y, focus.width, focus.height);
			}
		}
		if (_drawTopLine || _drawBottomLine) {
			gc.setForeground(_parentTable.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			if (_drawTopLine) gc.drawLine(rowBounds.x, rowBounds.y, rowBounds.x + rowBounds.width, rowBounds.y);
			int bottom = rowBounds.y + rowBounds.height - 1;
			if (_drawBottomLine) gc.drawLine(rowBounds.x, bottom, rowBounds.x + rowBounds.width, bottom);
			gc.setForeground(oldForeground);
		}
	}

	/**
	 * Paints the cells of the frozen columns, side by side from the left of the freeze area, for
	 * the table's left or right frozen strip.
	 */
	public void paintFreezeColumns(boolean left, ArrayList freezeColumns, int indentLevel, Rectangle bounds, GC gc,
			Point buffer, boolean expanded, Rectangle clip, int virtualCount) {
		if (freezeColumns == null || isSeparator()) return;
		if (_justifyData == null) justify();
		int height = getHeight();
		int x = 0;
		STableColumn[] columns = _parentTable.getVisualColumns();
		for (int i = 0; i < freezeColumns.size(); i++) {
			STableColumn column = (STableColumn) freezeColumns.get(i);
			if (column.isHidden()) continue;
			Rectangle cellBounds = new Rectangle(x, bounds.y, column.getWidth(), height);
			Skin skin = _parentTable.getSkin();
			if (useSkin() && skin != null) {
				AbstractSkinInfo info = new STableSkinInfo();
				info.part = STableSkinInfo.ITEM_BACKGROUND;
				info.state = _selected ? 4 : 0;
				skin.drawBackground(gc, cellBounds, info);
			}
			for (int v = 0; v < columns.length; v++) {
				if (columns[v] == column) {
					STableCell cell = getCell(v);
					if (cell != null) cell.paint(gc, new Point(cellBounds.x, cellBounds.y), new Rectangle(0, 0, 0, 0), cellBounds);
					break;
				}
			}
			x += column.getWidth();
		}
	}

	/** Paints the row laid out in the table's vertical (multi-line) layout. */
	public void paintVertical(GC gc, Point buffer, Rectangle clip, Rectangle bounds, int indentLevel, int virtualCount,
			boolean expanded, int x) {
		paint(gc, buffer, clip, bounds, indentLevel, virtualCount, expanded, x);
	}
}
