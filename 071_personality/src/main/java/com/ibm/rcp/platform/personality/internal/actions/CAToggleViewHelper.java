package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.internal.util.PartCloseRegistry;
import com.ibm.rcp.personality.framework.internal.RCPWorkbenchAdvisor;
import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.platform.personality.internal.widgets.SwitcherPerspectiveInfo;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Use to generate panels menu items on the <b>View</b> menu (or any menu passed in the constructor).
 * This contribution contains a submenu with generic panels label "closeable" according to current
 * application composite. Calling {@link #createShowViewSubMenu()} will create the submenu label on
 * top menu
 */
public class CAToggleViewHelper {
    
    /**
     * The window used to return parts
     */
    private final IWorkbenchWindow window;
    /**
     * The menu manager which holds this group
     */
    private IMenuManager parent;
    /**
     * The menu id to use
     */
    private final String id;
    /**
     * The menu text to use
     */
    private String text;
    /**
     * The submenu
     */
    private IMenuManager showViewMenu;
    
    /**
     * When the panel is closed for the first time, its name is stored
     */
    private Map titles;

    private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$

    /**
     * Preference key to specify a bundle preference to allow a source bundle to override the preference for ignoring
     * the close dialog.
     */
    public static final String HIDE_CLOSE_DIALOG_KEY = "com.ibm.rcp.hideCloseDialog";

    /**
     * Rebuilds labels and check marks each time the submenu opens, so they match views opened or
     * closed since it was built. Each new submenu must register this listener again, as
     * createShowViewSubMenu does.
     */
    private IMenuListener updateItemsListener = new IMenuListener() {
        public void menuAboutToShow(IMenuManager mgr) {
            updateItems(showViewMenu);
        }
    };

    /**
     * Create an instance
     *
     * @param window
     *            window the window to use
     * @param parent
     *            the menu manager which contains this menu
     * @param id
     *            the id to use
     */
    public CAToggleViewHelper(final IWorkbenchWindow window, IMenuManager parent, String id) {
        this.window = window;
        this.parent = parent;
        this.id = id;
        // Keyed by getCompoundId(viewId, secondaryId). Holds the title a panel had when it was
        // last closed. Entries are only added or overwritten, never removed here.
        this.titles = new HashMap();
        
        text = Messages.str_workplace_viewmenu_capanels_label;
        // Placeholder submenu with the unformatted label. It is replaced when a
        // composite-application perspective activates.
        showViewMenu = new MenuManager(text, id);

        // Composite perspectives get a freshly built submenu on every activation. Other
        // perspectives get the current submenu emptied but left in the parent menu.
        window.addPerspectiveListener(new PerspectiveAdapter() {
            public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
                if (perspective != null && isCA(perspective)) {
                    createShowViewSubMenu();
                } else {
                    showViewMenu.removeAll();
                }
            }
        });
        IPartListener2 pListener = new IPartListener2() { // The goal is to show the dialog when closing a PanelPart
            public void partActivated(IWorkbenchPartReference partRef) {

            }

            public void partBroughtToTop(IWorkbenchPartReference partRef) {

            }

            // Skipping during shutdown avoids a dialog for every view closed with the workbench
            // (also by the advisor's preShutdown, before the workbench counts as closing), or with
            // this window (its page is still active while its views close).
            public void partClosed(IWorkbenchPartReference partRef) {
                // Don't display anything when the workbench or this window is closing
                if (window.getWorkbench().isClosing() || ((WorkbenchWindow) window).isClosing()
                        || RCPWorkbenchAdvisor.getInstance().isShutdownRequested()) {
                    return;
                }

                if (!(partRef instanceof IViewReference)) {
                    // Don't take care of other Views and editors
                    return;
                }

                // Flips to false only when the closed view matches a component of the active page
                // by both view id and secondary id. False therefore means "declared in the
                // topology".
                boolean isClosable = true;
                IViewReference vRef = (IViewReference)partRef;
                TopologyHandler handler = PlatformPersonalityPlugin.getTopologyHandlerService();
                if (handler == null) {
                    return;
                }
                Navigation nav = null;
                ComponentData cd = null;
                // Find the corresponding definition of the ViewReference
                IWorkbenchPage page = window.getActivePage();
                if (page != null) {
                    IPerspectiveDescriptor persp = window.getActivePage().getPerspective();
                    if (persp != null) {
                        nav = handler.getNavigation(persp.getId());
                        if (nav != null) {
                            try {
                                // Assumes the navigation element is a Page. A failed cast or
                                // lookup is logged and leaves isClosable true, so no dialog
                                // appears.
                                String[] components = ((Page)nav).getComponents();
                                for (int i = 0; i < components.length; i++) {
                                    cd = handler.getComponentData(components[i]);
                                    if (cd != null) {
                                        if (vRef.getId().equals(cd.getViewId())) { // The viewId is in the navigation
                                            // A view without a secondary id never matches, because
                                            // the component id must equal the secondary id.
                                            if (vRef.getSecondaryId() != null && vRef.getSecondaryId().equals(cd.getId())) {
                                                isClosable = false;
                                                break;
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                logger.severe(e.getMessage());
                            }
                        }
                    }
                }
                // Check it is declared closeable and visible, and that the application didn't
                // register the part in PartCloseRegistry to explicitly ask to close this View
                if (!isClosable && cd.isCloseable() && cd.isVisible() &&
                        PartCloseRegistry.INSTANCE.getPart(cd.getViewId(), cd.getId()) == null) {

                    // cd here is the matched component: isClosable is false only when the loop
                    // broke on it, and the && short-circuits otherwise. The title is kept so the
                    // submenu can still show it after the view reference is gone.
                    String vId = vRef.getId();
                    String cId = vRef.getSecondaryId();
                    titles.put(getCompoundId(vId, cId), vRef.getTitle());
                    boolean hideDialog = false;
                    // A "true" preference on the component, in any case, suppresses the dialog for
                    // that component only.
                    String[] preference = cd.getPreference(HIDE_CLOSE_DIALOG_KEY);
                    if (preference != null && preference.length > 0 && preference[0].equalsIgnoreCase("true")) {
                        hideDialog = true;
                    }
                    if (!hideDialog) {
                        // Global preference, defaulting to "never". Only "always" suppresses the
                        // dialog for all components.
                        String pref = Platform.getPreferencesService().getString("com.ibm.rcp.ui", "doNotShowApplicationHidePanelDialog", "never", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        boolean dontAskAnywayEnabled = "always".equals(pref); //$NON-NLS-1$
                        IPerspectiveDescriptor curPersp = page.getPerspective();
                        if (!dontAskAnywayEnabled) {
                                // The toggle is bound to the same key read just above, so checking
                                // it makes later reads return "always". The dialog opens once the view is
                                // closed: its event loop, run inside the renderer's dispose of the view,
                                // disposed the view's parent before the renderer was done with it.
                                window.getShell().getDisplay().asyncExec(new Runnable() { public void run() {
                                MessageDialogWithToggle.openInformation(window.getShell(), getCurrentTitle(curPersp),
                                                      NLS.bind(Messages.str_workplace_viewmenu_capanels_return, getCurrentTitle(curPersp)),
                                                      Messages.str_workplace_viewmenu_capanels_return_toggle, false, new PreferenceStore() {
                                                        //We don't need to set any default here
                                                        public void setValue(String name, String value) {
                                                            // Only this setter is overridden. The toggle value
                                                            // goes to the com.ibm.rcp.ui instance-scope
                                                            // preferences instead of this in-memory store.
                                                            new InstanceScope().getNode("com.ibm.rcp.ui").put(name, value); //$NON-NLS-1$
                                                        }
                            }, "doNotShowApplicationHidePanelDialog"); //$NON-NLS-1$
                                } });
                        }
                    }
                }

            }

            public void partDeactivated(IWorkbenchPartReference partRef) {

            }

            public void partHidden(IWorkbenchPartReference partRef) {

            }

            public void partInputChanged(IWorkbenchPartReference partRef) {

            }

            public void partOpened(IWorkbenchPartReference partRef) {

            }

            public void partVisible(IWorkbenchPartReference partRef) {

            }

        };
        window.getPartService().addPartListener(pListener);
    }

    /**
     * Get the sub menu manager.
     * 
     * @return IMenuManager the submenu
     */
    public IMenuManager getMenuManager() {
        return showViewMenu;
    }

    /**
     * Questions if a perspective belongs to a composite application.
     * 
     * @param perspective
     *            the perspective to check
     * @return boolean if it has a navigation element
     */
    private boolean isCA(IPerspectiveDescriptor perspective) {
        // A perspective counts as a composite application exactly when a navigation element exists
        // for its id.
        Navigation nav = CAIUtilities.getNavigationElement(perspective.getId());
        if (nav == null)
            return false;
        return true;
    }

    /**
     * Get the text for a perspective
     * 
     * @param perspective
     *            the perspective to get the text for
     * @return String the text
     */
    private String getCurrentTitle(IPerspectiveDescriptor perspective) {
        String text;
        // The argument only decides which title is used: page title without an application id,
        // application title with one. Both titles are read from the currently active perspective.
        if (SwitcherPerspectiveInfo.getApplicationId(perspective.getId()) == null)
            text = CAIUtilities.getCAPageTitle();
        else
            text = CAIUtilities.getCAApplicationTitle();
        return text;
    }

    /**
     * Get the label for the submenu
     * 
     * @param perspective
     *            the perspective to get the text for.
     * @return String the label
     */
    private String getCurrentLabel(IPerspectiveDescriptor perspective) {
        String text;
        text = getCurrentTitle(perspective);

        try {
            // The label is expected to hold a {0} placeholder for the title. If binding throws,
            // the bare title is used.
            text = NLS.bind(this.text, text);
        } catch (Exception e) {
            // translator is missing braces ...
            logger.severe(e.getMessage());
        }

        return text;
    }

    /**
     * Create the submenu
     */
    private void createShowViewSubMenu() {
        IWorkbenchPage page = window.getActivePage();
        if (page != null && page.getPerspective() != null) {
            IPerspectiveDescriptor currentPerspective = page.getPerspective();
            String currentLabel = getCurrentLabel(currentPerspective);
            // A new manager is built rather than the old one cleared, because its label depends on
            // the current perspective.
            showViewMenu = new MenuManager(currentLabel, id);
            addPanelSubmenuItems(currentPerspective.getId());
            showViewMenu.addMenuListener(updateItemsListener);
            // Order matters. The old item must still be in the parent as the anchor for
            // insertAfter, so it is removed only after the new one is placed. The parent must
            // already hold an item with this id.
            IContributionItem tmp = parent.find(id);
            parent.insertAfter(id, showViewMenu); // add it next to the current, so
                                                  // if text changed, they don't
                                                  // collide on the top
            parent.remove(tmp); // remove the old one
            // The replaced item is disposed only after removal from the parent.
            tmp.dispose();
        }
    }

    /**
     * Add the closeable views to the submenu
     * 
     * @param perspectiveId
     *            the id of the application/panel to get the views from
     */
    private void addPanelSubmenuItems(String perspectiveId) {
        TopologyHandler handler = PlatformPersonalityPlugin.getTopologyHandlerService();
        if (handler == null) {
            return;
        }
        
        Navigation nav = handler.getNavigation(perspectiveId);
        String title;

        if (nav != null) {
            try {
                // Items follow the page's component order. Only visible, closeable components get
                // one. An exception part way leaves the items added so far.
                String[] children = ((Page)nav).getComponents();
                for (int i = 0; i < children.length; i++) {
                    String component = children[i];
                    ComponentData cd = handler.getComponentData(component);
                    if (cd != null && cd.isVisible() && cd.isCloseable()) {
                        title = component;
                        // The first value of com.ibm.rcp.title replaces the component id as the
                        // label.
                        String[] tmp = cd.getPreference("com.ibm.rcp.title"); //$NON-NLS-1$
                        if (tmp != null && tmp.length > 0)
                            title = tmp[0];
                        ToggleShowViewAction toggleShowViewAction = new ToggleShowViewAction(title, cd);
                        showViewMenu.add(toggleShowViewAction);
                    }
                }
            } catch (Exception e) {
                logger.severe(e.getMessage());
            }
        }
    }

    /**
     * Update the menu items of the manager to show the current state of the views.
     * 
     * @param manager
     *            the parent menu manager
     */
    private void updateItems(IMenuManager manager) {
        IContributionItem[] items = manager.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof ActionContributionItem) {
                ActionContributionItem action = (ActionContributionItem)items[i];
                if (action.getAction() instanceof ToggleShowViewAction) {
                    ToggleShowViewAction tsva = (ToggleShowViewAction)action.getAction();
                    ComponentData cd = tsva.data;
                    // This part could be performed by Eclipse.
                    // But if a ToggleAction could be used, the checkbox will be modified on press & not on release
                    // too quick
                    IViewReference viewRef = window.getActivePage().findViewReference(cd.getViewId(), cd.getId());
                    // A closed view keeps its current text unless a title was recorded when it
                    // closed.
                    if (viewRef == null) { // The view is closed
                        String title = (String)titles.get(getCompoundId(cd.getViewId(), cd.getId()));
                        if (title != null)
                            tsva.setText(title);
                        tsva.setChecked(false);
                    } else {
                        tsva.setText(viewRef.getTitle());
                        tsva.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * @param viewId
     *            the id of the parent view
     * @param subviewId
     *            the id of the sub view
     * @return the calculated id
     */
    private String getCompoundId(String viewId, String subviewId) {
        // For example, "viewA" and "c1" give "viewA:c1". A null secondary id is appended as
        // "null".
        StringBuilder text = new StringBuilder(""); //$NON-NLS-1$
        text.append(viewId);
        text.append(':');
        text.append(subviewId);
        return text.toString();
    }

    /**
     * A {@link org.eclipse.jface.action.IAction} to open or close a panel.
     */
    private class ToggleShowViewAction extends Action {

        private ComponentData data;

        /**
         * Create a new instance
         * 
         * @param title
         *            the title to use
         * @param data
         *            the data to use
         */
        public ToggleShowViewAction(String title, ComponentData data) {
            super(title);
            this.data = data;
            // The action id uses the same compound key as the titles map.
            String cAddProperty = getCompoundId(data.getViewId(), data.getId());
            setId(cAddProperty);
        }

        /**
         * This method is invoked when the user selects this Action.
         */
        public void run() {
            IWorkbenchPage currentPage = window.getActivePage();
            IViewReference viewRef = currentPage.findViewReference(data.getViewId(), data.getId());
            // Toggles from the view's actual state on the active page, not from the check mark.
            if (viewRef != null) { // The view is open, hide it
                currentPage.hideView(viewRef);
            } else { // The view is closed, show it
                try {
                    // VIEW_ACTIVATE opens the view and gives it focus.
                    currentPage.showView(data.getViewId(), data.getId(), IWorkbenchPage.VIEW_ACTIVATE);
                } catch (PartInitException e) {
                    logger.severe(e.getMessage());
                }
            }
        }

        /**
         * Get a {@link org.eclipse.jface.action.IAction} style constant.
         * 
         * @return IAction#AS_CHECK_BOX
         */
        public int getStyle() {
            // Check-box style lets updateItems show open views with a check mark.
            return IAction.AS_CHECK_BOX;
        }
    }
}
