package com.ibm.rcp.swt.swidgets.table;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TypedListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A column of an <code>STable</code>: its header text and image, width, alignment, sort indicator
 * and how its cells are drawn. The index is the creation order; the visual index the place where
 * the column shows. Pressing a clickable column's header fires Selection on the column.
 */
public class STableColumn extends Item {
	private STable parent;
	private String id;
	private int index;
	private int visualIndex;
	private int width = 80;
	private int alignment = SWT.LEFT;
	private boolean hidden, resizable = true, clickable = true, expandable, indentable;
	private boolean leftFreeze, rightFreeze;
	private boolean leftAlignedImagesInTwistieColumn, maskCodedColorWithSelection;
	private boolean columnTextStrikeThrough, columnTextUnderLine;
	private int rowLines = 1;
	private int paddingTop = -1, paddingBottom = -1, paddingLeft = -1, paddingRight = -1;
	private int catExtraPaddingTop, catExtraPaddingBottom;
	private SortIndicator sortIndicator = SortIndicator.None;
	private IPaintModifier cellPaintModifier;
	private ITwistieImageModifier twistieImageModifier;
	private Font columnFont, headerFont;
	private Color foreground;

	/** Child columns merged under this column's header, or null. */
	ArrayList childrenColumn;

	/** The column whose header this one is merged under, or null. */
	STableColumn parentColumn;

	public STableColumn(STable parent, int style) {
		this(parent, null, style, parent.getColumnCount());
	}

