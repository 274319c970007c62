package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMimeType;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMPlugin;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * This is the internal java counterpart of a MozMimeType 
 * the class provides a set of methods related to the MozMimeType interface
 */

public final class JMimeType extends JDOMBase {

	/**
	 * Creates the JDOM object wrapping a mozilla <code>nsiSuppports</code> representing an <code>IDOMMimeType</code> 
	 * @param dom The wrapper encapsulating the mozilla implementation
	 */
	public JMimeType(nsISupportsWrapper dom) {
		super(dom);
	}

	private nsIDOMMimeType getMimeType() {
		return (nsIDOMMimeType) this.wrapper.getnsISupports();
	}	
	
	/** 
	 * @return String - description
	 * @see MimeType <br>
	 */
	public String getDescription() {
		checkThreadAccess();
		// An empty DOMString serves as the native out parameter. It is freed on both the error
		// path and the success path.
		DOMString descriptionAsDOMString = new DOMString();
		int result = getMimeType().GetDescription(descriptionAsDOMString.getAddress());
		if (result != 0){
			descriptionAsDOMString.freeMemory();
			throw new JDOMException(result);
		}
		String descriptionAsString;
		// The text is read into a Java String before freeMemory, because the native buffer cannot
		// be used afterwards.
		descriptionAsString = descriptionAsDOMString.toString();
		descriptionAsDOMString.freeMemory();
		return descriptionAsString;
	}
	
	/** 
	 * @return JPlugin
	 * @see MozMimeType <br>
	 */
	public JPlugin getEnabledPlugin() {
		checkThreadAccess();
		int[] aResult = new int[1];
		int result = getMimeType().GetEnabledPlugin(aResult);
		if (result != 0){
			throw new JDOMException(result);
		}
		// Returns null when the native call reports no enabled plugin. Otherwise the plugin
		// wrapper is chained to this object's wrapper, and the raw reference is released after
		// wrapping.
		if (aResult[0] == 0) return null;
		
		nsIDOMPlugin nsIDOMPlugin = new nsIDOMPlugin(aResult[0]);		
		JPlugin plugin = new JPlugin(new nsISupportsWrapper(this.wrapper, nsIDOMPlugin));	
		nsIDOMPlugin.Release();			
		return plugin;				
	}

	/**
	 * Returns the suffixes as one string exactly as the native call gives them, with no parsing.
	 * The out-parameter and freeing rules are the same as in getDescription.
	 */
	public String getSuffixes() {
		checkThreadAccess();

		
		DOMString descriptionAsDOMString = new DOMString();
		
		int result = getMimeType().GetSuffixes(descriptionAsDOMString.getAddress());
		if (result != 0){
			descriptionAsDOMString.freeMemory();
			throw new JDOMException(result);
		}
		String descriptionAsString;
		descriptionAsString = descriptionAsDOMString.toString();
		descriptionAsDOMString.freeMemory();
		return descriptionAsString;

	}
	
	/** 
	 * @return String
	 * @see MozMimeType 
	 * <br>
	 */
	public String getType() {
		checkThreadAccess();

		DOMString descriptionAsDOMString = new DOMString();
		
		// Same pattern as getDescription: the buffer is freed before throwing on a nonzero status,
		// and freed after reading on success.
		int result = getMimeType().GetType(descriptionAsDOMString.getAddress());
		if (result != 0) {
			descriptionAsDOMString.freeMemory();
			throw new JDOMException(result);
		}
		String descriptionAsString;
		descriptionAsString = descriptionAsDOMString.toString();
		descriptionAsDOMString.freeMemory();
		return descriptionAsString;
	}	
	
	
}
