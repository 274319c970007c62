/*
 * Wraps a native XPCOM DOM document as a W3C DOM Document that also serves style sheets, the
 * default view, event creation, ranges, traversal and event targeting. Most accessors follow one
 * sequence: check thread access, call the native document method with a one-element int array as
 * out parameter, turn a nonzero return code into a JDOMException and a zero pointer into null,
 * then build a Java wrapper around the returned interface that shares this document's
 * nsISupportsWrapper before releasing the local interface reference. String arguments are copied
 * into native DOMString buffers and freed right after the native call. Listener registration and
 * dispatch go through a JEventTargetHelper that is torn down by the wrapper's dispose hook. The
 * static CreateDocument factory picks JHTMLDocument or JDocument depending on whether the native
 * object answers to the HTML document interface.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.dom.events.JEvent;
import com.ibm.rcp.dombrowser.dom.html.JHTMLDocument;
import com.ibm.rcp.dombrowser.dom.html.JHTMLElement;
import com.ibm.rcp.dombrowser.dom.range.JRange;
import com.ibm.rcp.dombrowser.dom.stylesheets.JStyleSheetList;
import com.ibm.rcp.dombrowser.dom.traversal.JNodeIterator;
import com.ibm.rcp.dombrowser.dom.traversal.JTreeWalker;
import com.ibm.rcp.dombrowser.dom.views.JAbstractView;
import com.ibm.rcp.dombrowser.internal.JEventTargetHelper;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMAbstractView;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMAttr;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCDATASection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMComment;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDOMImplementation;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocumentFragment;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocumentType;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocumentView;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeIterator;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMProcessingInstruction;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMRange;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMStyleSheetList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMText;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMTreeWalker;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventException;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.stylesheets.DocumentStyle;
import org.w3c.dom.stylesheets.StyleSheetList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.w3c.dom.traversal.TreeWalker;
import org.w3c.dom.views.AbstractView;
import org.w3c.dom.views.DocumentView;

public class JDocument extends JNode
        implements
            Document,
            DocumentStyle,
            DocumentView,
            DocumentEvent,
            DocumentTraversal,
            EventTarget {

    /**
     * Handles add, remove and dispatch of DOM event listeners for this document; it is set to null
     * once the wrapper is disposed, after which the three EventTarget methods become no-ops or
     * return false.
     */
    private JEventTargetHelper eventTargetHelper;

    /*
     * Constructor.
     */
    public JDocument(nsISupportsWrapper wrapper) {
        super(wrapper);
        // The helper is bound to the same wrapper as this node, so listeners it registers act on
        // this native document.
        eventTargetHelper = new JEventTargetHelper(this.wrapper);
        // The dispose hook disposes the helper once and then clears the field; the null check
        // makes a repeated run harmless, and the cleared field is what the listener methods below
        // test.
        this.wrapper.RunOnDispose = new Runnable() {
            public void run() {
                if (eventTargetHelper != null) {
                    eventTargetHelper.dispose();
                    eventTargetHelper = null;
                }
            }
        };
    }

    /**
     * The cast holds only because this object is built around a native document; JNode keeps the
     * pointer as a plain node.
     */
    protected nsIDOMDocument getDocument() {
        return (nsIDOMDocument) getDOMNode();
    }

    /**
     * Asks the native document for its view interface; a failing QueryInterface or a zero pointer
     * both yield null, which getDefaultView turns into NOT_SUPPORTED_ERR. A non-null result holds
     * a reference that the caller must Release.
     */
    private nsIDOMDocumentView getDocView() {
        int[] result = new int[1];
        int rc = getDocument().QueryInterface(nsIDOMDocumentView.NS_IDOMDOCUMENTVIEW_IID, result);
        if (rc != 0) {
            return null;
        }
        if (result[0] == 0)
            return null;
        return new nsIDOMDocumentView(result[0]);
    }

    /**
     * 
     * {@inheritDoc}
     */
    public DocumentType getDoctype() {
        checkThreadAccess();
        int[] result = new int[1];
        // The native getter fills result[0] with an interface pointer; zero means the document has
        // no doctype, which is returned as null rather than as an error.
        int rc = getDocument().GetDoctype(result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMDocumentType doctype = new nsIDOMDocumentType(result[0]);
        // The doctype wrapper shares this document's wrapper, so it is tied to the same owner as
        // the document.
        JDocumentType jDoctype = new JDocumentType(new nsISupportsWrapper(
                wrapper, doctype));
        // The Java wrapper is built first so the pointer is still valid while wrapping; Release
        // then drops the reference handed back through the out parameter.
        doctype.Release();
        return jDoctype;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public DOMImplementation getImplementation() {
        checkThreadAccess();
        int[] result = new int[1];
        int rc = getDocument().GetImplementation(result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMDOMImplementation implementation = new nsIDOMDOMImplementation(
                result[0]);
        JDOMImplementation jimpl = new JDOMImplementation(
                new nsISupportsWrapper(wrapper, implementation));
        implementation.Release();
        return jimpl;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Element getDocumentElement() {
        checkThreadAccess();
        int[] result = new int[1];
        int rc = getDocument().GetDocumentElement(result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMElement element = new nsIDOMElement(result[0]);
        // The root element is wrapped through JHTMLElement.createHTMLElement, the same factory
        // used by createElement, createElementNS and getElementById, so all four return the same
        // wrapper types.
        JHTMLElement jNode = JHTMLElement.createHTMLElement(wrapper, element);
        element.Release();
        return jNode;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Element createElement(String s0) {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(s0);
        // The native call reads the name from the DOMString buffer, which is why the Java string
        // is copied into native memory first.
        int rc = getDocument().CreateElement(arg0.getAddress(), result);
        // The buffer is freed before rc is checked, so it is released whether the call succeeded
        // or failed.
        arg0.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMElement element = new nsIDOMElement(result[0]);
        JHTMLElement jNode = JHTMLElement.createHTMLElement(wrapper, element);
        element.Release();
        return jNode;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public DocumentFragment createDocumentFragment() {
        checkThreadAccess();
        int[] result = new int[1];
        int rc = getDocument().CreateDocumentFragment(result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMDocumentFragment fragment = new nsIDOMDocumentFragment(result[0]);
        JDocumentFragment jFragment = new JDocumentFragment(
                new nsISupportsWrapper(wrapper, fragment));
        fragment.Release();
        return jFragment;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Text createTextNode(String s0) {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(s0);
        int rc = getDocument().CreateTextNode(arg0.getAddress(), result);
        arg0.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMText fragment = new nsIDOMText(result[0]);
        // The native text node is wrapped directly as a JText sharing this document's wrapper.
        JText jText = new JText(new nsISupportsWrapper(wrapper, fragment));
        fragment.Release();
        return jText;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Comment createComment(String s0) {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(s0);
        int rc = getDocument().CreateComment(arg0.getAddress(), result);
        arg0.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMComment comment = new nsIDOMComment(result[0]);
        JComment jComment = new JComment(new nsISupportsWrapper(wrapper,
                comment));
        comment.Release();
        return jComment;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public CDATASection createCDATASection(String s0) throws DOMException {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(s0);
        // Same sequence as createComment: copy the data into a native string, call, free, then
        // check rc and the returned pointer.
        int rc = getDocument().CreateCDATASection(arg0.getAddress(), result);
        arg0.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMCDATASection cdataSection = new nsIDOMCDATASection(result[0]);
        JCDATASection jcdataSection = new JCDATASection(new nsISupportsWrapper(
                wrapper, cdataSection));
        cdataSection.Release();
        return jcdataSection;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public ProcessingInstruction createProcessingInstruction(String s0,
            String s1) throws DOMException {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(s0);
        DOMString arg1 = new DOMString(s1);
        // Both native strings must stay alive until the call returns; they are freed together
        // right afterwards, before the error check.
        int rc = getDocument().CreateProcessingInstruction(arg0.getAddress(),
                arg1.getAddress(), result);
        arg0.freeMemory();
        arg1.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMProcessingInstruction processingInstruction = new nsIDOMProcessingInstruction(
                result[0]);
        JProcessingInstruction jprocessingInstruction = new JProcessingInstruction(
                new nsISupportsWrapper(wrapper, processingInstruction));
        processingInstruction.Release();
        return jprocessingInstruction;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Attr createAttribute(String name) throws DOMException {
        checkThreadAccess();
        int[] result = new int[1];
        // createAttribute goes through CreateAttributeNS, passing an empty namespace string
        // together with the given name, so it shares the native path of createAttributeNS.
        DOMString arg0 = new DOMString("");
        DOMString arg1 = new DOMString(name);
        int rc = getDocument().CreateAttributeNS(arg0.getAddress(),
                arg1.getAddress(), result);
        arg0.freeMemory();
        arg1.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMAttr attr = new nsIDOMAttr(result[0]);
        JAttr autor = new JAttr(new nsISupportsWrapper(wrapper, attr));
        attr.Release();
        return autor;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public EntityReference createEntityReference(String name) throws DOMException {
        throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
    }

    /**
     * 
     * {@inheritDoc}
     */
    public NodeList getElementsByTagName(String s0) {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(s0);
        int rc = getDocument().GetElementsByTagName(arg0.getAddress(), result);
        arg0.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMNodeList nodes = new nsIDOMNodeList(result[0]);
        JNodeList jnodes = new JNodeList(new nsISupportsWrapper(wrapper, nodes));
        nodes.Release();
        return jnodes;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Node importNode(Node arg, boolean deep) throws DOMException {
        checkThreadAccess();
        int[] result = new int[1];
        // The argument is cast to JNode to reach its native pointer; a node from another DOM
        // implementation raises ClassCastException, and a null argument raises
        // NullPointerException.
        JNode inode = (JNode) arg;
        // The deep flag crosses to native code as an int: true becomes 1, false becomes 0.
        int rc = getDocument().ImportNode(inode.getDOMNode().getAddress(),
                (deep == true ? 1 : 0), result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMNode node = new nsIDOMNode(result[0]);
        // The imported node can be of any kind, so JNode.createNode is used instead of a fixed
        // wrapper class.
        Node jnode = JNode.createNode(wrapper, node);
        node.Release();
        return jnode;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Element createElementNS(String namespaceURI,
            String qualifiedName) throws DOMException {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(namespaceURI);
        DOMString arg1 = new DOMString(qualifiedName);
        int rc = getDocument().CreateElementNS(arg0.getAddress(),
                arg1.getAddress(), result);
        arg0.freeMemory();
        arg1.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMElement element = new nsIDOMElement(result[0]);
        JHTMLElement jelement = JHTMLElement.createHTMLElement(wrapper, element);
        element.Release();
        return jelement;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Attr createAttributeNS(String namespaceURI,
            String qualifiedName) throws DOMException {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(namespaceURI);
        DOMString arg1 = new DOMString(qualifiedName);
        // Same native call as createAttribute, but with the caller's namespace URI instead of an
        // empty string.
        int rc = getDocument().CreateAttributeNS(arg0.getAddress(),
                arg1.getAddress(), result);
        arg0.freeMemory();
        arg1.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMAttr attr = new nsIDOMAttr(result[0]);
        JAttr jattr = new JAttr(new nsISupportsWrapper(wrapper, attr));
        attr.Release();
        return jattr;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public NodeList getElementsByTagNameNS(String namespaceURI,
            String localName) {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(namespaceURI);
        DOMString arg1 = new DOMString(localName);
        // The namespace URI and local name go native in that order; both buffers are freed before
        // rc is checked.
        int rc = getDocument().GetElementsByTagNameNS(arg0.getAddress(),
                arg1.getAddress(), result);
        arg0.freeMemory();
        arg1.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMNodeList nodes = new nsIDOMNodeList(result[0]);
        JNodeList jnodes = new JNodeList(new nsISupportsWrapper(wrapper, nodes));
        nodes.Release();
        return jnodes;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Element getElementById(String elementId) {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(elementId);
        // When no element carries the id, the native call leaves result[0] at zero and the method
        // returns null.
        int rc = getDocument().GetElementById(arg0.getAddress(), result);
        arg0.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMElement element = new nsIDOMElement(result[0]);
        JHTMLElement jelement = JHTMLElement.createHTMLElement(wrapper, element);
        element.Release();
        return jelement;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public StyleSheetList getStyleSheets() {
        checkThreadAccess();
        int[] result = new int[1];
        int rc = getDocument().GetStyleSheets(result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMStyleSheetList styleSheetList = new nsIDOMStyleSheetList(
                result[0]);
        // The style sheet list is wrapped as a JStyleSheetList that shares this document's
        // wrapper.
        JStyleSheetList jstyleSheetList = new JStyleSheetList(
                new nsISupportsWrapper(wrapper, styleSheetList));
        styleSheetList.Release();
        return jstyleSheetList;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public Event createEvent(String eventType) throws DOMException {
        checkThreadAccess();
        int[] result = new int[1];
        DOMString arg0 = new DOMString(eventType);
        int rc = getDocument().CreateEvent(arg0.getAddress(), result);
        arg0.freeMemory();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMEvent listener = new nsIDOMEvent(result[0]);
        // Events are wrapped through JEvent.createEvent using the wrapper's weak reference
        // manager, not a new nsISupportsWrapper like the other results.
        Event jevent = JEvent.createEvent(wrapper.getWeakReferenceManager(),
                listener);
        listener.Release();
        return jevent;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public AbstractView getDefaultView() {
        checkThreadAccess();
        // The default view comes from a separate view interface obtained via QueryInterface, not
        // from the document interface itself.
        nsIDOMDocumentView view = getDocView();
        if (view == null) {
            throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                    "not supported");
        }
        // This out parameter is a long array, unlike the int arrays used by the other native calls
        // in this class.
        long[] result = new long[1];
        int rc = view.GetDefaultView(result);
        // The view reference is released before rc is examined, so it is dropped on both the
        // success and the failure path.
        view.Release();
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMAbstractView aview = new nsIDOMAbstractView(result[0]);
        // JAbstractView.createView chooses the wrapper for the returned native view.
        AbstractView jview = JAbstractView.createView(wrapper, aview);
        aview.Release();
        return jview;
    }

    /**
     * Creates a new range on this document.
     */
    public JRange createRange() {
        checkThreadAccess();
        int[] result = new int[1];
        // The returned range is wrapped as JRange; this is the only create method here whose
        // return type is not a W3C interface.
        int rc = getDocument().CreateRange(result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMRange range = new nsIDOMRange(result[0]);
        JRange jRange = new JRange(new nsISupportsWrapper(wrapper, range));
        range.Release();
        return jRange;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public NodeIterator createNodeIterator(Node root, int whatToShow,
            NodeFilter filter, boolean entityReferenceExpansion) {

        checkThreadAccess();
        nsIDOMNode nsRoot = null;
        XPCOMNodeFilter nsFilter = null;
        // A null root passes a zero address to native code, leaving the check of the root to the
        // native method.
        if (root != null) {
            nsRoot = ((JNode) root).getDOMNode();
        }
        long filterAdress = 0;
        // A Java filter is adapted into a native one through XPCOMNodeFilter; with no filter the
        // native call gets address 0.
        if (filter != null) {
            nsFilter = new XPCOMNodeFilter(filter, wrapper);
            filterAdress = nsFilter.getAddress();
        }
        int[] result = new int[1];
        // whatToShow is handed to native code unchanged as the node-type mask.
        int rc = getDocument().CreateNodeIterator(nsRoot == null ? 0 : nsRoot.getAddress(),
                whatToShow, filterAdress, result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMNodeIterator iterator = new nsIDOMNodeIterator(result[0]);
        JNodeIterator jIterator = new JNodeIterator(new nsISupportsWrapper(
                wrapper, iterator));
        iterator.Release();
        return jIterator;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public TreeWalker createTreeWalker(Node root, int whatToShow,
            NodeFilter filter, boolean entityReferenceExpansion)
            throws DOMException {

        checkThreadAccess();
        nsIDOMNode nsRoot = null;
        XPCOMNodeFilter nsFilter = null;
        // Root and filter are prepared exactly as in createNodeIterator, each becoming address 0
        // when null.
        if (root != null) {
            nsRoot = ((JNode) root).getDOMNode();
        }
        long filterAdress = 0;
        if (filter != null) {
            nsFilter = new XPCOMNodeFilter(filter, wrapper);
            filterAdress = nsFilter.getAddress();
        }
        int[] result = new int[1];
        // Only root, whatToShow and the filter address go to native code.
        int rc = getDocument().CreateTreeWalker(nsRoot == null ? 0 : nsRoot.getAddress(),
                whatToShow, filterAdress, result);
        if (rc != 0) {
            throw new JDOMException(rc);
        }
        if (result[0] == 0)
            return null;
        nsIDOMTreeWalker walker = new nsIDOMTreeWalker(result[0]);
        JTreeWalker jwalker = new JTreeWalker(new nsISupportsWrapper(wrapper,
                walker));
        walker.Release();
        return jwalker;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public void addEventListener(String type, EventListener listener,
            boolean useCapture) {
        // After the wrapper is disposed the helper is null and the registration is silently
        // dropped.
        if (eventTargetHelper != null) {
            eventTargetHelper.addEventListener(type, listener, useCapture);
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    public void removeEventListener(String type, EventListener listener,
            boolean useCapture) {
        // Removal is likewise ignored once the helper has been disposed.
        if (eventTargetHelper != null) {
            eventTargetHelper.removeEventListener(type, listener, useCapture);
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    public boolean dispatchEvent(Event evt) throws EventException {
        // With no helper left, dispatch reports false instead of throwing.
        if (eventTargetHelper == null) {
            return false;
        }
        return eventTargetHelper.dispatchEvent(evt);
    }

    /**
     * Wraps the given XPCOM document, as an HTML document when it supports
     * the HTML document interface.
     */
    public static Document CreateDocument(nsISupportsWrapper wrapper,
            nsIDOMDocument domDocument) {

        // A null native document yields null, so callers can pass through an absent document.
        if (domDocument == null)
            return null;

        // check if we have a HTML document here
        int[] result = new int[1];
        // Probing for the HTML document interface decides which wrapper class to build.
        int rc = domDocument.QueryInterface(nsIDOMHTMLDocument.NS_IDOMHTMLDOCUMENT_IID, result);
        // A failed QueryInterface is not an error here: the document is simply wrapped as a plain
        // JDocument.
        if (rc != 0) {
            return new JDocument(new nsISupportsWrapper(wrapper, domDocument));
        }
        if (result[0] == 0) {
            // We have a normal XML Document
            return new JDocument(new nsISupportsWrapper(wrapper, domDocument));
        } else {
            // We have a HTML Document!
            nsISupports supp = new nsISupports(result[0]);
            // The HTML interface is created from the pointer QueryInterface returned, passing
            // through a bare nsISupports only to read its address.
            nsIDOMHTMLDocument htmlDoc = new nsIDOMHTMLDocument(supp
                    .getAddress());
            JHTMLDocument doc = new JHTMLDocument(new nsISupportsWrapper(
                    wrapper, htmlDoc));
            // This Release drops the reference added by the successful QueryInterface; on the
            // plain branches no new reference was obtained, so nothing is released.
            htmlDoc.Release();
            return doc;
        }
    }

    public Node adoptNode(Node source) throws DOMException {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public String getDocumentURI() {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public DOMConfiguration getDomConfig() {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public String getInputEncoding() {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public boolean getStrictErrorChecking() {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public String getXmlEncoding() {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public boolean getXmlStandalone() {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public String getXmlVersion() {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public void normalizeDocument() {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public Node renameNode(Node n, String namespaceURI, String qualifiedName)
            throws DOMException {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public void setDocumentURI(String documentURI) {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public void setStrictErrorChecking(boolean strictErrorChecking) {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }

    public void setXmlVersion(String xmlVersion) throws DOMException {
        throw new JDOMException(DOMException.NOT_SUPPORTED_ERR,
                "not implemented");
    }
}
