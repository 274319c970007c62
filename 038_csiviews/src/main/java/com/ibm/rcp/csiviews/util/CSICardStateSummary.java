package com.ibm.rcp.csiviews.util;

/**
 * Template to contain the summarized card state information.  This class was designed
 * to contain the Accepted, Declined, Waiting and Completed count.  If the number goes up, 
 * then this class may need to handle arrays instead.  The way to iterate through this object is by
 * using the CSICardState.
 *   
 */
public class CSICardStateSummary {
	
	public void CSICardStateSummary() {};
	
	private int _numAccepted = 0;
	private int _numWaiting = 0;
	private int _numDeclined = 0;
	private int _numCompleted = 0;
	
	public int getNumAccepted() {
		return _numAccepted;
	}
	public int getNumWaiting() {
		return _numWaiting;
	}
	public int getNumDeclined() {
		return _numDeclined;
	}
	public int getNumCompleted() {
		return _numCompleted;
	}
	/**
	 * These return the count from before the increment: the first call returns 0 and leaves the
	 * count at 1.
	 */
	public int IncNumAccepted() {
		return _numAccepted ++;
	}
	public int IncNumWaiting() {
		return _numWaiting ++;
	}
	public int IncNumDeclined() {
		return _numDeclined ++;
	}
	public int IncNumCompleted() {
		return _numCompleted ++;
	}
}
