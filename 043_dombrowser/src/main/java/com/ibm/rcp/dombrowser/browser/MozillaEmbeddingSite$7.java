/*
 * Presents the owning site as a four-slot native object. Slot 3 forwards GetInterface with its two
 * arguments in order, and slots 0 to 2 forward QueryInterface, AddRef and Release, all to the same
 * site.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$7 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;

    MozillaEmbeddingSite$7(final MozillaEmbeddingSite site, final int[] array) {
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
        return this.this$0.GetInterface(array[0], array[1]);
    }
}
