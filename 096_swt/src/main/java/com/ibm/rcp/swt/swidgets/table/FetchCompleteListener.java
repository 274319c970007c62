/*
 * Callback told when a fetch is interrupted or completes with an object.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.EventListener;

public interface FetchCompleteListener extends EventListener
{
	public void fetchInterruptted();
    public void fetchComplete(Object object);
}
