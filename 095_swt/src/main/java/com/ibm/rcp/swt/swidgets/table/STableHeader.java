/*
 * Draws the table's column header and handles the mouse on it, laying columns out in the table's
 * visual order from minus its horizontal origin and skipping null or hidden columns. One listener
 * sends presses, moves, releases and exits to handlers that share state. A press near a resizable
 * column's right edge sets resizeColumn, so moves change that column's width and the release
 * reports it to the table's control listeners. Any other press records pressedColumn, and the
 * release fires Selection only over that same column. hotColumn follows the pointer so paint can
 * highlight it.
 */
package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The column header of an <code>STable</code>. It shows each column's text and sort indicator,
 * lets the user widen a resizable column by dragging its right edge, and fires Selection on a
 * clickable column that is pressed.
 */
public class STableHeader extends Canvas {
	/**
	 * Pixels on either side of a column's right edge that count as its resize grip; with 3, an
	 * edge at x=100 grips from 97 to 103.
	 */
	private static final int RESIZE_SLOP = 3;
	/**
	 * Gap between the cell edge, image, text and sort image, and the space above and below the
	 * text in computeSize.
	 */
	private static final int PADDING = 3;

	private STable table;
	private int lines = 1;
	private int headerStyle;
	/**
	 * resizeColumn and pressedColumn are set only from a press until its release; hotColumn is the
	 * column under the pointer and is cleared on exit.
	 */
	private STableColumn resizeColumn, pressedColumn, hotColumn;
	/**
	 * Each move measures from the width and x at the press, so widths do not drift over many
	 * moves.
	 */
	private int resizeStartX, resizeStartWidth;
	private Rectangle targetColumnBounds;

