// Stand-in for com.ibm.csi.types.DocumentSummaryColumn of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.util.List;

/**
 * The value of one column of a document summary; a multi-valued column holds a list.
 */
public class DocumentSummaryColumn {

	private int _column;

	private DataType _dataType;

	private String _columnValue;

	private List _columnValues;

	public void setColumn(int column) {
		_column = column;
	}

	public DataType getDataType() {
		return _dataType;
	}

	public void setDataType(DataType dataType) {
		_dataType = dataType;
	}

	public String getColumnValue() {
		return _columnValue;
	}

	public void setColumnValue(String columnValue) {
		_columnValue = columnValue;
	}

	public List getColumnValues() {
		return _columnValues;
	}

	public void setColumnValues(List columnValues) {
		_columnValues = columnValues;
	}

	public boolean isMultiValued() {
		return _columnValues != null;
	}
}
