package com.ibm.rcp.ui.browser;

import org.w3c.dom.html.HTMLDocument;

/**
* The document complete listener event for embedded browser view 
*
*/
public class EmbeddedBrowserDocumentCompleteEvent{

	/**
	 * Null until setHTMLDocument is called.
	 */
	private HTMLDocument html;	
	
	public EmbeddedBrowserDocumentCompleteEvent(){
	}

	public HTMLDocument getHTMLDocument(){
		return html;
	}

	public void setHTMLDocument(HTMLDocument html){
		this.html = html;
	}	

}
