package com.ibm.rcp.swt.swidgets.table;

import java.util.EventListener;

/**
 * Listener that gets notified of a new position.
 * 
 *
 */
public interface PositionListener extends EventListener {

    /**
     * Called when a new position is set.
     * @param o the object describing the new position
     */
	void setPosition(Object o);
	
}
