/*
 * Label-provider change event that CSINavLabelProvider fires when loading an image for a navigator
 * node throws a ServiceException, so listeners can react to that node.
 */
package com.ibm.rcp.csiviews.providers;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

public class CSINavLblFetchErrEvent extends LabelProviderChangedEvent {

	private static final long serialVersionUID = 1L;

	public CSINavLblFetchErrEvent(IBaseLabelProvider source) {
		super(source);
	}

	public CSINavLblFetchErrEvent(IBaseLabelProvider source, Object element) {
		super(source, element);
	}

	public CSINavLblFetchErrEvent(IBaseLabelProvider source, Object[] elements) {
		super(source, elements);
	}

	

}
