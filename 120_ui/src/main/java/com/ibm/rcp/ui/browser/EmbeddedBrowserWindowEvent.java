package com.ibm.rcp.ui.browser;

/**
 * The window event for the embedded browser view.
 */
public class EmbeddedBrowserWindowEvent{
	
	/**
	 * Null after the no-argument constructor. getBrowser returns null until setBrowser is called.
	 */
	private EmbeddedBrowser browser;	
	
	public EmbeddedBrowserWindowEvent(){
	}

	/**
	* Gets the embedded browser that triggered this event.
	*
	* @return EmbeddedBrowser that triggered for this event.
	*
	*/
	public EmbeddedBrowser getBrowser(){
		return browser;
	}

	/**
	* Sets the embedded browser that triggered this event.
	*
	* @param browser the EmbeddedBrowser that triggered this event.
	*
	*/	
	public void setBrowser(EmbeddedBrowser browser){
		this.browser = browser;
	}

}
