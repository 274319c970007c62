package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Removes a view from the sidebar shelf. The view id and contributor id come from the constructor
 * or from the action id in selectionChanged.
 */
public class ShelfPageRemoveAction extends Action implements IViewActionDelegate {

    /**
     * The id of view that we wire to this remove action. May be null if not yet wired to selected
     * view.
     */
    private String id;

    private String contributorId;

    /**

     * Creates action to remove the selected view from the sidebar shelf area.

     */
    public ShelfPageRemoveAction() {

    }

    public ShelfPageRemoveAction(String id, String contributorId) {
        this.id = id;
        this.contributorId = contributorId;
    }

    /**

     * {@inheritDoc}

     * 

     */
    public void init(IViewPart view) {

    }

    /**

     * The action delegate has been invoked to remove the selected view from the sidebar.

     * 

     * @see org.eclipse.ui.IActionDelegate#run(IAction)

     */
    public void run() {

        // if from ui and prefs has startup persisted to disk
        // reset startup in disk an then remove from UI.

        int idx = id.indexOf(".startup");
        // Ids containing ".startup" belong to views contributed at startup. The text before it is
        // the pallete store key, e.g. "a.b" from "a.b.startup".
        if (idx != -1) {
            // need to reset
            String widgetId = id.substring(0, idx);
            PalleteStore ps = PalleteStore.getInstance();
            Widget w = ps.getPalleteItem(widgetId);
            // A widget found in the store only has its persisted startup flag reset and the store
            // saved. This branch does not call removeViewFromSideShelf.
            if (w != null && w instanceof ViewWidget) {
                // first reset in store
                FragmentUtils.setContributeToSideShelfOnStartup((ViewWidget) w, false, true, false);
                ps.saveStore();
            } else
                // just close it in ui
                ShelfHelper.removeViewFromSideShelf(id, contributorId);
        } else {
            // no need to reset
            ShelfHelper.removeViewFromSideShelf(id, contributorId);
        }
    }

    /**

     * {@inheritDoc}

     */
    public String getText() {
        return Toolbox.getResourceString("shelfpage.close.action"); //$NON-NLS-1$
    }

    /**

     * {@inheritDoc}

     */
    public String getToolTipText() {
        return getText();
    }

    /**

     * {@inheritDoc}

     */
    public void run(IAction action) {

        run();

    }

    /**

     * {@inheritDoc}

     */
    public void selectionChanged(IAction action, ISelection selection) {
        // workout the id for this view so we can use it later
        String se = action.getId();
        // The action id is expected as "viewId|contributorId". Text before the first "|" becomes
        // id and the rest becomes the contributor id.
        int i = se.indexOf("|"); //$NON-NLS-1$
        id = se.substring(0, i);
        contributorId = se.substring(i + 1);

        // set the enablement based on some predicates
        int idx = id.indexOf(".startup");
        // Startup views are enabled when managed widget editing is allowed (default true) or the
        // catalog grants "EDIT" user control. If the widget is not in the store, enablement is
        // left unchanged.
        if (idx != -1) {
            // need to reset
            String widgetId = id.substring(0, idx);
            PalleteStore ps = PalleteStore.getInstance();
            Widget w = ps.getPalleteItem(widgetId);
            if (w != null) {
                boolean allowManagedWidgetEdit = true;
                allowManagedWidgetEdit = Toolbox.getDefault().getPreferences().getBoolean("allowManagedWidgetEditPref",
                                                               allowManagedWidgetEdit);
                if (allowManagedWidgetEdit == true) {
                    action.setEnabled(true);
                } else {
                    if (FragmentUtils.userControlAllowed(w.getCatalogUrl(),
                                                         "EDIT"))
                        action.setEnabled(true);
                    else
                        action.setEnabled(false);
                }
            }
        } else {
            action.setEnabled(true);
        }

    }

}
