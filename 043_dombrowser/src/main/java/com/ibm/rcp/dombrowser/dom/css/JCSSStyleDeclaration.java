/*
 * Exposes a native XPCOM CSS style declaration through the W3C CSSStyleDeclaration and
 * CSS2Properties interfaces, plus further Moz-prefixed accessors. Most public calls follow the
 * same steps: check thread access, copy Java strings into native DOMString buffers, make one
 * native call, copy any returned text into a Java String, free the buffers, and turn a nonzero
 * status into a JDOMException. Generic calls go straight to the wrapped nsIDOMCSSStyleDeclaration.
 * Named-property accessors first QueryInterface it for nsIDOMCSS2Properties and Release that
 * reference after their single call. Nothing is cached on the Java side, so each read asks the
 * native declaration afresh.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSS2Properties;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleDeclaration;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSValue;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSS2Properties;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

/**
 * Adapter with no fields of its own; the native object comes from the inherited wrapper. Because
 * it implements CSS2Properties it must supply every property accessor, so the aural ones exist
 * only to throw, and getParentRule always answers null. Being final, none of the near-identical
 * accessors can be overridden.
 */
public final class JCSSStyleDeclaration extends JDOMBase implements CSSStyleDeclaration, CSS2Properties {
	
	/**
	 * The wrapper must hold an nsIDOMCSSStyleDeclaration, because getCSSStyleDeclaration casts
	 * whatever getnsISupports returns on every call; a different object would fail with a
	 * ClassCastException at first use, not here in the constructor.
	 */
	public JCSSStyleDeclaration(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Fetches the native declaration from the wrapper on each call instead of caching it. Nothing
	 * here Releases the object it returns, unlike the QueryInterface result handed out by
	 * getCSS2Properties.
	 */
	private nsIDOMCSSStyleDeclaration getCSSStyleDeclaration() {
		return (nsIDOMCSSStyleDeclaration)wrapper.getnsISupports();
	}
	
	/**
	 * Asks the declaration for its nsIDOMCSS2Properties interface on every call, with no caching,
	 * so each named accessor costs one QueryInterface. The caller owns the returned reference and
	 * must Release it once; the accessors do so straight after their single native call. A nonzero
	 * status throws JDOMException, and a success status that leaves the slot empty yields null.
	 */
	private nsIDOMCSS2Properties getCSS2Properties() {
		// One-slot array acting as the out-parameter that receives the interface pointer as a
		// 64-bit address.
		long[] address = new long[1];
		nsIDOMCSSStyleDeclaration cssStyleDeclaration = getCSSStyleDeclaration();
		// The IID argument decides which interface the pointer represents; the pointer is only fit
		// to wrap as nsIDOMCSS2Properties because this IID was requested.
		int result = cssStyleDeclaration.QueryInterface(nsIDOMCSS2Properties.NS_IDOMCSS2PROPERTIES_IID, address);
		// XPCOM reports success as 0 (NS_OK); any other status is raised as a JDOMException
		// carrying that code.
		if (result != 0) {
			throw new JDOMException(result);
		}
		// A success status can still leave the slot at zero; returning null here keeps a wrapper
		// from being built around a zero address.
		if (address[0] == 0) {
			return null;
		} else {
			// Under COM rules this pointer carries the reference QueryInterface added. The
			// accessors below balance it with Release.
			return new nsIDOMCSS2Properties(address[0]);
		}
	}
	
	/**
	 * Reads the whole declaration block as one text. An empty DOMString serves as the out buffer;
	 * its text is copied into a Java String and only then freed, while on failure the buffer is
	 * freed before the exception, so the native memory does not outlive the call on either path.
	 */
	@Override
	public String getCssText() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		// The native method writes its result into the buffer whose address is passed; the
		// declaration is looked up afresh for this call.
		int result = getCSSStyleDeclaration().GetCssText(domString.getAddress());
		if (result != 0) {
			// Freed here too because the normal free below is skipped once the exception is
			// thrown.
			domString.freeMemory();
			throw new JDOMException(result);
		}
		// The copy must come first: once freeMemory runs, the buffer no longer holds the text.
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Replaces the declaration block with the given CSS text. The native copy of the argument is
	 * freed right after the call and before the status check, so it is released on both the
	 * success and the failure path, and the JDOMException carries the native status.
	 */
	@Override
	public void setCssText(String cssText) throws DOMException {
		checkThreadAccess();
		DOMString domString = new DOMString(cssText);
		// The argument buffer is only needed for the duration of this call.
		int result = getCSSStyleDeclaration().SetCssText(domString.getAddress());
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Looks up one property by its CSS name, such as "font-size", not by the camel-cased accessor
	 * name. Two native buffers take part, the name as input and an empty one for the result, and
	 * both are freed on every exit, failure included.
	 */
	@Override
	public String getPropertyValue(String propertyName) {
		checkThreadAccess();
		DOMString propertyNameString = new DOMString(propertyName);
		DOMString attributeValuePointer = new DOMString();
		int result = getCSSStyleDeclaration().GetPropertyValue(propertyNameString.getAddress(), attributeValuePointer.getAddress());
		// Both buffers are freed before the throw, since the frees further down are never reached
		// on this path.
		if (result != 0) {
			propertyNameString.freeMemory();
			attributeValuePointer.freeMemory();
			throw new JDOMException(result);
		}
		// The value is copied into a Java String before either buffer is freed.
		String value = attributeValuePointer.toString();
		propertyNameString.freeMemory();
		attributeValuePointer.freeMemory();
		return value;
	}

	/**
	 * Returns the property as a CSSValue object instead of text. The native call fills a pointer
	 * slot; a zero pointer with success status gives null, otherwise the pointer is wrapped into a
	 * JCSSValue whose wrapper is linked to this declaration's wrapper. The name buffer is freed on
	 * each of the three exits.
	 */
	@Override
	public CSSValue getPropertyCSSValue(String propertyName) {
		checkThreadAccess();
		long[] nsIDOMCSSValueAddress = new long[1];
		DOMString propertyNameString = new DOMString(propertyName);
		// The second argument is a one-slot array that receives the native value's address.
		int result = getCSSStyleDeclaration().GetPropertyCSSValue(propertyNameString.getAddress(), nsIDOMCSSValueAddress);
		if (result != 0) {
			propertyNameString.freeMemory();
			throw new JDOMException(result);
		}
		// Success with no value object: null is returned, after the name buffer is released.
		if (nsIDOMCSSValueAddress[0] == 0) {
			propertyNameString.freeMemory();
			return null;
		}
		propertyNameString.freeMemory();
		// Wraps the raw address so it can be given to a new nsISupportsWrapper and later Released.
		nsIDOMCSSValue nsIDOMCSSValue = new nsIDOMCSSValue(nsIDOMCSSValueAddress[0]);
		// The new wrapper takes this object's wrapper as its first argument, linking the value's
		// wrapper to this declaration's.
		nsISupportsWrapper wrapper = new nsISupportsWrapper(this.wrapper, nsIDOMCSSValue);
		JCSSValue cssValue = new JCSSValue(wrapper);
		// Releases the reference the native call handed back through the out slot; it comes after
		// the wrapper and JCSSValue are built so the object stays referenced while they are set
		// up.
		nsIDOMCSSValue.Release();
		return cssValue;
	}

	/**
	 * Deletes a property by CSS name and returns the value it had, read from the second buffer.
	 * Both buffers are freed on either exit, and a nonzero status throws only after that cleanup.
	 */
	@Override
	public String removeProperty(String propertyName) throws DOMException {
		checkThreadAccess();
		DOMString propertyNameString = new DOMString(propertyName);
		DOMString attributeValuePointer = new DOMString();
		int result = getCSSStyleDeclaration().RemoveProperty(propertyNameString.getAddress(), attributeValuePointer.getAddress());
		if (result != 0) {
			propertyNameString.freeMemory();
			attributeValuePointer.freeMemory();
			throw new JDOMException(result);
		}
		// The removed value is copied out while the result buffer is still live.
		String value = attributeValuePointer.toString();
		propertyNameString.freeMemory();
		attributeValuePointer.freeMemory();
		return value;
	}

	/**
	 * Returns the priority text for a named property; under the DOM CSS interface this is
	 * "important" for an !important declaration and empty otherwise. Uses the same two-buffer
	 * pattern as getPropertyValue, freed on every path.
	 */
	@Override
	public String getPropertyPriority(String propertyName) {
		checkThreadAccess();
		DOMString propertyNameString = new DOMString(propertyName);
		DOMString attributeValuePointer = new DOMString();
		int result = getCSSStyleDeclaration().GetPropertyPriority(propertyNameString.getAddress(), attributeValuePointer.getAddress());
		if (result != 0) {
			propertyNameString.freeMemory();
			attributeValuePointer.freeMemory();
			throw new JDOMException(result);
		}
		String value = attributeValuePointer.toString();
		propertyNameString.freeMemory();
		attributeValuePointer.freeMemory();
		return value;
	}

	/**
	 * Sets a named property, its value and its priority in one native call, e.g. ("color", "red",
	 * "important"). Only propertyName is checked for null here; value and priority go straight
	 * into DOMString. All three buffers are freed right after the call and before the status
	 * check, so none is left behind when JDOMException is thrown.
	 */
	@Override
	public void setProperty(String propertyName, String value, String priority) {
		checkThreadAccess();
		// Rejects a null name before any native buffer is allocated, so this exit needs no
		// cleanup.
		if (propertyName == null) {
			throw new NullPointerException("propertyName is null");
		}
		DOMString nativePropertyName = new DOMString(propertyName);
		DOMString nativeValue = new DOMString(value);
		DOMString nativePriority = new DOMString(priority);
		int result = getCSSStyleDeclaration().SetProperty(nativePropertyName.getAddress(), nativeValue.getAddress(), nativePriority.getAddress());
		// Freed in creation order; the native call has returned, so none of the three is needed
		// any more.
		nativePropertyName.freeMemory();
		nativeValue.freeMemory();
		nativePriority.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Number of properties in the declaration, read through a one-slot int array used as
	 * out-parameter. Together with item(index) it allows iteration over indexes 0 to length - 1.
	 */
	@Override
	public int getLength() {
		checkThreadAccess();
		int[] length = new int[1];
		int result = getCSSStyleDeclaration().GetLength(length);
		// Only the status is checked; the count is returned as the native side wrote it.
		if (result != 0) {
			throw new JDOMException(result);
		}
		return length[0];
	}

	/**
	 * Returns the CSS name of the property at an index, e.g. "color", which can then be passed to
	 * getPropertyValue. Range handling happens natively; only a nonzero status raises, and the
	 * buffer is freed on both paths.
	 */
	@Override
	public String item(int index) {
		checkThreadAccess();
		DOMString domString = new DOMString();
		int result = getCSSStyleDeclaration().Item(index, domString.getAddress());
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Always returns null, whatever the declaration belongs to; the thread check still runs first,
	 * as in the other members.
	 */
	@Override
	public CSSRule getParentRule() {
		checkThreadAccess();
		return null;
	}

	// Aural properties are not supported; they fail with NS_ERROR_NOT_IMPLEMENTED
	@Override
	public String getAzimuth() {
		// No thread check precedes this throw, so the call fails with the same code on any thread.
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * The argument is ignored; no native call is made and no buffer is allocated.
	 */
	@Override
	public void setAzimuth(String azimuth) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Reads the 'background' shorthand as text. It shows the pattern every named getter below
	 * follows: take an nsIDOMCSS2Properties reference from getCSS2Properties, make one native call
	 * into an empty DOMString, Release the reference at once so it is balanced whether or not the
	 * call succeeded, then either copy the text and free the buffer, or free it and throw on a
	 * nonzero status.
	 */
	@Override
	public String getBackground() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBackground(domString.getAddress());
		// Release comes before the status check so the failure path does not keep the interface
		// reference alive.
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes the 'background' shorthand from a string such as "url(a.png) no-repeat". It shows the
	 * pattern for the named setters: copy the argument into a native DOMString, obtain the
	 * interface, call, Release the interface, free the buffer, and only then test the status, so
	 * both resources are gone before any JDOMException.
	 */
	@Override
	public void setBackground(String background) {
		checkThreadAccess();
		DOMString domString = new DOMString(background);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBackground(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		// The buffer is needed only for the call itself, so it is freed before the status is
		// examined.
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'background-attachment', such as "scroll" or "fixed", through the same acquire, call,
	 * Release, free sequence as getBackground.
	 */
	@Override
	public String getBackgroundAttachment() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBackgroundAttachment(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'background-attachment'; the string is passed as given and any nonzero status comes
	 * back as JDOMException after cleanup.
	 */
	@Override
	public void setBackgroundAttachment(String backgroundAttachment) {
		checkThreadAccess();
		DOMString domString = new DOMString(backgroundAttachment);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBackgroundAttachment(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'background-color' as text; the colour arrives in whatever string form the native side
	 * writes, not as a parsed colour object.
	 */
	@Override
	public String getBackgroundColor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBackgroundColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'background-color', e.g. "#ff0000" or "transparent"; buffer and interface are both
	 * released before the status is checked.
	 */
	@Override
	public void setBackgroundColor(String backgroundColor) {
		checkThreadAccess();
		DOMString domString = new DOMString(backgroundColor);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBackgroundColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'background-image', typically a url(...) form or "none"; the getter does no parsing of
	 * the returned string.
	 */
	@Override
	public String getBackgroundImage() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBackgroundImage(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'background-image'; the url() text is sent exactly as the caller supplies it.
	 */
	@Override
	public void setBackgroundImage(String backgroundImage) {
		checkThreadAccess();
		DOMString domString = new DOMString(backgroundImage);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBackgroundImage(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'background-position', which can hold one or two components such as "left top" within
	 * one string.
	 */
	@Override
	public String getBackgroundPosition() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBackgroundPosition(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'background-position' from a string such as "50% 0"; the value is neither split nor
	 * validated in Java.
	 */
	@Override
	public void setBackgroundPosition(String backgroundPosition) {
		checkThreadAccess();
		DOMString domString = new DOMString(backgroundPosition);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBackgroundPosition(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'background-repeat', such as "repeat-x"; each call returns a new Java String copied
	 * from a fresh native buffer.
	 */
	@Override
	public String getBackgroundRepeat() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBackgroundRepeat(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'background-repeat'; passing back the text just read from the getter sends the same
	 * value unchanged.
	 */
	@Override
	public void setBackgroundRepeat(String backgroundRepeat) {
		checkThreadAccess();
		DOMString domString = new DOMString(backgroundRepeat);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBackgroundRepeat(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'border' shorthand, which covers width, style and colour for all four sides in one
	 * string.
	 */
	@Override
	public String getBorder() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorder(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes the 'border' shorthand, e.g. "1px solid black"; no splitting into per-side properties
	 * happens in Java.
	 */
	@Override
	public void setBorder(String border) {
		checkThreadAccess();
		DOMString domString = new DOMString(border);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorder(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the table property 'border-collapse', such as "collapse" or "separate".
	 */
	@Override
	public String getBorderCollapse() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderCollapse(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-collapse'; like every setter here it returns nothing and reports failure only
	 * through JDOMException.
	 */
	@Override
	public void setBorderCollapse(String borderCollapse) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderCollapse);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderCollapse(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'border-color' shorthand, which may list up to four colours, one per side.
	 */
	@Override
	public String getBorderColor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-color'; a value such as "red blue" is handed over whole as one native string.
	 */
	@Override
	public void setBorderColor(String borderColor) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderColor);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-spacing', which can hold one or two lengths.
	 */
	@Override
	public String getBorderSpacing() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderSpacing(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-spacing' from a string such as "2px 4px".
	 */
	@Override
	public void setBorderSpacing(String borderSpacing) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderSpacing);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderSpacing(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'border-style' shorthand covering the line styles of the four sides.
	 */
	@Override
	public String getBorderStyle() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-style', e.g. "solid dashed"; per-side handling is left to the native side.
	 */
	@Override
	public void setBorderStyle(String borderStyle) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderStyle);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'border-top' shorthand for the top edge's width, style and colour together.
	 */
	@Override
	public String getBorderTop() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderTop(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-top'; the native string is freed even when the call fails.
	 */
	@Override
	public void setBorderTop(String borderTop) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderTop);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderTop(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'border-right' shorthand for the right edge.
	 */
	@Override
	public String getBorderRight() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderRight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-right'; the interface reference is dropped straight after the native call,
	 * before the buffer is freed.
	 */
	@Override
	public void setBorderRight(String borderRight) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderRight);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderRight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'border-bottom' shorthand for the bottom edge.
	 */
	@Override
	public String getBorderBottom() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderBottom(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-bottom', e.g. "2px dotted gray", as a single native string.
	 */
	@Override
	public void setBorderBottom(String borderBottom) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderBottom);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderBottom(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'border-left' shorthand for the left edge.
	 */
	@Override
	public String getBorderLeft() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderLeft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-left'; the status is tested only after both native resources have been
	 * released.
	 */
	@Override
	public void setBorderLeft(String borderLeft) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderLeft);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderLeft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'border-top-color' for the top edge alone.
	 */
	@Override
	public String getBorderTopColor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderTopColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-top-color'; unlike the 'border-color' shorthand this touches a single side.
	 */
	@Override
	public void setBorderTopColor(String borderTopColor) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderTopColor);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderTopColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-right-color' as text.
	 */
	@Override
	public String getBorderRightColor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderRightColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-right-color', e.g. "rgb(0, 0, 255)".
	 */
	@Override
	public void setBorderRightColor(String borderRightColor) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderRightColor);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderRightColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-bottom-color' as text.
	 */
	@Override
	public String getBorderBottomColor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderBottomColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-bottom-color'; a failed call still frees the value buffer before throwing.
	 */
	@Override
	public void setBorderBottomColor(String borderBottomColor) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderBottomColor);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderBottomColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-left-color' as text.
	 */
	@Override
	public String getBorderLeftColor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderLeftColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-left-color' through the standard setter sequence.
	 */
	@Override
	public void setBorderLeftColor(String borderLeftColor) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderLeftColor);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderLeftColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'border-top-style', such as "solid" or "none".
	 */
	@Override
	public String getBorderTopStyle() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderTopStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-top-style' for the top edge only.
	 */
	@Override
	public void setBorderTopStyle(String borderTopStyle) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderTopStyle);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderTopStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-right-style' as text.
	 */
	@Override
	public String getBorderRightStyle() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderRightStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-right-style', e.g. "groove".
	 */
	@Override
	public void setBorderRightStyle(String borderRightStyle) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderRightStyle);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderRightStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-bottom-style' as text.
	 */
	@Override
	public String getBorderBottomStyle() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderBottomStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-bottom-style'; the string is not checked against the allowed keywords in
	 * Java.
	 */
	@Override
	public void setBorderBottomStyle(String borderBottomStyle) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderBottomStyle);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderBottomStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-left-style' as text.
	 */
	@Override
	public String getBorderLeftStyle() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderLeftStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-left-style' through the standard setter sequence.
	 */
	@Override
	public void setBorderLeftStyle(String borderLeftStyle) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderLeftStyle);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderLeftStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'border-top-width', a length or keyword such as "thin", as text.
	 */
	@Override
	public String getBorderTopWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderTopWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-top-width', e.g. "3px".
	 */
	@Override
	public void setBorderTopWidth(String borderTopWidth) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderTopWidth);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderTopWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-right-width' as text.
	 */
	@Override
	public String getBorderRightWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderRightWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-right-width'; units travel inside the string, so "3" and "3px" are sent
	 * differently.
	 */
	@Override
	public void setBorderRightWidth(String borderRightWidth) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderRightWidth);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderRightWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-bottom-width' as text.
	 */
	@Override
	public String getBorderBottomWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderBottomWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-bottom-width' through the standard setter sequence.
	 */
	@Override
	public void setBorderBottomWidth(String borderBottomWidth) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderBottomWidth);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderBottomWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'border-left-width' as text.
	 */
	@Override
	public String getBorderLeftWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderLeftWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-left-width'; status is checked only after Release and free.
	 */
	@Override
	public void setBorderLeftWidth(String borderLeftWidth) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderLeftWidth);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderLeftWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'border-width' shorthand, which may hold up to four widths for the four sides.
	 */
	@Override
	public String getBorderWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBorderWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'border-width', e.g. "1px 2px 3px 4px", whole as one string.
	 */
	@Override
	public void setBorderWidth(String borderWidth) {
		checkThreadAccess();
		DOMString domString = new DOMString(borderWidth);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBorderWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'bottom' offset of a positioned box, such as "10px" or "auto".
	 */
	@Override
	public String getBottom() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetBottom(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes the 'bottom' offset; a numeric offset must be given as a string with its unit.
	 */
	@Override
	public void setBottom(String bottom) {
		checkThreadAccess();
		DOMString domString = new DOMString(bottom);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetBottom(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'caption-side' for table captions, such as "top" or "bottom".
	 */
	@Override
	public String getCaptionSide() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetCaptionSide(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'caption-side' through the standard setter sequence.
	 */
	@Override
	public void setCaptionSide(String captionSide) {
		checkThreadAccess();
		DOMString domString = new DOMString(captionSide);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetCaptionSide(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'clear', such as "left", "right", "both" or "none".
	 */
	@Override
	public String getClear() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetClear(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'clear'; the value buffer is released whether or not the call succeeds.
	 */
	@Override
	public void setClear(String clear) {
		checkThreadAccess();
		DOMString domString = new DOMString(clear);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetClear(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'clip', whose value is a rect(...) form or "auto", returned unparsed.
	 */
	@Override
	public String getClip() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetClip(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'clip', e.g. "rect(0px, 50px, 50px, 0px)", as one string.
	 */
	@Override
	public void setClip(String clip) {
		checkThreadAccess();
		DOMString domString = new DOMString(clip);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetClip(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the foreground 'color' as text.
	 */
	@Override
	public String getColor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes the foreground 'color', e.g. "navy".
	 */
	@Override
	public void setColor(String color) {
		checkThreadAccess();
		DOMString domString = new DOMString(color);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'content', used with generated content, as its raw string form including any quotes.
	 */
	@Override
	public String getContent() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetContent(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'content'; quotes inside the value must be part of the string the caller passes.
	 */
	@Override
	public void setContent(String content) {
		checkThreadAccess();
		DOMString domString = new DOMString(content);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetContent(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'counter-increment', a list of counter names with optional integers.
	 */
	@Override
	public String getCounterIncrement() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetCounterIncrement(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'counter-increment', e.g. "section 2", as a single string.
	 */
	@Override
	public void setCounterIncrement(String counterIncrement) {
		checkThreadAccess();
		DOMString domString = new DOMString(counterIncrement);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetCounterIncrement(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'counter-reset' as text.
	 */
	@Override
	public String getCounterReset() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetCounterReset(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'counter-reset' through the standard setter sequence.
	 */
	@Override
	public void setCounterReset(String counterReset) {
		checkThreadAccess();
		DOMString domString = new DOMString(counterReset);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetCounterReset(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Aural 'cue' shorthand: fails at once with NS_ERROR_NOT_IMPLEMENTED and touches no native
	 * object.
	 */
	@Override
	public String getCue() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Ignores its argument; nothing is written.
	 */
	@Override
	public void setCue(String cue) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'cue-after': always throws the not-implemented status.
	 */
	@Override
	public String getCueAfter() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setCueAfter(String cueAfter) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'cue-before': always throws the not-implemented status.
	 */
	@Override
	public String getCueBefore() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setCueBefore(String cueBefore) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Reads 'cursor', such as "pointer" or a url(...) list with a fallback keyword.
	 */
	@Override
	public String getCursor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetCursor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'cursor' through the standard setter sequence.
	 */
	@Override
	public void setCursor(String cursor) {
		checkThreadAccess();
		DOMString domString = new DOMString(cursor);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetCursor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'direction', "ltr" or "rtl" under CSS2.
	 */
	@Override
	public String getDirection() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetDirection(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'direction'; any nonzero status is raised after cleanup.
	 */
	@Override
	public void setDirection(String direction) {
		checkThreadAccess();
		DOMString domString = new DOMString(direction);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetDirection(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'display', such as "block", "inline" or "none".
	 */
	@Override
	public String getDisplay() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetDisplay(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'display', e.g. "none" to take the element out of rendering.
	 */
	@Override
	public void setDisplay(String display) {
		checkThreadAccess();
		DOMString domString = new DOMString(display);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetDisplay(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Aural 'elevation': always throws NS_ERROR_NOT_IMPLEMENTED, with no thread check.
	 */
	@Override
	public String getElevation() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument ignored; the call only throws.
	 */
	@Override
	public void setElevation(String elevation) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Reads the table property 'empty-cells', "show" or "hide".
	 */
	@Override
	public String getEmptyCells() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetEmptyCells(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'empty-cells' through the standard setter sequence.
	 */
	@Override
	public void setEmptyCells(String emptyCells) {
		checkThreadAccess();
		DOMString domString = new DOMString(emptyCells);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetEmptyCells(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'float'; the accessor is named cssFloat because float is a Java keyword.
	 */
	@Override
	public String getCssFloat() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetCssFloat(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'float', e.g. "left" or "none".
	 */
	@Override
	public void setCssFloat(String cssFloat) {
		checkThreadAccess();
		DOMString domString = new DOMString(cssFloat);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetCssFloat(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'font' shorthand, which can combine style, weight, size, line height and family in
	 * one string.
	 */
	@Override
	public String getFont() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetFont(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes the 'font' shorthand, e.g. "bold 12px serif"; the text is passed whole.
	 */
	@Override
	public void setFont(String font) {
		checkThreadAccess();
		DOMString domString = new DOMString(font);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetFont(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'font-family', a comma-separated list that may contain quoted names.
	 */
	@Override
	public String getFontFamily() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetFontFamily(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'font-family', e.g. "Arial, sans-serif"; commas and quotes are passed through as part
	 * of the string.
	 */
	@Override
	public void setFontFamily(String fontFamily) {
		checkThreadAccess();
		DOMString domString = new DOMString(fontFamily);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetFontFamily(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'font-size', a length, percentage or keyword such as "medium".
	 */
	@Override
	public String getFontSize() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetFontSize(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'font-size' through the standard setter sequence.
	 */
	@Override
	public void setFontSize(String fontSize) {
		checkThreadAccess();
		DOMString domString = new DOMString(fontSize);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetFontSize(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'font-size-adjust', a number or "none", still returned as a string.
	 */
	@Override
	public String getFontSizeAdjust() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetFontSizeAdjust(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'font-size-adjust'; a numeric value must be formatted as text by the caller.
	 */
	@Override
	public void setFontSizeAdjust(String fontSizeAdjust) {
		checkThreadAccess();
		DOMString domString = new DOMString(fontSizeAdjust);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetFontSizeAdjust(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'font-stretch', such as "condensed".
	 */
	@Override
	public String getFontStretch() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetFontStretch(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'font-stretch' through the standard setter sequence.
	 */
	@Override
	public void setFontStretch(String fontStretch) {
		checkThreadAccess();
		DOMString domString = new DOMString(fontStretch);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetFontStretch(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'font-style', such as "italic".
	 */
	@Override
	public String getFontStyle() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetFontStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'font-style'; buffer and interface are released before the status is tested.
	 */
	@Override
	public void setFontStyle(String fontStyle) {
		checkThreadAccess();
		DOMString domString = new DOMString(fontStyle);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetFontStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'font-variant', such as "small-caps".
	 */
	@Override
	public String getFontVariant() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetFontVariant(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'font-variant' through the standard setter sequence.
	 */
	@Override
	public void setFontVariant(String fontVariant) {
		checkThreadAccess();
		DOMString domString = new DOMString(fontVariant);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetFontVariant(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'font-weight', which may be a keyword like "bold" or a number such as "700", always as
	 * a string.
	 */
	@Override
	public String getFontWeight() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetFontWeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'font-weight'; numeric weights must be passed as text.
	 */
	@Override
	public void setFontWeight(String fontWeight) {
		checkThreadAccess();
		DOMString domString = new DOMString(fontWeight);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetFontWeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'height' as text, e.g. "100px" or "auto".
	 */
	@Override
	public String getHeight() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetHeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'height' through the standard setter sequence.
	 */
	@Override
	public void setHeight(String height) {
		checkThreadAccess();
		DOMString domString = new DOMString(height);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetHeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'left' offset of a positioned box.
	 */
	@Override
	public String getLeft() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetLeft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes the 'left' offset; together with 'top' it is the usual pair for placing an absolutely
	 * positioned element.
	 */
	@Override
	public void setLeft(String left) {
		checkThreadAccess();
		DOMString domString = new DOMString(left);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetLeft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'letter-spacing', a length or "normal".
	 */
	@Override
	public String getLetterSpacing() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetLetterSpacing(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'letter-spacing' through the standard setter sequence.
	 */
	@Override
	public void setLetterSpacing(String letterSpacing) {
		checkThreadAccess();
		DOMString domString = new DOMString(letterSpacing);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetLetterSpacing(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'line-height', which may be unitless such as "1.5"; the string keeps whatever form the
	 * native side writes.
	 */
	@Override
	public String getLineHeight() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetLineHeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'line-height'; "1.5" and "1.5em" are different strings and are passed as given.
	 */
	@Override
	public void setLineHeight(String lineHeight) {
		checkThreadAccess();
		DOMString domString = new DOMString(lineHeight);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetLineHeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'list-style' shorthand for type, position and image.
	 */
	@Override
	public String getListStyle() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetListStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'list-style', e.g. "square inside", whole as one string.
	 */
	@Override
	public void setListStyle(String listStyle) {
		checkThreadAccess();
		DOMString domString = new DOMString(listStyle);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetListStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'list-style-image', a url(...) form or "none".
	 */
	@Override
	public String getListStyleImage() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetListStyleImage(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'list-style-image' through the standard setter sequence.
	 */
	@Override
	public void setListStyleImage(String listStyleImage) {
		checkThreadAccess();
		DOMString domString = new DOMString(listStyleImage);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetListStyleImage(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'list-style-position', "inside" or "outside".
	 */
	@Override
	public String getListStylePosition() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetListStylePosition(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'list-style-position'; failure surfaces only as JDOMException.
	 */
	@Override
	public void setListStylePosition(String listStylePosition) {
		checkThreadAccess();
		DOMString domString = new DOMString(listStylePosition);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetListStylePosition(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'list-style-type', such as "disc" or "decimal".
	 */
	@Override
	public String getListStyleType() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetListStyleType(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'list-style-type' through the standard setter sequence.
	 */
	@Override
	public void setListStyleType(String listStyleType) {
		checkThreadAccess();
		DOMString domString = new DOMString(listStyleType);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetListStyleType(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'margin' shorthand, which may list one to four lengths for the sides.
	 */
	@Override
	public String getMargin() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMargin(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'margin'; a value such as "1px 2px" is passed whole, and any expansion to the four
	 * sides is not done here.
	 */
	@Override
	public void setMargin(String margin) {
		checkThreadAccess();
		DOMString domString = new DOMString(margin);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMargin(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'margin-top'.
	 */
	@Override
	public String getMarginTop() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMarginTop(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'margin-top', e.g. "0" or "auto".
	 */
	@Override
	public void setMarginTop(String marginTop) {
		checkThreadAccess();
		DOMString domString = new DOMString(marginTop);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMarginTop(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'margin-right'.
	 */
	@Override
	public String getMarginRight() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMarginRight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'margin-right' through the standard setter sequence.
	 */
	@Override
	public void setMarginRight(String marginRight) {
		checkThreadAccess();
		DOMString domString = new DOMString(marginRight);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMarginRight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'margin-bottom'.
	 */
	@Override
	public String getMarginBottom() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMarginBottom(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'margin-bottom'; the value buffer is freed on both success and failure.
	 */
	@Override
	public void setMarginBottom(String marginBottom) {
		checkThreadAccess();
		DOMString domString = new DOMString(marginBottom);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMarginBottom(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'margin-left'.
	 */
	@Override
	public String getMarginLeft() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMarginLeft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'margin-left' through the standard setter sequence.
	 */
	@Override
	public void setMarginLeft(String marginLeft) {
		checkThreadAccess();
		DOMString domString = new DOMString(marginLeft);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMarginLeft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the CSS2 'marker-offset' value as text.
	 */
	@Override
	public String getMarkerOffset() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMarkerOffset(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'marker-offset' through the standard setter sequence.
	 */
	@Override
	public void setMarkerOffset(String markerOffset) {
		checkThreadAccess();
		DOMString domString = new DOMString(markerOffset);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMarkerOffset(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the paged-media property 'marks' as text.
	 */
	@Override
	public String getMarks() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMarks(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'marks'; the status check follows Release and free, as in the other setters.
	 */
	@Override
	public void setMarks(String marks) {
		checkThreadAccess();
		DOMString domString = new DOMString(marks);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMarks(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'max-height', a length or "none".
	 */
	@Override
	public String getMaxHeight() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMaxHeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'max-height' through the standard setter sequence.
	 */
	@Override
	public void setMaxHeight(String maxHeight) {
		checkThreadAccess();
		DOMString domString = new DOMString(maxHeight);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMaxHeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'max-width', a length or "none".
	 */
	@Override
	public String getMaxWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMaxWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'max-width', e.g. "80%".
	 */
	@Override
	public void setMaxWidth(String maxWidth) {
		checkThreadAccess();
		DOMString domString = new DOMString(maxWidth);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMaxWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'min-height' as text.
	 */
	@Override
	public String getMinHeight() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMinHeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'min-height' through the standard setter sequence.
	 */
	@Override
	public void setMinHeight(String minHeight) {
		checkThreadAccess();
		DOMString domString = new DOMString(minHeight);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMinHeight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'min-width' as text.
	 */
	@Override
	public String getMinWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMinWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'min-width'; any nonzero status is raised after cleanup.
	 */
	@Override
	public void setMinWidth(String minWidth) {
		checkThreadAccess();
		DOMString domString = new DOMString(minWidth);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetMinWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'orphans', an integer in CSS but returned here as a string such as "2".
	 */
	@Override
	public String getOrphans() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetOrphans(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'orphans'; the count must be passed as text, e.g. "3".
	 */
	@Override
	public void setOrphans(String orphans) {
		checkThreadAccess();
		DOMString domString = new DOMString(orphans);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetOrphans(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'outline' shorthand for colour, style and width.
	 */
	@Override
	public String getOutline() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetOutline(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes the 'outline' shorthand, e.g. "1px dotted red".
	 */
	@Override
	public void setOutline(String outline) {
		checkThreadAccess();
		DOMString domString = new DOMString(outline);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetOutline(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'outline-color' as text.
	 */
	@Override
	public String getOutlineColor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetOutlineColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'outline-color' through the standard setter sequence.
	 */
	@Override
	public void setOutlineColor(String outlineColor) {
		checkThreadAccess();
		DOMString domString = new DOMString(outlineColor);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetOutlineColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'outline-style' as text.
	 */
	@Override
	public String getOutlineStyle() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetOutlineStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'outline-style'; the keyword is not validated in Java.
	 */
	@Override
	public void setOutlineStyle(String outlineStyle) {
		checkThreadAccess();
		DOMString domString = new DOMString(outlineStyle);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetOutlineStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'outline-width' as text.
	 */
	@Override
	public String getOutlineWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetOutlineWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'outline-width' through the standard setter sequence.
	 */
	@Override
	public void setOutlineWidth(String outlineWidth) {
		checkThreadAccess();
		DOMString domString = new DOMString(outlineWidth);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetOutlineWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'overflow', such as "hidden", "scroll" or "auto".
	 */
	@Override
	public String getOverflow() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetOverflow(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'overflow' through the standard setter sequence.
	 */
	@Override
	public void setOverflow(String overflow) {
		checkThreadAccess();
		DOMString domString = new DOMString(overflow);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetOverflow(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'padding' shorthand, holding one to four lengths.
	 */
	@Override
	public String getPadding() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPadding(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'padding', e.g. "4px 8px", whole as one string.
	 */
	@Override
	public void setPadding(String padding) {
		checkThreadAccess();
		DOMString domString = new DOMString(padding);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPadding(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'padding-top'.
	 */
	@Override
	public String getPaddingTop() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPaddingTop(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'padding-top' through the standard setter sequence.
	 */
	@Override
	public void setPaddingTop(String paddingTop) {
		checkThreadAccess();
		DOMString domString = new DOMString(paddingTop);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPaddingTop(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'padding-right'.
	 */
	@Override
	public String getPaddingRight() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPaddingRight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'padding-right'; the native string is released before the status is examined.
	 */
	@Override
	public void setPaddingRight(String paddingRight) {
		checkThreadAccess();
		DOMString domString = new DOMString(paddingRight);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPaddingRight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'padding-bottom'.
	 */
	@Override
	public String getPaddingBottom() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPaddingBottom(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'padding-bottom' through the standard setter sequence.
	 */
	@Override
	public void setPaddingBottom(String paddingBottom) {
		checkThreadAccess();
		DOMString domString = new DOMString(paddingBottom);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPaddingBottom(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the longhand 'padding-left'.
	 */
	@Override
	public String getPaddingLeft() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPaddingLeft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'padding-left' through the standard setter sequence.
	 */
	@Override
	public void setPaddingLeft(String paddingLeft) {
		checkThreadAccess();
		DOMString domString = new DOMString(paddingLeft);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPaddingLeft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the paged-media property 'page' as text.
	 */
	@Override
	public String getPage() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPage(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'page' through the standard setter sequence.
	 */
	@Override
	public void setPage(String page) {
		checkThreadAccess();
		DOMString domString = new DOMString(page);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPage(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'page-break-after', such as "always" or "auto".
	 */
	@Override
	public String getPageBreakAfter() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPageBreakAfter(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'page-break-after', e.g. "always" to force a break after the element in print.
	 */
	@Override
	public void setPageBreakAfter(String pageBreakAfter) {
		checkThreadAccess();
		DOMString domString = new DOMString(pageBreakAfter);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPageBreakAfter(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'page-break-before' as text.
	 */
	@Override
	public String getPageBreakBefore() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPageBreakBefore(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'page-break-before' through the standard setter sequence.
	 */
	@Override
	public void setPageBreakBefore(String pageBreakBefore) {
		checkThreadAccess();
		DOMString domString = new DOMString(pageBreakBefore);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPageBreakBefore(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'page-break-inside', such as "avoid".
	 */
	@Override
	public String getPageBreakInside() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPageBreakInside(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'page-break-inside'; failure surfaces only as JDOMException.
	 */
	@Override
	public void setPageBreakInside(String pageBreakInside) {
		checkThreadAccess();
		DOMString domString = new DOMString(pageBreakInside);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPageBreakInside(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Aural 'pause' shorthand: always throws NS_ERROR_NOT_IMPLEMENTED.
	 */
	@Override
	public String getPause() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setPause(String pause) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'pause-after': always throws the not-implemented status.
	 */
	@Override
	public String getPauseAfter() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setPauseAfter(String pauseAfter) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'pause-before': always throws the not-implemented status.
	 */
	@Override
	public String getPauseBefore() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setPauseBefore(String pauseBefore) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'pitch': always throws the not-implemented status.
	 */
	@Override
	public String getPitch() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setPitch(String pitch) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'pitch-range': always throws the not-implemented status.
	 */
	@Override
	public String getPitchRange() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setPitchRange(String pitchRange) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	@Override
	public String getPlayDuring() {
		// Unlike the other aural stubs, this one runs checkThreadAccess before throwing, so a
		// thread-access error, when raised, takes precedence over the not-implemented status.
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	@Override
	public void setPlayDuring(String playDuring) {
		// Same order as the getter: the thread check comes first, then the unconditional throw.
		checkThreadAccess();
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Reads 'position', such as "static", "relative", "absolute" or "fixed".
	 */
	@Override
	public String getPosition() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetPosition(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'position'; offsets set through top, left, right and bottom depend on this value for
	 * their effect.
	 */
	@Override
	public void setPosition(String position) {
		checkThreadAccess();
		DOMString domString = new DOMString(position);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetPosition(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'quotes', a list of quote-string pairs, returned with their quoting intact.
	 */
	@Override
	public String getQuotes() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetQuotes(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'quotes'; the caller must include the CSS quote characters in the string.
	 */
	@Override
	public void setQuotes(String quotes) {
		checkThreadAccess();
		DOMString domString = new DOMString(quotes);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetQuotes(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Aural 'richness': always throws the not-implemented status.
	 */
	@Override
	public String getRichness() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setRichness(String richness) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Reads the 'right' offset of a positioned box.
	 */
	@Override
	public String getRight() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetRight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes the 'right' offset through the standard setter sequence.
	 */
	@Override
	public void setRight(String right) {
		checkThreadAccess();
		DOMString domString = new DOMString(right);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetRight(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the paged-media property 'size' as text.
	 */
	@Override
	public String getSize() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetSize(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'size' through the standard setter sequence.
	 */
	@Override
	public void setSize(String size) {
		checkThreadAccess();
		DOMString domString = new DOMString(size);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetSize(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Aural 'speak': always throws the not-implemented status.
	 */
	@Override
	public String getSpeak() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setSpeak(String speak) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'speak-header': always throws the not-implemented status.
	 */
	@Override
	public String getSpeakHeader() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setSpeakHeader(String speakHeader) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'speak-numeral': always throws the not-implemented status.
	 */
	@Override
	public String getSpeakNumeral() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setSpeakNumeral(String speakNumeral) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'speak-punctuation': always throws the not-implemented status.
	 */
	@Override
	public String getSpeakPunctuation() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setSpeakPunctuation(String speakPunctuation) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'speech-rate': always throws the not-implemented status.
	 */
	@Override
	public String getSpeechRate() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setSpeechRate(String speechRate) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'stress': always throws the not-implemented status.
	 */
	@Override
	public String getStress() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setStress(String stress) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Reads 'table-layout', "auto" or "fixed".
	 */
	@Override
	public String getTableLayout() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetTableLayout(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'table-layout' through the standard setter sequence.
	 */
	@Override
	public void setTableLayout(String tableLayout) {
		checkThreadAccess();
		DOMString domString = new DOMString(tableLayout);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetTableLayout(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'text-align', such as "left", "center" or "justify".
	 */
	@Override
	public String getTextAlign() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetTextAlign(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	
	/**
	 * Writes 'text-align'; buffer and interface are both released before any exception.
	 */
	@Override
	public void setTextAlign(String textAlign) {
		checkThreadAccess();
		DOMString domString = new DOMString(textAlign);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetTextAlign(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'text-decoration', which may combine several keywords such as "underline overline".
	 */
	@Override
	public String getTextDecoration() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetTextDecoration(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'text-decoration', e.g. "none" to remove underlining.
	 */
	@Override
	public void setTextDecoration(String textDecoration) {
		checkThreadAccess();
		DOMString domString = new DOMString(textDecoration);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetTextDecoration(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'text-indent', a length or percentage.
	 */
	@Override
	public String getTextIndent() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetTextIndent(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'text-indent' through the standard setter sequence.
	 */
	@Override
	public void setTextIndent(String textIndent) {
		checkThreadAccess();
		DOMString domString = new DOMString(textIndent);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetTextIndent(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'text-shadow', which can list several comma-separated shadows in one string.
	 */
	@Override
	public String getTextShadow() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetTextShadow(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'text-shadow', e.g. "1px 1px 2px black", passed whole.
	 */
	@Override
	public void setTextShadow(String textShadow) {
		checkThreadAccess();
		DOMString domString = new DOMString(textShadow);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetTextShadow(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'text-transform', such as "uppercase".
	 */
	@Override
	public String getTextTransform() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetTextTransform(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'text-transform' through the standard setter sequence.
	 */
	@Override
	public void setTextTransform(String textTransform) {
		checkThreadAccess();
		DOMString domString = new DOMString(textTransform);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetTextTransform(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the 'top' offset of a positioned box.
	 */
	@Override
	public String getTop() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetTop(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	
	/**
	 * Writes the 'top' offset, e.g. "20px".
	 */
	@Override
	public void setTop(String top) {
		checkThreadAccess();
		DOMString domString = new DOMString(top);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetTop(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'unicode-bidi', such as "embed" or "bidi-override".
	 */
	@Override
	public String getUnicodeBidi() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetUnicodeBidi(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'unicode-bidi'; it is usually set together with 'direction'.
	 */
	@Override
	public void setUnicodeBidi(String unicodeBidi) {
		checkThreadAccess();
		DOMString domString = new DOMString(unicodeBidi);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetUnicodeBidi(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'vertical-align', a keyword like "middle" or a length.
	 */
	@Override
	public String getVerticalAlign() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetVerticalAlign(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'vertical-align' through the standard setter sequence.
	 */
	@Override
	public void setVerticalAlign(String verticalAlign) {
		checkThreadAccess();
		DOMString domString = new DOMString(verticalAlign);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetVerticalAlign(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'visibility', such as "visible" or "hidden".
	 */
	@Override
	public String getVisibility() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetVisibility(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'visibility'; unlike setting 'display' to "none", "hidden" keeps the element's box in
	 * the layout under CSS rules.
	 */
	@Override
	public void setVisibility(String visibility) {
		checkThreadAccess();
		DOMString domString = new DOMString(visibility);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetVisibility(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Aural 'voice-family': always throws the not-implemented status.
	 */
	@Override
	public String getVoiceFamily() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setVoiceFamily(String voiceFamily) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Aural 'volume': always throws the not-implemented status.
	 */
	@Override
	public String getVolume() {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	/**
	 * Argument discarded; the call only throws.
	 */
	@Override
	public void setVolume(String volume) {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * Reads 'white-space', such as "nowrap" or "pre".
	 */
	@Override
	public String getWhiteSpace() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetWhiteSpace(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'white-space' through the standard setter sequence.
	 */
	@Override
	public void setWhiteSpace(String whiteSpace) {
		checkThreadAccess();
		DOMString domString = new DOMString(whiteSpace);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetWhiteSpace(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'widows', an integer in CSS but returned as a string.
	 */
	@Override
	public String getWidows() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetWidows(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes 'widows'; the count must be formatted as text by the caller.
	 */
	@Override
	public void setWidows(String widows) {
		checkThreadAccess();
		DOMString domString = new DOMString(widows);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetWidows(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'width' as text, e.g. "50%" or "auto".
	 */
	@Override
	public String getWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes 'width' through the standard setter sequence.
	 */
	@Override
	public void setWidth(String width) {
		checkThreadAccess();
		DOMString domString = new DOMString(width);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'word-spacing', a length or "normal".
	 */
	@Override
	public String getWordSpacing() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetWordSpacing(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	
	/**
	 * Writes 'word-spacing'; any nonzero status is raised after cleanup.
	 */
	@Override
	public void setWordSpacing(String wordSpacing) {
		checkThreadAccess();
		DOMString domString = new DOMString(wordSpacing);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetWordSpacing(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads 'z-index' as a string such as "5" or "auto", not as an int; callers needing a number
	 * must parse it and handle "auto".
	 */
	@Override
	public String getZIndex() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetZIndex(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	
	/**
	 * Writes 'z-index'; an integer must be passed as text, e.g. "10".
	 */
	@Override
	public void setZIndex(String zIndex) {
		checkThreadAccess();
		DOMString domString = new DOMString(zIndex);
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.SetZIndex(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		domString.freeMemory();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/* Mozilla specific properties */
	
	public String getMozAppearance() {
		// Not part of CSS2Properties, so, like the rest of this section, it is reachable only
		// through a JCSSStyleDeclaration reference; reads '-moz-appearance' with the same getter
		// sequence as the standard properties.
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozAppearance(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	
	/**
	 * The Moz setters order their steps differently from the standard ones: the interface is
	 * obtained before the value buffer is allocated, and the buffer is freed before Release. Both
	 * are still released before the status check, so a failed call leaves neither behind.
	 */
	public void setMozAppearance(String mozAppearance) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozAppearance);
		int result = nsIDOMCSS2Properties.SetMozAppearance(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-background-inline-policy' as text through the standard getter sequence.
	 */
	public String getMozBackgroundInlinePolicy() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBackgroundInlinePolicy(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-background-inline-policy'; a QueryInterface failure here throws before any
	 * value buffer exists.
	 */
	public void setMozBackgroundInlinePolicy(String mozBgInlinePolicy) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBgInlinePolicy);
		int result = nsIDOMCSS2Properties.SetMozBackgroundInlinePolicy(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-binding', typically a url(...) form or "none".
	 */
	public String getMozBinding() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBinding(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	
	/**
	 * Writes '-moz-binding' using the Moz setter order of interface first, buffer second.
	 */
	public void setMozBinding(String mozBinding) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBinding);
		int result = nsIDOMCSS2Properties.SetMozBinding(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-border-bottom-colors', a list of colours in one string.
	 */
	public String getMozBorderBottomColors() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBorderBottomColors(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-border-bottom-colors', e.g. "red green blue", passed whole.
	 */
	public void setMozBorderBottomColors(String mozBorderbottomColors) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBorderbottomColors);
		int result = nsIDOMCSS2Properties.SetMozBorderBottomColors(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-border-left-colors' as text.
	 */
	public String getMozBorderLeftColors() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBorderLeftColors(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-border-left-colors'; the buffer is freed before the interface is released.
	 */
	public void setMozBorderLeftColors(String mozBorderLeftColors) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBorderLeftColors);
		int result = nsIDOMCSS2Properties.SetMozBorderLeftColors(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-border-right-colors' as text.
	 */
	public String getMozBorderRightColors() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBorderRightColors(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-border-right-colors' using the Moz setter order.
	 */
	public void setMozBorderRightColors(String mozBorderRightColors) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBorderRightColors);
		int result = nsIDOMCSS2Properties.SetMozBorderRightColors(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}	
	
	/**
	 * Reads '-moz-border-top-colors' as text.
	 */
	public String getMozBorderTopColors() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBorderTopColors(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-border-top-colors'; status is tested after both releases.
	 */
	public void setMozBorderTopColors(String mozBorderTopColors) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBorderTopColors);
		int result = nsIDOMCSS2Properties.SetMozBorderTopColors(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-box-align' as text.
	 */
	public String getMozBoxAlign() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBoxAlign(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	
	/**
	 * Writes '-moz-box-align' using the Moz setter order.
	 */
	public void setMozBoxAlign(String mozBoxAlign) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBoxAlign);
		int result = nsIDOMCSS2Properties.SetMozBoxAlign(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}	
	
	/**
	 * Reads '-moz-box-direction' as text.
	 */
	public String getMozBoxDirection() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBoxDirection(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	
	/**
	 * Writes '-moz-box-direction'; the value is not validated in Java.
	 */
	public void setMozBoxDirection(String mozBoxDirection) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBoxDirection);
		int result = nsIDOMCSS2Properties.SetMozBoxDirection(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-box-flex', a number returned as a string such as "1".
	 */
	public String getMozBoxFlex() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBoxFlex(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-box-flex'; numeric values must be passed as text.
	 */
	public void setMozBoxFlex(String mozBoxFlex) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBoxFlex);
		int result = nsIDOMCSS2Properties.SetMozBoxFlex(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-box-orient' as text.
	 */
	public String getMozBoxOrient() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBoxOrient(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-box-orient' using the Moz setter order.
	 */
	public void setMozBoxOrient(String mozBoxOrient) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBoxOrient);
		int result = nsIDOMCSS2Properties.SetMozBoxOrient(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-box-ordinal-group', an integer returned as a string.
	 */
	public String getMozBoxOrdinalGroup() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBoxOrdinalGroup(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	
	/**
	 * Writes '-moz-box-ordinal-group'; the number must be formatted as text.
	 */
	public void setMozBoxOrdinalGroup(String mozBoxOrdinalGroup) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBoxOrdinalGroup);
		int result = nsIDOMCSS2Properties.SetMozBoxOrdinalGroup(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-box-pack' as text.
	 */
	public String getMozBoxPack() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBoxPack(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-box-pack' using the Moz setter order.
	 */
	public void setMozBoxPack(String mozBoxPack) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBoxPack);
		int result = nsIDOMCSS2Properties.SetMozBoxPack(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-box-sizing' as text through the standard getter sequence.
	 */
	public String getMozBoxSizing()
	{
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozBoxSizing(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;	
	}

	/**
	 * Writes '-moz-box-sizing', e.g. "border-box".
	 */
	public void setMozBoxSizing(String mozBoxSizing) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozBoxSizing);
		int result = nsIDOMCSS2Properties.SetMozBoxSizing(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-float-edge' as text.
	 */
	public String getMozFloatEdge() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozFloatEdge(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-float-edge' using the Moz setter order.
	 */
	public void setMozFloatEdge(String mozFloatEdge) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozFloatEdge);
		int result = nsIDOMCSS2Properties.SetMozFloatEdge(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-force-broken-image-icon' as text.
	 */
	public String getMozForceBrokenImageIcon() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozForceBrokenImageIcon(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-force-broken-image-icon'; the value, though numeric in form, is sent as a
	 * string.
	 */
	public void setMozForceBrokenImageIcon(String mozForceBrokenImageIcon) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozForceBrokenImageIcon);
		int result = nsIDOMCSS2Properties.SetMozForceBrokenImageIcon(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-image-region', a rect(...) form or "auto", unparsed.
	 */
	public String getMozImageRegion() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozImageRegion(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-image-region' using the Moz setter order.
	 */
	public void setMozImageRegion(String mozImageRegion) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozImageRegion);
		int result = nsIDOMCSS2Properties.SetMozImageRegion(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-opacity' as a string such as "0.5"; callers needing a number must parse it.
	 */
	public String getMozOpacity() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOpacity(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-opacity'; pass the fraction as text, e.g. "0.25".
	 */
	public void setMozOpacity(String mozOpacity) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOpacity);
		int result = nsIDOMCSS2Properties.SetMozOpacity(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the '-moz-outline' shorthand as text.
	 */
	public String getMozOutline() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOutline(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-outline' using the Moz setter order.
	 */
	public void setMozOutline(String mozOutline) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOutline);
		int result = nsIDOMCSS2Properties.SetMozOutline(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-outline-color' as text.
	 */
	public String getMozOutlineColor() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOutlineColor(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}
	/**
	 * Writes '-moz-outline-color'; buffer and interface are both released before the status check.
	 */
	public void setMozOutlineColor(String mozOutlineColor) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOutlineColor);
		int result = nsIDOMCSS2Properties.SetMozOutlineColor(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads the '-moz-outline-radius' shorthand, which may list up to four corner radii.
	 */
	public String getMozOutlineRadius() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOutlineRadius(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-outline-radius', e.g. "4px", passed whole.
	 */
	public void setMozOutlineRadius(String mozOutlineRadius) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOutlineRadius);
		int result = nsIDOMCSS2Properties.SetMozOutlineRadius(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-outline-radius-topleft' for a single corner.
	 */
	public String getMozOutlineRadiusTopleft() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOutlineRadiusTopleft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-outline-radius-topleft' using the Moz setter order.
	 */
	public void setMozOutlineRadiusTopleft(String mozOutlineRadiusTopleft) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOutlineRadiusTopleft);
		int result = nsIDOMCSS2Properties.SetMozOutlineRadiusTopleft(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-outline-radius-topright' for a single corner.
	 */
	public String getMozOutlineRadiusTopright() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOutlineRadiusTopright(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-outline-radius-topright' using the Moz setter order.
	 */
	public void setMozOutlineRadiusTopright(String mozOutlineRadiusTopright) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOutlineRadiusTopright);
		int result = nsIDOMCSS2Properties.SetMozOutlineRadiusTopright(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-outline-radius-bottomleft' for a single corner.
	 */
	public String getMozOutlineRadiusBottomleft() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOutlineRadiusBottomleft(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-outline-radius-bottomleft'; failure surfaces only as JDOMException.
	 */
	public void setMozOutlineRadiusBottomleft(String mozOutlineRadiusBottomleft) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOutlineRadiusBottomleft);
		int result = nsIDOMCSS2Properties.SetMozOutlineRadiusBottomleft(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-outline-radius-bottomright' for a single corner.
	 */
	public String getMozOutlineRadiusBottomright() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOutlineRadiusBottomright(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-outline-radius-bottomright' using the Moz setter order.
	 */
	public void setMozOutlineRadiusBottomright(String mozOutlineRadiusBottomright) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOutlineRadiusBottomright);
		int result = nsIDOMCSS2Properties.SetMozOutlineRadiusBottomright(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-outline-style' as text.
	 */
	public String getMozOutlineStyle() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOutlineStyle(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-outline-style' using the Moz setter order.
	 */
	public void setMozOutlineStyle(String mozOutlineStyle) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOutlineStyle);
		int result = nsIDOMCSS2Properties.SetMozOutlineStyle(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-outline-width' as text.
	 */
	public String getMozOutlineWidth() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozOutlineWidth(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-outline-width'; units travel inside the string.
	 */
	public void setMozOutlineWidth(String mozOutlineWidth) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozOutlineWidth);
		int result = nsIDOMCSS2Properties.SetMozOutlineWidth(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-user-focus' as text.
	 */
	public String getMozUserFocus() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozUserFocus(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-user-focus' using the Moz setter order.
	 */
	public void setMozUserFocus(String mozUserFocus) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozUserFocus);
		int result = nsIDOMCSS2Properties.SetMozUserFocus(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-user-input' as text.
	 */
	public String getMozUserInput() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozUserInput(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-user-input'; the status check follows both releases.
	 */
	public void setMozUserInput(String mozUserInput) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozUserInput);
		int result = nsIDOMCSS2Properties.SetMozUserInput(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}

	/**
	 * Reads '-moz-user-modify' as text.
	 */
	public String getMozUserModify() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozUserModify(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-user-modify' using the Moz setter order.
	 */
	public void setMozUserModify(String mozUserModify) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozUserModify);
		int result = nsIDOMCSS2Properties.SetMozUserModify(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
	
	/**
	 * Reads '-moz-user-select', such as "none", as text.
	 */
	public String getMozUserSelect() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		int result = nsIDOMCSS2Properties.GetMozUserSelect(domString.getAddress());
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			domString.freeMemory();
			throw new JDOMException(result);
		}
		String value = domString.toString();
		domString.freeMemory();
		return value;
	}

	/**
	 * Writes '-moz-user-select'; like every Moz setter, the interface is obtained before the value
	 * buffer, so a QueryInterface failure throws with nothing allocated.
	 */
	public void setMozUserSelect(String mozUserSelect) {
		checkThreadAccess();
		nsIDOMCSS2Properties nsIDOMCSS2Properties = getCSS2Properties();
		DOMString domString = new DOMString(mozUserSelect);
		int result = nsIDOMCSS2Properties.SetMozUserSelect(domString.getAddress());
		domString.freeMemory();
		nsIDOMCSS2Properties.Release();
		if (result != 0) {
			throw new JDOMException(result);
		}
	}
}
