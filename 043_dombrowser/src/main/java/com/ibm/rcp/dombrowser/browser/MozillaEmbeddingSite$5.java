/*
 * Gives native code a five-slot object for moving focus. Slots 3 and 4 ask the owning site to
 * focus the next or previous element and take no arguments, while slots 0 to 2 forward interface
 * lookup and reference counting to the site.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$5 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;

    MozillaEmbeddingSite$5(final MozillaEmbeddingSite site, final int[] array) {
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
        return this.this$0.FocusNextElement();
    }

    public long /* int */ method4(final long[] array) {
        return this.this$0.FocusPrevElement();
    }
}
