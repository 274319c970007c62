/*
 * Exposes an HTML object element held by the native Mozilla engine through the W3C
 * HTMLObjectElement interface. Most accessors follow the same steps. Each one checks thread
 * access, gets the object-specific native interface from getHTMLObjectElement, makes one native
 * call, and turns a nonzero status into a JDOMException. Text attributes pass through a DOMString
 * buffer that is freed after the native call whether it succeeds or fails. Booleans travel as 0 or
 * 1. Hspace and vspace are ints on the native side but are read and written here as decimal
 * strings. The form and the content document are wrapped in new Java objects, or null is returned.
 * Tab index alone goes through the general HTML element interface.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLObjectElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLObjectElement;

public class JHTMLObjectElement extends JHTMLElement implements HTMLObjectElement {


    /**
     * Package-private, so only code in this package creates these wrappers. The wrapper goes to
     * JHTMLElement, from which getElement, checkThreadAccess, getHTMLElement and the wrapper field
     * used below are inherited.
     */
    JHTMLObjectElement(final nsISupportsWrapper wrapper) {
        super(wrapper);
    }
    /** Get {@link nsIDOMHTMLObjectElement} of the target element.
     * 
     * @return nsIDOMHTMLObjectElement instance. 
     */
    private nsIDOMHTMLObjectElement getHTMLObjectElement() {
        // QueryInterface writes the pointer for the object-element interface into this one-slot
        // array and returns a status code.
        final long[] tree = new long[1];
        final int result =
            getElement().QueryInterface(nsIDOMHTMLObjectElement.NS_IDOMHTMLOBJECTELEMENT_IID,
                    tree);
        final nsIDOMHTMLObjectElement element = new nsIDOMHTMLObjectElement(tree[0]);
        // Every native call in this class checks its status this way: any nonzero status becomes a
        // JDOMException carrying that code.
        if (result != 0) {
            throw new JDOMException(result);
        }
        // The reference added by QueryInterface is dropped at once; the wrapped element still
        // holds the native object, so the returned interface stays valid.
        element.Release();
        return element;
    }


    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getForm()
     */
    public HTMLFormElement getForm() {
        // The thread check runs before the native interface is touched, here and in every other
        // accessor of this class.
        checkThreadAccess();
        final long[] retval = new long[1];
        // GetForm writes a native pointer into retval. Zero means there is no enclosing form, and
        // then null is returned.
        final int result = getHTMLObjectElement().GetForm(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        if (retval[0] == 0) {
            return null;
        }
        final nsIDOMHTMLFormElement form = new nsIDOMHTMLFormElement(retval[0]);
        // The Java form wrapper is built from this element's wrapper and the native form while the
        // local reference is still held; only after that is the reference released.
        final JHTMLFormElement element = new JHTMLFormElement(new nsISupportsWrapper(wrapper, form));
        form.Release();
        return element;

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getCode()
     */
    public String getCode() {
        checkThreadAccess();
        // The native getter writes into this empty buffer, which must be freed on both the error
        // path and the success path.
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLObjectElement().GetCode(DOMString_in2.getAddress());
        if (result != 0) {
            // Freed before throwing, so a failing call does not leave the buffer allocated.
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        // The text is copied into a Java string first, and only then is the native buffer freed.
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setCode(java.lang.String)
     */
    public void setCode(final String code) {
        checkThreadAccess();
        // The argument is turned into a native string for the call.
        final DOMString string = new DOMString(code);
        final int result = getHTMLObjectElement().SetCode(string.getAddress());
        // Freed right after the call and before the status check, so the buffer is released
        // whether the set succeeds or fails.
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getAlign()
     */
    public String getAlign() {
        checkThreadAccess();
        // Same buffer handling as getCode: on error, free and throw; on success, copy, then free.
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLObjectElement().GetAlign(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setAlign(java.lang.String)
     */
    public void setAlign(final String align) {
        checkThreadAccess();
        final DOMString string = new DOMString(align);
        final int result = getHTMLObjectElement().SetAlign(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getArchive()
     */
    public String getArchive() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        // Returned as one string just as the native side gives it; this wrapper does not split or
        // parse it.
        final int result = getHTMLObjectElement().GetArchive(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setArchive(java.lang.String)
     */
    public void setArchive(final String archive) {
        checkThreadAccess();
        final DOMString string = new DOMString(archive);
        final int result = getHTMLObjectElement().SetArchive(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getBorder()
     */
    public String getBorder() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        // Border is text here, unlike hspace and vspace, so no number conversion takes place in
        // either direction.
        final int result = getHTMLObjectElement().GetBorder(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setBorder(java.lang.String)
     */
    public void setBorder(final String border) {
        checkThreadAccess();
        final DOMString string = new DOMString(border);
        final int result = getHTMLObjectElement().SetBorder(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getCodeBase()
     */
    public String getCodeBase() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLObjectElement().GetCodeBase(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setCodeBase(java.lang.String)
     */
    public void setCodeBase(final String codeBase) {
        checkThreadAccess();
        final DOMString string = new DOMString(codeBase);
        final int result = getHTMLObjectElement().SetCodeBase(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getCodeType()
     */
    public String getCodeType() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLObjectElement().GetCodeType(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setCodeType(java.lang.String)
     */
    public void setCodeType(final String codeType) {
        checkThreadAccess();
        final DOMString string = new DOMString(codeType);
        final int result = getHTMLObjectElement().SetCodeType(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getContentDocument()
     */
    public Document getContentDocument() {
        checkThreadAccess();
        final long[] retval = new long[1];
        // GetContentDocument writes a native document pointer. Zero yields null instead of a
        // document wrapper.
        final int result = getHTMLObjectElement().GetContentDocument(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        if (retval[0] == 0) {
            return null;
        }
        final nsIDOMDocument document = new nsIDOMDocument(retval[0]);
        // JDocument.CreateDocument builds the Java document from this element's wrapper and the
        // native pointer; the local reference is released only after that.
        final Document doc = JDocument.CreateDocument(wrapper, document);
        document.Release();
        return doc;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getData()
     */
    public String getData() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLObjectElement().GetData(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setData(java.lang.String)
     */
    public void setData(final String data) {
        checkThreadAccess();
        final DOMString string = new DOMString(data);
        final int result = getHTMLObjectElement().SetData(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getDeclare()
     */
    public boolean getDeclare() {
        checkThreadAccess();
        final int[] retval = new int[1];
        final int result = getHTMLObjectElement().GetDeclare(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        // Native booleans are ints. Any nonzero value maps to true, so 1 and 2 both give true, and
        // only 0 gives false.
        if (retval[0] != 0) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setDeclare(boolean)
     */
    public void setDeclare(final boolean declare) {
        checkThreadAccess();
        // true is sent as 1 and false as 0.
        final int result = getHTMLObjectElement().SetDeclare(declare ? 1 : 0);
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getHspace()
     */
    public String getHspace() {
        checkThreadAccess();
        final int[] retval = new int[1];
        // GetHspace writes an int, while the W3C interface returns a String.
        final int result = getHTMLObjectElement().GetHspace(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        // The int is rendered in decimal: 5 gives "5" and -3 gives "-3".
        return new Integer(retval[0]).toString();
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setHspace(java.lang.String)
     */
    public void setHspace(final String hspace) {
        checkThreadAccess();
        // Integer.parseInt turns "5" into 5. Input such as "5px", "" or null throws
        // NumberFormatException after the interface lookup but before SetHspace, so the attribute
        // is not set.
        final int result = getHTMLObjectElement().SetHspace(Integer.parseInt(hspace));
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getName()
     */
    public String getName() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLObjectElement().GetName(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setName(java.lang.String)
     */
    public void setName(final String name) {
        checkThreadAccess();
        final DOMString string = new DOMString(name);
        final int result = getHTMLObjectElement().SetName(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getStandby()
     */
    public String getStandby() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLObjectElement().GetStandby(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setStandby(java.lang.String)
     */
    public void setStandby(final String standby) {
        checkThreadAccess();
        final DOMString string = new DOMString(standby);
        final int result = getHTMLObjectElement().SetStandby(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getTabIndex()
     */
    public int getTabIndex() {
        checkThreadAccess();
        final int[] retval = new int[1];
        // Tab index goes through the general HTML element interface from getHTMLElement, not
        // through the object-specific interface the other accessors use.
        final int result = getHTMLElement().GetTabIndex(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        return retval[0];
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setTabIndex(int)
     */
    public void setTabIndex(final int tabIndex) {
        checkThreadAccess();
        // The value is passed on unchanged, with no range check here.
        final int result = getHTMLElement().SetTabIndex(tabIndex);
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getType()
     */
    public String getType() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLObjectElement().GetType(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setType(java.lang.String)
     */
    public void setType(final String type) {
        checkThreadAccess();
        final DOMString string = new DOMString(type);
        final int result = getHTMLObjectElement().SetType(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getUseMap()
     */
    public String getUseMap() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLObjectElement().GetUseMap(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setUseMap(java.lang.String)
     */
    public void setUseMap(final String useMap) {
        checkThreadAccess();
        final DOMString string = new DOMString(useMap);
        final int result = getHTMLObjectElement().SetUseMap(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getVspace()
     */
    public String getVspace() {
        checkThreadAccess();
        final int[] retval = new int[1];
        // Read the same way as hspace: an int returned as decimal text, so 0 gives "0".
        final int result = getHTMLObjectElement().GetVspace(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        return new Integer(retval[0]).toString();
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setVspace(java.lang.String)
     */
    public void setVspace(final String vspace) {
        checkThreadAccess();
        // Parsed as in setHspace. parseInt does not trim, so " 4" with a leading space throws
        // NumberFormatException and SetVspace is never called.
        final int result = getHTMLObjectElement().SetVspace(Integer.parseInt(vspace));
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getWidth()
     */
    public String getWidth() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        // Unlike hspace and vspace, width stays text end to end, so nothing is parsed and whatever
        // text the native side returns is passed through.
        final int result = getHTMLObjectElement().GetWidth(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setWidth(java.lang.String)
     */
    public void setWidth(final String width) {
        checkThreadAccess();
        final DOMString string = new DOMString(width);
        // Any text, even one that is not a number, reaches the native setter; only its status
        // decides whether JDOMException is thrown.
        final int result = getHTMLObjectElement().SetWidth(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#getHeight()
     */
    public String getHeight() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        // Handled like getWidth, with the same rule of freeing the buffer on both paths.
        final int result = getHTMLObjectElement().GetHeight(DOMString_in2.getAddress());
        if (result != 0) {
            DOMString_in2.freeMemory();
            throw new JDOMException(result);
        }
        final String retval = DOMString_in2.toString();
        DOMString_in2.freeMemory();
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLObjectElement#setHeight(java.lang.String)
     */
    public void setHeight(final String height) {
        checkThreadAccess();
        final DOMString string = new DOMString(height);
        final int result = getHTMLObjectElement().SetHeight(string.getAddress());
        // As in every setter in this class, the buffer is freed before the status is checked.
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }
    }

}
