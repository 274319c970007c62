/*
 * Adds text-specific operations on top of JCharacterData for a native DOM text node, with
 * splitText delegating to the native split and wrapping the node it produces.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMText;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.Text;

public class JText extends JCharacterData implements Text
{
    JText(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
    
	private nsIDOMText getText()
	{
		return (nsIDOMText) getDOMNode();
	}

	/**
	 * The native node keeps the characters before offset and returns a new node holding the rest.
	 * For example, splitting "Hello" at 2 leaves "He" here and returns "llo". The new node is
	 * wrapped directly as JText, bypassing createNode, and its returned reference is then
	 * released.
	 */
	@Override
	public Text splitText(int offset) throws DOMException {
		checkThreadAccess();
		nsIDOMText domnode = getText();
		int[] newText = new int[1];
		int rc = domnode.SplitText(offset, newText);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (newText[0] == 0)
		{
			return null;
		}
		nsIDOMText textNode = new nsIDOMText(newText[0]);
		Text text = new JText(new nsISupportsWrapper(wrapper, textNode));
		textNode.Release();
		return text;
	}

	@Override
	public String getWholeText() {
		return null;
	}

	@Override
	public boolean isElementContentWhitespace() {
		return false;
	}

	@Override
	public Text replaceWholeText(String content) throws DOMException {
		return null;
	}
}
