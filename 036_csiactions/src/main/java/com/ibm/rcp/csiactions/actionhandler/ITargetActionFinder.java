package com.ibm.rcp.csiactions.actionhandler;

/**
 * An interface that an action (e.g. paired action) uses to forward an action
 * to the apporpriate target.
 **/

public interface ITargetActionFinder {
	
	/**
     * 
     * @return the id of the target action
     */	
	public abstract String getTargetActionID();

}
