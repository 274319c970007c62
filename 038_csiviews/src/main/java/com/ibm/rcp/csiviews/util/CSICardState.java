package com.ibm.rcp.csiviews.util;

/**
 * String representation of CSI card states / invitation states.
 */
public enum CSICardState{
	/**
	 * getName returns the same text as name(); for example WAITING gives "WAITING".
	 */
	NONE("NONE"), WAITING("WAITING"), ACCEPTED("ACCEPTED"), DECLINED("DECLINED"), COMPLETED("COMPLETED"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private String _name;
	CSICardState(String state){
		_name = state;
	}
	
	public String getName(){
		return _name;
	}
}
