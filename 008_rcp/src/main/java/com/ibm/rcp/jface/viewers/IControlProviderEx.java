/*
 * Extends the control provider with a lookup that also receives a cell control.
 */
package com.ibm.rcp.jface.viewers;

import org.eclipse.swt.widgets.Control;

public interface IControlProviderEx extends IControlProvider {

	public Control getCellControl( Object element, int columnIndex, Control cell );

}
