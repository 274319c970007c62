package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHistory;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * This is the internal java counterpart of HTMLHistory 
 * the class provides a set of methods related to the History interface
 * <p>
 * Unsupported methods throw a <code>JDOMException</code> with the code
 * -2147467263 (NS_ERROR_NOT_IMPLEMENTED).
 */
public final class JHistory extends JDOMBase {

	/**
	 * Creates the JDOM object wrapping a mozilla <code>nsiSuppports</code> representing an <code>IDHistory</code> 
	 * @param dom The wrapper encapsulating the mozilla implementation
	 */	
	public JHistory(nsISupportsWrapper dom) {
		super(dom);
	}

	private nsIDOMHistory getHistory() {
		return (nsIDOMHistory) this.wrapper.getnsISupports();
	}	
	
	/** 
	 * @return int - History length
	 * @see History 
	 * <br>
	 */
	public int getLength() {
		System.out.println("complier error from commented Xul methods");
		/**
		 * Not supported; an error is returned to be handled by the caller
		 */		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	
	/** 
	 * @return String - History entry of current browser session
	 * @see History
	 * <br>
	 */
	public String getCurrent() {
		System.out.println("complier error from commented Xul methods");
		/**
		 * Not supported; an error is returned to be handled by the caller
		 */		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	
	/** 
	 * @return String - URL of previous history entry
	 * @see History
	 * <br>
	 */
	public String getPrevious() {
		System.out.println("complier error from commented Xul methods");
		/**
		 * Not supported; an error is returned to be handled by the caller
		 */		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/** 
	 * @return String - URL of next history entry
	 * @see History
	 * <br>
	 */
	public String getNext() {
		System.out.println("complier error from commented Xul methods");
		/**
		 * Not supported; an error is returned to be handled by the caller
		 */		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/** 
	 * @see History 
	 * <br>
	 */	
	public void back() {
		System.out.println("complier error from commented Xul methods");
		/**
		 * Not supported; an error is returned to be handled by the caller
		 */		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/** 
	 * @see History <br>
	 */
	public void forward() {
		System.out.println("complier error from commented Xul methods");
		/**
		 * Not supported; an error is returned to be handled by the caller
		 */		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/** 
	 * @param index
	 * @see History <br>
	 */
	public void go(int index) {
		System.out.println("complier error from commented Xul methods");
		/**
		 * Not supported; an error is returned to be handled by the caller
		 */		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/** 
	 * Goes to the first history entry matching the given URL.
	 * @param url
	 * @see History <br>
	 */
	public void go(String url) {
		// Since getLength always throws the not-implemented JDOMException, this method throws it
		// too, after the thread check and before the loop runs.
		checkThreadAccess();
		int length = getLength();
		for (int i = 0; i < length; i++) {
			// The match is exact and case-sensitive through String.equals, and a null url never
			// matches.
			if ((item(i)).equals(url)) {
				go(i);
				// Stops at the first match, so a later entry with the same URL is never chosen.
				break;
			}
		}
	}
	
	/** 
	 * @param index
	 * @return String - URL at specified index in History
	 * @see History <br>
	 */
	public String item(int index) {
		System.out.println("complier error from commented Xul methods");
		/**
		 * Not supported; an error is returned to be handled by the caller
		 */		
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
}
