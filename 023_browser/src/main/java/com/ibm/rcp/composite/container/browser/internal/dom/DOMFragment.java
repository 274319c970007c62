/*
 * Roots a parentless wrapper tree at the given node. It uses a fresh DOMWrapperContext when no
 * property is given, otherwise the one DOMWrapperContext.get returns, and it reports itself as a
 * document fragment.
 */
package com.ibm.rcp.composite.container.browser.internal.dom;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class DOMFragment extends DOMNodeWrapper implements DocumentFragment {

    public DOMFragment(Node node, String contextProperty) {
        super(node, null, contextProperty == null ? new DOMWrapperContext() : DOMWrapperContext.get(contextProperty));
    }

    /** @see org.w3c.dom.Node#getNodeType() */
    @Override
    public short getNodeType() {
        return Node.DOCUMENT_FRAGMENT_NODE;
    }
}
