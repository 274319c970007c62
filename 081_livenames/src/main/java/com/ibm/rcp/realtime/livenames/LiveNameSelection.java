/*
 * Exposes a single selected LiveName, adaptable to other types through IAdaptable.
 */
package com.ibm.rcp.realtime.livenames;

import org.eclipse.core.runtime.IAdaptable;

public interface LiveNameSelection extends IAdaptable {
	
	public abstract LiveName getLiveName();

}
