package com.ibm.rcp.jface.viewers;

/**
 * An extension interface for a label provider. It provides additional
 * capabilities for a label provider: the possibility to span a cell over
 * several columns,
 * 
 * Label providers may implement this interface.
 * 
 * 
 */
public interface IExtendTableLabelProvider {
	/**
	 * Returns the column amount that the span get.
	 * 
	 * @return the column span count, 1 if no span. 
	 */
	public int columnSpan(Object element, int columnIndex);
	
	
	
	/**
	 * Returns the indent level.
	 * 
	 * @return the indent level.
	 */
	public int getIndentLevel(Object element);
	
	
	/**
	 * Returns true if the column is expandable.
	 * 
	 * @return true if the column is expandable, otherwise false.
	 */
	public boolean isExpandable(Object element, int columnIndex);
	
	
}
