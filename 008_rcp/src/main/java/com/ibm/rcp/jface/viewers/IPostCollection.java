/*
 * Declares package-private callbacks that supply an input element, process a batch of collected
 * objects under a progress monitor, and expose a fetch event.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.FetchEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

interface IPostCollection
{
	Object getInputElement( );
	
	IStatus postCollectionRun( Object[] objects, IProgressMonitor progressMonitor, boolean fetchMore );
	
	FetchEvent getFetchEvent( );
}
