/*
 * Contract for an event: a string id plus an array of operations.
 */
package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor;

public interface Event{

	public String getId();
	public void setId(String id);
	
	public Operation[] getOperations();
	public void setOperations(Operation[] ops);
	
}