	public STableHeader(Composite parent, int style) {
		super(parent, style);
		table = (STable) parent;
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseDown: onMouseDown(e); break;
				case SWT.MouseMove: onMouseMove(e); break;
				case SWT.MouseUp: onMouseUp(e); break;
				case SWT.MouseExit:
					if (hotColumn != null) {
						hotColumn = null;
						redraw();
					}
					break;
				}
			}
		};
		int[] events = { SWT.MouseDown, SWT.MouseMove, SWT.MouseUp, SWT.MouseExit };
		for (int i = 0; i < events.length; i++) addListener(events[i], listener);
	}

	public int getLines() {
		return lines;
	}

	/** The number of text lines the header is high. */
	public void setLines(int lines) {
		// The header is at least one line high; the table is laid out again because the header's
		// height depends on the line count.
		this.lines = Math.max(1, lines);
		table.layout(true);
	}

	public int getHeaderStyle() {
		return headerStyle;
	}

	public void setHeaderStyle(int style) {
		headerStyle = style;
		redraw();
	}

	public int getHeight() {
		return computeSize(SWT.DEFAULT, SWT.DEFAULT, false).y;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		gc.setFont(table.getFont());
		// With a font height of 15 and two lines the header is 15*2 + 6 + 1 = 37 pixels high.
		int height = gc.getFontMetrics().getHeight() * lines + 2 * PADDING + 1;
		gc.dispose();
		return new Point(wHint == SWT.DEFAULT ? table.getWidth() : wHint, height);
	}

	/** Whether a column shows an ascending or descending sort. */
	public boolean hasSortedColumn() {
		STableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (isSortedColumn(columns[i])) return true;
		}
		return false;
	}

	public boolean isSortedColumn(STableColumn column) {
		SortIndicator s = column.getSortIndicator();
		return s == SortIndicator.Ascending || s == SortIndicator.Descending;
	}

	/** The bounds of the column last pressed, in header coordinates, or null. */
	public Rectangle getTargetColumnBounds() {
		return targetColumnBounds;
	}

	/** The shown columns from left to right with their bounds. */
	private Rectangle getColumnBounds(STableColumn column) {
		// Scrolling moves every column left: with origin 50, a first column 80 wide spans -50 to
		// 30.
		int x = -table.getHorizontalOrigin();
		STableColumn[] columns = table.getVisualColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] == null || columns[i].isHidden()) continue;
			if (columns[i] == column) return new Rectangle(x, 0, column.getWidth(), getClientArea().height);
			x += columns[i].getWidth();
		}
		return null;
	}

	private STableColumn getColumnAt(int x) {
		int start = -table.getHorizontalOrigin();
		STableColumn[] columns = table.getVisualColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] == null || columns[i].isHidden()) continue;
			int end = start + columns[i].getWidth();
			// Ranges are half-open, so a shared edge belongs to the column on its right.
			if (x >= start && x < end) return columns[i];
			start = end;
		}
		return null;
	}

	/** true when x is on the right edge of a resizable column. */
	public boolean inResizeArea(int x, int y) {
		return getResizeColumn(x) != null;
	}

	private STableColumn getResizeColumn(int x) {
		int start = -table.getHorizontalOrigin();
		STableColumn[] columns = table.getVisualColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] == null || columns[i].isHidden()) continue;
			// The edge is the running sum of widths; the first resizable column within the slop
			// wins, so of two close edges the left one is taken.
			start += columns[i].getWidth();
			if (Math.abs(x - start) <= RESIZE_SLOP && columns[i].isResizable()) return columns[i];
		}
		return null;
	}

	private void onMouseDown(Event e) {
		// Only the first button starts a resize or a press.
		if (e.button != 1) return;
		resizeColumn = getResizeColumn(e.x);
		if (resizeColumn != null) {
			resizeStartX = e.x;
			resizeStartWidth = resizeColumn.getWidth();
			// A press on a grip does not press the column, so its release fires no Selection.
			return;
		}
		pressedColumn = getColumnAt(e.x);
		targetColumnBounds = pressedColumn == null ? null : getColumnBounds(pressedColumn);
		redraw();
	}

	private void onMouseMove(Event e) {
		if (resizeColumn != null) {
			// Pressed at 200 on a column 80 wide and moved to 230 gives 110; moving to 100 gives
			// -20, which is clamped to 0.
			resizeColumn.setWidth(Math.max(0, resizeStartWidth + e.x - resizeStartX));
			table.justify();
			table.redraw();
			redraw();
			return;
		}
		setCursor(getResizeColumn(e.x) != null ? getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE) : null);
		STableColumn hot = getColumnAt(e.x);
		if (hot != hotColumn) {
			hotColumn = hot;
			redraw();
		}
	}

	private void onMouseUp(Event e) {
		if (resizeColumn != null) {
			STableColumn column = resizeColumn;
			resizeColumn = null;
			Event event = new Event();
			event.widget = column;
			// Listeners hear one controlResized per drag, at the release, with the column as the
			// event's widget.
			ControlListener[] listeners = table.getControlListeners();
			for (int i = 0; i < listeners.length; i++) listeners[i].controlResized(new ControlEvent(event));
			return;
		}
		STableColumn column = pressedColumn;
		pressedColumn = null;
		redraw();
		// Releasing off the pressed column, or on one that is no longer clickable, fires nothing.
		if (column != null && !column.isDisposed() && column.isClickable() && column == getColumnAt(e.x)) {
			column.notifyListeners(SWT.Selection, new Event());
		}
	}

	/** Paints the header: each column's background, text, sort image and border. */
	public void paint(Event e) {
		GC gc = e.gc;
		Rectangle area = getClientArea();
		Skin skin = table.getSkin();
		AbstractSkinInfo info = new STableSkinInfo();
		info.part = STableSkinInfo.HEADER_BACKGROUND;
		// Without a skin no backgrounds or borders are drawn and the text goes straight to the GC.
		if (skin != null) skin.drawBackground(gc, area, info);
		gc.setFont(table.getFont());
		int x = -table.getHorizontalOrigin();
		STableColumn[] columns = table.getVisualColumns();
		for (int i = 0; i < columns.length; i++) {
			STableColumn column = columns[i];
			if (column == null || column.isHidden()) continue;
			Rectangle r = new Rectangle(x, area.y, column.getWidth(), area.height);
			x += r.width;
			// x is advanced first, so columns after a skipped one, outside the damaged area, still
			// land in place.
			if (r.x + r.width < e.x || r.x > e.x + e.width) continue;
			// A pressed look takes precedence over hover, and only clickable columns show hover.
			info.state = column == pressedColumn ? AbstractSkinInfo.PRESSED
					: (column == hotColumn && column.isClickable() ? AbstractSkinInfo.HOT : 0);
			if (isSortedColumn(column)) info.state |= AbstractSkinInfo.SELECTED;
			info.part = STableSkinInfo.HEADER_ITEM_BACKGROUND;
			if (skin != null) skin.drawBackground(gc, r, info);
			// Clipping keeps long text and images inside the column's own rectangle.
			gc.setClipping(r);
			int textX = r.x + PADDING;
			Image image = column.getImage();
			if (image != null && !image.isDisposed()) {
				gc.drawImage(image, textX, r.y + (r.height - image.getBounds().height) / 2);
				textX += image.getBounds().width + PADDING;
			}
			Image sort = table.getSortImage(column.getSortIndicator());
			int sortWidth = sort == null || sort.isDisposed() ? 0 : sort.getBounds().width + PADDING;
			String text = column.getText();
			Point extent = gc.textExtent(text, SWT.DRAW_DELIMITER);
			// Right aligned text ends before the sort image: x 0, width 100, sort 12, text 40
			// gives 45; Math.max keeps it right of the column image.
			if (column.getAlignment() == SWT.RIGHT) textX = Math.max(textX, r.x + r.width - PADDING - sortWidth - extent.x);
			else if (column.getAlignment() == SWT.CENTER) textX = Math.max(textX, r.x + (r.width - sortWidth - extent.x) / 2);
			info.part = STableSkinInfo.HEADER_ITEM_TEXT;
			Rectangle textBounds = new Rectangle(textX, r.y + (r.height - extent.y) / 2, extent.x, extent.y);
			if (skin != null) skin.drawText(gc, textBounds, text, SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT, info);
			else gc.drawText(text, textBounds.x, textBounds.y, SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT);
			if (sortWidth > 0) {
				gc.drawImage(sort, r.x + r.width - sortWidth, r.y + (r.height - sort.getBounds().height) / 2);
			}
			// Clipping is reset so the border and the next column are not cut to this column.
			gc.setClipping((Rectangle) null);
			info.part = STableSkinInfo.HEADER_ITEM_BORDER;
			if (skin != null) skin.drawBorder(gc, r, info);
		}
	}
}
