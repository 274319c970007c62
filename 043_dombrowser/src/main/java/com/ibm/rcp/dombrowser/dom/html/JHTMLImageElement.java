/*
 * Exposes an HTML image element through the W3C HTMLImageElement interface by forwarding calls to
 * a native Mozilla XPCOM object. Each public method first calls checkThreadAccess, and most then
 * get the image interface through getHTMLImageElement and map any nonzero native return code to a
 * JDOMException. Text attributes cross to native code through a DOMString buffer that each method
 * frees. hspace, vspace, width and height are integers natively, so the interface's string values
 * are converted with Integer.toString and Integer.parseInt. lowsrc never reaches native code.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLImageElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLImageElement;

/**
 * This class represents an HTML &lt;IMG&gt; element.
 */
public final class JHTMLImageElement extends JHTMLElement implements
		HTMLImageElement {

	JHTMLImageElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Gets the image interface from the native element, and throws if QueryInterface fails.
	 * Release drops the reference QueryInterface added, so callers don't release the returned
	 * wrapper.
	 */
	private nsIDOMHTMLImageElement getHTMLImageElement() {
		long[] result = new long[1];
		int rc = getElement().QueryInterface(
				nsIDOMHTMLImageElement.NS_IDOMHTMLIMAGEELEMENT_IID, result);
		nsIDOMHTMLImageElement element = new nsIDOMHTMLImageElement(result[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		element.Release();
		return element;
	}
	
	/**
	 * The <code>lowsrc</code> attribute is unimplemented.
	 */
	public String getLowSrc() {
		checkThreadAccess();		
		// Returns null whatever the markup holds, once the thread check has passed.
		return null;
	}

	/**
	 * The <code>lowsrc</code> attribute is unimplemented.
	 */
	public void setLowSrc(String lowSrc) {
		// Only the thread check runs, and the argument is ignored.
		checkThreadAccess();				
	}
	
	/**
	 * Follows the usual string getter order: it reads into the DOMString, frees it on failure, and
	 * otherwise converts it and then frees it.
	 */
	public String getName() {
		checkThreadAccess();		
		DOMString value = new DOMString();
		int rc = getHTMLImageElement().GetName(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}

	/**
	 * Frees the buffer before it checks rc, so a failing call still releases the native memory.
	 */
	public void setName(String name) {
		checkThreadAccess();		
		DOMString value = new DOMString(name);
		int rc = getHTMLImageElement().SetName(value.getAddress());
		value.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}


	public String getAlign() {
		checkThreadAccess();	
		DOMString value = new DOMString();
		int rc = getHTMLImageElement().GetAlign(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}


	public void setAlign(String align) {
		checkThreadAccess();
		DOMString value = new DOMString(align);
		int rc = getHTMLImageElement().SetAlign(value.getAddress());
		value.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}


	public String getAlt() {
		checkThreadAccess();		
		DOMString value = new DOMString();
		int rc = getHTMLImageElement().GetAlt(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}


	public void setAlt(String alt) {
		checkThreadAccess();		
		DOMString value = new DOMString(alt);
		int rc = getHTMLImageElement().SetAlt(value.getAddress());
		value.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}


	public String getBorder() {
		checkThreadAccess();		
		DOMString value = new DOMString();
		int rc = getHTMLImageElement().GetBorder(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}
	
	
	public void setBorder(String border) {
		checkThreadAccess();		
		DOMString value = new DOMString(border);
		int rc = getHTMLImageElement().SetBorder(value.getAddress());
		value.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}


	/**
	 * The native hspace is an int, and it is rendered in decimal, so 5 becomes "5".
	 */
	public String getHspace() {
		checkThreadAccess();		
		int[] result = new int[1];
		int rc = getHTMLImageElement().GetHspace(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return Integer.toString(result[0]);
	}


	/**
	 * Integer.parseInt runs before the native call, so null or text such as "5px" throws
	 * NumberFormatException and nothing is sent. "5" is sent as 5.
	 */
	public void setHspace(String hSpace) {
		checkThreadAccess();		
		int rsp = getHTMLImageElement().SetHspace(Integer.parseInt(hSpace));
		if (rsp != 0) {
			throw new JDOMException(rsp);
		}
	}


	/**
	 * The native flag comes back as an int, and any nonzero value, not just 1, is read as true.
	 */
	public boolean getIsMap() {
		checkThreadAccess();		
		
		int[] result = new int[1];
		int rsp = getHTMLImageElement().GetIsMap(result);
		if (rsp != 0) {
			throw new JDOMException(rsp);
		}
		if(result[0] != 0){
			return true;
		}
		return false;
	}


	public void setIsMap(boolean isMap) {
		checkThreadAccess();		
		// true is sent as 1 and false as 0.
		int rsp = getHTMLImageElement().SetIsMap(isMap ? 1 : 0);
		if (rsp != 0) {
			throw new JDOMException(rsp);
		}
	}


	public String getLongDesc() {
		checkThreadAccess();		
		DOMString value = new DOMString();
		int rc = getHTMLImageElement().GetLongDesc(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}


	public void setLongDesc(String longDesc) {
		checkThreadAccess();		
		DOMString value = new DOMString(longDesc);
		int rc = getHTMLImageElement().SetLongDesc(value.getAddress());
		value.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}


	/**
	 * src is a string attribute, unlike width and height below, so it uses the DOMString path.
	 */
	public String getSrc() {
		checkThreadAccess();		
		DOMString value = new DOMString();
		int rc = getHTMLImageElement().GetSrc(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}


	public void setSrc(String src) {
		checkThreadAccess();		
		DOMString value = new DOMString(src);
		int rc = getHTMLImageElement().SetSrc(value.getAddress());
		value.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}


	public String getUseMap() {
		checkThreadAccess();		
		DOMString value = new DOMString();
		int rc = getHTMLImageElement().GetUseMap(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String string = value.toString();
		value.freeMemory();
		return string;
	}


	public void setUseMap(String useMap) {
		checkThreadAccess();		
		DOMString value = new DOMString(useMap);
		int rc = getHTMLImageElement().SetUseMap(value.getAddress());
		value.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}


	/**
	 * Returns the decimal form of the native vspace integer, so 0 becomes "0".
	 */
	public String getVspace() {
		checkThreadAccess();		
		int[] result = new int[1];
		int rc = getHTMLImageElement().GetVspace(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return Integer.toString(result[0]);
	}


	/**
	 * Throws NumberFormatException for input that is not an integer, before any native call is
	 * made.
	 */
	public void setVspace(String vSpace) {
		checkThreadAccess();		
		int rsp = getHTMLImageElement().SetVspace(Integer.parseInt(vSpace));
		if (rsp != 0) {
			throw new JDOMException(rsp);
		}
	}


	/**
	 * The native width is an integer, so the result never carries a unit. For example, 120 becomes
	 * "120".
	 */
	public String getWidth() {
		checkThreadAccess();		
		int[] result = new int[1];
		int rc = getHTMLImageElement().GetWidth(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return Integer.toString(result[0]);
	}


	/**
	 * A value such as "50%" fails in parseInt, not in the native layer.
	 */
	public void setWidth(String width) {
		checkThreadAccess();		
		int rsp = getHTMLImageElement().SetWidth(Integer.parseInt(width));
		if (rsp != 0) {
			throw new JDOMException(rsp);
		}
	}


	public String getHeight() {
		checkThreadAccess();		
		int[] result = new int[1];
		int rc = getHTMLImageElement().GetHeight(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return Integer.toString(result[0]);
	}


	/**
	 * Works like setWidth: "80" is parsed to 80 and passed on, and a nonzero return code becomes a
	 * JDOMException.
	 */
	public void setHeight(String height) {
		checkThreadAccess();		
		int rsp = getHTMLImageElement().SetHeight(Integer.parseInt(height));
		if (rsp != 0) {
			throw new JDOMException(rsp);
		}
	}
}
