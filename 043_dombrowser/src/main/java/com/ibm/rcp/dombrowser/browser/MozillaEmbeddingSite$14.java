/*
 * Gives native code a four-slot object for certificate-problem notices. Slot 3 passes its four
 * arguments, in order and as full longs, to the site's NotifyCertProblem. Slots 0 to 2 forward
 * nsISupports calls, so reference counting is handled by the site's AddRef and Release.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$14 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;

    MozillaEmbeddingSite$14(final MozillaEmbeddingSite site, final int[] array) {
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
        return this.this$0.NotifyCertProblem(array[0], array[1], array[2], array[3]);
    }
}
