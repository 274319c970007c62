/*
 * Gives native code a four-slot object for the owning site. Slot 3 forwards a context-menu request
 * to OnShowContextMenu2, and slots 0 to 2 forward interface lookup and reference counting to the
 * same site.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$10 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;

    MozillaEmbeddingSite$10(final MozillaEmbeddingSite site, final int[] array) {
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

    /**
     * The first argument is narrowed to int, keeping only its low 32 bits, while the second passes
     * through as a full long.
     */
    public long /* int */ method3(final long[] array) {
        return this.this$0.OnShowContextMenu2((int)array[0], array[1]);
    }
}
