/*
 * Exposes an applet element of the native Mozilla DOM through the W3C HTMLAppletElement interface.
 * Each accessor calls checkThreadAccess first, then gets the applet interface by querying the
 * wrapped element, and forwards the call to it. Text attributes travel through a native DOMString
 * buffer that each method allocates and frees itself. hspace and vspace are native integers that
 * are converted to and from decimal strings. Any nonzero native return code is thrown as a
 * JDOMException carrying that code.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLAppletElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLAppletElement;

public final class JHTMLAppletElement extends JHTMLElement implements HTMLAppletElement {

	/**
	 * Package-private, so only code in this package can wrap an already wrapped native object as
	 * an applet element.
	 */
	JHTMLAppletElement(nsISupportsWrapper supports) {
		super(supports);
	}

	/**
	 * Queries the applet interface again on every call rather than caching it. QueryInterface
	 * writes the native pointer into result[0] and returns a status code.
	 */
	private nsIDOMHTMLAppletElement getHTMLAppletElement() {
		int[] result = new int[1];
		int rc = getElement().QueryInterface(
				nsIDOMHTMLAppletElement.NS_IDOMHTMLAPPLETELEMENT_IID, result);
		nsIDOMHTMLAppletElement element = new nsIDOMHTMLAppletElement(result[0]);
		// A nonzero status throws here, before Release is reached, so the wrapper is released only
		// when the query succeeded.
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A successful QueryInterface adds a reference to the native object. Releasing it at once
		// drops that extra count, so the returned wrapper borrows the reference the wrapped
		// element already holds, and callers must not release it again.
		element.Release();
		return element;
	}

	/* attributes */

	public String getAlign() {
		checkThreadAccess();
		// Getter pattern: an empty DOMString supplies a native buffer whose address the native
		// getter fills in.
		DOMString domAlign = new DOMString();
		int rc = getHTMLAppletElement().GetAlign(domAlign.getAddress());
		if (rc != 0) {
			// The buffer is freed on the error path too, before throwing, so a failed read does
			// not keep it allocated.
			domAlign.freeMemory();
			throw new JDOMException(rc);
		}
		// The value is copied out into a Java String before the buffer is freed, and the caller
		// receives only that copy.
		String align = domAlign.toString();
		domAlign.freeMemory();
		return align;
	}

	public void setAlign(String align) {
		checkThreadAccess();
		// Setter pattern: the argument is copied into a native buffer, which is freed straight
		// after the call whatever its status; only then is the status checked.
		DOMString domAlign = new DOMString(align);
		int rc = getHTMLAppletElement().SetAlign(domAlign.getAddress());
		domAlign.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getAlt() {
		checkThreadAccess();
		DOMString domAlt = new DOMString();
		int rc = getHTMLAppletElement().GetAlt(domAlt.getAddress());
		if (rc != 0) {
			domAlt.freeMemory();
			throw new JDOMException(rc);
		}
		String alt = domAlt.toString();
		domAlt.freeMemory();
		return alt;
	}

	public void setAlt(String alt) {
		checkThreadAccess();
		DOMString domAlt = new DOMString(alt);
		int rc = getHTMLAppletElement().SetAlt(domAlt.getAddress());
		domAlt.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getArchive() {
		checkThreadAccess();
		DOMString domArchive = new DOMString();
		int rc = getHTMLAppletElement().GetArchive(domArchive.getAddress());
		if (rc != 0) {
			domArchive.freeMemory();
			throw new JDOMException(rc);
		}
		String archive = domArchive.toString();
		domArchive.freeMemory();
		return archive;
	}

	public void setArchive(String archive) {
		checkThreadAccess();
		DOMString domArchive = new DOMString(archive);
		int rc = getHTMLAppletElement().SetArchive(domArchive.getAddress());
		domArchive.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getCode() {
		checkThreadAccess();
		DOMString domCode = new DOMString();
		int rc = getHTMLAppletElement().GetCode(domCode.getAddress());
		if (rc != 0) {
			domCode.freeMemory();
			throw new JDOMException(rc);
		}
		String code = domCode.toString();
		domCode.freeMemory();
		return code;
	}

	public void setCode(String code) {
		checkThreadAccess();
		DOMString domCode = new DOMString(code);
		int rc = getHTMLAppletElement().SetCode(domCode.getAddress());
		domCode.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}

	}

	public String getCodeBase() {
		checkThreadAccess();
		DOMString domCodeBase = new DOMString();
		int rc = getHTMLAppletElement().GetCodeBase(domCodeBase.getAddress());
		if (rc != 0) {
			domCodeBase.freeMemory();
			throw new JDOMException(rc);
		}
		String codeBase = domCodeBase.toString();
		domCodeBase.freeMemory();
		return codeBase;
	}

	public void setCodeBase(String codeBase) {
		checkThreadAccess();
		DOMString domCodeBase = new DOMString(codeBase);
		int rc = getHTMLAppletElement().SetCodeBase(domCodeBase.getAddress());
		domCodeBase.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getHspace() {
		checkThreadAccess();
		// hspace comes back from native code as an int through a one-element array. For example, a
		// native value of 5 is returned as "5".
		int[] result = new int[1];
		int rc = getHTMLAppletElement().GetHspace(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return Integer.toString(result[0]);
	}

	public void setHspace(String hspace) {
		checkThreadAccess();
		// getHTMLAppletElement runs first, then Integer.parseInt. A plain decimal such as "12" is
		// sent as 12, while "12px", an empty string or null throws NumberFormatException before
		// SetHspace is called.
		int rc = getHTMLAppletElement().SetHspace(Integer.parseInt(hspace));
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getName() {
		checkThreadAccess();
		DOMString domName = new DOMString();
		int rc = getHTMLAppletElement().GetName(domName.getAddress());
		if (rc != 0) {
			domName.freeMemory();
			throw new JDOMException(rc);
		}
		String name = domName.toString();
		domName.freeMemory();
		return name;
	}

	public void setName(String name) {
		checkThreadAccess();
		DOMString domName = new DOMString(name);
		int rc = getHTMLAppletElement().SetName(domName.getAddress());
		domName.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getObject() {
		checkThreadAccess();
		DOMString domObject = new DOMString();
		int rc = getHTMLAppletElement().GetObject(domObject.getAddress());
		if (rc != 0) {
			domObject.freeMemory();
			throw new JDOMException(rc);
		}
		String object = domObject.toString();
		domObject.freeMemory();
		return object;
	}

	public void setObject(String object) {
		checkThreadAccess();
		DOMString domObject = new DOMString(object);
		int rc = getHTMLAppletElement().SetObject(domObject.getAddress());
		domObject.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getVspace() {
		checkThreadAccess();
		// vspace follows the same int-to-string path as hspace, so a native value of 0 is returned
		// as "0".
		int[] result = new int[1];
		int rc = getHTMLAppletElement().GetVspace(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return Integer.toString(result[0]);
	}

	public void setVspace(String vspace) {
		checkThreadAccess();
		// The same parsing rule as setHspace applies: only a string that Integer.parseInt accepts
		// reaches SetVspace.
		int rc = getHTMLAppletElement().SetVspace(Integer.parseInt(vspace));
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getWidth() {
		checkThreadAccess();
		// width and height, unlike hspace and vspace, are carried as strings, so a value such as
		// "50%" passes through this code without being parsed.
		DOMString domWidth = new DOMString();
		int rc = getHTMLAppletElement().GetWidth(domWidth.getAddress());
		if (rc != 0) {
			domWidth.freeMemory();
			throw new JDOMException(rc);
		}
		String width = domWidth.toString();
		domWidth.freeMemory();
		return width;
	}

	public void setWidth(String width) {
		checkThreadAccess();
		DOMString domWidth = new DOMString(width);
		int rc = getHTMLAppletElement().SetWidth(domWidth.getAddress());
		domWidth.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getHeight() {
		checkThreadAccess();
		DOMString domHeight = new DOMString();
		int rc = getHTMLAppletElement().GetHeight(domHeight.getAddress());
		if (rc != 0) {
			domHeight.freeMemory();
			throw new JDOMException(rc);
		}
		String height = domHeight.toString();
		domHeight.freeMemory();
		return height;
	}

	public void setHeight(String height) {
		checkThreadAccess();
		// The height string is handed over unparsed, and its buffer is freed before the status
		// check, just as in setWidth.
		DOMString domHeight = new DOMString(height);
		int rc = getHTMLAppletElement().SetHeight(domHeight.getAddress());
		domHeight.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

}
