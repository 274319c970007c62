// Stand-in for com.ibm.csi.types.FolderDesignColumn of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.text.Format;
import java.util.HashMap;
import java.util.Map;

/**
 * The design of one column of a folder.
 */
public class FolderDesignColumn {

	private String _displayName;

	private String _alias;

	private String _itemName;

	private String _otherAttributes;

	private int _width;

	private int _summaryColumn;

	private int _onlineNameColumn = -1;

	private Alignment _alignment;

	private Alignment _headerAlignment;

	private DataType _displayDataType;

	private Format _format;

	private Font _font;

	private Font _headerFont;

	private SortDirection _sortDirection = SortDirection.NONE;

	private ColumnLayout _columnLayout;

	private TileLayout _tileLayout;

	private final Map _twistieIcons = new HashMap();

	private boolean _hidden;

	private boolean _hiddenFromHover;

	private boolean _hideColumnName;

	private boolean _categorized;

	private boolean _showTwistie;

	private boolean _editable;

	private boolean _resizable;

	private boolean _responseOnly;

	private boolean _showAsIcons;

	private boolean _showAsColor;

	private boolean _showOnlineStatus;

	private boolean _extendToAvailableWidth;

	public FolderDesignColumn(String displayName, String itemName, int summaryColumn, int width,
			SortDirection sortDirection) {
		_displayName = displayName;
		_itemName = itemName;
		_summaryColumn = summaryColumn;
		_width = width;
		_sortDirection = sortDirection;
		_resizable = true;
		// a column of the mail client's design always has its alignments, fonts, data type and
		// place on a tile
		_alignment = Alignment.LEFT;
		_headerAlignment = Alignment.LEFT;
		_font = new Font("Sans", 9, 0, Color.BLACK); //$NON-NLS-1$
		_headerFont = _font;
		_displayDataType = DataType.TEXT;
		_tileLayout = new TileLayout(summaryColumn, WhenNarrowOrTiled.WRAP);
	}

	public String getDisplayName() {
		return _displayName;
	}

	public String getAlias() {
		return _alias;
	}

	public String getItemName() {
		return _itemName;
	}

	public String getOtherAttributes() {
		return _otherAttributes;
	}

	/**
	 * @param otherAttributes the design's own attributes of the column: "name=value" pairs
	 *            separated by commas
	 */
	public void setOtherAttributes(String otherAttributes) {
		_otherAttributes = otherAttributes;
	}

	public int getWidth() {
		return _width;
	}

	public void setWidth(int width) {
		_width = width;
	}

	/**
	 * @return the index of the document summary column that holds this column's values
	 */
	public int getSummaryColumn() {
		return _summaryColumn;
	}

	/**
	 * @return the column holding the name whose online status this column shows, or -1
	 */
	public int getOnlineNameColumn() {
		return _onlineNameColumn;
	}

	public Alignment getAlignment() {
		return _alignment;
	}

	public Alignment getHeaderAlignment() {
		return _headerAlignment;
	}

	public DataType getDisplayDataType() {
		return _displayDataType;
	}

	public Format getFormat() {
		return _format;
	}

	public Font getFont() {
		return _font;
	}

	public Font getHeaderFont() {
		return _headerFont;
	}

	public SortDirection getSortDirection() {
		return _sortDirection;
	}

	public ColumnLayout getColumnLayout() {
		return _columnLayout;
	}

	public TileLayout getTileLayout() {
		return _tileLayout;
	}

	/**
	 * @return the twistie image keys by {@link IconType}
	 */
	public Map getTwistieIcons() {
		return _twistieIcons;
	}

	public boolean isHidden() {
		return _hidden;
	}

	public void setHidden(boolean hidden) {
		_hidden = hidden;
	}

	public boolean isHiddenFromHover() {
		return _hiddenFromHover;
	}

	public boolean isHideColumnName() {
		return _hideColumnName;
	}

	public boolean isCategorized() {
		return _categorized;
	}

	public void setCategorized(boolean categorized) {
		_categorized = categorized;
	}

	public boolean isShowTwistie() {
		return _showTwistie;
	}

	public boolean isEditable() {
		return _editable;
	}

	public boolean isResizable() {
		return _resizable;
	}

	public boolean isResponseOnly() {
		return _responseOnly;
	}

	public boolean isShowAsIcons() {
		return _showAsIcons;
	}

	public boolean isShowAsColor() {
		return _showAsColor;
	}

	public boolean isShowOnlineStatus() {
		return _showOnlineStatus;
	}

	public boolean isExtendToAvailableWidth() {
		return _extendToAvailableWidth;
	}

	public void setExtendToAvailableWidth(boolean extend) {
		_extendToAvailableWidth = extend;
	}
}
