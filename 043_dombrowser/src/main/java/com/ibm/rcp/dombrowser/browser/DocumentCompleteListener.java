package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * DocumentCompleteListener
 * 
 *<p>
 * This interface is a generic DocumentCompleteListener
 *</p> 
 */
public interface DocumentCompleteListener extends SWTEventListener {
    	/**
         * Invoked when a document has been completely loaded (from the network).
         * 
         * @param event event when a document has been completely loaded (from the network).
         */
        abstract void changed (DocumentCompleteEvent event);
    	
}
