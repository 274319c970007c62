package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMimeType;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMimeTypeArray;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * This is the internal java counterpart of a MozMimeTypeArray 
 * the class provides a set of methods related to the MozMimeTypeArray interface
 */
public final class JMimeTypeArray extends JDOMBase {

	/**
	 * Creates the JDOM object wrapping a mozilla <code>nsiSuppports</code> representing an <code>IDOMMimeTypeArray</code> 
	 * @param dom The wrapper encapsulating the mozilla implementation
	 */
	public JMimeTypeArray(nsISupportsWrapper dom) {
		super(dom);
	}
	
	private nsIDOMMimeTypeArray getMimeTypeArray() {
		return (nsIDOMMimeTypeArray) this.wrapper.getnsISupports();
	}
	
	/**
	 * @return length
	 * @see MimeTypeArray <br>
	 */
	public int getLength() {
		checkThreadAccess();
		int[] aResult = new int[1];
		int result = getMimeTypeArray().GetLength(aResult);
		
		if (result != 0) throw new JDOMException(result);
		
		// The count comes straight from the native array. A nonzero status throws instead of
		// returning a count.
		return aResult[0];
	}
	
	/**
	 * @param index
	 * @return MozMimeType
	 * @see MimeTypeArray
	 */
	public JMimeType item(int index) {
		checkThreadAccess();
		int[] aResult = new int[1];
		int result = getMimeTypeArray().Item(index, aResult);
		
		if (result != 0) throw new JDOMException(result);
		// A success status with a zero pointer means no MIME type at that index, and gives null
		// rather than an exception.
		if (aResult[0] == 0) return null;
		
		nsIDOMMimeType nsIDOMMimeType = new nsIDOMMimeType(aResult[0]);
		JMimeType mimeType = new JMimeType (new nsISupportsWrapper(this.wrapper, nsIDOMMimeType));
		nsIDOMMimeType.Release();
		return mimeType;
		
	}
	
	/** 
	 * @param name
	 * @return item named name as MozMimeType
	 * @see MimeTypeArray <br>
	 */
	public JMimeType namedItem(String name) {
		checkThreadAccess();
		DOMString nameAsDOMString = new DOMString(name);
		int[] aResult = new int[1];
		int result = getMimeTypeArray().NamedItem(nameAsDOMString.getAddress(), aResult);
		
		// The name buffer is freed before the status check, so it is not kept when NamedItem
		// fails.
		nameAsDOMString.freeMemory();
		
		if (result != 0) throw new JDOMException(result);
		
		if (aResult[0] == 0) return null;
		nsIDOMMimeType nsIDOMMimeType = new nsIDOMMimeType(aResult[0]);
		JMimeType mimeType = new JMimeType (new nsISupportsWrapper(this.wrapper,nsIDOMMimeType));
		// The raw reference is released only after the JMimeType wrapper, chained to this array's
		// wrapper, has been built.
		nsIDOMMimeType.Release();
		return mimeType;
	}
}
