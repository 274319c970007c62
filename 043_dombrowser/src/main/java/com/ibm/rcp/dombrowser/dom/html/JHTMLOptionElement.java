/*
 * Wraps a native option element behind the W3C HTMLOptionElement interface. It covers the option's
 * form, its selection and disabled flags, its text, index, label and value. Each accessor except
 * setIndex checks thread access, gets the native interface from getHTMLOptionElement, makes one
 * native call, and throws JDOMException on a nonzero status. Text passes through a DOMString
 * buffer that is freed on both outcomes, and booleans travel as 0 or 1. The index and the text can
 * be read but not written.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLOptionElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLOptionElement;

/**
 * A wrapper class for the HTMLOptionElement.
 * 
 */
public final class JHTMLOptionElement extends JHTMLElement implements HTMLOptionElement {
    /*
     * Constructs an instance of this class and wraps the specified element.
     */
    JHTMLOptionElement(final nsISupportsWrapper wrapper) {
        // Package-private constructor; getElement, checkThreadAccess and the wrapper field come
        // from JHTMLElement.
        super(wrapper);
    }

    /*
     * Returns the HTMLOptionElement.
     */
    nsIDOMHTMLOptionElement getHTMLOptionElement() {
        // This helper has no access modifier, so other classes in this package can call it too.
        // QueryInterface fills the one-slot array with the interface pointer and returns a status.
        final long[] tree = new long[1];
        final int result =
            getElement().QueryInterface(nsIDOMHTMLOptionElement.NS_IDOMHTMLOPTIONELEMENT_IID, tree);
        final nsIDOMHTMLOptionElement element = new nsIDOMHTMLOptionElement(tree[0]);
        if (result != 0) {
            throw new JDOMException(result);
        }
        // Unlike the optgroup helper, this one drops the QueryInterface reference itself, so
        // callers use the returned interface without releasing it.
        element.Release();
        return element;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#getForm()
     */
    public HTMLFormElement getForm() {
        checkThreadAccess();
        final long[] retval = new long[1];
        final int result = getHTMLOptionElement().GetForm(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        // A zero pointer means the option has no form, so null is returned rather than a wrapper.
        if (retval[0] == 0) {
            return null;
        }
        final nsIDOMHTMLFormElement form = new nsIDOMHTMLFormElement(retval[0]);
        // The form wrapper is built from this element's wrapper while the native reference is
        // still held; only then is that reference released.
        final JHTMLFormElement result2 = new JHTMLFormElement(new nsISupportsWrapper(wrapper, form));
        form.Release();
        return result2;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#getDefaultSelected()
     */
    public boolean getDefaultSelected() {
        checkThreadAccess();
        final int[] retval = new int[1];
        final int result = getHTMLOptionElement().GetDefaultSelected(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        // Nonzero maps to true; getDisabled and getSelected below follow the same rule.
        if (retval[0] != 0) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#setDefaultSelected(boolean)
     */
    public void setDefaultSelected(final boolean defaultSelected) {
        checkThreadAccess();
        // Writes the default-selected flag as 1 or 0. The current selection is set separately,
        // through setSelected.
        final int result = getHTMLOptionElement().SetDefaultSelected(defaultSelected ? 1 : 0);
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#getText()
     */
    public String getText() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        // The option text has a getter only. On error the buffer is freed before throwing; on
        // success it is freed after its text is copied.
        final int result = getHTMLOptionElement().GetText(DOMString_in2.getAddress());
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
     * @see org.w3c.dom.html.HTMLOptionElement#getIndex()
     */
    public int getIndex() {
        checkThreadAccess();
        final int[] retval = new int[1];
        // The native index is returned as is, with no adjustment. setIndex ignores its argument,
        // so the index can only be read.
        final int result = getHTMLOptionElement().GetIndex(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        return retval[0];
    }

    /*
     * Does nothing.
     */
    public void setIndex(final int index) {
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#getDisabled()
     */
    public boolean getDisabled() {
        checkThreadAccess();
        final int[] retval = new int[1];
        final int result = getHTMLOptionElement().GetDisabled(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        if (retval[0] != 0) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#setDisabled(boolean)
     */
    public void setDisabled(final boolean disabled) {
        checkThreadAccess();
        // 1 for true, 0 for false.
        final int result = getHTMLOptionElement().SetDisabled(disabled ? 1 : 0);
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#getLabel()
     */
    public String getLabel() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLOptionElement().GetLabel(DOMString_in2.getAddress());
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
     * @see org.w3c.dom.html.HTMLOptionElement#setLabel(java.lang.String)
     */
    public void setLabel(final String label) {
        checkThreadAccess();
        final DOMString string = new DOMString(label);
        final int result = getHTMLOptionElement().SetLabel(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#getSelected()
     */
    public boolean getSelected() {
        checkThreadAccess();
        final int[] retval = new int[1];
        // Reads the current selection, which is separate from the default-selected flag read by
        // getDefaultSelected.
        final int result = getHTMLOptionElement().GetSelected(retval);
        if (result != 0) {
            throw new JDOMException(result);
        }
        if (retval[0] != 0) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#setSelected(boolean)
     */
    public void setSelected(final boolean selected) {
        checkThreadAccess();
        // Sent as 1 or 0; getSelected reads the same flag back.
        final int result = getHTMLOptionElement().SetSelected(selected ? 1 : 0);
        if (result != 0) {
            throw new JDOMException(result);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.w3c.dom.html.HTMLOptionElement#getValue()
     */
    public String getValue() {
        checkThreadAccess();
        final DOMString DOMString_in2 = new DOMString();
        final int result = getHTMLOptionElement().GetValue(DOMString_in2.getAddress());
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
     * @see org.w3c.dom.html.HTMLOptionElement#setValue(java.lang.String)
     */
    public void setValue(final String value) {
        checkThreadAccess();
        final DOMString string = new DOMString(value);
        // The native string is freed before the status check, so it is released whether SetValue
        // succeeds or fails.
        final int result = getHTMLOptionElement().SetValue(string.getAddress());
        string.freeMemory();
        if (result != 0) {
            throw new JDOMException(result);
        }
    }
}
