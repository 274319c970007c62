/*
 * Wraps a native HTML element behind the W3C HTMLElement, inline-style and event-target
 * interfaces. Each property accessor calls the native interface and copies strings through a
 * temporary DOMString buffer that is freed on both success and failure. Any nonzero native return
 * code becomes a JDOMException. Plain event listeners go to a helper object, drag listeners are
 * kept in a map of adapters, and the dispose hook set in the constructor drops both. Static
 * factory methods turn native nodes into the matching wrapper through the weak-reference manager's
 * factory.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JElement;
import com.ibm.rcp.dombrowser.dom.css.JCSSStyleDeclaration;
import com.ibm.rcp.dombrowser.dom.events.DOMDragEventListener;
import com.ibm.rcp.dombrowser.dom.events.DOMDragEventListenerAdapter;
import com.ibm.rcp.dombrowser.internal.JEventTargetHelper;
import com.ibm.rcp.dombrowser.internal.WeakReferenceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSStyleDeclaration;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElementCSSInlineStyle;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import java.util.HashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ElementCSSInlineStyle;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventException;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLElement;

/**
 * nsIDOMHTMLElement
 */
public class JHTMLElement extends JElement implements HTMLElement, ElementCSSInlineStyle, EventTarget{

	/**
	 * Receives the EventTarget calls. It is set to null on dispose, after which listener calls do
	 * nothing and dispatchEvent returns false.
	 */
	private JEventTargetHelper eventTargetHelper = null;
	/**
	 * Maps each registered DOMDragEventListener to the adapter made for it. The map is created
	 * lazily on the first add, so it is null until then and again after dispose.
	 */
	private HashMap dragListeners = null;
	
	public JHTMLElement(nsISupportsWrapper wrapper){
		super(wrapper);
		eventTargetHelper = new JEventTargetHelper(this.wrapper);
		// The dispose hook releases the event helper and forgets the drag adapters. The null
		// checks let it run even if no drag listener was ever added or the helper is already gone.
		this.wrapper.RunOnDispose = new Runnable(){
			public void run(){
				if (eventTargetHelper != null){
					eventTargetHelper.dispose();
					eventTargetHelper = null;
				}
				if(dragListeners != null) {
					dragListeners.clear();
					dragListeners = null;
				}
			}
		};
	}
	
	
	/**
	 * Casts the element held by the superclass to the HTML interface. The accessors below call
	 * this on every use and do not release its result.
	 */
	nsIDOMHTMLElement getHTMLElement(){
		return (nsIDOMHTMLElement)getElement();
	}

	/**
	 * Queries this element's inline-style interface. A nonzero return code throws, and a success
	 * code with a zero pointer yields null, which getStyle reports as not supported. The reference
	 * added by the query belongs to the caller and is released in getStyle.
	 */
	private nsIDOMElementCSSInlineStyle getElementStyle(){
		long[] result = new long[1];
		int rc = getHTMLElement().QueryInterface(nsIDOMElementCSSInlineStyle.NS_IDOMELEMENTCSSINLINESTYLE_IID, result);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		if (result[0] != 0){
			nsISupports iSupports = new nsISupports(result[0]);
			return new nsIDOMElementCSSInlineStyle(iSupports.getAddress());
		}
		else{
			return null;
		}
	}


