/*
 * Wraps a native Mozilla HTML document as a W3C HTMLDocument, so Java callers can read and change
 * the title, cookie, colours, element collections, editing commands and clipboard/drag-drop hooks
 * of a loaded page. Most public methods call checkThreadAccess, copy Java strings into native
 * DOMString buffers, call the matching nsIDOMHTMLDocument method, free the buffers and turn a
 * nonzero result code into a JDOMException. Native interface pointers come back through
 * one-element int arrays and are released once they have been wrapped or used. open, write and
 * writeln push a cached native JavaScript context onto the context stack around the native call
 * and pop it afterwards. Registered drag-drop listeners are kept in a map that is emptied when the
 * document wrapper is disposed.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JDocument;
import com.ibm.rcp.dombrowser.dom.JNodeList;
import com.ibm.rcp.dombrowser.dom.events.ClipboardDragDropListener;
import com.ibm.rcp.dombrowser.dom.events.JClipboardDragDropHooks;
import com.ibm.rcp.dombrowser.dom.events.JEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.WString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIClipboardDragDropHookList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLCollection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDocumentLoader;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIInterfaceRequestor;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIJSContextStack;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIServiceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import java.util.HashMap;

import org.eclipse.swt.internal.Converter;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * Adds HTMLDocument behaviour on top of JDocument; getDocument() from the superclass supplies the
 * native document that every call here goes through.
 */
public final class JHTMLDocument extends JDocument implements HTMLDocument {

	// NS_ERROR_FAILURE
	private static final int ERROR_FAILURE = -2147467259;

	// NS_ERROR_NOT_IMPLEMENTED
	private static final int ERROR_NOT_IMPLEMENTED = -2147467263;

	// nsIProgrammingLanguage JavaScript id
	private static final int LANGUAGE_JAVASCRIPT = 2;

	/**
	 * Asks the service manager for the JavaScript context stack service by contract ID. The
	 * service manager reference is released on every path, and the returned stack must be released
	 * by the caller, as open, write and writeln do. A nonzero code or a null pointer at either
	 * step throws ERROR_FAILURE.
	 */
	private nsIJSContextStack getJSContextStack() {
		int[] retVal = new int[1];
		int rc = XPCOM.NS_GetServiceManager(retVal);
		if (rc != 0)
			throw new JDOMException(ERROR_FAILURE);
		if (retVal[0] == 0)
			throw new JDOMException(ERROR_FAILURE);

		nsIServiceManager serviceManager = new nsIServiceManager(retVal[0]);
		// The array is reset before it is reused, so a lookup that writes nothing leaves zero
		// behind, and the null check below catches it.
		retVal[0] = 0;
		// The contract ID is converted to a native byte string before the lookup.
		rc = serviceManager.GetServiceByContractID(Converter.wcsToMbcs(
				"@mozilla.org/js/xpc/ContextStack;1", true),
				nsIJSContextStack.NS_IJSCONTEXTSTACK_IID, retVal);
		if (rc != 0 || retVal[0] == 0) {
			serviceManager.Release();
			throw new JDOMException(ERROR_FAILURE);
		}

		nsIJSContextStack stackService = new nsIJSContextStack(retVal[0]);
		serviceManager.Release();

		return stackService;
	}

	/**
	 * Zero means no context has been found yet. Once it is nonzero, the value is reused for the
	 * life of this object and never looked up again.
	 */
	private int nativeContext;

