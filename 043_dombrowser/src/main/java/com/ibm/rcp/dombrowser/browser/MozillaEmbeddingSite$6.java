/*
 * Exposes window-level calls from native code on a twelve-slot object and forwards each one to the
 * owning site. After the three nsISupports slots come dimension set and get, focus and blur, the
 * visibility and title accessors, and site-window lookup. Arguments are read in slot order from
 * the long array, and results return unchanged.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$6 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;

    MozillaEmbeddingSite$6(final MozillaEmbeddingSite site, final int[] array) {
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
        // All five arguments are narrowed to int, so each keeps only its low 32 bits; a value of
        // 0xFFFFFFFFL arrives as -1.
        return this.this$0.SetDimensions((int)array[0], (int)array[1], (int)array[2], (int)array[3], (int)array[4]);
    }

    public long /* int */ method4(final long[] array) {
        // Only the first argument is narrowed; the other four stay as full longs.
        return this.this$0.GetDimensions((int)array[0], array[1], array[2], array[3], array[4]);
    }

    public long /* int */ method5(final long[] array) {
        return this.this$0.SetFocus();
    }

    public long /* int */ method6(final long[] array) {
        return this.this$0.GetVisibility(array[0]);
    }

    public long /* int */ method7(final long[] array) {
        return this.this$0.SetVisibility(array[0]);
    }

    public long /* int */ method8(final long[] array) {
        return this.this$0.GetTitle(array[0]);
    }

    public long /* int */ method9(final long[] array) {
        return this.this$0.SetTitle(array[0]);
    }

    public long /* int */ method10(final long[] array) {
        return this.this$0.GetSiteWindow(array[0]);
    }

    public long /* int */ method11(final long[] array) {
        // Blur, like SetFocus, takes no arguments and ignores the array.
        return this.this$0.Blur();
    }
}
