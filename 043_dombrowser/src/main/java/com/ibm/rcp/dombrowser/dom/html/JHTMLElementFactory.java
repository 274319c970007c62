/*
 * Wraps a native Mozilla DOM element in the matching Java HTML element wrapper. createHTMLElement
 * asks the element for each of 37 specific HTML element interfaces in a fixed order, and the first
 * one that succeeds is used. That pointer is then asked for the base nsIDOMHTMLElement interface.
 * The base pointer goes, together with the caller's WeakReferenceManager, into an
 * nsISupportsWrapper, which the matching J* wrapper class receives. The factory releases both
 * native references it acquired before returning. If no specific interface matches, the element
 * falls back to a generic JHTMLElement when it supports nsIDOMHTMLElement; otherwise the result is
 * null.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.internal.WeakReferenceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLAnchorElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLAppletElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLAreaElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLBaseElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLBodyElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLButtonElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLDirectoryElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLEmbedElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFieldSetElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFrameElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFrameSetElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLHRElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLHeadElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLHtmlElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLIFrameElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLImageElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLInputElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLLIElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLLabelElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLLinkElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLMapElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLMenuElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLMetaElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLOListElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLObjectElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLOptGroupElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLOptionElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLParagraphElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLPreElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLQuoteElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLScriptElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLSelectElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLStyleElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTableCellElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTextAreaElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLUListElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

/**
 * Holds no fields, so every instance behaves the same and calls never affect one another; one
 * instance can be shared or a new one created per call.
 */
public class JHTMLElementFactory {

	/**
	 * There is nothing to initialise, because the class keeps no state between calls.
	 */
	public JHTMLElementFactory() {
	}

