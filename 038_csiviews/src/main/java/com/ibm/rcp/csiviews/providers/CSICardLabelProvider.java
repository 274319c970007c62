package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.rcp.csiviews.util.ActionHelper;
import com.ibm.rcp.csiviews.util.DesignColumnElements;
import com.ibm.rcp.csiviews.util.DesignElements;

import java.util.List;

public class CSICardLabelProvider  {
	
	private DesignElements _designElements;
	private ActionHelper _actionSetNoteAttributeValue;
		
	public CSICardLabelProvider(DesignElements designElements) {
		this._designElements= designElements;
	}
	
	public CSICardLabelProvider(DesignElements designElements, ActionHelper actionSetNoteAttributeValue) {
		this._designElements = designElements;
		this._actionSetNoteAttributeValue = actionSetNoteAttributeValue;
	}
	
	/*
	* Given a specific attribute, find the column that has this attribute set to true.
	* @param attributeName - specific attribute
	*
	* @return index of column that has attribute set to true
	*/
	public int getColumnIndexWithAttribute(String attributeName) {
		// The first column whose attribute equals "true", ignoring case, wins, and -1 means none
		// does. Each entry of the design column list must be a DesignColumnElements.
		String value = null;
		int columnIndex = -1;
		int index = 0;
		for (DesignColumnElements column : (List<DesignColumnElements>)_designElements.getDesignColumnList()) {
			value = column.getAttributeValue(attributeName);
			if((value != null) && value.equalsIgnoreCase("true")) {
				columnIndex = index;
				break;
			}
			index++;
		}
		return columnIndex;
	}
	
	/*
	* get the value of the column at the given index for this document.
	* @param doc - the document
	* @param columnIndex - index of column that has attribute set to true
	* @return the value of the column
	*/
    public String getColumnValue(DocumentSummary doc, int columnIndex) {
		java.lang.String value = null;
		// Returns null for a null document or an index at or past the column count. columnIndex
		// must not be negative.
		if ((doc != null) && (doc.getColumns().size() > columnIndex)) {
			DocumentSummaryColumn column = (DocumentSummaryColumn)doc.getColumns().get(columnIndex);
			if(column != null) {
				value = column.getColumnValue();
			}
		}
		return value;
	}

	/*
	* Get the value of the column that has the specific attribute set to true.
	* @param doc - the document
	* @param attributeName - specific attribute
	*
	* @return the value of the column
	*/
	public String getColumnValue(DocumentSummary doc, String attributeName) {
	
		// Returns "" when no column has the attribute, whereas the index overload returns null.
		// The design column index is used directly on the document's columns, so doc must not be
		// null and must have at least that many columns.
		String value = ""; 
		List list = doc.getColumns();
		int columnIndex = getColumnIndexWithAttribute(attributeName);
		if (columnIndex > -1) {
			DocumentSummaryColumn column = (DocumentSummaryColumn) list.get(columnIndex);
			value = column.getColumnValue(); 
		}
		return value;

	}

	public ActionHelper getActionSetNoteAttributeValue() {
		return _actionSetNoteAttributeValue;
	}

	public void setActionSetNoteAttributeValue(ActionHelper actionSetNoteAttributeValue) {
		this._actionSetNoteAttributeValue = actionSetNoteAttributeValue;
	}
	
	public DesignElements getDesignElements() {
		return _designElements;
	}

	public void setDesignElements(DesignElements designElements) {
		this._designElements = designElements;
	}

}
