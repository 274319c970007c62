/*
 * Callback interface that receives a FileDownloadEvent through handleEvent.
 */
package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

public interface FileDownloadListener extends SWTEventListener {
	public void handleEvent(FileDownloadEvent event);
}
