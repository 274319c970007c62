/*
 * Feeds a JFace viewer by copying its input, cast to a Collection of Strings, into a String array;
 * the other methods do nothing.
 */
package com.ibm.rcp.net.http.ui;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * List content provider for a list of strings.
 */
public class DirectConnectionContentProvider implements IStructuredContentProvider
{
	@Override
    public void dispose()
	{
	}
	
	@Override
    @SuppressWarnings("unchecked")
    public Object[] getElements(Object inputElement)
	{
	    // An input that is not a Collection throws ClassCastException.
	    return ((Collection<String>)inputElement).toArray(new String[0]);
	}
	
	@Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
