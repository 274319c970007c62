package com.ibm.rcp.jface.viewers;

/**
 * <p>
 * This is a marker interface for table content provider that indicate that they will provide elements 
 * for a viewer asynchronously.
 * </p>
 */
public interface IDeferredContentProvider {
	
}
