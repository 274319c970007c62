/*
 * Gives W3C ProcessingInstruction access to a native processing-instruction node, whose target and
 * data can be read and whose data can be replaced. Strings pass through DOMString buffers that are
 * freed on every path before any exception is thrown. Failing native statuses become
 * JDOMException.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMProcessingInstruction;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.ProcessingInstruction;

public final class JProcessingInstruction extends JNode implements ProcessingInstruction
{
	JProcessingInstruction(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Valid because createNode wraps the pointer obtained for the processing-instruction
	 * interface. A wrapper built around another interface would fail this cast with
	 * ClassCastException.
	 */
	private nsIDOMProcessingInstruction getProcessingInstruction()
	{
		return (nsIDOMProcessingInstruction) getDOMNode();
	}

	@Override
	public String getTarget() {
		checkThreadAccess();
		nsIDOMProcessingInstruction domnode = getProcessingInstruction();
		DOMString value = new DOMString();
		int rc = domnode.GetTarget(value.getAddress());
		if (rc == XPCOM.NS_OK)
		{
			String str = value.toString();
			value.freeMemory();
			return str;
		}
		value.freeMemory();
		throw new JDOMException(rc);
	}

	@Override
	public String getData() {
		checkThreadAccess();
		nsIDOMProcessingInstruction domnode = getProcessingInstruction();
		DOMString value = new DOMString();
		int rc = domnode.GetData(value.getAddress());
		if (rc == XPCOM.NS_OK)
		{
			String str = value.toString();
			value.freeMemory();
			return str;
		}
		value.freeMemory();
		throw new JDOMException(rc);
	}

	/**
	 * The new data is copied into a native buffer that is freed straight after the call. The
	 * status is checked only afterwards, so the buffer is released even when the call fails.
	 */
	@Override
	public void setData(String data) throws DOMException {
		checkThreadAccess();
		nsIDOMProcessingInstruction domnode = getProcessingInstruction();
		DOMString value = new DOMString(data);
		int rc = domnode.SetData(value.getAddress());
		value.freeMemory();
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
	}
}
