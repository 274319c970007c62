/*
 * Finds a view to close in the active workbench page and controls the File menu's
 * "com.ibm.rcp.ui.filemenu.close" item. The part id and an optional secondary id come from a
 * constructor or from setters. The execute method looks the view up by primary id alone, or by
 * both ids through a view reference. It falls back to the active part when the lookup fails or no
 * id is set, and keeps that part only if it is a view. The setWorkbenchPage method registers a
 * part listener that disables the close item whenever a ViewPart is activated. Casts to
 * WorkbenchPage and PartSite require those workbench implementations.
 */
package com.ibm.rcp.platform.personality.internal.commands;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.PluginActionContributionItem;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.part.ViewPart;

public class CloseViewCommand {
    /**
     * Only setWorkbenchPage attaches the part listener; execute ignores this field and uses the
     * active page instead.
     */
    protected IWorkbenchPage _workbenchPage;
    protected String _partId;
    protected String _secondaryPartId;
    protected IViewSite _site;

    public CloseViewCommand() {

    }

    public CloseViewCommand(IWorkbenchPage workbenchPage, String partId) {
        this._workbenchPage = workbenchPage;
        this._partId = partId;
    }

    public CloseViewCommand(IViewSite site) {
        this._site = site;
    }

    public void setWorkbenchPage(IWorkbenchPage workbenchPage) {
        this._workbenchPage = workbenchPage;
        // Each call adds another listener, and the page must be non-null. Each listener reads
        // _workbenchPage when it runs, so after a reset every listener uses the latest page.
        _workbenchPage.addPartListener(new IPartListener() {

            @Override
            public void partActivated(IWorkbenchPart part) {
                // Activating a view disables the Close item in the File menu.
                boolean state = false;
                // The reference returned here is dereferenced without a null check.
                IWorkbenchPartReference wbReference = ((WorkbenchPage) _workbenchPage).getReference(part);
                // Passing false returns the part only if it already exists and does not restore
                // it.
                IWorkbenchPart wbPart = wbReference.getPart(false);
                // Editors and view parts that do not extend ViewPart leave the menu item
                // untouched.
                if (wbPart instanceof ViewPart) {
                    setCloseMenuItemState((ViewPart) wbPart, state);
                }
            }

            @Override
            public void partBroughtToTop(IWorkbenchPart part) {}

            @Override
            public void partClosed(IWorkbenchPart part) {}

            @Override
            public void partDeactivated(IWorkbenchPart part) {}

            @Override
            public void partOpened(IWorkbenchPart part) {}
        });
    }

    public IWorkbenchPage getWorkbenchPage() {
        return this._workbenchPage;
    }

    public void setPartId(String partId) {
        this._partId = partId;
    }

    public String getPartId() {
        return this._partId;
    }

    public void setSecondaryPartId(String secondaryPartId) {
        this._secondaryPartId = secondaryPartId;
    }

    public String getSecondaryPartId() {
        return this._secondaryPartId;
    }

    public void execute() {
        // Fails with a null pointer if there is no active workbench window, and with a cast error
        // if the page is not a WorkbenchPage.
        WorkbenchPage page = (WorkbenchPage) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getActivePage();
        if (page != null) {
            IViewPart part = null;

            if (_partId != null) {
                if (_secondaryPartId == null) {
                    part = page.findView(_partId);
                } else {
                    IViewReference ref = page.findViewReference(_partId, _secondaryPartId);
                    if (ref == null) {
                        part = null;
                    } else {
                        // Passing true restores the view if it has not been created yet.
                        part = ref.getView(true);
                    }
                }

                if (part == null) {
                    // The active part is used only when it is a view.
                    part = page.getActivePart() instanceof IViewPart ? (IViewPart) page.getActivePart() : null;
                }
            } else {
                part = page.getActivePart() instanceof IViewPart ? (IViewPart) page.getActivePart() : null;
            }

            if (part != null) {
                IWorkbenchPartReference wbReference = ((PartSite) part.getSite()).getPartReference();
            }
        }
    }

    /**
     * Treats the first top-level menu-bar item as the File menu. It sets the enabled state of
     * every File entry whose data is an ActionSetContributionItem with the close id. An empty menu
     * bar changes nothing. A shell with no menu bar, a first item with no submenu, or an inner
     * item with a null id ends in a null pointer. A matching inner item must be a
     * PluginActionContributionItem, or the cast fails.
     */
    public void setCloseMenuItemState(ViewPart part, boolean enabled) {
        Menu menu = part.getSite().getWorkbenchWindow().getShell().getMenuBar();
        MenuItem[] items = menu.getItems();
        if (items.length > 0) {
            Menu fileMenu = items[0].getMenu();
            MenuItem[] fileMenuItems = fileMenu.getItems();
            for (int i = 0; i < fileMenuItems.length; i++) {
                Object obj = fileMenuItems[i].getData();
                if (obj instanceof ActionSetContributionItem) {
                    String id = ((ActionSetContributionItem) obj).getInnerItem().getId();
                    if (id.equals("com.ibm.rcp.ui.filemenu.close")) {
                        PluginActionContributionItem item = (PluginActionContributionItem) ((ActionSetContributionItem) obj)
                                .getInnerItem();
                        item.getAction().setEnabled(enabled);
                    }
                }
            }
        }
    }
}