	/** Creates a column with the id at the index; the column ids of the table are unique. */
	public STableColumn(STable parent, String id, int style, int index) {
		super(parent, style);
		this.parent = parent;
		this.id = id == null ? "" : id; //$NON-NLS-1$
		this.index = index;
		this.visualIndex = index;
		if ((style & SWT.RIGHT) != 0) alignment = SWT.RIGHT;
		else if ((style & SWT.CENTER) != 0) alignment = SWT.CENTER;
		if (!STable.VERTICAL_COLUMN_ID.equals(this.id)) {
			STableColumn[] columns = parent.getColumns();
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].visualIndex >= index) columns[i].visualIndex++;
			}
		}
		parent.addColumn(this, index);
	}

	public STable getParent() {
		checkWidget();
		return parent;
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	private void changed() {
		if (!parent.isDisposed()) {
			parent.setJustified(false);
			parent.redraw();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id; //$NON-NLS-1$
	}

	public int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	public int getVisualIndex() {
		return visualIndex;
	}

	public void setVisualIndex(int visualIndex) {
		this.visualIndex = visualIndex;
	}

	public int getWidth() {
		return hidden ? 0 : width;
	}

	public void setWidth(int width) {
		if (width < 0) return;
		this.width = width;
		changed();
	}

	/** The width of the column and the columns merged under it. */
	int getMergedWidth() {
		int merged = getWidth();
		if (childrenColumn != null) {
			for (int i = 0; i < childrenColumn.size(); i++) merged += ((STableColumn) childrenColumn.get(i)).getWidth();
		}
		return merged;
	}

	/** The least visual index of the columns merged under this one, or -1. */
	int getFirstMergedVisualIndex() {
		int first = -1;
		if (childrenColumn != null) {
			for (int i = 0; i < childrenColumn.size(); i++) {
				int v = ((STableColumn) childrenColumn.get(i)).getVisualIndex();
				if (first == -1 || v < first) first = v;
			}
		}
		return first;
	}

	public int getAlignment() {
		return alignment;
	}

	/** SWT.LEFT, SWT.CENTER or SWT.RIGHT. */
	public void setAlignment(int alignment) {
		if (alignment != SWT.LEFT && alignment != SWT.CENTER && alignment != SWT.RIGHT) return;
		this.alignment = alignment;
		changed();
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		changed();
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/** An expandable column shows the twisties of the rows. */
	public boolean isExpandable() {
		return expandable;
	}

	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
		changed();
	}

	/** An indentable column indents its cells by the level of their row. */
	public boolean isIndentable() {
		return indentable;
	}

	public void setIndentable(boolean indentable) {
		this.indentable = indentable;
		changed();
	}

	public void setLeftFreeze(boolean freeze) {
		leftFreeze = freeze;
	}

	public boolean isLeftFreeze() {
		return leftFreeze;
	}

	public void setRightFreeze(boolean freeze) {
		rightFreeze = freeze;
	}

	public boolean isRightFreeze() {
		return rightFreeze;
	}

	public boolean isLeftAlighedImagesInTwistieColumn() {
		return leftAlignedImagesInTwistieColumn;
	}

	public void setLeftAlighedImagesInTwistieColumn(boolean leftAligned) {
		leftAlignedImagesInTwistieColumn = leftAligned;
	}

	/** Whether cells keep their coded colours on a selected row. */
	public boolean isMaskCodedColorWithSelection() {
		return maskCodedColorWithSelection;
	}

	public void setMaskCodedColorWithSelection(boolean mask) {
		maskCodedColorWithSelection = mask;
	}

	public boolean isColumnTextStrikeThrough() {
		return columnTextStrikeThrough;
	}

	public boolean isColumnTextUnderLine() {
		return columnTextUnderLine;
	}

	/** The number of text lines a cell of this column shows. */
	public int getRowLines() {
		return rowLines;
	}

	public void setRowLines(int lines) {
		rowLines = lines;
	}

	/** The table's vertical alignment of its cells' contents (STable.VERTICAL_ALIGN_*). */
	public int getTableVerticalAlignment() {
		return parent.getVerticalAlignment();
	}

	public int getTableCellPaddingTop() {
		return paddingTop >= 0 ? paddingTop : parent.getCellPaddingTop();
	}

	public void setTableCellPaddingTop(int padding) {
		paddingTop = padding;
		changed();
	}

	public int getTableCellPaddingBottom() {
		return paddingBottom >= 0 ? paddingBottom : parent.getCellPaddingBottom();
	}

	public void setTableCellPaddingBottom(int padding) {
		paddingBottom = padding;
		changed();
	}

	public int getTableCellPaddingLeft() {
		return paddingLeft >= 0 ? paddingLeft : parent.getCellPaddingLeft();
	}

	public int getTableCellPaddingRight() {
		return paddingRight >= 0 ? paddingRight : parent.getCellPaddingRight();
	}

	/** Extra space above and below the cells of category rows. */
	public int getCatExtraPaddingTop() {
		return catExtraPaddingTop;
	}

	public int getCatExtraPaddingBottom() {
		return catExtraPaddingBottom;
	}

	public SortIndicator getSortIndicator() {
		return sortIndicator;
	}

	public void setSortIndicator(SortIndicator indicator) {
		sortIndicator = indicator == null ? SortIndicator.None : indicator;
		if (!parent.isDisposed() && parent.getHeader() != null) parent.getHeader().redraw();
	}

	public IPaintModifier getCellPaintModifier() {
		return cellPaintModifier;
	}

	public void setCellPaintModifier(IPaintModifier modifier) {
		cellPaintModifier = modifier;
		changed();
	}

	public ITwistieImageModifier getTwistieImageModifier() {
		return twistieImageModifier;
	}

	public void setTwistieImageModifier(ITwistieImageModifier modifier) {
		twistieImageModifier = modifier;
		changed();
	}

	public Font getColumnFont() {
		return columnFont;
	}

	public Font getHeaderFont() {
		return headerFont != null ? headerFont : parent.getFont();
	}

	public Color getForeground() {
		return foreground;
	}

	/** The header text; without its mnemonic marks ('&amp;') unless asked for. */
	public String getText(boolean withMnemonic) {
		String text = getText();
		return withMnemonic ? text : text.replace("&", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setText(String text) {
		super.setText(text);
		if (!parent.isDisposed() && parent.getHeader() != null) parent.getHeader().redraw();
	}

	/**
	 * Writes a "table-column" element: id, text, width, alignment, visual index and the flags, in
	 * the form STable's format helpers read back.
	 */
	void appendFormat(Document doc, Element table) {
		Element column = doc.createElement("table-column"); //$NON-NLS-1$
		table.appendChild(column);
		appendText(doc, column, "id", id); //$NON-NLS-1$
		appendText(doc, column, "text", getText()); //$NON-NLS-1$
		STable.appendIntegerLengthValue(doc, column, "width", Integer.valueOf(width)); //$NON-NLS-1$
		STable.appendIntegerLengthValue(doc, column, "alignment", Integer.valueOf(alignment)); //$NON-NLS-1$
		STable.appendIntegerLengthValue(doc, column, "visualIndex", Integer.valueOf(visualIndex)); //$NON-NLS-1$
		STable.appendBoolean(doc, column, "hidden", hidden); //$NON-NLS-1$
		STable.appendBoolean(doc, column, "resizable", resizable); //$NON-NLS-1$
		STable.appendBoolean(doc, column, "clickable", clickable); //$NON-NLS-1$
		STable.appendBoolean(doc, column, "expandable", expandable); //$NON-NLS-1$
		STable.appendBoolean(doc, column, "indentable", indentable); //$NON-NLS-1$
	}

	private static void appendText(Document doc, Element parent, String name, String value) {
		Element e = doc.createElement(name);
		parent.appendChild(e);
		e.appendChild(doc.createTextNode(value == null ? "" : value)); //$NON-NLS-1$
	}

	/** Reads back what appendFormat wrote. */
	void setColumnFormat(Document doc, Node column) {
		setId(getText(column, "id")); //$NON-NLS-1$
		setText(getText(column, "text")); //$NON-NLS-1$
		width = STable.getIntegerLengthValue(doc, column, "width"); //$NON-NLS-1$
		int align = STable.getIntegerLengthValue(doc, column, "alignment"); //$NON-NLS-1$
		if (align != 0) alignment = align;
		visualIndex = STable.getIntegerLengthValue(doc, column, "visualIndex"); //$NON-NLS-1$
		hidden = STable.getBoolean(doc, column, "hidden"); //$NON-NLS-1$
		resizable = STable.getBoolean(doc, column, "resizable"); //$NON-NLS-1$
		clickable = STable.getBoolean(doc, column, "clickable"); //$NON-NLS-1$
		expandable = STable.getBoolean(doc, column, "expandable"); //$NON-NLS-1$
		indentable = STable.getBoolean(doc, column, "indentable"); //$NON-NLS-1$
	}

	private static String getText(Node n, String name) {
		if (n.getNodeType() != Node.ELEMENT_NODE) return ""; //$NON-NLS-1$
		NodeList list = ((Element) n).getElementsByTagName(name);
		if (list.getLength() != 1) return ""; //$NON-NLS-1$
		Node text = list.item(0).getFirstChild();
		return text instanceof Text ? ((Text) text).getData() : ""; //$NON-NLS-1$
	}
}
