/*
 * Merges the JFace table label, color and font provider contracts with property-change listening
 * and with calendar and design labelling into one type, and adds an init method that takes a
 * collection input.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.IExtendTableLabelProvider;
import com.ibm.rcp.ui.viewers.providers.ICalendarLabelProvider;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;

public interface ICSILabelProvider extends ITableLabelProvider, IPropertyChangeListener, ICalendarLabelProvider,
		IDesignLabelProvider, IExtendTableLabelProvider, ITableColorProvider, ITableFontProvider {

	public static final int NOSLASHES_NOPROCESSING = 0;
	
	public static final int WITHSLASHES_WITHPROCESSING = 1;
	
	public static final int NOSLASHES_WITHPROCESSING = 2;
	
	public void init(ICollectionInput model);
	
	/**
	 * Overloads the two-argument getColumnText from ITableLabelProvider with an extra int, the
	 * same type as the three constants above.
	 */
	public String getColumnText(Object element, int columnIndex, int source);
}