	/**
	 * Walks from the document to nsIDocument, then to its script global object, then to the
	 * JavaScript script context, and finally to the native context. Any failing step returns 0 and
	 * caches nothing, so the next call tries again. Callers turn 0 into ERROR_FAILURE.
	 */
	protected int getNativeContext() {

		if (nativeContext != 0)
			return nativeContext;

		int[] retVal = new int[1];

		// get the document interface
		nsIDOMDocument xpComDomDoc = getDocument();

		// get the nsIDocument interface
		int rc = xpComDomDoc.QueryInterface(nsIDocument.NS_IDOCUMENT_IID, retVal);
		if (rc != 0 || retVal[0] == 0)
			return 0;

		// The nsIDocument reference is only needed to reach the global object, so it is released
		// straight away.
		int globalObject = XPCOM.nsIScriptGlobalObject_GetScopeObject(retVal[0]);
		new nsISupports(retVal[0]).Release();
		if (globalObject == 0)
			return 0;

		// The script environment for the JavaScript language id is ensured first, so that the
		// following GetScriptContext call has a context to return. The global object reference is
		// dropped if this fails.
		rc = XPCOM.nsIScriptGlobalObject_EnsureScriptEnvironment(globalObject,
				LANGUAGE_JAVASCRIPT);
		if (rc != 0) {
			new nsISupports(globalObject).Release();
			return 0;
		}

		int scriptContext = XPCOM.nsIScriptGlobalObject_GetScriptContext(globalObject,
				LANGUAGE_JAVASCRIPT);
		// The global object reference is released whether or not a script context came back.
		nsISupports supports = new nsISupports(globalObject);
		supports.Release();
		if (scriptContext == 0)
			return 0;

		nsID scriptContextIID = new nsID("87482b5e-e019-4df5-9bc2-b2a51b1f2d28");
		// This query serves only as a check that the script context supports the interface. The
		// reference it yields is released at once, and only the raw scriptContext pointer is used
		// afterwards.
		rc = new nsISupports(scriptContext).QueryInterface(scriptContextIID, retVal);
		if (rc != 0 || retVal[0] == 0)
			return 0;

		new nsISupports(retVal[0]).Release();
		retVal[0] = 0;

		// Retrieve native context
		int nativeContext = XPCOM.nsIScriptContext_GetNativeContext(scriptContext);
		if (nativeContext == 0)
			return 0;

		this.nativeContext = nativeContext;
		return nativeContext;
	}

	/**
	 * Maps each ClipboardDragDropListener to the Integer address of the native hook object
	 * registered for it. It is created lazily on the first successful add and is null before then
	 * or after disposal.
	 */
	private HashMap dragdropListeners;

	public JHTMLDocument(nsISupportsWrapper wrapper) {
		super(wrapper);
		// Clearing and nulling the map on dispose means that later removals find no listeners, and
		// a later add starts a fresh map.
		this.wrapper.RunOnDispose = new Runnable() {
			public void run() {
				if (dragdropListeners != null) {
					dragdropListeners.clear();
					dragdropListeners = null;
				}
			}
		};
	}

	/**
	 * The Java cast requires the superclass's document wrapper to be an nsIDOMHTMLDocument;
	 * otherwise every HTML call here fails with ClassCastException.
	 */
	private nsIDOMHTMLDocument getHTMLDocument() {
		return (nsIDOMHTMLDocument) getDocument();
	}

	/**
	 * Walks from the document to nsIDocumentLoader, then to its container, then to
	 * nsIInterfaceRequestor, and finally to the hook list. Each intermediate reference is released
	 * as soon as the next one is obtained, and the first failure returns null. The caller must
	 * release the returned list.
	 */
	private nsIClipboardDragDropHookList getClipboardDragDropHookList() {
		// get the document interface
		nsIDOMDocument xpComDomDoc = getDocument();

		// get the nsIDocumentLoader interface
		int[] retVal = new int[1];
		int rc = xpComDomDoc
				.QueryInterface(nsIDocumentLoader.NS_IDOCUMENTLOADER_IID, retVal);
		if (rc != 0 || retVal[0] == 0)
			return null;
		nsIDocumentLoader documentLoader = new nsIDocumentLoader(retVal[0]);
		retVal[0] = 0;
		rc = documentLoader.GetContainer(retVal);
		documentLoader.Release();
		if (rc != 0 || retVal[0] == 0)
			return null;

		nsISupports container = new nsISupports(retVal[0]);
		retVal[0] = 0;
		rc = container.QueryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID, retVal);
		container.Release();
		if (rc != 0 || retVal[0] == 0)
			return null;

		nsIInterfaceRequestor requestor = new nsIInterfaceRequestor(retVal[0]);
		retVal[0] = 0;
		rc = requestor.GetInterface(nsIClipboardDragDropHookList.NS_ICLIPBOARDDRAGDROPHOOKLIST_IID, retVal);
		requestor.Release();
		if (rc != 0 || retVal[0] == 0)
			return null;

