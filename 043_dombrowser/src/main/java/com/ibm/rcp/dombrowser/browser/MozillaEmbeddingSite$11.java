/*
 * Routes native calls on an eleven-slot object to the owning MozillaEmbeddingSite. Slots 0 to 2
 * handle interface lookup and reference counting. Slots 3 to 10 forward URI-open checks, content
 * handling, and the load-cookie and parent-content-listener accessors. Each slot reads its
 * arguments from the long array in order and returns the site's result unchanged, so the site
 * alone decides every outcome.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$11 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;

    /**
     * The int array goes unchanged to XPCOMObject. The site reference is stored only after the
     * superclass constructor returns.
     */
    MozillaEmbeddingSite$11(final MozillaEmbeddingSite site, final int[] array) {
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

    public long /* int */ method3(final long[] array) {
        return this.this$0.OnStartURIOpen(array[0], array[1]);
    }

    public long /* int */ method4(final long[] array) {
        // Takes five arguments, array[0] through array[4], the most of any slot in this object.
        return this.this$0.DoContent(array[0], array[1], array[2], array[3], array[4]);
    }

    public long /* int */ method5(final long[] array) {
        return this.this$0.IsPreferred(array[0], array[1], array[2]);
    }

    public long /* int */ method6(final long[] array) {
        return this.this$0.CanHandleContent(array[0], array[1], array[2], array[3]);
    }

    public long /* int */ method7(final long[] array) {
        return this.this$0.GetLoadCookie(array[0]);
    }

    public long /* int */ method8(final long[] array) {
        return this.this$0.SetLoadCookie(array[0]);
    }

    public long /* int */ method9(final long[] array) {
        return this.this$0.GetParentContentListener(array[0]);
    }

    public long /* int */ method10(final long[] array) {
        return this.this$0.SetParentContentListener(array[0]);
    }
}
