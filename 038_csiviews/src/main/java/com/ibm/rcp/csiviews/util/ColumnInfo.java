/*
 * Holds the display settings of one view column: its index, category display row, alignment,
 * width, left padding, tree and merge flags and a set of when-narrow options. Each value is a
 * plain field with a getter and setter, and no setter checks its argument, so callers own the
 * ranges. The setters from setDisplayRow through setExpandable also log the new value at FINEST,
 * while the twistie, mask, padding and merge setters store it silently.
 */
package com.ibm.rcp.csiviews.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;

public class ColumnInfo {

	/**
	 * The logger is bound to the csiviews resource bundle, so each message string passed to log is
	 * first looked up as a key there and used as is when no key matches; the setter's new value
	 * goes in as the single parameter.
	 */
	private static final Logger _logger = Logger.getLogger(
			ColumnInfo.class.getName(), "com.ibm.rcp.csiviews.csiviews");

	// column index.
	private int _index;

	// number of display row for category
	private int _displayRow = 0;

	/**
	 * The when-narrow settings are only stored here; they default to sequence 0, no hide, no wrap
	 * and wrap-under allowed.
	 */
	private int _whenNarrowSequenceNumber = 0;
	private boolean _whenNarrowHide = false;
	private boolean _whenNarrowWrap = false;
	private boolean _whenNarrowAllowWrapUnder = true;
	private boolean _isHiddenPersist = false;

	// column alignment
	private int _alignment = SWT.LEFT;

	// column width
	private int _width = 0;

	private boolean isExpandable = false;

	// support tree column
	private boolean _isTwistie = false;

	// mask coded color with selection color
	private boolean _maskCodedColorWithSelection = false;

	// column padding on the left
	private int _columnPaddingLeft = 0;

	// The column is a merged column.
	private boolean _mergedColumn = false;

	// The number of merged columns.
	private int _mergeNumber = -1;

	public int getDisplayRow() {
		return _displayRow;
	}

	public void setDisplayRow(int displayRow) {
		_displayRow = displayRow;
		_logger.log(Level.FINEST, "setDisplayRow()", String
				.valueOf(_displayRow));
	}

	public boolean isHiddenPersist() {
		return _isHiddenPersist;
	}

	public void setHiddenPersist(boolean hiddenPersist) {
		_isHiddenPersist = hiddenPersist;
		_logger.log(Level.FINEST, "setHiddenPersist()", String
				.valueOf(_isHiddenPersist));
	}

	public boolean isWhenNarrowAllowWrapUnder() {
		return _whenNarrowAllowWrapUnder;
	}

	public void setWhenNarrowAllowWrapUnder(boolean allowWrapUnder) {
		_whenNarrowAllowWrapUnder = allowWrapUnder;
		_logger.log(Level.FINEST, "setWhenNarrowAllowWrapUnder()", String
				.valueOf(_whenNarrowAllowWrapUnder));
	}

	public boolean isWhenNarrowHide() {
		return _whenNarrowHide;
	}

	public void setWhenNarrowHide(boolean whenNarrowHide) {
		_whenNarrowHide = whenNarrowHide;
		_logger.log(Level.FINEST, "setWhenNarrowHide()", String
				.valueOf(_whenNarrowHide));
	}

	public int getWhenNarrowSequenceNumber() {
		return _whenNarrowSequenceNumber;
	}

	public void setWhenNarrowSequenceNumber(int sequenceNumber) {
		_whenNarrowSequenceNumber = sequenceNumber;
		_logger.log(Level.FINEST, "setWhenNarrowSequenceNumber()", String
				.valueOf(_whenNarrowSequenceNumber));
	}

	public boolean isWhenNarrowWrap() {
		return _whenNarrowWrap;
	}

	public void setWhenNarrowWrap(boolean whenNarrowWrap) {
		_whenNarrowWrap = whenNarrowWrap;
		_logger.log(Level.FINEST, "setWhenNarrowWrap()", String
				.valueOf(_whenNarrowWrap));
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
		_logger.log(Level.FINEST, "setIndex()", String.valueOf(_index));
	}

	public int getAlignment() {
		return _alignment;
	}

	/**
	 * Any int is stored; the default is SWT.LEFT, and nothing here checks that the value is an SWT
	 * alignment constant.
	 */
	public void setAlignment(int alignment) {
		_alignment = alignment;
		_logger.log(Level.FINEST, "setAlignment()", String.valueOf(_alignment));
	}

	public int getWidth() {
		return _width;
	}

	/**
	 * Zero is the default width, and no lower or upper bound is enforced.
	 */
	public void setWidth(int width) {
		_width = width;
		_logger.log(Level.FINEST, "setWidth()", String.valueOf(_width));
	}

	/**
	 * determines if the column is expandable.
	 * 
	 * @return isExpandable.
	 */
	public boolean isExpandable() {
		return isExpandable;
	}

	/**
	 * set the column expandable.
	 * 
	 * @param isExpandable
	 */
	public void setExpandable(boolean isExpandable) {
		// The parameter shadows the field, so the this qualifier is needed for both the assignment
		// and the logged value.
		this.isExpandable = isExpandable;
		_logger.log(Level.FINEST, "setExpandable()", String
				.valueOf(this.isExpandable));
	}

	public boolean isTwistie() {
		return _isTwistie;
	}

	public void setTwistie(boolean twistie) {
		_isTwistie = twistie;
	}

	public boolean isMaskCodedColorWithSelection() {
		return _maskCodedColorWithSelection;
	}

	public void setMaskCodedColorWithSelection(
			boolean maskCodedColorWithSelection) {
		_maskCodedColorWithSelection = maskCodedColorWithSelection;
	}

	public int getColumnPaddingLeft() {
		return _columnPaddingLeft;
	}

	public void setColumnPaddingLeft(int columnPaddingLeft) {
		_columnPaddingLeft = columnPaddingLeft;
	}

	public boolean isMergedColumn() {
		return _mergedColumn;
	}

	public void setMergedColumn(boolean mergedColumn) {
		_mergedColumn = mergedColumn;
	}

	public int getMergeNumber() {
		return _mergeNumber;
	}

	/**
	 * The count starts at -1 and is independent of the merged-column flag; setting one does not
	 * change the other.
	 */
	public void setMergeNumber(int mergeNumber) {
		_mergeNumber = mergeNumber;
	}
}
