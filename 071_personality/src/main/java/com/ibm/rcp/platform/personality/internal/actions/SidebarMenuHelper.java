/*
 * Puts a panels submenu and a mode submenu for each sidebar (shelf page) of a window into the
 * "com.ibm.rcp.ui.sidebarStart" group of a parent menu. The constructor only registers a page
 * listener. Each opened page gets a new UI job, kept in a field for the getter, whose run calls
 * addSidebarMenus for every shelf page of the window. Nothing here schedules that job. The open,
 * thin and closed mode items get action definition ids so key bindings reach them, and a resize
 * item is added the first time the mode menu is about to show.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.progress.UIJob;

/**
 * A helper class that adds the sidebar menus and sub menus
 * to a parent menu
 *
 */
public class SidebarMenuHelper {

	/**
	 * May be null. addSidebarMenus then still builds the submenus and registers their actions but
	 * adds them to no menu.
	 */
	private IMenuManager parentMenu = null;
	private IActionBarConfigurer actionBarConfigurer = null;
	
	/**
	 * Replaced on every page opening, so the getter returns the job made for the latest page, or
	 * null before any page opens.
	 */
	private UIJob sideBarViewMenucreationJob = null;
	public UIJob getSideBarViewMenucreationJob() {
		return sideBarViewMenucreationJob;
	}
	
	// When a page opens, a UI job is created that adds the menus
	// of every sidebar of the window.
	public SidebarMenuHelper( final IWorkbenchWindow window, IMenuManager parentMenu, IActionBarConfigurer actionBarConfigurer ){
		this.parentMenu = parentMenu;
		this.actionBarConfigurer = actionBarConfigurer;
		
		window.addPageListener(new IPageListener() {
			
			public void pageActivated(IWorkbenchPage page) {}

			public void pageClosed(IWorkbenchPage page) {}

			public void pageOpened(IWorkbenchPage page) {
				sideBarViewMenucreationJob = new UIJob( "SideBar Creation Job"){  //$NON-NLS-1$
					
					public IStatus runInUIThread(IProgressMonitor monitor) {
						ShelfPage shelfPages[] = ShelfPage.getInstances(window);
						for( int i = 0; i < shelfPages.length; i++ ){
							ShelfPage shelfPage = shelfPages[i];
							addSidebarMenus(shelfPage);
						}					
						return Status.OK_STATUS;
					}
				};	
			}
		});
	
	}

