/*
 * Platform adapter factory that wraps an IWorkbenchWindow in a WorkbenchWindowWithShelfPages.
 */
package com.ibm.rcp.ui.shelf;

import com.ibm.rcp.ui.internal.shelf.WorkbenchWindowWithShelfPages;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * ShelfWindowAdapterFactory is the IAdapterFactory that wraps an
 * IWorkbenchWindow in a WorkbenchWindowWithShelfPages.
 *
 */
public class ShelfWindowAdapterFactory implements IAdapterFactory {

	public ShelfWindowAdapterFactory() {
		super();
	}

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// Ignores adapterType and builds a new wrapper on each call. The adaptable must be an
		// IWorkbenchWindow for the cast to succeed.
		return new WorkbenchWindowWithShelfPages((IWorkbenchWindow)adaptableObject);
	}

	public Class[] getAdapterList() {
		return new Class[]{ShelfWindowAdapterFactory.class};
	}

}
