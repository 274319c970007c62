package com.ibm.rcp.topologyhandler.ui.internal.actions;

import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.ui.internal.views.ComponentService;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.PartInitException;

/**
 * The action view delegate provides a list of allowed views.
 * 
 */
public class ViewActionPullDownDelegate implements
						IWorkbenchWindowPulldownDelegate2 {
	//Current workbench window, needed to get access to active page.
	private IWorkbenchWindow currentWindow;
	private ComponentService cs = ComponentService.INSTANCE;
	//Menu last built for the pull-down, disposed when replaced or when this delegate is disposed.
	private Menu pulldownMenu;

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate2#getMenu(org.eclipse.swt.widgets.Menu)
	 */
	public Menu getMenu(Menu parent) {
		// Returning null supplies no menu when the action appears inside another menu.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control parent) {
		// The menu is built before the perspective and navigation checks, but the method returns
		// null rather than this menu when either check fails.
		if (pulldownMenu != null && !pulldownMenu.isDisposed())
			pulldownMenu.dispose();
		Menu menu = new Menu(parent);
		pulldownMenu = menu;
		//Get ID of current perspective.
		IPerspectiveDescriptor pd = currentWindow.getActivePage()
				.getPerspective();
		// Returns no menu when the active page has no perspective. The same happens below when the
		// handler has no navigation model for the perspective ID.
		if (pd == null)
			return null;
		//Get navigation model for the current perspective.
		Page navigation = (Page) (Activator.getHandler().getNavigation(pd
				.getId()));
		if (navigation == null)
			return null;
		//Get list of components attached to the perspective.
		String[] components = navigation.getComponents();
		//Iterate through the components to construct list of menu items.
		for (int i = 0; i < components.length; i++) {
			ComponentData component = Activator.getHandler().getComponentData(
					components[i]);
			if (component == null || !component.isVisible())
				continue;
			//Get view ID for the component attached to perspective.
			String viewId = component.getViewId();			
			// A component whose view is not found falls back to the missing-view ID. The component
			// ID stays the secondary ID, so each component still gets its own view instance.
			boolean viewAvailable = this.cs.findView(component.getViewId());
			if(!viewAvailable)
				viewId = cs.getMissingViewId();

			//If the component isn't already visible within the perspective.
			if (!isVisible(viewId, component.getId())) {
				String label = component.getId();
				//Check if a custom title has been set on the component.
				String[] titles = component
						.getPreference("com.ibm.rcp.title");
				// A title only prefixes the label. For example, title "Mail" and id "inbox" give
				// "Mail:inbox". An empty array leaves the bare component ID.
				if (titles.length > 0) {
					//Prefix the title of the component to the name of the component.
					label = titles[0] + ":" + component.getId();
				}
				//Add item to the menu and provide required data to the menu item.
				MenuItem item = new MenuItem(menu, SWT.NONE);
				item.setText(label);
				// The listener reads the component back from the widget data, so this data must
				// stay a ComponentData.
				item.setData(component);
				//Listen to the menu item to handle presentation when selected.
				item.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						ComponentData component = (ComponentData) (event.widget
								.getData());
						MenuItem item = (MenuItem) (event.widget);
						IWorkbenchPage activePage = currentWindow
								.getActivePage();
						String viewId = component.getViewId();
						// The view ID is resolved again at click time, so it follows view
						// availability when the item is chosen, not when the menu was built.
						boolean viewAvailable = cs.findView(component.getViewId());
						if(!viewAvailable)
							viewId = cs.getMissingViewId();
						try {
							//Render the view within the perspective at a specified sub-id.
							activePage.showView(viewId, component.getId(),
									IWorkbenchPage.VIEW_VISIBLE);
							//Mark the menu item as selected.
							item.setSelection(true);
						} catch (PartInitException e) {
							// The message names the component's own view ID, even when the
							// missing-view ID was the one shown.
							MessageDialog.openError(currentWindow.getShell(),
									e.getMessage(), e.getLocalizedMessage()
											+ component.getViewId());
						}
					}
				});
			}
		}
		return menu;
	}

	/**
	 * Detects if the given view is already rendered within the current
	 * perspective.
	 * 
	 * @param viewId
	 *            View ID of the view within the perspective.
	 * @param id
	 *            The unique identifier associated with this view.
	 * @return true if the view is rendered in an active perspective.
	 */
	private boolean isVisible(String viewId, String id) {
		IWorkbenchPage activePage = currentWindow.getActivePage();
		IViewReference vr = activePage.findViewReference(viewId, id);
		if (vr == null)
			return false;
		// Passing false does not restore the part, so a reference whose part is not yet created
		// counts as not visible.
		IViewPart view = vr.getView(false);
		if (view == null)
			return false;
		return activePage.isPartVisible(view);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		if (pulldownMenu != null && !pulldownMenu.isDisposed())
			pulldownMenu.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.
	 * IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		// getMenu and the listeners read this window, so init must run before any menu is
		// requested.
		currentWindow = window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.
	 * action .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}

}
