package com.ibm.rcp.personality.framework.internal;

import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.statushandlers.WorkbenchErrorHandler;

/**
 * Workbench error handler that turns statuses flagged to be shown into
 * statuses that are only logged.
 */
public class RCPWorkbenchErrorHandler extends WorkbenchErrorHandler
{	
	public RCPWorkbenchErrorHandler()
	{	
		super();
	}
	
	/**
	 * Handle the status adapter passed in based on the status style. If the style contains
	 * SHOW, it is replaced by LOG before the status is handed to the default handler.
	 * 
	 * @param statusAdapter the status adapter to handle
	 * @param style one of StatusManager.LOG, StatusManager.SHOW, or StatusManager.BLOCK
	 */
	public void handle(StatusAdapter statusAdapter, int style)
	{
		// Do override only if the detected status is SHOW.
		if((style & StatusManager.SHOW) == StatusManager.SHOW)
		{
			// Replace SHOW with LOG.
			style = (style & ~StatusManager.SHOW) | StatusManager.LOG;
		}
		
		// Only the SHOW bit is swapped for LOG. Other bits are kept, so SHOW|BLOCK becomes
		// LOG|BLOCK. A style without SHOW passes through unchanged.
		super.handle(statusAdapter, style);
	}
}
