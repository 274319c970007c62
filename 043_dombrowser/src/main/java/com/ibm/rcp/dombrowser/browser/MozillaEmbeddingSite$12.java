/*
 * Forwards native calls on a five-slot object to the owning site. After the three nsISupports
 * slots come tooltip show, with three arguments, and tooltip hide.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$12 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;

    MozillaEmbeddingSite$12(final MozillaEmbeddingSite site, final int[] array) {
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
        return this.this$0.OnShowTooltip(array[0], array[1], array[2]);
    }

    /**
     * Hide takes no arguments, so the array is ignored here, as it is for AddRef and Release.
     */
    public long /* int */ method4(final long[] array) {
        return this.this$0.OnHideTooltip();
    }
}
