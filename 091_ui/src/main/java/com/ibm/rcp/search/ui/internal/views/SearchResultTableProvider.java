package com.ibm.rcp.search.ui.internal.views;

import com.ibm.rcp.jface.viewers.IControlProvider;
import com.ibm.rcp.search.ui.ISearchResultControlProvider;
import com.ibm.rcp.search.ui.SearchControlProvider;
import com.ibm.siapi.search.Result;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This provides a cell control for a search result.
 *
 */
public class SearchResultTableProvider implements IControlProvider
{
	private Composite parent;
	private ISearchResultControlProvider provider;
	
	/**
	 * This provides a cell control for a search result.
	 * @param search The provider for the UI
	 * @param parent The SWT parent for the control passed back
	 */
	public SearchResultTableProvider(ISearchResultControlProvider search, Composite parent)
	{
		provider = search;
		this.parent = parent;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.IControlProvider#getCellControl(java.lang.Object, int)
	 */
	public Control getCellControl(Object element, int columnIndex)
	{
		// Only Result elements get a control, and the same one serves every column.
		if (element instanceof Result)
		{
			Result result = (Result)element;
			Control control = provider.getCellControl(result, parent);
        	// Listeners are attached only to a real control; a null one is passed back as is.
        	if(control == null)
        		return control;
        	
			SearchControlProvider.addListeners(control, result);
			return control;
        }
        return null;
	}
}
