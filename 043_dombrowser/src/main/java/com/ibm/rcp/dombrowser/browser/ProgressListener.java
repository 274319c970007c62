package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Listener for ProgressEvent messages. 
 */
public interface ProgressListener extends SWTEventListener {
	
	/**
	 * This method is called when the progress has changed.
	 * 
	 * @param event the event holding the current progress.
	 */
	public void changed(ProgressEvent event);
	
	/**
	 * This method is called when the progress has completed.
	 * 
	 * @param event the event holding the final progress.
	 */
	public void completed(ProgressEvent event);
}
