package com.ibm.rcp.swt.swidgets.table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Font;

/**
 * A row of an <code>STable</code>. Style 2 makes a separator row. A row made without an offset
 * is placed after the last loaded row of its parent.
 */
public class STableRow extends STableItem {

	/** Creates the root item of the table. */
	STableRow(STable table) {
		super(table);
	}

	/** Creates a top level row after the last one. */
	public STableRow(STable table, int style) {
		super(table, style, 0, false);
	}

	/** Creates a top level row at the collection offset. */
	public STableRow(STable table, int style, int offset) {
		super(table, style, offset, true);
	}

	/** Creates a child row of the item after its last child. */
	public STableRow(STableItem parent, int style) {
		super(parent, style, 0, false);
	}

	/** Creates a child row of the item at the collection offset. */
	public STableRow(STableItem parent, int style, int offset) {
		super(parent, style, offset, true);
	}

	/** The heights (Integers) of the lines of the row in the table's vertical layout. */
	List getVerticalRowJustifyData() {
		List heights = new ArrayList();
		heights.add(Integer.valueOf(getHeight()));
		return heights;
	}

	/** Sets the font of the cell of the column at the visual index. */
	public void setFont(int visualIndex, Font font) {
		STableCell cell = getCell(visualIndex);
		if (cell != null) cell.setFont(font);
		setJustified(false);
	}
}
