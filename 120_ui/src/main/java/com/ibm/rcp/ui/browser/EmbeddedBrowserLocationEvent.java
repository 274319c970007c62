package com.ibm.rcp.ui.browser;

/**
* The location listener event for the embedded browser view 
*
*/
public class EmbeddedBrowserLocationEvent {
	
	/**
	 * Both fields keep Java defaults, false and null, until the setters run.
	 */
	private boolean doit;
	private String location;
	
	public EmbeddedBrowserLocationEvent () {
		
	}
	
	public boolean isDoit() {
		return doit;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setDoit(boolean doit) {
		this.doit = doit;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
}
