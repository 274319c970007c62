package com.ibm.rcp.ui.actions;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.progress.ProgressRegion;

/**
 * This item will maintain a simple progress indicator that 
 * can be added anywhere on the UI. Doing a double
 * click on the region will open the progress perspective.
 *
 */
public class ProgressRegionContributionItem extends ContributionItem {

    // Perspective to show progress
    private static final String PROGRESS_PERSPECTIVE = "com.ibm.rcp.ui.perspectives.ProgressPerspective";
    private WorkbenchWindow workbenchWindow;

    /**
     * Creates a ProgressRegion contribution item.
     *
     * @param workbenchWindow
     *            the window of this ProgressRegion.
     */
    public ProgressRegionContributionItem(IWorkbenchWindow workbenchWindow) {
        super();
        Assert.isNotNull(workbenchWindow);
        // Only the internal WorkbenchWindow implementation is accepted. Once this assertion
        // passes, the cast on the next line cannot fail.
        Assert.isTrue(workbenchWindow instanceof WorkbenchWindow);
        this.workbenchWindow = (WorkbenchWindow) workbenchWindow;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Composite)
     */
    public void fill(Composite parent) {
        Assert.isNotNull(parent);
        // A double click opens the progress perspective. Any Exception from that, including
        // WorkbenchException for an unknown perspective id, is logged here so it never reaches the
        // UI event loop.
        ProgressRegion progressUI = new ProgressRegion() {
            public void processDoubleClick() {
                try {
                    showProgress();
                } catch (Exception e) {
                    WorkbenchPlugin.log("Unable to open the progress perspective", e); //$NON-NLS-1$
                }
            }
        };

        progressUI.createContents(parent);

        // The size is computed after createContents, so the parent's preferred height includes the
        // progress controls.
        setLayout(parent.computeSize(SWT.DEFAULT, SWT.DEFAULT), progressUI);
    }

    /**
     * Show the progress perspective
     * 
     * @exception WorkbenchException
     *                thrown if there are issues with the perspective
     * @return IWorkbenchPage - the opened page.
     */
    private IWorkbenchPage showProgress() throws WorkbenchException {
        // The perspective opens in whichever window is active at the time of the double click, not
        // in the window passed to the constructor.
        return PlatformUI.getWorkbench().showPerspective(PROGRESS_PERSPECTIVE, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }

    /**
     * Sets the layout info to display the progress status box.
     *
     * @param sz
     *            - the size of the displayed progress region.
     * @param progressUI
     *            - the progress region.
     *
     */
    private void setLayout(Point sz, ProgressRegion progressUI) {
        // The control is assumed to be a Composite. Each child gets a new GridData whose height
        // hint is the parent's preferred height; for example, a 120x22 parent gives every child
        // heightHint 22. An existing GridData width hint is carried over, and all its other
        // settings are dropped.
        Control[] setupCntrls = ((Composite) progressUI.getControl()).getChildren();
        for (int i = 0; i < setupCntrls.length; i++) {
            GridData progressGridData = new GridData();
            progressGridData.heightHint = sz.y;
            Object layoutData = setupCntrls[i].getLayoutData();
            if (layoutData instanceof GridData)
                progressGridData.widthHint = ((GridData)layoutData).widthHint;
            setupCntrls[i].setLayoutData(progressGridData);
        }
    }
}