		return new nsIClipboardDragDropHookList(retVal[0]);
	}

	/**
	 * A listener that is already in the map is ignored, and null throws IllegalArgumentException.
	 * The map entry is written only after native registration succeeds, so a failed add leaves no
	 * stale entry behind and can be retried.
	 */
	public void addClipboardDragDropListener(ClipboardDragDropListener listener) {
		checkThreadAccess();

		if (listener == null)
			throw new IllegalArgumentException();

		if (dragdropListeners != null && dragdropListeners.containsKey(listener))
			return;

		nsIClipboardDragDropHookList hookList = getClipboardDragDropHookList();
		// A null hook list means the container chain offers no clipboard hooks, and this is
		// reported as NOT_SUPPORTED_ERR.
		if (hookList == null)
			throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not supported");

		JClipboardDragDropHooks hooks = new JClipboardDragDropHooks(wrapper, listener);
		int address = hooks.getAddress();
		// The hooks object is AddRef'd for the length of the registration call and released just
		// after it.
		hooks.AddRef();
		int rc = hookList.AddClipboardDragDropHooks(address);
		hooks.Release();
		hookList.Release();

		if (rc != 0)
			throw new JDOMException(rc);

		if (dragdropListeners == null)
			dragdropListeners = new HashMap();
		// The stored address is the exact value that removeClipboardDragDropListener later hands
		// to RemoveClipboardDragDropHooks.
		dragdropListeners.put(listener, new Integer(address));
	}

	/**
	 * Removing an unknown listener is a silent no-op. If native removal fails, the map entry is
	 * kept, so the listener stays listed and the call can be repeated.
	 */
	public void removeClipboardDragDropListener(ClipboardDragDropListener listener) {
		checkThreadAccess();

		if (listener == null)
			throw new IllegalArgumentException();

		if (dragdropListeners == null || !dragdropListeners.containsKey(listener))
			return;

		nsIClipboardDragDropHookList hookList = getClipboardDragDropHookList();
		if (hookList == null)
			throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not supported");

		int rc = hookList.RemoveClipboardDragDropHooks(((Integer) dragdropListeners
				.get(listener)).intValue());
		hookList.Release();

		if (rc != 0)
			throw new JDOMException(rc);

		dragdropListeners.remove(listener);
	}

	/**
	 * Getter pattern used throughout: an empty DOMString buffer receives the native value, the
	 * text is copied out with toString, and the buffer is freed on both the error and the success
	 * path.
	 */
	public String getTitle() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int rc = getHTMLDocument().GetTitle(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String title = value.toString();
		value.freeMemory();

		return title;
	}

	public void setTitle(String title) {
		checkThreadAccess();

		// Setter pattern: the buffer is freed before the result code is checked, so it is released
		// even when the native call fails.
		DOMString value = new DOMString(title);
		int rc = getHTMLDocument().SetTitle(value.getAddress());
		value.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getReferrer() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int rc = getHTMLDocument().GetReferrer(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String referrer = value.toString();
		value.freeMemory();

		return referrer;
	}

	public String getDomain() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int rc = getHTMLDocument().GetDomain(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String domain = value.toString();
		value.freeMemory();

		return domain;
	}

	public String getURL() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int rc = getHTMLDocument().GetURL(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String url = value.toString();
		value.freeMemory();

		return url;
	}

	/**
	 * Returns exactly what getURL returns and throws the same exceptions.
	 */
	public String getDocumentURI() {
		return getURL();
	}

	/**
	 * A successful call with a zero pointer returns null rather than throwing. Otherwise the local
	 * native reference is released once the JHTMLElement has been built from it.
	 */
	public HTMLElement getBody() {
		checkThreadAccess();

		int[] ret = new int[1];
		int rc = getHTMLDocument().GetBody(ret);
		if (rc != 0)
			throw new JDOMException(rc);
		if (ret[0] == 0)
			return null;

		nsIDOMHTMLElement element = new nsIDOMHTMLElement(ret[0]);

		JHTMLElement body = JHTMLElement.createHTMLElement(wrapper, element);

		element.Release();

		return body;
	}

	/**
	 * body must be a JHTMLElement, or the cast throws ClassCastException; null fails when its
	 * element is read.
	 */
	public void setBody(HTMLElement body) {
		checkThreadAccess();

		JHTMLElement bodyNode = (JHTMLElement) body;

		long bodyElement = bodyNode.getHTMLElement().getAddress();
		int rc = getHTMLDocument().SetBody(bodyElement);
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * Collection getter pattern: null when the native call returns no collection. Otherwise the
	 * result is wrapped with this document's wrapper as parent, and the local reference is
	 * released. The applets, links, forms, anchors, embeds and plugins getters follow the same
	 * shape.
	 */
	public HTMLCollection getImages() {
		checkThreadAccess();

		int[] ret = new int[1];
		int rc = getHTMLDocument().GetImages(ret);
		if (rc != 0)
			throw new JDOMException(rc);
		if (ret[0] == 0)
			return null;

		nsIDOMHTMLCollection list = new nsIDOMHTMLCollection(ret[0]);
		JHTMLCollection l = new JHTMLCollection(new nsISupportsWrapper(wrapper, list));
		list.Release();

		return l;
	}

	public HTMLCollection getApplets() {
		checkThreadAccess();

		int[] ret = new int[1];
		int rc = getHTMLDocument().GetApplets(ret);
		if (rc != 0)
			throw new JDOMException(rc);
		if (ret[0] == 0)
			return null;

		nsIDOMHTMLCollection list = new nsIDOMHTMLCollection(ret[0]);
		JHTMLCollection l = new JHTMLCollection(new nsISupportsWrapper(wrapper, list));
		list.Release();

		return l;
	}

	public HTMLCollection getLinks() {
		checkThreadAccess();

		int[] ret = new int[1];
		int rc = getHTMLDocument().GetLinks(ret);
		if (rc != 0)
			throw new JDOMException(rc);
		if (ret[0] == 0)
			return null;

		nsIDOMHTMLCollection list = new nsIDOMHTMLCollection(ret[0]);
		JHTMLCollection l = new JHTMLCollection(new nsISupportsWrapper(wrapper, list));
		list.Release();

		return l;
	}

	public HTMLCollection getForms() {
		checkThreadAccess();

		int[] ret = new int[1];
		int rc = getHTMLDocument().GetForms(ret);
		if (rc != 0)
			throw new JDOMException(rc);
		if (ret[0] == 0)
			return null;

		nsIDOMHTMLCollection list = new nsIDOMHTMLCollection(ret[0]);
		JHTMLCollection l = new JHTMLCollection(new nsISupportsWrapper(wrapper, list));
		list.Release();

		return l;
	}

	public HTMLCollection getAnchors() {
		checkThreadAccess();

		int[] ret = new int[1];
		int rc = getHTMLDocument().GetAnchors(ret);
		if (rc != 0)
			throw new JDOMException(rc);
		if (ret[0] == 0)
			return null;

		nsIDOMHTMLCollection list = new nsIDOMHTMLCollection(ret[0]);
		JHTMLCollection l = new JHTMLCollection(new nsISupportsWrapper(wrapper, list));
		list.Release();

		return l;
	}

	/**
	 * The cookie text is returned exactly as the native document reports it; nothing here splits
	 * or parses it.
	 */
	public String getCookie() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int rc = getHTMLDocument().GetCookie(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String cookie = value.toString();
		value.freeMemory();

		return cookie;
	}

	public void setCookie(String cookie) {
		checkThreadAccess();

		DOMString value = new DOMString(cookie);
		int rc = getHTMLDocument().SetCookie(value.getAddress());
		value.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * The native context is pushed onto the JS context stack before Open and popped after it. If
	 * Open fails, Pop still runs and its own result is ignored, so the stack stays balanced and
	 * Open's code is the one thrown. The stack service is released on every path.
	 */
	public void open() {
		checkThreadAccess();

		// Get native context
		int nativeContext = getNativeContext();
		if (nativeContext == 0)
			throw new JDOMException(ERROR_FAILURE);

		nsIJSContextStack stackService = getJSContextStack();

		int rc = stackService.Push(nativeContext);
		if (rc != 0) {
			stackService.Release();
			throw new JDOMException(rc);
		}

		int retVal[] = new int[1];
		System.out.println("NOT SURE about values to be passed here!!!!!!!!!");
		// The value Open writes into retVal is not read, and the array is reused as Pop's output
		// slot.
		rc = getHTMLDocument().Open(0, 0, 0, retVal);
		if (rc != 0) {
			stackService.Pop(retVal);
			stackService.Release();
			throw new JDOMException(rc);
		}

		rc = stackService.Pop(retVal);
		stackService.Release();

		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public void close() {
		checkThreadAccess();

		int rc = getHTMLDocument().Close();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * Uses the same push/call/pop sequence as open. The text buffer is freed right after Write,
	 * before the result is checked. If Write fails, the context is still popped before its code is
	 * thrown.
	 */
	public void write(String text) {
		int nativeContext = getNativeContext();
		if (nativeContext == 0)
			throw new JDOMException(ERROR_FAILURE);

		nsIJSContextStack stackService = getJSContextStack();

		int rc = stackService.Push(nativeContext);
		if (rc != 0) {
			stackService.Release();
			throw new JDOMException(rc);
		}

		// execute
		int retVal[] = new int[1];
		DOMString str = new DOMString(text);
		int address = 0x00;
		address = str.getAddress();
		rc = getHTMLDocument().Write(address);
		str.freeMemory();
		if (rc != 0) {
			stackService.Pop(retVal);
			stackService.Release();
			throw new JDOMException(rc);
		}

		rc = stackService.Pop(retVal);
		stackService.Release();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * Identical to write except that it calls Writeln; the cached native context is shared between
	 * both.
	 */
	public void writeln(String text) {
		int nativeContext = getNativeContext();
		if (nativeContext == 0)
			throw new JDOMException(ERROR_FAILURE);

		nsIJSContextStack stackService = getJSContextStack();

		int rc = stackService.Push(nativeContext);
		if (rc != 0) {
			stackService.Release();
			throw new JDOMException(rc);
		}

		// execute
		int retVal[] = new int[1];
		DOMString str = new DOMString(text);
		int address = 0x00;
		address = str.getAddress();
		rc = getHTMLDocument().Writeln(address);
		str.freeMemory();
		if (rc != 0) {
			stackService.Pop(retVal);
			stackService.Release();
			throw new JDOMException(rc);
		}

		rc = stackService.Pop(retVal);
		stackService.Release();
		if (rc != 0)
			throw new JDOMException(rc);

	}

	/**
	 * The name buffer is freed before the result is checked. A successful call with no list
	 * returns null; otherwise the list is wrapped as a JNodeList under this document's wrapper.
	 */
	public NodeList getElementsByName(String elementName) {
		checkThreadAccess();

		DOMString name = new DOMString(elementName);
		int[] ret = new int[1];
		int retval = getHTMLDocument().GetElementsByName(name.getAddress(), ret);
		name.freeMemory();
		if (retval != 0)
			throw new JDOMException(retval);
		if (ret[0] == 0)
			return null;

		nsIDOMNodeList list = new nsIDOMNodeList(ret[0]);
		JNodeList l = new JNodeList(new nsISupportsWrapper(wrapper, list));
		list.Release();

		return l;
	}

	/**
	 * The alink, link, vlink, background and foreground colour getters and setters all pass
	 * strings through unchanged. Any colour syntax is left to the native document.
	 */
	public String getAlinkColor() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int retval = getHTMLDocument().GetAlinkColor(value.getAddress());
		if (retval != 0) {
			value.freeMemory();
			throw new JDOMException(retval);
		}

		String color = value.toString();
		value.freeMemory();

		return color;
	}

	public void setAlinkColor(String alinkColor) {
		checkThreadAccess();

		DOMString value = new DOMString(alinkColor);
		int retval = getHTMLDocument().SetAlinkColor(value.getAddress());
		value.freeMemory();
		if (retval != 0) {
			throw new JDOMException(retval);
		}
	}

	public String getLinkColor() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int retval = getHTMLDocument().GetLinkColor(value.getAddress());
		if (retval != 0) {
			value.freeMemory();
			throw new JDOMException(retval);
		}

		String color = value.toString();
		value.freeMemory();

		return color;
	}

	public void setLinkColor(String lnkColor) {
		checkThreadAccess();

		DOMString value = new DOMString(lnkColor);
		int retval = getHTMLDocument().SetLinkColor(value.getAddress());
		value.freeMemory();
		if (retval != 0) {
			throw new JDOMException(retval);
		}
	}

	public String getVlinkColor() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int retval = getHTMLDocument().GetVlinkColor(value.getAddress());
		if (retval != 0) {
			value.freeMemory();
			throw new JDOMException(retval);
		}

		String color = value.toString();
		value.freeMemory();

		return color;
	}

	public void setVlinkColor(String vLinkColor) {
		checkThreadAccess();

		DOMString value = new DOMString(vLinkColor);
		int retval = getHTMLDocument().SetVlinkColor(value.getAddress());
		value.freeMemory();
		if (retval != 0) {
			throw new JDOMException(retval);
		}
	}

	public String getBgColor() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int retval = getHTMLDocument().GetBgColor(value.getAddress());
		if (retval != 0) {
			value.freeMemory();
			throw new JDOMException(retval);
		}

		String color = value.toString();
		value.freeMemory();

		return color;
	}

	public void setBgColor(String backgroundColor) {
		checkThreadAccess();

		DOMString value = new DOMString(backgroundColor);
		int retval = getHTMLDocument().SetBgColor(value.getAddress());
		value.freeMemory();
		if (retval != 0) {
			throw new JDOMException(retval);
		}
	}

	public String getFgColor() {
		checkThreadAccess();

		DOMString value = new DOMString();
		int retval = getHTMLDocument().GetFgColor(value.getAddress());
		if (retval != 0) {
			value.freeMemory();
			throw new JDOMException(retval);
		}

		String color = value.toString();
		value.freeMemory();

		return color;
	}

	public void setFgColor(String textColor) {
		checkThreadAccess();

		DOMString value = new DOMString(textColor);
		int retval = getHTMLDocument().SetFgColor(value.getAddress());
		value.freeMemory();
		if (retval != 0) {
			throw new JDOMException(retval);
		}
	}

	public void setDomain(String domain) {
		checkThreadAccess();

		DOMString value = new DOMString(domain);
		int retval = getHTMLDocument().SetDomain(value.getAddress());
		value.freeMemory();
		if (retval != 0) {
			throw new JDOMException(retval);
		}
	}

	/**
	 * Returns the concrete JHTMLCollection type, built with a locally named wrapper that shadows
	 * the field; the parent is this.wrapper.
	 */
	public JHTMLCollection getEmbeds() {
		checkThreadAccess();

		int[] retVal = new int[1];
		int rc = getHTMLDocument().GetEmbeds(retVal);
		if (rc != 0)
			throw new JDOMException(rc);

		if (retVal[0] == 0)
			return null;

		nsIDOMHTMLCollection xpComCollection = new nsIDOMHTMLCollection(retVal[0]);
		nsISupportsWrapper wrapper = new nsISupportsWrapper(this.wrapper, xpComCollection);
		JHTMLCollection collection = new JHTMLCollection(wrapper);
		xpComCollection.Release();

		return collection;
	}

	/**
	 * Unlike the DOMString getters, this receives a native string pointer. A zero pointer also
	 * throws, carrying rc as it stands, and a nonzero pointer is converted with
	 * WString.toNotNullString.
	 */
	public String getSelection() {
		checkThreadAccess();
		int[] ret = new int[1];
		int rc = getHTMLDocument().GetSelection(ret);
		if (rc != 0 || ret[0] == 0)
			throw new JDOMException(rc);
		return WString.toNotNullString(ret[0]);
	}

	public void clear() {
		checkThreadAccess();
		int retval = getHTMLDocument().Clear();
		if (retval != 0)
			throw new JDOMException(retval);
	}

	public void captureEvents(int eventFlags) {
		checkThreadAccess();
		int retval = getHTMLDocument().CaptureEvents();
		if (retval != 0)
			throw new JDOMException(retval);
	}

	public void releaseEvents(int eventFlags) {
		checkThreadAccess();
		int retval = getHTMLDocument().ReleaseEvents();
		if (retval != 0)
			throw new JDOMException(retval);
	}

	public void routeEvent(JEvent evt) {
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(ERROR_NOT_IMPLEMENTED);
	}

	public String getCompatMode() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int retval = getHTMLDocument().GetCompatMode(value.getAddress());
		if (retval != 0) {
			value.freeMemory();
			throw new JDOMException(retval);
		}

		String mode = value.toString();
		value.freeMemory();
		return mode;
	}

	public JHTMLCollection getPlugins() {
		checkThreadAccess();

		int[] retval = new int[1];
		int rc = getHTMLDocument().GetPlugins(retval);
		if (rc != 0)
			throw new JDOMException(rc);
		if (retval[0] == 0)
			return null;

		nsIDOMHTMLCollection collection = new nsIDOMHTMLCollection(retval[0]);
		nsISupportsWrapper wrapper = new nsISupportsWrapper(this.wrapper, collection);
		JHTMLCollection list = new JHTMLCollection(wrapper);
		collection.Release();

		return list;
	}

	/**
	 * Returns the design mode string as reported natively; setDesignMode below passes its argument
	 * through unchanged.
	 */
	public String getDesignMode() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int retval = getHTMLDocument().GetDesignMode(value.getAddress());
		if (retval != 0) {
			value.freeMemory();
			throw new JDOMException(retval);
		}

		String designMode = value.toString();
		value.freeMemory();
		return designMode;
	}

	public void setDesignMode(String designMode) {
		checkThreadAccess();
		DOMString value = new DOMString(designMode);
		int retval = getHTMLDocument().SetDesignMode(value.getAddress());
		value.freeMemory();
		if (retval != 0)
			throw new JDOMException(retval);
	}

	/**
	 * Unlike the queryCommand methods, a failing native call yields false rather than an
	 * exception, so false means either refused or failed. doShowUI is sent as 1 or 0, and both
	 * string buffers are freed before the check. For example, rc 0 with retval[0] 1 returns true,
	 * while rc nonzero returns false whatever retval holds.
	 */
	public boolean execCommand(String commandName, boolean doShowUI, String value) {
		checkThreadAccess();
		int[] retval = new int[1];
		DOMString cmdName = new DOMString(commandName);
		DOMString cmdValue = new DOMString(value);
		int rc = getHTMLDocument().ExecCommand(cmdName.getAddress(), doShowUI ? 1 : 0,
				cmdValue.getAddress(), retval);
		cmdValue.freeMemory();
		cmdName.freeMemory();
		if (rc != 0)
			return false;

		return retval[0] != 0 ? true : false;
	}

	public boolean execCommandShowHelp(String commandName) {
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * A nonzero rc throws, and any nonzero value in retval[0] becomes true. The same rule holds
	 * for queryCommandIndeterm, queryCommandState and queryCommandSupported.
	 */
	public boolean queryCommandEnabled(String commandName) {
		checkThreadAccess();
		int[] retval = new int[1];
		DOMString cmdName = new DOMString(commandName);
		int rc = getHTMLDocument().QueryCommandEnabled(cmdName.getAddress(), retval);
		cmdName.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
		return retval[0] != 0 ? true : false;
	}

	public boolean queryCommandIndeterm(String commandName) {
		checkThreadAccess();
		int[] retval = new int[1];
		DOMString cmdName = new DOMString(commandName);
		int rc = getHTMLDocument().QueryCommandIndeterm(cmdName.getAddress(), retval);
		cmdName.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
		return retval[0] != 0 ? true : false;
	}

	public boolean queryCommandState(String commandName) {
		checkThreadAccess();
		int[] retval = new int[1];
		DOMString cmdName = new DOMString(commandName);
		int rc = getHTMLDocument().QueryCommandState(cmdName.getAddress(), retval);
		cmdName.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
		return retval[0] != 0 ? true : false;
	}

	public boolean queryCommandSupported(String commandName) {
		checkThreadAccess();
		int[] retval = new int[1];
		DOMString cmdName = new DOMString(commandName);
		int rc = getHTMLDocument().QueryCommandSupported(cmdName.getAddress(), retval);
		cmdName.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
		return retval[0] != 0 ? true : false;
	}

	public String queryCommandText(String commandName) {
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(ERROR_NOT_IMPLEMENTED);
	}

	/**
	 * The command name buffer is freed right after the call. The value buffer is freed on both
	 * paths, after its text has been copied out on success.
	 */
	public String queryCommandValue(String commandName) {
		checkThreadAccess();
		DOMString cmdName = new DOMString(commandName);
		DOMString value = new DOMString();
		int rc = getHTMLDocument().QueryCommandValue(cmdName.getAddress(), value.getAddress());
		cmdName.freeMemory();
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}

		String cmdValue = value.toString();
		value.freeMemory();
		return cmdValue;
	}

}