	/**
	 * Returns the most specific JHTMLElement subclass that the element supports, or null. Callers
	 * must handle null in two cases: a null element, and an element that exposes neither a
	 * specific HTML interface nor nsIDOMHTMLElement. The manager is not used for the type test
	 * itself; it is only passed into each nsISupportsWrapper that is built.
	 */
	public JHTMLElement createHTMLElement(WeakReferenceManager manager, nsIDOMElement element) {

		// Without this check, the first QueryInterface call below would dereference a null Java
		// reference.
		if (element == null)
			return null;
	
		// One-slot out-parameter that receives the native interface pointer as an int address. The
		// same array is reused by every probe below, and each QueryInterface call writes to it
		// before it is tested.
		int[] result = new int[1];
		// Probe 1 of 37. The order is significant: the first interface that succeeds decides the
		// wrapper type, and no later probe runs. An anchor element costs just this probe plus one
		// base-interface query, so two QueryInterface calls in all.
		int rc = element.QueryInterface(nsIDOMHTMLAnchorElement.NS_IDOMHTMLANCHORELEMENT_IID, result);
		// Both conditions must hold. A return code of 0 means the call succeeded, and a non-zero
		// slot means a real pointer was written. This same two-part test guards every branch
		// below.
		if (result[0] != 0 && rc == 0) {
			// The nsISupports object only carries the raw address over to the typed wrapper on the
			// next line; it takes no part after that.
			nsISupports supportsAnchorElement = new nsISupports(result[0]);
	
			// The typed wrapper is needed so that QueryInterface can be called on the interface
			// that was just obtained, rather than on the original element.
			nsIDOMHTMLAnchorElement domElement = new nsIDOMHTMLAnchorElement(supportsAnchorElement.getAddress());
	
			// A separate slot is used so that the specific pointer in result stays distinct from
			// the base pointer requested next.
			int[] resultElement = new int[1];
			// Every J* wrapper in this method is built on the base nsIDOMHTMLElement interface
			// rather than on the specific one. The specific interface only selects which J* class
			// to use.
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			// Wraps the base-interface address written by the query above.
			nsIDOMHTMLElement anchorElement = new nsIDOMHTMLElement(resultElement[0]);
			// The manager and the base pointer are bundled so that the JHTMLAnchorElement holds
			// the native object through the nsISupportsWrapper, not through the local variables.
			JHTMLAnchorElement htmlElement = new JHTMLAnchorElement(new nsISupportsWrapper(manager, anchorElement));
			// By the COM reference rule, each successful QueryInterface adds a reference, and this
			// call releases the one taken for the base pointer. It comes after the wrapper is
			// constructed, so the pointer is still referenced while it is being handed over.
			anchorElement.Release();
			// Releases the reference from the successful specific-interface probe. After these two
			// calls the factory holds no native references of its own.
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 2. A probe that fails leaves no reference behind under the COM rule, so the failed
		// anchor probe above needs no Release before moving on.
		rc = element.QueryInterface(nsIDOMHTMLAppletElement.NS_IDOMHTMLAPPLETELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsAppletElement = new nsISupports(result[0]);
			nsIDOMHTMLAppletElement domElement = new nsIDOMHTMLAppletElement(supportsAppletElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement appletElement = new nsIDOMHTMLElement(resultElement[0]);
			// Same pattern as the anchor branch. The only difference is the J* class chosen, which
			// decides which applet-specific methods the caller gets.
			JHTMLAppletElement htmlElement = new JHTMLAppletElement(new nsISupportsWrapper(manager, appletElement));
	
			// Two Release calls match the two successful QueryInterface calls in this branch;
			// dropping either one would leave a native reference unbalanced.
			appletElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 3, for area elements.
		rc = element.QueryInterface(nsIDOMHTMLAreaElement.NS_IDOMHTMLAREAELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsAreaElement = new nsISupports(result[0]);
			nsIDOMHTMLAreaElement domElement = new nsIDOMHTMLAreaElement(supportsAreaElement.getAddress());
			
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);

			nsIDOMHTMLElement areaElement = new nsIDOMHTMLElement(resultElement[0]);
			// The wrapper receives the base-interface pointer, just as in the branches above.
			JHTMLAreaElement htmlElement = new JHTMLAreaElement(new nsISupportsWrapper(manager, areaElement));
	
			areaElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 4, for base elements.
		rc = element.QueryInterface(nsIDOMHTMLBaseElement.NS_IDOMHTMLBASEELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsBaseElement = new nsISupports(result[0]);
			nsIDOMHTMLBaseElement domElement = new nsIDOMHTMLBaseElement(supportsBaseElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement baseElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLBaseElement htmlElement = new JHTMLBaseElement(new nsISupportsWrapper(manager, baseElement));
	
			// Releases in the same order as every branch: the base-interface pointer first, then
			// the specific one.
			baseElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 5, for body elements.
		rc = element.QueryInterface(nsIDOMHTMLBodyElement.NS_IDOMHTMLBODYELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsBodyElement = new nsISupports(result[0]);
			nsIDOMHTMLBodyElement domElement = new nsIDOMHTMLBodyElement(supportsBodyElement.getAddress());
			
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);

			nsIDOMHTMLElement bodyElement = new nsIDOMHTMLElement(resultElement[0]);
			// The caller gets a JHTMLBodyElement, typed as its JHTMLElement supertype.
			JHTMLBodyElement htmlElement = new JHTMLBodyElement(new nsISupportsWrapper(manager, bodyElement));
	
			bodyElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 6, for button elements.
		rc = element.QueryInterface(nsIDOMHTMLButtonElement.NS_IDOMHTMLBUTTONELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsButtonElement = new nsISupports(result[0]);
			nsIDOMHTMLButtonElement domElement = new nsIDOMHTMLButtonElement(supportsButtonElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement buttonElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLButtonElement htmlElement = new JHTMLButtonElement(new nsISupportsWrapper(manager, buttonElement));
	
			buttonElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 7, for directory elements.
		rc = element.QueryInterface(nsIDOMHTMLDirectoryElement.NS_IDOMHTMLDIRECTORYELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsDirectoryElement = new nsISupports(result[0]);
			nsIDOMHTMLDirectoryElement domElement = new nsIDOMHTMLDirectoryElement(supportsDirectoryElement.getAddress());
			
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);

			nsIDOMHTMLElement directoryElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLDirectoryElement htmlElement = new JHTMLDirectoryElement(new nsISupportsWrapper(manager, directoryElement));
	
			directoryElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 8, for embed elements.
		rc = element.QueryInterface(nsIDOMHTMLEmbedElement.NS_IDOMHTMLEMBEDELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsEmbedElement = new nsISupports(result[0]);
			nsIDOMHTMLEmbedElement domElement = new nsIDOMHTMLEmbedElement(supportsEmbedElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement embedElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLEmbedElement htmlElement = new JHTMLEmbedElement(new nsISupportsWrapper(manager, embedElement));
	
			embedElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 9, for field set elements.
		rc = element.QueryInterface(nsIDOMHTMLFieldSetElement.NS_IDOMHTMLFIELDSETELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsFieldSetElement = new nsISupports(result[0]);
			nsIDOMHTMLFieldSetElement domElement = new nsIDOMHTMLFieldSetElement(supportsFieldSetElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement fieldSetElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLFieldSetElement htmlElement = new JHTMLFieldSetElement(new nsISupportsWrapper(manager, fieldSetElement));

			fieldSetElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 10, for form elements.
		rc = element.QueryInterface(nsIDOMHTMLFormElement.NS_IDOMHTMLFORMELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsFormElement = new nsISupports(result[0]);
			nsIDOMHTMLFormElement domElement = new nsIDOMHTMLFormElement(supportsFormElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement formElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLFormElement htmlElement = new JHTMLFormElement(new nsISupportsWrapper(manager, formElement));
	
			formElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 11, for frame elements. It runs before the frame set and inline frame probes, so
		// for any element that supported more than one of these interfaces, this earlier probe
		// would win.
		rc = element.QueryInterface(nsIDOMHTMLFrameElement.NS_IDOMHTMLFRAMEELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsFrameElement = new nsISupports(result[0]);
			nsIDOMHTMLFrameElement domElement = new nsIDOMHTMLFrameElement(supportsFrameElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement frameElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLFrameElement htmlElement = new JHTMLFrameElement(new nsISupportsWrapper(manager, frameElement));
	
			frameElement.Release();
			domElement.Release();

			return htmlElement;
		}

		// Probe 12, for frame set elements.
		rc = element.QueryInterface(nsIDOMHTMLFrameSetElement.NS_IDOMHTMLFRAMESETELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsFrameSetElement = new nsISupports(result[0]);
			nsIDOMHTMLFrameSetElement domElement = new nsIDOMHTMLFrameSetElement(supportsFrameSetElement.getAddress());

			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement frameSetElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLFrameSetElement htmlElement = new JHTMLFrameSetElement(new nsISupportsWrapper(manager, frameSetElement));
	
			frameSetElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 13, for head elements.
		rc = element.QueryInterface(nsIDOMHTMLHeadElement.NS_IDOMHTMLHEADELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsHeadElement = new nsISupports(result[0]);
			nsIDOMHTMLHeadElement domElement = new nsIDOMHTMLHeadElement(supportsHeadElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement headElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLHeadElement htmlElement = new JHTMLHeadElement(new nsISupportsWrapper(manager, headElement));
	
			headElement.Release();
			domElement.Release();
	
			return htmlElement;
		}
		
		// Probe 14, for horizontal rule elements.
		rc = element.QueryInterface(nsIDOMHTMLHRElement.NS_IDOMHTMLHRELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsHrElement = new nsISupports(result[0]);
			nsIDOMHTMLHRElement domElement = new nsIDOMHTMLHRElement(supportsHrElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement hrElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLHRElement htmlElement = new JHTMLHRElement(new nsISupportsWrapper(manager, hrElement));
	
			hrElement.Release();
			domElement.Release();
	
			return htmlElement;
		}
		
		// Probe 15, for the root html element. Note that in this branch the variable names are
		// swapped relative to the others.
		rc = element.QueryInterface(nsIDOMHTMLHtmlElement.NS_IDOMHTMLHTMLELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsHtmlElement = new nsISupports(result[0]);
			nsIDOMHTMLHtmlElement domElement = new nsIDOMHTMLHtmlElement(supportsHtmlElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			// Here htmlElement is the native base-interface pointer, not the Java wrapper as it is
			// elsewhere. Keep the names straight when editing this branch, so that the right
			// object is released and the right one returned.
			nsIDOMHTMLElement htmlElement = new nsIDOMHTMLElement(resultElement[0]);
			// htmlHtmlElement is the Java wrapper that this branch returns.
			JHTMLHtmlElement htmlHtmlElement = new JHTMLHtmlElement(new nsISupportsWrapper(manager, htmlElement));
	
			// This releases the native base pointer, not the returned wrapper.
			htmlElement.Release();
			domElement.Release();
	
			return htmlHtmlElement;
		}

		// Probe 16, for inline frame elements.
		rc = element.QueryInterface(nsIDOMHTMLIFrameElement.NS_IDOMHTMLIFRAMEELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsIFrameElement = new nsISupports(result[0]);
			nsIDOMHTMLIFrameElement domElement = new nsIDOMHTMLIFrameElement(supportsIFrameElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement iFrameElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLIFrameElement htmlElement = new JHTMLIFrameElement(new nsISupportsWrapper(manager, iFrameElement));
	
			iFrameElement.Release();
			domElement.Release();
	
			return htmlElement;
		}
	
		// Probe 17, for image elements.
		rc = element.QueryInterface(nsIDOMHTMLImageElement.NS_IDOMHTMLIMAGEELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsImageElement = new nsISupports(result[0]);
			nsIDOMHTMLImageElement domElement = new nsIDOMHTMLImageElement(supportsImageElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement imageElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLImageElement htmlElement = new JHTMLImageElement(new nsISupportsWrapper(manager, imageElement));
	
			imageElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 18, for input elements.
		rc = element.QueryInterface(nsIDOMHTMLInputElement.NS_IDOMHTMLINPUTELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsInputElement = new nsISupports(result[0]);
			nsIDOMHTMLInputElement domElement = new nsIDOMHTMLInputElement(supportsInputElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement inputElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLInputElement htmlElement = new JHTMLInputElement(new nsISupportsWrapper(manager, inputElement));
	
			inputElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 19, for label elements.
		rc = element.QueryInterface(nsIDOMHTMLLabelElement.NS_IDOMHTMLLABELELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsLabelElement = new nsISupports(result[0]);
			nsIDOMHTMLLabelElement domElement = new nsIDOMHTMLLabelElement(supportsLabelElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement labelElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLLabelElement htmlElement = new JHTMLLabelElement(new nsISupportsWrapper(manager, labelElement));
	
			labelElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 20, for list item elements.
		rc = element.QueryInterface(nsIDOMHTMLLIElement.NS_IDOMHTMLLIELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsLiElement = new nsISupports(result[0]);
			nsIDOMHTMLLIElement domElement = new nsIDOMHTMLLIElement(supportsLiElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement liElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLLIElement htmlElement = new JHTMLLIElement(new nsISupportsWrapper(manager, liElement));
	
			liElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 21, for link elements.
		rc = element.QueryInterface(nsIDOMHTMLLinkElement.NS_IDOMHTMLLINKELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsLinkElement = new nsISupports(result[0]);
			nsIDOMHTMLLinkElement domElement = new nsIDOMHTMLLinkElement(supportsLinkElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement linkElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLLinkElement htmlElement = new JHTMLLinkElement(new nsISupportsWrapper(manager, linkElement));
	
			linkElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 22, for map elements.
		rc = element.QueryInterface(nsIDOMHTMLMapElement.NS_IDOMHTMLMAPELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsMapElement = new nsISupports(result[0]);
			nsIDOMHTMLMapElement domElement = new nsIDOMHTMLMapElement(supportsMapElement.getAddress());
			
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);

			nsIDOMHTMLElement mapElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLMapElement htmlElement = new JHTMLMapElement(new nsISupportsWrapper(manager, mapElement));
	
			mapElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 23, for menu elements.
		rc = element.QueryInterface(nsIDOMHTMLMenuElement.NS_IDOMHTMLMENUELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsMenuElement = new nsISupports(result[0]);
			nsIDOMHTMLMenuElement domElement = new nsIDOMHTMLMenuElement(supportsMenuElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement menuElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLMenuElement htmlElement = new JHTMLMenuElement(new nsISupportsWrapper(manager, menuElement));
	
			menuElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 24, for meta elements.
		rc = element.QueryInterface(nsIDOMHTMLMetaElement.NS_IDOMHTMLMETAELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsMetaElement = new nsISupports(result[0]);
			nsIDOMHTMLMetaElement domElement = new nsIDOMHTMLMetaElement(supportsMetaElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement metaElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLMetaElement htmlElement = new JHTMLMetaElement(new nsISupportsWrapper(manager, metaElement));
			
			metaElement.Release();
			domElement.Release();
			
			return htmlElement;
		}

		// Probe 25, for object elements.
		rc = element.QueryInterface(nsIDOMHTMLObjectElement.NS_IDOMHTMLOBJECTELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsObjectElement = new nsISupports(result[0]);
			nsIDOMHTMLObjectElement domElement = new nsIDOMHTMLObjectElement(supportsObjectElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement objectElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLObjectElement htmlElement = new JHTMLObjectElement(new nsISupportsWrapper(manager, objectElement));
	
			objectElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 26, for ordered list elements. The wrapper is JHTMLOListElement, although the
		// local variable is named listElement.
		rc = element.QueryInterface(nsIDOMHTMLOListElement.NS_IDOMHTMLOLISTELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsOListElement = new nsISupports(result[0]);
			nsIDOMHTMLOListElement domElement = new nsIDOMHTMLOListElement(supportsOListElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement listElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLOListElement htmlElement = new JHTMLOListElement(new nsISupportsWrapper(manager, listElement));
	
			listElement.Release();
			domElement.Release();
	
			return htmlElement;
		}
		
		// Probe 27, for option group elements. It runs before the option probe on the next branch.
		rc = element.QueryInterface(nsIDOMHTMLOptGroupElement.NS_IDOMHTMLOPTGROUPELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsOptGroupElement = new nsISupports(result[0]);
			nsIDOMHTMLOptGroupElement domElement = new nsIDOMHTMLOptGroupElement(supportsOptGroupElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement optGroupElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLOptGroupElement htmlElement = new JHTMLOptGroupElement(new nsISupportsWrapper(manager, optGroupElement));
	
			optGroupElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 28, for option elements.
		rc = element.QueryInterface(nsIDOMHTMLOptionElement.NS_IDOMHTMLOPTIONELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsOptionElement = new nsISupports(result[0]);
			nsIDOMHTMLOptionElement domElement = new nsIDOMHTMLOptionElement(supportsOptionElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement optionElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLOptionElement htmlElement = new JHTMLOptionElement(new nsISupportsWrapper(manager, optionElement));
	
			optionElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 29, for paragraph elements.
		rc = element.QueryInterface(nsIDOMHTMLParagraphElement.NS_IDOMHTMLPARAGRAPHELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsParagraphElement = new nsISupports(result[0]);
			nsIDOMHTMLParagraphElement domElement = new nsIDOMHTMLParagraphElement(supportsParagraphElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement paragraphElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLParagraphElement htmlElement = new JHTMLParagraphElement(new nsISupportsWrapper(manager, paragraphElement));
	
			paragraphElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 30, for preformatted text elements.
		rc = element.QueryInterface(nsIDOMHTMLPreElement.NS_IDOMHTMLPREELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsPreElement = new nsISupports(result[0]);
			nsIDOMHTMLPreElement domElement = new nsIDOMHTMLPreElement(supportsPreElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement preElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLPreElement htmlElement = new JHTMLPreElement(new nsISupportsWrapper(manager, preElement));
	
			preElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 31, for quote elements.
		rc = element.QueryInterface(nsIDOMHTMLQuoteElement.NS_IDOMHTMLQUOTEELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsQuoteElement = new nsISupports(result[0]);
			nsIDOMHTMLQuoteElement domElement = new nsIDOMHTMLQuoteElement(supportsQuoteElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement quoteElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLQuoteElement htmlElement = new JHTMLQuoteElement(new nsISupportsWrapper(manager, quoteElement));
	
			quoteElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 32, for script elements.
		rc = element.QueryInterface(nsIDOMHTMLScriptElement.NS_IDOMHTMLSCRIPTELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsScriptElement = new nsISupports(result[0]);
			nsIDOMHTMLScriptElement domElement = new nsIDOMHTMLScriptElement(supportsScriptElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement scriptElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLScriptElement htmlElement = new JHTMLScriptElement(new nsISupportsWrapper(manager, scriptElement));
	
			scriptElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 33, for select elements.
		rc = element.QueryInterface(nsIDOMHTMLSelectElement.NS_IDOMHTMLSELECTELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsSelectElement = new nsISupports(result[0]);
			nsIDOMHTMLSelectElement domElement = new nsIDOMHTMLSelectElement(supportsSelectElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement selectElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLSelectElement htmlElement = new JHTMLSelectElement(new nsISupportsWrapper(manager, selectElement));
	
			selectElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 34, for style elements.
		rc = element.QueryInterface(nsIDOMHTMLStyleElement.NS_IDOMHTMLSTYLEELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsStyleElement = new nsISupports(result[0]);
			nsIDOMHTMLStyleElement domElement = new nsIDOMHTMLStyleElement(supportsStyleElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement styleElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLStyleElement htmlElement = new JHTMLStyleElement(new nsISupportsWrapper(manager, styleElement));
	
			styleElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 35, for table cell elements.
		rc = element.QueryInterface(nsIDOMHTMLTableCellElement.NS_IDOMHTMLTABLECELLELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsTableCellElement = new nsISupports(result[0]);
			nsIDOMHTMLTableCellElement domElement = new nsIDOMHTMLTableCellElement(supportsTableCellElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement tableCellElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLTableCellElement htmlElement = new JHTMLTableCellElement(new nsISupportsWrapper(manager, tableCellElement));
	
			tableCellElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 36, for text area elements.
		rc = element.QueryInterface(nsIDOMHTMLTextAreaElement.NS_IDOMHTMLTEXTAREAELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsTextAreaElement = new nsISupports(result[0]);
			nsIDOMHTMLTextAreaElement domElement = new nsIDOMHTMLTextAreaElement(supportsTextAreaElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement textAreaElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLTextAreaElement htmlElement = new JHTMLTextAreaElement(new nsISupportsWrapper(manager, textAreaElement));
	
			textAreaElement.Release();
			domElement.Release();
	
			return htmlElement;
		}

		// Probe 37, the last specific interface. An unordered list reaches this point after 36
		// failed probes, so it costs 38 QueryInterface calls in all, counting the base-interface
		// query.
		rc = element.QueryInterface(nsIDOMHTMLUListElement.NS_IDOMHTMLULISTELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsUListElement = new nsISupports(result[0]);
			nsIDOMHTMLUListElement domElement = new nsIDOMHTMLUListElement(supportsUListElement.getAddress());
	
			int[] resultElement = new int[1];
			domElement.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, resultElement);
	
			nsIDOMHTMLElement uListElement = new nsIDOMHTMLElement(resultElement[0]);
			JHTMLUListElement htmlElement = new JHTMLUListElement(new nsISupportsWrapper(manager, uListElement));
	
			uListElement.Release();
			domElement.Release();
	
			return htmlElement;
		}
		
		// Generic fallback. It comes after all specific probes because each specific branch asks
		// its element for this same base interface; placed earlier, it would answer first and hide
		// every specific wrapper. An element that matches no specific probe also makes 38
		// QueryInterface calls in total.
		rc = element.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, result);
		if (result[0] != 0 && rc == 0) {
			nsISupports supportsHtmlElement = new nsISupports(result[0]);
			// The pointer obtained here already is the base interface, so no second QueryInterface
			// is needed. The wrapper is built directly from it.
			nsIDOMHTMLElement htmlElement = new nsIDOMHTMLElement(supportsHtmlElement.getAddress());
			
			JHTMLElement genericElement = new JHTMLElement(new nsISupportsWrapper(manager, htmlElement));
			
			// Only one Release here, because this branch made only one successful QueryInterface
			// call.
			htmlElement.Release();
	
			return genericElement;
		}

		// Reached when the element supports neither any of the 37 specific interfaces nor
		// nsIDOMHTMLElement. No native reference was acquired on this path, so there is nothing to
		// release.
		return null;
	}
}