		private void addSidebarMenus( final ShelfPage shelfPage ){
			
			String id = shelfPage.getId();
			String menuLabel = ""; //$NON-NLS-1$
			String panelsMenuLabel = ""; //$NON-NLS-1$
			String menuId = ""; //$NON-NLS-1$
			String panelsMenuId = ""; //$NON-NLS-1$
			
			// Only "RIGHT" and "LEFT" are matched; any other id keeps empty labels and empty menu
			// ids.
			if( id.equals( "RIGHT" ) ) {
				menuId = "com.ibm.rcp.ui.sidebarmenu.right";
				panelsMenuId = "com.ibm.rcp.ui.sidebarpanelsmenu.right";
				menuLabel = Messages.str_workplace_viewmenu_show_shelf_right_label;
				panelsMenuLabel = Messages.str_workplace_viewmenu_show_shelf_panels_right_label;
			} else if( id.equals( "LEFT" ) ) {
				menuId = "com.ibm.rcp.ui.sidebarmenu.left";
				panelsMenuId = "com.ibm.rcp.ui.sidebarpanelsmenu.left";
				menuLabel = Messages.str_workplace_viewmenu_show_shelf_left_label;
				panelsMenuLabel = Messages.str_workplace_viewmenu_show_shelf_panels_left_label;
			}
	
			final IMenuManager viewMenuManager = parentMenu;
			
			final IMenuManager panelsMgr = shelfPage.getPanelsMenuManager(panelsMenuLabel, panelsMenuId);

			if (viewMenuManager != null)
				viewMenuManager.prependToGroup("com.ibm.rcp.ui.sidebarStart", panelsMgr);

			final IMenuManager sidebarSubMenu = shelfPage.getModeMenuManager(menuLabel, menuId);
			IContributionItem[] subItems = sidebarSubMenu.getItems();
			
			//1. For concerned shelf mode menu items set the action definition ID
			// so as to fire hot keys associated with these actions
			for(int subItemsIndex =0; subItemsIndex < subItems.length; subItemsIndex++){
				if(subItems[subItemsIndex] instanceof ActionContributionItem){
					ActionContributionItem actionContributionItem = (ActionContributionItem) subItems[subItemsIndex];
					if((actionContributionItem.getId().equals("com.ibm.rcp.ui.shelf.open") )
							|| (actionContributionItem.getId().equals("com.ibm.rcp.ui.shelf.thin") )
							|| (actionContributionItem.getId().equals("com.ibm.rcp.ui.shelf.closed") )){
						if(actionContributionItem.getAction().getActionDefinitionId() == null){
							actionContributionItem.getAction().setActionDefinitionId( actionContributionItem.getId() + "." + id.toLowerCase(Locale.US));
							actionBarConfigurer.registerGlobalAction(actionContributionItem.getAction() );
						}
					}
								
				}
			}
			
				
			//2. Set the drop down menu listener on parent sidebar menu
			sidebarSubMenu.addMenuListener(new IMenuListener() {

				public void menuAboutToShow(IMenuManager manager) {
					// Looked up on every show; it stays null until a show succeeds in adding the
					// item.
					ActionContributionItem resizeContributionItem = (ActionContributionItem)sidebarSubMenu.find("com.ibm.rcp.ui.shelf.resize");
					// add our resize control to the menu manager if it hasn't been 
					// added since the sidebar menu manager reference is cached.
					if( resizeContributionItem == null ) {
						IAction resizeShelfAction = getResizeShelfAction(shelfPage.getControl(), Messages.str_workplace_viewmenu_sidebar_resize_label);
						// getResizeShelfAction gives null when the control isn't in an SSashForm
						// with a sash beside it. In that case no item is added and the next show
						// tries again.
						if(resizeShelfAction != null && resizeShelfAction instanceof SystemSizeAction){
							resizeContributionItem = new ActionContributionItem( resizeShelfAction );
							resizeContributionItem.setId("com.ibm.rcp.ui.shelf.resize");
							sidebarSubMenu.add(new Separator());
							sidebarSubMenu.add(resizeContributionItem);
						}
					}
					// The enabled state is recomputed on each show: it is on only while the
					// sidebar control is visible and getMode() returns 3.
					if(resizeContributionItem != null){
						// resizing is only enabled for a visible sidebar in mode 3
						if (shelfPage.getControl().isVisible()){
							if(shelfPage.getMode() == 3){
								resizeContributionItem.getAction().setEnabled(true);
							}else{
								resizeContributionItem.getAction().setEnabled(false);
							}
						}else{
							resizeContributionItem.getAction().setEnabled(false);
						}
					}
				}
			});
			
			// Prepending after the panels menu puts the mode menu above it. If the shelf pages
			// come RIGHT then LEFT, the group reads LEFT mode, LEFT panels, RIGHT mode, RIGHT
			// panels.
			if (viewMenuManager != null)
				viewMenuManager.prependToGroup("com.ibm.rcp.ui.sidebarStart", sidebarSubMenu);		
	}	
	
	
	/**
	 * Builds a SystemSizeAction on the first sash that getSashes reports for the target in its
	 * SSashForm parent. Returns null for any other parent, or when the sash array is null or
	 * empty.
	 */
	public IAction getResizeShelfAction(Control target, String name){
		SystemSizeAction action = null;
		
		Composite parentTarget = target.getParent();
		if (parentTarget instanceof SSashForm) {
			Sash[] sides = ((SSashForm)parentTarget).getSashes(target);
			if( sides == null || sides.length == 0 )
				return null;
			action = new SystemSizeAction( target, sides[0], name);
		}
		return action;
	}
}
