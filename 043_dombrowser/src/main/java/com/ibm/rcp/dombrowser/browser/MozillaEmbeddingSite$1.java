/*
 * Presents a MozillaEmbeddingSite to native callers as an object with just three slots,
 * QueryInterface, AddRef and Release, each forwarding its raw long arguments to the site method of
 * that name and returning the site's result unchanged.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$1 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;
    
    MozillaEmbeddingSite$1(final MozillaEmbeddingSite site, final int[] array) {
        super(array);
        this.this$0 = site;
    }
    
    public long /* int */ method0(final long[] array) {
        return this.this$0.QueryInterface(array[0], array[1]);
    }
    
    public long /* int */ method1(final long[] array) {
        return this.this$0.AddRef();
    }
    
    public long /* int */ method2(final long[] array) {
        return this.this$0.Release();
    }
}
