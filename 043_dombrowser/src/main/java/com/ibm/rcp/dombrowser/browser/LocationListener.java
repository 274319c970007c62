/*
 * Callback interface with changing and changed methods for LocationEvent notifications.
 */
package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

public interface LocationListener extends SWTEventListener {
	public void changing(LocationEvent event);

	public void changed(LocationEvent event);
}
