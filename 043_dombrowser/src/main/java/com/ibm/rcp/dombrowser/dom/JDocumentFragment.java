/*
 * Wraps a native document fragment as a W3C DocumentFragment, inheriting all of its behavior from
 * JNode.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DocumentFragment;

public final class JDocumentFragment extends JNode
        implements
            DocumentFragment {

    /*
     * Constructor.
     */
    public JDocumentFragment(nsISupportsWrapper wrapper) {
        super(wrapper);
    }
}
