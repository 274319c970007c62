/*
 * Eclipse view whose content comes from the shared ViewManager: createPartControl stores whatever
 * composite it returns (the embedded native window or an information panel), and setFocus passes
 * focus to it.
 */
package com.ibm.rcp.composite.container.nativeapp.view;

import com.ibm.rcp.composite.container.nativeapp.internal.NativeAppContainer;
import com.ibm.rcp.composite.container.nativeapp.internal.ViewManager;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * LinuxNativeAppView is a platform dependent view for Linux.
 */
public class LinuxNativeAppView extends ViewPart {
    /**
     * The native window composite or the information panel, depending on platform and edit mode.
     */
    private Composite composite;
    private NativeAppContainer nativeAppContainer = null;

    public LinuxNativeAppView() {
        super();
    }

    @Override
    public void init(IViewSite site) throws PartInitException {
        super.init(site);
        this.nativeAppContainer = new NativeAppContainer(this);
    }

    public void createPartControl(Composite parent) {
        this.composite = ViewManager.getManager().getComposite(this, parent);
    }

    public void setFocus() {
        // ViewManager may hide or dispose this composite, so focus is passed only while it is live
        // and visible.
        if(this.composite != null && !this.composite.isDisposed() && this.composite.isVisible()) {
            this.composite.setFocus();
        }
    }
}
