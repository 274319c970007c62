package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindow;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMWindowCollection;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * This is the internal java counterpart of a HTMLWindowCollection 
 * the class provides a set of methods related to the HTMLWindowCollection interface
 */
public final class JHTMLWindowCollection extends JDOMBase {
	
	/**
	 * Creates the JDOM object wrapping a mozilla <code>nsiSuppports</code> representing an <code>IDOMWindowCollection</code> 
	 * @param dom The wrapper encapsulating the mozilla implementation
	 */
	public JHTMLWindowCollection(nsISupportsWrapper dom) {
		super(dom);
	} 
	
	private nsIDOMWindowCollection getWindowCollection() {
		return (nsIDOMWindowCollection) this.wrapper.getnsISupports();
	}	
	
	/** 
	 * @return int - length
	 * @see HTMLWindowCollection <br>
	 */
	public int getLength() {
		checkThreadAccess();
		int[] aResult = new int[1];
		// The count comes from the native collection. A nonzero status throws instead of returning
		// a count.
		int result = getWindowCollection().GetLength(aResult);
		
		if (result != 0) throw new JDOMException(result);
		
		return aResult[0];
	}
		
	/** 
	 * @param index
	 * @return item at index as HTMLWindow
	 * @see HTMLWindowCollection <br>
	 */
	public JHTMLWindow item(int index) {
		checkThreadAccess();
		int[] aResult = new int[1];
		int result = getWindowCollection().Item(index, aResult);
		
		if (result != 0) throw new JDOMException(result);
		// An index with no window gives null rather than an exception, as long as the native call
		// reports success.
		if (aResult[0] == 0) return null;
		
		nsIDOMWindow nsIDOMWindow = new nsIDOMWindow(aResult[0]);
		JHTMLWindow window = new JHTMLWindow (new nsISupportsWrapper(this.wrapper, nsIDOMWindow));
		// The window wrapper is chained to this collection's wrapper. The local reference is
		// released once it has been wrapped.
		nsIDOMWindow.Release();
		return window;
	}

	/** 
	 * @param name
	 * @return item named name as HTMLWindow
	 * @see HTMLWindowCollection <br>
	 */
	public JHTMLWindow namedItem(String name) {
		checkThreadAccess();
		DOMString nameAsDOMString = new DOMString(name);
		int[] aResult = new int[1];
		int result = getWindowCollection().NamedItem(nameAsDOMString.getAddress(), aResult);		
		// The native name string is freed right after the call and before the status check, so it
		// is also released when NamedItem fails.
		nameAsDOMString.freeMemory();
		
		if (result != 0) throw new JDOMException(result);		
		if (aResult[0] == 0) return null;
		
		nsIDOMWindow nsIDOMWindow = new nsIDOMWindow(aResult[0]);
		JHTMLWindow window = new JHTMLWindow (new nsISupportsWrapper(this.wrapper, nsIDOMWindow));
		nsIDOMWindow.Release();
		return window;			
	}	
	
	
}
