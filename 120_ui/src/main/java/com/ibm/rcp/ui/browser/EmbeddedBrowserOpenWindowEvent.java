package com.ibm.rcp.ui.browser;

/**
 * The open window listener event for the embedded browser view.
 *
 */
public class EmbeddedBrowserOpenWindowEvent{
	/**
	 * The ID stays null and initialized stays false until the setters are called.
	 */
	private String browserViewID;
 	private boolean initialized;
	
	public EmbeddedBrowserOpenWindowEvent(){
	}
	
	public String getBrowserViewID(){
		return browserViewID;
	}
	
	public void setBrowserViewID(String id){
		browserViewID = id;
	}
	
	public boolean isInitialized(){
		return initialized;
	}
	
	public void setInitialized(boolean onOff){
		initialized = onOff;
	}
}
