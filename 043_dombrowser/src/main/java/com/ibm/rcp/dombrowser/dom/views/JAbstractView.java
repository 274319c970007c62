/*
 * Presents a native XPCOM abstract view as a W3C AbstractView. createView picks the wrapper class:
 * a view that also answers to the CSS view interface becomes a JViewCSS, any other becomes a plain
 * JAbstractView. getDocument goes from the view back to its document and wraps that as a Java
 * document.
 */
package com.ibm.rcp.dombrowser.dom.views;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JDocument;
import com.ibm.rcp.dombrowser.dom.css.JViewCSS;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMAbstractView;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocumentView;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMViewCSS;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Document;
import org.w3c.dom.views.AbstractView;
import org.w3c.dom.views.DocumentView;

public class JAbstractView extends JDOMBase implements AbstractView {

	protected JAbstractView(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	public nsIDOMAbstractView getAbstractView() {
		return (nsIDOMAbstractView) wrapper.getnsISupports();
	}

	public DocumentView getDocument() {
		checkThreadAccess();
		int retVal = 0;
		int[] result = new int[1];
		retVal = getAbstractView().GetDocument(result);
		if (retVal != 0) throw new JDOMException(retVal);
		if (result[0] == 0) return null;
		nsIDOMDocumentView documentView = new nsIDOMDocumentView(result[0]);
		// The document view is queried for the document interface, and the same result array
		// receives the new pointer.
		retVal = documentView.QueryInterface(nsIDOMDocument.NS_IDOMDOCUMENT_IID, result);
		// Each exit after GetDocument releases documentView, so its reference is dropped on a
		// failed query, on a missing interface and on success alike.
		if (retVal != 0) {
			documentView.Release();
			throw new JDOMException(retVal);
		};
		if (result[0] == 0) {
			documentView.Release();
			return null;
		};
		nsISupports supports = new nsISupports(result[0]);
		nsIDOMDocument domDocument = new nsIDOMDocument(supports.getAddress());
		Document xulRunnerDocument = JDocument.CreateDocument(wrapper, domDocument);
		domDocument.Release();
		documentView.Release();
		return (DocumentView) xulRunnerDocument;
	}
	
	public static AbstractView createView(nsISupportsWrapper wrapper, nsIDOMAbstractView domView) {
		if (domView == null) return null;
		int[] result = new int[1];
		int ret = domView.QueryInterface(nsIDOMViewCSS.NS_IDOMVIEWCSS_IID, result);
		// A zero status and a nonzero pointer are both required; otherwise the view is wrapped as
		// a plain JAbstractView.
		if (result[0] != 0 && ret == 0) {
			nsIDOMViewCSS viewCSS = new nsIDOMViewCSS(result[0]);
			AbstractView abstractView = new JViewCSS(new nsISupportsWrapper(wrapper, viewCSS));
			// Drops the reference QueryInterface handed out, once the JViewCSS wrapper has been
			// built from it.
			viewCSS.Release();
			return abstractView;
		} else {
			return new JAbstractView(new nsISupportsWrapper(wrapper, domView));
		}
	}
}
