/*
 * Receives progress callbacks from native code on an eight-slot object and forwards each to the
 * owning site. After the three nsISupports slots come state, progress, location, status and
 * security changes. Each slot reads its arguments by position from the long array and returns the
 * site's result.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$3 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;

    MozillaEmbeddingSite$3(final MozillaEmbeddingSite site, final int[] array) {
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
        // The third argument is narrowed with (int), keeping only its low 32 bits; for example,
        // 0x100000002L arrives as 2.
        return this.this$0.OnStateChange(array[0], array[1], (int)array[2], array[3]);
    }

    public long /* int */ method4(final long[] array) {
        // All six arguments pass through untouched as longs, with none narrowed.
        return this.this$0.OnProgressChange(array[0], array[1], array[2], array[3], array[4], array[5]);
    }

    public long /* int */ method5(final long[] array) {
        return this.this$0.OnLocationChange(array[0], array[1], array[2], array[3]);
    }

    public long /* int */ method6(final long[] array) {
        return this.this$0.OnStatusChange(array[0], array[1], (int)array[2], array[3]);
    }

    public long /* int */ method7(final long[] array) {
        // Only the last of the three arguments is narrowed to int.
        return this.this$0.OnSecurityChange(array[0], array[1], (int)array[2]);
    }
}
