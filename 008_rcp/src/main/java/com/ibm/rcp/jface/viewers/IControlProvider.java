package com.ibm.rcp.jface.viewers;

import org.eclipse.swt.widgets.Control;

/**
 * Used by a <code>TableViewer</code> or <code>TreeViewer</code> to provide
 * <code>Control</code>s for a table cell.
 * <p>
 * Clients should implement this interface.
 * </p> 
 */
public interface IControlProvider {

	/**
	 * Returns the control for the given element and column. A non-null
	 * control implies that both the cell and item for the corresponding column are to be
	 * managed by the provider; for the non-null case the client should manage the propeties of
	 * the item (e.g. row height).
	 * Note that for the case of multi-column tables, it is usually a mistake to 
	 * return a single control for all columns. Each column must be managed individually.
	 * The entire tree or table must be managed by the Controlprovider if any cell is managed.
	 * @param element
	 *            the defining object from which this table column row is
	 *            based
	 * @param columnIndex
	 *            the table column index to display (first one is 0)
	 * @return the control for the given column and element. The control must be
	 * a child of the table or tree that this column row is in.  null if none.  Null implies the
	 * system is to manage the row properties (e.g. row height).
	 */
	public Control getCellControl(Object element, int columnIndex);
	
}
