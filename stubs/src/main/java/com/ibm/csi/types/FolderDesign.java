// Stand-in for com.ibm.csi.types.FolderDesign of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.util.ArrayList;
import java.util.List;

import com.ibm.csi.keys.IFolderKey;

/**
 * The design of a folder: its columns, sorting, colors, grid, header and layout options.
 */
public class FolderDesign {

	/**
	 * Where the threads of a folder's documents are expanded.
	 */
	public static class ExpandDocumentThreads {

		private final IFolderKey _threadFolderKey;

		public ExpandDocumentThreads(IFolderKey threadFolderKey) {
			_threadFolderKey = threadFolderKey;
		}

		public IFolderKey getThreadFolderKey() {
			return _threadFolderKey;
		}
	}

	private final List _columns = new ArrayList();

	private final List _imagePPData = new ArrayList();

	private FolderStyle[] _styles;

	private int _defaultSortColumn = -1;

	private SortDirection _defaultSortDirection = SortDirection.NONE;

	private int _ciCategoryColumnIndex = -1;

	private int _headerRows;

	private int _rowLineCount;

	private HeaderStyle _headerStyle;

	private GridStyle _gridStyle;

	private RowSpacing _rowSpacing;

	private OnFolderOpen _onFolderOpen;

	private ExpandDocumentThreads _expandDocumentThreads;

	private Color _rowBgColor;

	private Color _altRowBgColor;

	private Color _gridColor;

	private Color _headerColor;

	private Color _totalTextColor;

	private boolean _extendLastColumn;

	private boolean _showEmptyCategories;

	private boolean _showTabNavigator;

	private boolean _allowVerticalLayout;

	private boolean _evaluateActionsOnSelection;

	/**
	 * @return the {@link FolderDesignColumn}s, in display order
	 */
	public List<FolderDesignColumn> getColumns() {
		return _columns;
	}

	/**
	 * @return the image picker data of the folder's columns
	 */
	public List getImagePPData() {
		return _imagePPData;
	}

	public void setStyles(FolderStyle[] styles) {
		_styles = styles;
	}

	public FolderStyle[] getStyles() {
		return _styles;
	}

	public int getDefaultSortColumn() {
		return _defaultSortColumn;
	}

	public SortDirection getDefaultSortDirection() {
		return _defaultSortDirection;
	}

	public int getCICategoryColumnIndex() {
		return _ciCategoryColumnIndex;
	}

	public void setCICategoryColumnIndex(int index) {
		_ciCategoryColumnIndex = index;
	}

	public int getHeaderRows() {
		return _headerRows;
	}

	public int getRowLineCount() {
		return _rowLineCount;
	}

	public HeaderStyle getHeaderStyle() {
		return _headerStyle;
	}

	public GridStyle getGridStyle() {
		return _gridStyle;
	}

	public RowSpacing getRowSpacing() {
		return _rowSpacing;
	}

	public OnFolderOpen getOnFolderOpen() {
		return _onFolderOpen;
	}

	public ExpandDocumentThreads getExpandDocumentThreads() {
		return _expandDocumentThreads;
	}

	public void setExpandDocumentThreads(ExpandDocumentThreads expandDocumentThreads) {
		_expandDocumentThreads = expandDocumentThreads;
	}

	public Color getRowBgColor() {
		return _rowBgColor;
	}

	public Color getAltRowBgColor() {
		return _altRowBgColor;
	}

	public Color getGridColor() {
		return _gridColor;
	}

	public Color getHeaderColor() {
		return _headerColor;
	}

	public Color getTotalTextColor() {
		return _totalTextColor;
	}

	public boolean isExtendLastColumn() {
		return _extendLastColumn;
	}

	public boolean isShowEmptyCategories() {
		return _showEmptyCategories;
	}

	public boolean isShowTabNavigator() {
		return _showTabNavigator;
	}

	public boolean isAllowVerticalLayout() {
		return _allowVerticalLayout;
	}

	public boolean getEvaluateActionsOnSelection() {
		return _evaluateActionsOnSelection;
	}
}
