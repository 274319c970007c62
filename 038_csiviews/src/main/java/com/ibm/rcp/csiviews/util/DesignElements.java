/*
 * Holds the layout settings of a view design: margins, row, grid and header colours and styles,
 * and which column index carries each kind of data, such as live names, task cards, online status,
 * start date, duration and response. Callers fill it through the setters and read it back through
 * the getters, and most setters also log the new value at FINEST. An unset column index holds
 * INVALIDCOLUMNINDEX or -1, depending on the field, while the four calendar column indexes read as
 * 0 until set. Category columns and default sort columns are kept in lists that the setters only
 * append to.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.RowSpacing;
import com.ibm.csi.types.SortColumn;
import com.ibm.csi.types.SortDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Color;

public class DesignElements {
	/**
	 * The logger is bound to a resource bundle, so each message string is first looked up as a key
	 * in that bundle and is used as raw text when no key matches; the setters pass raw values or
	 * method names as messages.
	 */
	private final static Logger _logger = Logger.getLogger(DesignElements.class.getName(),
			"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/**
	 * Reported by get_marginUnit; the class has no setter for it, so the margin values are always
	 * in this unit.
	 */
	public final static String MARGINUNIT = "pixel"; //$NON-NLS-1$
	/**
	 * Marks a column index as unset. It is positive, so code must compare against this constant
	 * rather than test for a negative index; the online-status and response columns use -1
	 * instead.
	 */
	public static final int INVALIDCOLUMNINDEX = 99999;
	
	private int _marginTop;
	private int _marginBottom;
	private int _marginLeft;
	private int _marginRight;
	/**
	 * Set by setDesignColumList and returned as-is; it stays null until that method is called.
	 */
	private List _designColumnList;
	
	private int _rowLineHeight;
	private Color _rowBgColor;
	private Color _altRowBgColor;
	private boolean _isExtendLastColumn;
	private Color _gridColor;
	private int _gridStyle;
	private boolean _isShowEmptyCategories;
	private Color _headerColor;
	private int _headerRows;
	private int _headerStyle;
	private Color _totalsFontColor;
	
	private String _marginUnit = MARGINUNIT;
	private boolean _isCategorizedFolder = false;
	/**
	 * Starting at INVALIDCOLUMNINDEX lets a view with no live-name display column be told apart
	 * from one that uses column 0.
	 */
	private int _livenameDataDisplayColumn = INVALIDCOLUMNINDEX;
	private int _columnOfLivenameInfo = INVALIDCOLUMNINDEX;
	private int _CSITaskCardDisplayColumn = INVALIDCOLUMNINDEX;
	private int _columnOfCSITaskCardInfo = INVALIDCOLUMNINDEX;
	/**
	 * -1 means no column shows online status, unlike the neighbouring fields, which use
	 * INVALIDCOLUMNINDEX.
	 */
	private int _columnShowOnlineStatus = -1;
	private int _firstColumnToBeDisplayed = INVALIDCOLUMNINDEX;
	/**
	 * Holds Integer column numbers with no duplicates (see setCategoryColumn); the constructor
	 * creates it empty.
	 */
	private List _categoryColumnNumber;
	/**
	 * These four calendar column indexes have no sentinel and read as 0 until their setters run.
	 */
	private int _columnOfStartDate;
	private int _columnOfDurationMInutes;
	private int _columnOfIsTimed;
	private int _columnOfAppointmentType;
	private int _responseColumnNumber = -1;
	private RowSpacing _rowSpacing;
	
	/**
	 * Stays null until the first setDefaultSortColumns call, so getDefaultSortColumns can return
	 * null.
	 */
	private List _defaultSortColumns = null;  // List of SortColumn objects

	public DesignElements() {
		_categoryColumnNumber = new ArrayList();
	}	
	
	public RowSpacing getRowSpacing() {
		return _rowSpacing;
	}
	
	public void setRowSpacing(RowSpacing rowSpacing) {
		_rowSpacing = rowSpacing;
	}
	public int getMarginTop() {
		return _marginTop;
	}

	public void setMarginTop(int marginTop) {
		this._marginTop = marginTop;
		_logger.log(Level.FINEST, String.valueOf(_marginTop));
	}

	public int getMarginBottom() {
		return _marginBottom;
	}

	public void setMarginBottom(int marginBottom) {
		this._marginBottom = marginBottom;
		_logger.log(Level.FINEST, String.valueOf(_marginBottom));
	}

	public int getMarginLeft() {
		return _marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this._marginLeft = marginLeft;
		_logger.log(Level.FINEST, String.valueOf(_marginLeft));
	}

	public int getMarginRight() {
		return _marginRight;
	}

	public void setMarginRight(int marginRight) {
		this._marginRight = marginRight;
		_logger.log(Level.FINEST, String.valueOf(_marginRight));
	}

	public List getDesignColumnList() {
		return _designColumnList;
	}

	/**
	 * The list must not be null, because toString is called on it for the log line and a null list
	 * throws NullPointerException.
	 */
	public void setDesignColumList(List list) {
		this._designColumnList = list;
		_logger.log(Level.FINEST, _designColumnList.toString());
	}

	public int getLiveNameInfoColumnIndex() {
		return _columnOfLivenameInfo;
	}

	public void setLiveNameInfoColumnIndex(int columnIndex) {
		this._columnOfLivenameInfo = columnIndex;
		_logger.log(Level.FINEST, String.valueOf(_columnOfLivenameInfo));
	}
	
	public int getColumnShowOnlineStatus() {
		return this._columnShowOnlineStatus;
	}
	
	public void setColumnShowOnlineStatus(int index) {
		this._columnShowOnlineStatus = index;
		_logger.log(Level.FINEST, String.valueOf(_columnShowOnlineStatus));
	}

	public int getFirstColumnToBeDisplayed() {
		return _firstColumnToBeDisplayed;
	}

	public void setFirstColumnToBeDisplayed(int columnIndex) {
		this._firstColumnToBeDisplayed = columnIndex;
		_logger.log(Level.FINEST, String.valueOf(_firstColumnToBeDisplayed));
	}

	/**
	 * Returns the live list, so any change a caller makes to it also shows up in isCategoryColumn.
	 */
	public List getCategoryColumn() {
		return _categoryColumnNumber;
	}
	
	/**
	 * Matches by Integer equality, so 3 finds an entry added by setCategoryColumn(3); the null
	 * branch answers false if the list is absent.
	 */
	public boolean isCategoryColumn(int columnNumber) {
		
		if (_categoryColumnNumber == null) {
			return false;
		} else if (_categoryColumnNumber.contains(new Integer(columnNumber))) {
			return true;
		} else 
			return false;
	}

	/**
	 * Adds one column number to the category list rather than replacing the list; a number already
	 * present is ignored, so calls with 2, 5 and 2 leave [2, 5].
	 */
	public void setCategoryColumn(int account) {
		
		Integer integerAccount = new Integer(account);
		if (_categoryColumnNumber.contains(integerAccount)) return;
		_categoryColumnNumber.add(integerAccount);
		_logger.log(Level.FINEST, String.valueOf(_categoryColumnNumber));
	}

	public int getColumnOfStartDate() {
		return _columnOfStartDate;
	}

	public void setColumnOfStartDate(int _columnOfStartDate) {
		this._columnOfStartDate = _columnOfStartDate;
		_logger.log(Level.FINEST, String.valueOf(_columnOfStartDate));
	}

	public int getColumnOfDurationMinutes() {
		return _columnOfDurationMInutes;
	}

	public void setColumnOfDurationMinutes(int _columnOfDuration) {
		this._columnOfDurationMInutes = _columnOfDuration;
		_logger.log(Level.FINEST, String.valueOf(_columnOfDurationMInutes));
	}

	public int getColumnOfIsTimed() {
		return _columnOfIsTimed;
	}

	public void setColumnOfIsTimed(int _columnOfIsTimed) {
		this._columnOfIsTimed = _columnOfIsTimed;
		_logger.log(Level.FINEST, String.valueOf(_columnOfIsTimed));
	}

	public int getColumnOfAppointmentType() {
		return _columnOfAppointmentType;
	}

	public void setColumnOfAppointmentType(int columnOfAppointmentType) {
		this._columnOfAppointmentType = columnOfAppointmentType;
	}

	public boolean isCategorizedFolder() {
		return _isCategorizedFolder;
	}

	public void setIsCategorizedFolder(boolean _isCategorized) {
		this._isCategorizedFolder = _isCategorized;
		_logger.log(Level.FINEST, String.valueOf(_isCategorizedFolder));
	}
	
	public void setResponseColumn(int index) {
		_responseColumnNumber = index;
		_logger.log(Level.FINEST, String.valueOf(_responseColumnNumber));
		
	}
	
	public int getResponseColumn() {
		return _responseColumnNumber;
	}
	
	/**
	 * @return Returns the _marginUnit.
	 */
	public String get_marginUnit() {
		return _marginUnit;
	}
	
	public int getRowLineHeight() {
		return _rowLineHeight;
	}

	/**
	 * From here on, the setters log the method name as the message and pass the value as its
	 * parameter, unlike the margin setters above, which log the bare value.
	 */
	public void setRowLineHeight(int hgt) {
		_rowLineHeight = hgt;
		_logger.log(Level.FINEST, "setRowLineHeight()", String.valueOf(_rowLineHeight)); //$NON-NLS-1$
	}
	
	public Color getRowBgColor() {
		return _rowBgColor;
	}
	
	public void setRowBgColor(Color color) {
		_rowBgColor = color;
		_logger.log(Level.FINEST, "setRowBgColor()", String.valueOf(_rowBgColor)); //$NON-NLS-1$
	}
	
	public Color getAltRowBgColor() {
		return _altRowBgColor;
	}
	
	public void setAltRowBgColor(Color color) {
		_altRowBgColor = color;
		_logger.log(Level.FINEST, "setAltRowBgColor()", String.valueOf(_altRowBgColor)); //$NON-NLS-1$
	}
	
	public boolean isExtendLastColumn() {
		return _isExtendLastColumn;
	}
	
	public void setIsExtendLastColumn(boolean flag) {
		_isExtendLastColumn = flag;
		_logger.log(Level.FINEST, "setIsExtendLastColumn()", String.valueOf(_isExtendLastColumn)); //$NON-NLS-1$
	}
	
	public Color getGridColor() {
		return _gridColor;
	}
	
	public void setGridColor(Color color) {
		_gridColor = color;
		_logger.log(Level.FINEST, "setGridColor()", String.valueOf(_gridColor)); //$NON-NLS-1$
	}
	
	public int getGridStyle() {
		return _gridStyle;
	}
	
	public void setGridStyle(int style) {
		_gridStyle = style;
		_logger.log(Level.FINEST, "setGridStyle", String.valueOf(_gridStyle)); //$NON-NLS-1$
	}
	
	public boolean isShowEmptyCategories() {
		return _isShowEmptyCategories;
	}
	
	public void setIsShowEmptyCategories(boolean flag) {
		_isShowEmptyCategories = flag;
		_logger.log(Level.FINEST, "setIsShowEmptyCategories()", String.valueOf(_isShowEmptyCategories)); //$NON-NLS-1$
	}
	
	public Color getHeaderColor() {
		return _headerColor;
	}
	
	public void setHeaderColor(Color color) {
		_headerColor = color;
		_logger.log(Level.FINEST, "setHeaderColor()", String.valueOf(_headerColor)); //$NON-NLS-1$
	}

	public int getHeaderRows() {
		return _headerRows;
	}
	
	public void setHeaderRows(int numRows) {
		_headerRows = numRows;
		_logger.log(Level.FINEST, "setHeaderRows()", String.valueOf(_headerRows)); //$NON-NLS-1$
	}
	
	public int getHeaderStyle() {
		return _headerStyle;
	}
	
	public void setHeaderStyle(int style) {
		_headerStyle = style;
		_logger.log(Level.FINEST, "setHeaderStyle()", String.valueOf(_headerStyle)); //$NON-NLS-1$
	}
	
	public void setTotalsTextColor(Color color) {
		_totalsFontColor = color;
	}
	
	public Color getTotalsTextColor() {
		return _totalsFontColor ;
	}

	public List getDefaultSortColumns() {
		return _defaultSortColumns;
	}

	/**
	 * Appends one SortColumn per call in call order and creates the list on first use; duplicates
	 * are not filtered. For example, (1, true) and then (4, false) give [1 ASCENDING, 4
	 * DESCENDING], and a second call with column 1 adds a second entry for it.
	 */
	public void setDefaultSortColumns(int columnNum, boolean isAscending) {
		if (_defaultSortColumns == null) {
			_defaultSortColumns = new ArrayList();
		}
		if (isAscending) {
			_defaultSortColumns.add(new SortColumn(columnNum, SortDirection.ASCENDING));
		} else {
			_defaultSortColumns.add(new SortColumn(columnNum, SortDirection.DESCENDING));
		}
	}
	
	public int getLivenameDataDisplayColumn() {
		return this._livenameDataDisplayColumn;
	}
	
	public void setLivenameDataDisplayColumn(int index) {
		this._livenameDataDisplayColumn = index;
	}
	
	public int getCSITaskCardDisplayColumn() {
		return this._CSITaskCardDisplayColumn;
	}
	
	public void setCSITaskCardDisplayColumn(int index) {
		this._CSITaskCardDisplayColumn = index;
	}
	
	public int getCSITaskCardInfoColumnIndex() {
		return _columnOfCSITaskCardInfo;
	}

	public void setCSITaskCardInfoColumnIndex(int columnIndex) {
		this._columnOfCSITaskCardInfo = columnIndex;
	}

}
