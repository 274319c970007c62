/*
 * Serves a thirteen-slot native object for the owning site. It covers status text, the web-browser
 * and chrome-flag accessors, window destruction and sizing, and modal display and exit. Each slot
 * forwards its long arguments in order to a single site method and returns that method's result,
 * so behaviour and any stored state live in the site.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;

class MozillaEmbeddingSite$4 extends XPCOMObject {
    final MozillaEmbeddingSite this$0;

    /**
     * The site is kept in a final field, so every slot of this object reaches the same
     * MozillaEmbeddingSite for its whole lifetime.
     */
    MozillaEmbeddingSite$4(final MozillaEmbeddingSite site, final int[] array) {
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
        return this.this$0.SetStatus(array[0], array[1]);
    }

    public long /* int */ method4(final long[] array) {
        return this.this$0.GetWebBrowser(array[0]);
    }

    public long /* int */ method5(final long[] array) {
        return this.this$0.SetWebBrowser(array[0]);
    }

    public long /* int */ method6(final long[] array) {
        return this.this$0.GetChromeFlags(array[0]);
    }

    public long /* int */ method7(final long[] array) {
        return this.this$0.SetChromeFlags(array[0]);
    }

    public long /* int */ method8(final long[] array) {
        // DestroyBrowserWindow and ShowAsModal take no arguments, so they ignore the array, as the
        // AddRef and Release slots do.
        return this.this$0.DestroyBrowserWindow();
    }

    public long /* int */ method9(final long[] array) {
        // Both size arguments pass as full longs without narrowing, unlike the dimension slots of
        // MozillaEmbeddingSite$6.
        return this.this$0.SizeBrowserTo(array[0], array[1]);
    }

    public long /* int */ method10(final long[] array) {
        return this.this$0.ShowAsModal();
    }

    public long /* int */ method11(final long[] array) {
        return this.this$0.IsWindowModal(array[0]);
    }

    public long /* int */ method12(final long[] array) {
        return this.this$0.ExitModalEventLoop(array[0]);
    }
}
