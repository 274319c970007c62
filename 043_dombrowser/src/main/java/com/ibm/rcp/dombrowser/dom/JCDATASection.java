package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.CDATASection;

/**
 * JCDATASection class is the JAVA wrapper of DOM CDataSection interface.
 * 
 */
public final class JCDATASection extends JText implements CDATASection {

	/**
	 * CDataSection constructor.
	 * 
	 * @param wrapper The nsISupport wrapper which owns the cdata section
	 */
	JCDATASection(nsISupportsWrapper wrapper) {
		// All behaviour comes from JText; the package-private constructor keeps creation inside
		// this package.
		super(wrapper);
	}
}
