/*
 * Relays the DOM browser's document-complete callback to a service-level DocumentCompleteListener.
 * No fields are copied: an anonymous service event reads the document and the final-complete flag
 * from the source event on each call.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.dombrowser.browser.DocumentCompleteEvent;
import com.ibm.rcp.dombrowser.browser.DocumentCompleteListener;

import java.util.EventListener;

import org.w3c.dom.html.HTMLDocument;

public class DocumentCompleteListenerWrapper extends ListenerWrapper implements DocumentCompleteListener {
	
	public DocumentCompleteListenerWrapper(EventListener listener) {
		super(listener);
	}
	@Override
	public void changed(final DocumentCompleteEvent event) {
		((com.ibm.rcp.browser.service.DocumentCompleteListener)listener).changed(new com.ibm.rcp.browser.service.DocumentCompleteEvent(){

			@Override
			public HTMLDocument getDocument() {
				return event.getDocument();
			}

			@Override
			public boolean isFinalComplete() {
				return event.isFinalComplete();
			}
		});
	
	}

}
