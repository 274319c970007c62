/*
 * Single callback receiving a CellEvent holding column, item and user data.
 */
package com.ibm.rcp.swt.events;

public interface ICellListener {
	public void cellResponse (CellEvent event);
}
