package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMBarProp;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * JBarProp is the Java implementation of the <code>BarProp</code> interface.
 */
public final class JBarProp extends JDOMBase {

	public JBarProp(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	private nsIDOMBarProp getBarProp() {
		return (nsIDOMBarProp)wrapper.getnsISupports();		
	}

	/**
	 Specifies whether the bar is visible.
	 @return true if the bar is visible.
	 */
	public boolean getVisible() {
		checkThreadAccess();
		int a[] = new int[1];
		int result = getBarProp().GetVisible(a);
		if (result != 0) throw new JDOMException(result);
		// Any nonzero native value counts as visible, not just 1.
		if (a[0] != 0) return true;
		return false;
	}
	
	public void setVisible(boolean value) {
		checkThreadAccess();
		// The boolean crosses to the native side as 1 or 0.
		int result = getBarProp().SetVisible(value ? 1 : 0);
		if (result != 0) throw new JDOMException(result);
	}
}
