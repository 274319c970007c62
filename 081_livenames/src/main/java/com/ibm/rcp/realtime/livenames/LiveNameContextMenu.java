package com.ibm.rcp.realtime.livenames;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Creates, manages and dispose a context menu for a LiveNames selection.
 */
public interface LiveNameContextMenu {
    /**
     * Return an IMenuManager that displays a default set of Live Names actions (Call, Send
     * Instant Message, etc).
     * <p>
     * For multiple LiveNames selections, only a subset of the default actions will appear.
     * <p>
     * Use the {@link LiveNameActionFilter#NAME_CONTEXT} to control action enablement.
     *
     * @param control
     *            the control on which to register the menu.
     * @param selectionProvider
     *            the selection provider to be used to access the live names.
     * @return the menu created, or null if no actions are applicable.
     */
    IMenuManager registerContextMenu(Control control, ISelectionProvider selectionProvider);

    /**
     * Return an IMenuManager that displays a default set of Live Names actions (Call, Send
     * Instant Message, etc).
     * <p>
     * For multiple LiveNames selections, only a subset of the default actions will appear.
     * <p>
     * Use the {@link LiveNameActionFilter#NAME_CONTEXT} to control action enablement.
     *
     * @param control
     *            the control on which to register the menu.
     * @param selectionProvider
     *            the selection provider to be used to access the live names.
     * @param partSite
     *            the workbench part site the menu belongs to.
     * @return the menu created, or null if no actions are applicable.
     */
    IMenuManager registerContextMenu(Control control, ISelectionProvider selectionProvider,
            IWorkbenchPartSite partSite);

    /**
     * Return an IMenuManager that displays a default set of Live Names actions (Call, Send
     * Instant Message, etc).
     * <p>
     * For multiple LiveNames selections, only a subset of the default actions will appear.
     * <p>
     * Use the {@link LiveNameActionFilter#NAME_CONTEXT} to control action enablement.
     *
     * @param against
     *            unique string to be used to register menu against, a right-click menu or view,
     *            general LiveNames partMenu.
     * @param control
     *            the control on which to register the menu.
     * @param selectionProvider
     *            the selection provider to be used to access the live names.
     * @return the menu created, or null if no actions are applicable.
     */
    IMenuManager registerContextMenu(String against, Control control,
            ISelectionProvider selectionProvider);

    /**
     * Return an IMenuManager that displays a default set of Live Names actions (Call, Send
     * Instant Message, etc).
     * <p>
     * For multiple LiveNames selections, only a subset of the default actions will appear.
     * <p>
     * Use the {@link LiveNameActionFilter#NAME_CONTEXT} to control action enablement.
     *
     * @param against
     *            unique string to be used to register menu against, a right-click menu or view,
     *            general LiveNames partMenu.
     * @param control
     *            the control on which to register the menu.
     * @param selectionProvider
     *            the selection provider to be used to access the live names.
     * @param partSite
     *            the workbench part site the menu belongs to.
     * @return the menu created, or null if no actions are applicable.
     */
    IMenuManager registerContextMenu(String against, Control control,
            ISelectionProvider selectionProvider, IWorkbenchPartSite partSite);

    /**
     * Removes the LiveNames context menu.
     */
    void dispose();

    /**
     * This is the id to be used to register new contributions for communications involving
     * instant messaging.
     */
    public static final String IM_ADDITIONS = "im_additions"; //$NON-NLS-1$
}
