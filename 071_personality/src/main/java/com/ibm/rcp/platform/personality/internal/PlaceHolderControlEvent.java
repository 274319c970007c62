package com.ibm.rcp.platform.personality.internal;

import java.util.EventObject;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Event Class to encapsulate the creation and removal of a PlaceHolder
 */
public class PlaceHolderControlEvent extends EventObject {

	IPerspectiveDescriptor persp = null;
	IWorkbenchPage page = null;

	/**
	 * Constructor
	 * 
	 * @param source the event source.
	 * @param aPage the page containing the perspective
	 * @param perspective the new perspective descriptor
	 */
	public PlaceHolderControlEvent(Object source, IWorkbenchPage aPage, IPerspectiveDescriptor perspective) {
		super(source);
		persp = perspective;
		page = aPage;
	}

	/**
	 * @return IPerspectiveDescriptor the affected Perspective Descriptor.
	 */
	public IPerspectiveDescriptor getPerspectiveDescriptor() {
		return persp;
	}

	/**
	 * @return IWorkbenchPage workbench page containing the affected descriptor.
	 */
	public IWorkbenchPage getWorkbenchPage() {
		return page;
	}
}
