/*
 * Object element wrapper that can also return the SWT control PluginListener holds for it.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.PluginListener;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.eclipse.swt.widgets.Control;

/**
 * HTML object element
 */
public final class JHTMLObjectElementex extends JHTMLObjectElement {
	
	JHTMLObjectElementex (nsISupportsWrapper element) {
		super(element);
	}

	/**
	 * The lookup key is this element's DOM node.
	 */
	public Control getControl() {
		return PluginListener.getControl(getDOMNode());
	}
}
