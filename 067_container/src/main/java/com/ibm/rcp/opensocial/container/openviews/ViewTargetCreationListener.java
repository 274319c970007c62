package com.ibm.rcp.opensocial.container.openviews;

import com.ibm.rcp.opensocial.container.CommonContainerViewer;

/**
 * Implement this interface to be notified when a gadget view target has been created
 * 
 * 
 */
public interface ViewTargetCreationListener {

	/**
	 * Called after the view target has been created
	 * 
	 * @param createdViewer The viewer that was created
	 */
	public void created(CommonContainerViewer createdViewer);
	
}
