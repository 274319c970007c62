// Stand-in for com.ibm.workplace.ui.widgets.calendar.SCalendarEntryColumn of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

/**
 * A text column of the calendar's entries: its width and how it shows.
 */
public class SCalendarEntryColumn {

	private int _width;

	private int _widthInOneEighthChars;

	private boolean _hidden;

	private boolean _hiddenFromHover;

	private boolean _iconColumn;

	private boolean _showInTasks;

	private boolean _imagePopupCol;

	private boolean _extendable;

	private boolean _showExtHover;

	private String _extHoverKeys;

	private int _extHoverColumn;

	/**
	 * Adds the column after the calendar's other entry columns.
	 * @param style the column's style
	 */
	public SCalendarEntryColumn(SCalendar calendar, int style) {
		calendar.addEntryColumn(this);
	}

	public void setWidth(int width) {
		_width = width;
	}

	public void setWidthInOneEighthChars(int width) {
		_widthInOneEighthChars = width;
	}

	public void setHidden(boolean hidden) {
		_hidden = hidden;
	}

	boolean isHidden() {
		return _hidden;
	}

	public void setHiddenFromHover(boolean hidden) {
		_hiddenFromHover = hidden;
	}

	public void setIsIconColumn(boolean iconColumn) {
		_iconColumn = iconColumn;
	}

	public void setShowInTasks(boolean showInTasks) {
		_showInTasks = showInTasks;
	}

	public void setIsImagePopupCol(boolean imagePopupCol) {
		_imagePopupCol = imagePopupCol;
	}

	public void setIsExtendable(boolean extendable) {
		_extendable = extendable;
	}

	public void setExtHoverKeys(String keys) {
		_extHoverKeys = keys;
	}

	/**
	 * @param column the column whose value the extended hover shows
	 */
	public void setExtHoverColumn(int column) {
		_extHoverColumn = column;
	}

	public void setShowExtHover(boolean show) {
		_showExtHover = show;
	}
}