	//nsIDOMHTMLElement
	public String getId(){
		checkThreadAccess();
		// The native getter fills this buffer. It is freed before throwing on error, and after the
		// Java string is copied out on success, so it never outlives the call. The title, lang,
		// dir, class name, inner HTML and content-editable getters follow the same steps.
		DOMString domstring = new DOMString();
	    int rc = getHTMLElement().GetId(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;
	}
	
	public void setId(String id){
		checkThreadAccess();
		DOMString domString = new DOMString(id);
		int rc = getHTMLElement().SetId(domString.getAddress());
		// The argument buffer is freed as soon as the native call returns and before the return
		// code is checked, so a failing call does not keep it. The other string setters do the
		// same.
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public String getTitle(){
		checkThreadAccess();
		DOMString domstring = new DOMString();
	    int rc = getHTMLElement().GetTitle(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;
	}

	public void setTitle(String title){
		checkThreadAccess();
		DOMString domString = new DOMString(title);
		int rc = getHTMLElement().SetTitle(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public String getLang(){
		checkThreadAccess();
		DOMString domstring = new DOMString();
	    int rc = getHTMLElement().GetLang(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;
	}

	public void setLang(String lang){
		checkThreadAccess();
		DOMString domString = new DOMString(lang);
		int rc = getHTMLElement().SetLang(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}
	
	public String getDir(){
		checkThreadAccess();
		DOMString domstring = new DOMString();
	    int rc = getHTMLElement().GetDir(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;
	}

	public void setDir(String dir){
		checkThreadAccess();
		DOMString domString = new DOMString(dir);
		int rc = getHTMLElement().SetDir(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public String getClassName(){
		checkThreadAccess();
		DOMString domstring = new DOMString();
	    int rc = getHTMLElement().GetClassName(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;
	}

	public void setClassName(String clasName){
		checkThreadAccess();
		DOMString domString = new DOMString(clasName);
		int rc = getHTMLElement().SetClassName(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) {
		checkThreadAccess();
		DOMString nsURI = new DOMString(namespaceURI);
		DOMString lName = new DOMString(localName);		
		// Receives the native boolean as an int, where any nonzero value means the attribute is
		// present.
		int[] _value = new int[1];
		int rc = getHTMLElement().HasAttributeNS(nsURI.getAddress(),lName.getAddress(),_value);
		// Both argument buffers are freed before the return code is checked.
		nsURI.freeMemory();
		lName.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		if (_value[0] != 0) {
			return true;
		}
		return false;
	}

	public boolean hasAttribute(String name){
		checkThreadAccess();
		DOMString domString = new DOMString(name);
		int[] _value = new int[1];
		int rc = getHTMLElement().HasAttribute(domString.getAddress(),_value);
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		if (_value[0] != 0){
			return true;
		}
		return false;
	}


	//nsIDOMElementCSSInlineStyle
	public CSSStyleDeclaration getStyle(){
		checkThreadAccess();
		nsIDOMElementCSSInlineStyle nsElementCSSInlineStyle = getElementStyle();
		// A null interface from the query is reported as NOT_SUPPORTED_ERR rather than returned.
		if (nsElementCSSInlineStyle == null){
			throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not supported");
		}
		long[] result = new long[1];
		int rc = nsElementCSSInlineStyle.GetStyle(result);

	    // The inline-style interface is released right after GetStyle and before the return code
	    // check. This drops the reference from getElementStyle on both outcomes.
	    nsElementCSSInlineStyle.Release();

		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		if (result[0] != 0){		
			nsIDOMCSSStyleDeclaration element = new nsIDOMCSSStyleDeclaration(result[0]);  

	      	// The declaration is wrapped with this element's wrapper as its parent. The reference
	      	// returned by GetStyle is released only after that wrapper exists.
	      	JCSSStyleDeclaration cssStyleDecl = new JCSSStyleDeclaration(new nsISupportsWrapper(wrapper, element));
      
	      	element.Release();

	      	return cssStyleDecl;
		}
		else{
			// A success code with a zero pointer yields null, not an exception.
			return null;
		}
	}


	//nsIDOMHTMLElement
	public int getOffsetTop(){
		// The four offset getters return the native integer unchanged and throw on a nonzero
		// return code.
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		int[] _value = new int[1];
		int rc = nsHTMLElement.GetOffsetTop(_value);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	
		return _value[0];
	}

	public int getOffsetLeft(){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		int[] _value = new int[1];
		int rc = nsHTMLElement.GetOffsetLeft(_value);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}

	public int getOffsetWidth(){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		int[] _value = new int[1];
		int rc = nsHTMLElement.GetOffsetWidth(_value);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}

	public int getOffsetHeight(){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		int[] _value = new int[1];
		int rc = nsHTMLElement.GetOffsetHeight(_value);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}

	public HTMLElement getOffsetParent(){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		long[] element = new long[1];
		int rc = nsHTMLElement.GetOffsetParent(element);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		// A zero pointer means there is no offset parent, so null is returned.
		if (element[0] != 0){
			nsIDOMElement nsElement = new nsIDOMElement(element[0]);
			// The wrapper is built through the weak-reference manager's factory, so the result may
			// be a subclass such as an embed or object wrapper. The reference from GetOffsetParent
			// is released afterwards.
			JHTMLElement result = createHTMLElement(wrapper,nsElement);
			nsElement.Release();
			return result;
		}
		else{
			return null;
		}
			
	}

	public String getInnerHTML(){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		DOMString domstring = new DOMString();
	    int rc = nsHTMLElement.GetInnerHTML(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result =  domstring.toString();
	    domstring.freeMemory();
	    return result;
	}

	public void setInnerHTML(String innerHTML){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		DOMString domString = new DOMString(innerHTML);
		int rc = nsHTMLElement.SetInnerHTML(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public int getTabIndex(){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		int[] _value = new int[1];
		int rc = nsHTMLElement.GetTabIndex(_value);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}

	public void setTabIndex(int tabIndex){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		int rc = nsHTMLElement.SetTabIndex(tabIndex);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public String getContentEditable(){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		DOMString domstring = new DOMString();
	    int rc = nsHTMLElement.GetContentEditable(domstring.getAddress());
	    if (rc !=  0) {
	      domstring.freeMemory();
	      throw new JDOMException(rc);
	    }
	    String result = domstring.toString();
	    domstring.freeMemory();	    
	    return result;
	}

	public void setContentEditable(String contentEditable){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		DOMString domString = new DOMString(contentEditable);
		int rc = nsHTMLElement.SetContentEditable(domString.getAddress());
		domString.freeMemory();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public boolean getDraggable(){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		int[] _value = new int[1];
		int rc = nsHTMLElement.GetDraggable(_value);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		// Any nonzero native value maps to true.
		if (_value[0] != 0){
			return true;
		}
		return false;		
	}

	public void setDraggable(boolean draggable){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		// The boolean is passed to native code as 1 or 0, and scrollIntoView does the same.
		int rc = nsHTMLElement.SetDraggable(draggable?1:0);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public int getScrollTop(){
		checkThreadAccess();
		// The scroll and client metrics use the DOM element interface from getDOMElement rather
		// than the HTML interface. Its reference is released right after the native call and
		// before the return code check, so it is dropped even when an exception follows.
		nsIDOMElement nsElement = getDOMElement();
		int[] _value = new int[1];
		int rc = nsElement.GetScrollTop(_value);
		nsElement.Release();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}

	public void setScrollTop(int scrollTop){
		checkThreadAccess();
		nsIDOMElement nsElement = getDOMElement();
		int rc = nsElement.SetScrollTop(scrollTop);
		nsElement.Release();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public int getScrollLeft(){
		checkThreadAccess();
		nsIDOMElement nsElement = getDOMElement();
		int[] _value = new int[1];
		int rc = nsElement.GetScrollLeft(_value);
		nsElement.Release();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}

	public void setScrollLeft(int scrollLeft){
		checkThreadAccess();
		nsIDOMElement nsElement = getDOMElement();
		int rc = nsElement.SetScrollLeft(scrollLeft);
		nsElement.Release();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	}

	public int getScrollHeight(){
		checkThreadAccess();
		nsIDOMElement nsElement = getDOMElement();
		int[] _value = new int[1];
		int rc = nsElement.GetScrollHeight(_value);
		nsElement.Release();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}

	public int getScrollWidth(){
		checkThreadAccess();
		nsIDOMElement nsElement = getDOMElement();
		int[] _value = new int[1];
		int rc = nsElement.GetScrollWidth(_value);
		nsElement.Release();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}
	
	public int getClientHeight(){
		checkThreadAccess();
		nsIDOMElement nsElement = getDOMElement();
		int[] _value = new int[1];
		int rc = nsElement.GetClientHeight(_value);
		nsElement.Release();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}

	public void scrollIntoView(boolean alignToTop){
		checkThreadAccess();
		nsIDOMHTMLElement nsHTMLElement = getHTMLElement();
		int rc = nsHTMLElement.ScrollIntoView(alignToTop?1:0);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return;		
	}
		
	public int getClientWidth(){
		checkThreadAccess();
		nsIDOMElement nsElement = getDOMElement();
		int[] _value = new int[1];
		int rc = nsElement.GetClientWidth(_value);
		nsElement.Release();
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
		return _value[0];		
	}
	
	/**
	 * @param listener {@link DOMDragEventListener} a drag event listener
	 */
	public void addDragEventListener(DOMDragEventListener listener) {
		// A null listener is rejected with IllegalArgumentException, as it is in
		// removeDragEventListener.
		if(listener == null) {
			throw new IllegalArgumentException();
		}

		// Adding the same listener twice does nothing. This keeps one adapter per listener, so a
		// single remove undoes the add.
		if((dragListeners != null) && dragListeners.containsKey(listener)) {
			// this listener has been already added
			return;
		}

		// The adapter receives this element and the listener. It is stored as the map value so
		// that removeDragEventListener can reach it later.
		DOMDragEventListenerAdapter adapter = new DOMDragEventListenerAdapter(this, listener);
		
		if(dragListeners == null) {
			dragListeners = new HashMap();
		}
		
		dragListeners.put(listener, adapter);
	}

	/**
	 * @param listener {@link DOMDragEventListener} a drag event listener
	 */
	public void removeDragEventListener(DOMDragEventListener listener) {
		if(listener == null) {
			throw new IllegalArgumentException();
		}
		// Removing a listener that was never added, or one added before dispose cleared the map,
		// does nothing.
		if((dragListeners != null) && dragListeners.containsKey(listener)) {
			DOMDragEventListenerAdapter adapter = (DOMDragEventListenerAdapter)dragListeners.get(listener);

			// The adapter is told to drop its listener before its entry leaves the map.
			adapter.removeListener();
			dragListeners.remove(listener);
		}
	}

	// EventTarget
	public void addEventListener(String type, EventListener listener,
			boolean useCapture) {
		// After dispose the helper is null and the call is silently ignored.
		if (eventTargetHelper != null){
			eventTargetHelper.addEventListener(type, listener, useCapture);
		}
	}

	public void removeEventListener(String type, EventListener listener,
			boolean useCapture) {
		if (eventTargetHelper != null){
			eventTargetHelper.removeEventListener(type, listener, useCapture);
		}
	}

	public boolean dispatchEvent(Event evt) throws EventException {
		// After dispose no event is dispatched and false is returned.
		if (eventTargetHelper == null){
			return false;
		}

		return eventTargetHelper.dispatchEvent(evt);
	}
  
  
	/**
	 * Turns any native node into an HTML wrapper. A null node yields null, a failing query throws,
	 * and a node that does not answer as an element yields null.
	 */
	public static JHTMLElement createHTMLElement(nsISupportsWrapper wrapper, nsIDOMNode n) {
		if (n == null){
			return null;
		}
		long result[] = new long[1];
		    
		int rc = n.QueryInterface(nsIDOMElement.NS_IDOMELEMENT_IID, result);
		if (rc !=  0) {
			throw new JDOMException(rc);
		}
	    
		if (result[0] != 0){
			nsISupports iSupports = new nsISupports(result[0]);
			nsIDOMElement nsElement = new nsIDOMElement(iSupports.getAddress());	      
			// The element goes to the factory of this wrapper's weak-reference manager, and the
			// reference added by QueryInterface is released once the factory returns.
			JHTMLElement htmlElem = createHTMLElement(wrapper.getWeakReferenceManager(), nsElement);	      
			nsElement.Release();	      
			return htmlElem;
		}
		else{
			return null;
		}
	}
	
	
	/**
	 * The factory the manager supplies decides which wrapper class comes back;
	 * JHTMLElementFactoryex, for example, returns an embed wrapper for embed elements.
	 */
	public static JHTMLElement createHTMLElement(WeakReferenceManager weak, nsIDOMElement nsElement) {
		if (nsElement == null){
			return null;
		}
		return weak.getJHTMLElementFactory().createHTMLElement(weak, nsElement);
	}
}
