package com.ibm.rcp.csiactions.actionhandler;

import com.ibm.rcp.core.internal.logger.PerfLogger;
import com.ibm.rcp.csiactions.CsiactionsPlugin;
import com.ibm.rcp.jface.action.SActionContributionItem;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.progress.UIJob;

/**
 * Toolbar action that runs a default action or shows a drop-down menu built from a MenuManager.
 */
public class DropDownAction extends Action implements IMenuCreator, IWorkbenchWindowPulldownDelegate2 {

	//Default action to run
	private Action _defaultAction;
	//Menu items for the dropdown menu
	private ContributionItem _dropDownMenu;
	private boolean isDyanamicMenu;
	//Child menu last created by getMenu(Menu)
	private Menu _childMenu;
	
	/**
   * Menu manager supplying the drop down items; created from _dropDownMenu when not given.
   */
	private MenuManager dropDownMenuMgr;
	private static String CLAZZ_NAME = DropDownAction.class
			.getName();
	private static Logger LOGGER = Logger
			.getLogger(CLAZZ_NAME, CsiactionsPlugin.getResourceBundleName());
	
	/**
	 * Creates a drop down action for the given default action and drop down menu item.
	 * 
	 * @param workbenchWindow
	 * 		  Workbench (not used)
	 * @param defaultAction
	 * 		  action run by default
	 * @param dropDownMenu
	 * 		  contribution item shown in the drop down menu
	 */
	public DropDownAction(IWorkbench workbenchWindow, Action defaultAction, ContributionItem dropDownMenu){
		// With a null default action the text is empty, no tooltip or image is copied, and run()
		// does nothing.
		super(defaultAction == null ? "" : defaultAction.getText());
		_defaultAction = defaultAction;
		_dropDownMenu = dropDownMenu;
		if( _defaultAction != null ){
			setToolTipText(_defaultAction.getToolTipText());
			setImageDescriptor(_defaultAction.getImageDescriptor());
		}
		setMenuCreator(this);
	}
	
	/**
	 * Creates a drop down action whose items come from the given menu manager.
	 * 
	 * @param defaultAction
	 * 		  action run by default
	 * @param menuManager
	 * 		  MenuManager that holds the drop down items
	 * @param useFill
	 * 		  whether the menu manager also fills the drop down menu
	 */
	public DropDownAction(Action defaultAction, MenuManager menuManager, boolean useFill ){
		super(defaultAction == null ? "" : defaultAction.getText());
		_defaultAction = defaultAction;
		_dropDownMenu = null;
		dropDownMenuMgr = menuManager;
		// Only this constructor sets useFill; the others leave it false.
		this.useFill = useFill;
		if( _defaultAction != null ){
			setToolTipText(_defaultAction.getToolTipText());
			setImageDescriptor(_defaultAction.getImageDescriptor());
		}
		setMenuCreator(this);
	}
	
	/**
	 * toolbarMgr and toolItemIndex are accepted but not used.
	 */
	public DropDownAction(IWorkbench workbenchWindow, Action defaultAction, 
			ContributionItem dropDownMenu,ToolBar toolbarMgr,int toolItemIndex){
		super(defaultAction == null ? "" : defaultAction.getText());
		_defaultAction = defaultAction;
		_dropDownMenu = dropDownMenu;
		if( _defaultAction != null ){
			setToolTipText(_defaultAction.getToolTipText());
			setImageDescriptor(_defaultAction.getImageDescriptor());
		}
		setMenuCreator(this);
	}
	
	/**
	 * True only when this action built the manager itself; dispose() releases only such managers.
	 */
	boolean selfCreated= false;

	private boolean useFill;
	
	protected void createDropDownMenuMgr(){
		// Builds a manager around _dropDownMenu only when no manager was supplied.
		if( dropDownMenuMgr == null ){
			selfCreated = true;
			dropDownMenuMgr = new MenuManager();
			dropDownMenuMgr.add(_dropDownMenu);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#dispose()
	 */
	public void dispose(){
		if( _childMenu != null && !_childMenu.isDisposed() ){
			_childMenu.dispose();
		}
		_childMenu = null;
		// A manager supplied from outside is left for its owner to dispose.
		if( dropDownMenuMgr != null && selfCreated){
			dropDownMenuMgr.dispose();
			dropDownMenuMgr = null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control parent){
		// Each call builds a new context menu from the manager.
		createDropDownMenuMgr();
		return dropDownMenuMgr.createContextMenu(parent);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
	 */
	public Menu getMenu(Menu parent){
		createDropDownMenuMgr();
		
		// dynamic menus dispose their widget once hidden
		if( isDyanamicMenu ){
			// The listener is added only if dynamic mode was set before this call. Once hidden,
			// the parent menu (event.widget) is disposed later in a UI job rather than inside the
			// event.
			parent.addMenuListener(new MenuListener(){
	
				public void menuHidden(final MenuEvent event) {
					UIJob job = new UIJob("DisposeWidgetJob"){
	
						public IStatus runInUIThread(IProgressMonitor monitor) {
							event.widget.dispose();
							return Status.OK_STATUS;
						}
						
					};
					
					job.setSystem(true);
					job.setPriority(Job.DECORATE);
					job.schedule();
				}
	
				public void menuShown(MenuEvent e) {
				}

			
			});
		}
		
		// A new child menu is created and filled on every call; the previous one is disposed.
		if( _childMenu != null && !_childMenu.isDisposed() ){
			_childMenu.dispose();
		}
		Menu menu = new Menu(parent);
		_childMenu = menu;
		if( dropDownMenuMgr != null && !selfCreated && useFill ){
			dropDownMenuMgr.fill(menu,0);
		}
				
		// wrap each ActionContributionItem in an SActionContributionItem
		IContributionItem[] drops = dropDownMenuMgr == null ? null : dropDownMenuMgr.getItems();
		if( drops != null ){
			for( int i=0; i<drops.length; i++ ){
				IContributionItem item = drops[i];
				IContributionItem toInject = item;
				// Action items are refilled as SActionContributionItem around the same action;
				// other items are filled as they are.
				if( item instanceof ActionContributionItem )
					toInject = new SActionContributionItem(((ActionContributionItem)item).getAction());
				toInject.fill(menu,0);
			}
			return menu;
		}
		
		return menu;
	}
	
	public ContributionItem getMenu(){
		return _dropDownMenu;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window){
	}

	public void runWithEvent(Event event){

		PerfLogger.perfStart("DropDownAction::runWithEvent");
				
		// && binds tighter than ||. The default path runs when the default action is enabled, when
		// the style is not a drop-down, or when the arrow was clicked.
		if( _defaultAction != null && _defaultAction.isEnabled() ||
				getStyle() != IAction.AS_DROP_DOWN_MENU || event.detail == SWT.ARROW ){
			
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CLAZZ_NAME, "runWithEvent", "Execute Default Action for {0}", 
						getText());
			}
		
			super.runWithEvent(event);
		
		} else {
			
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CLAZZ_NAME, "runWithEvent", "Show Dropdown Menu for action {0}", 
						getText());
			}
			
			// toolbar dropdown
			Event event2 = new Event();

			// Sends the same event again as an arrow selection, so that pressing the button opens
			// the drop-down menu.
			event2.type = SWT.Selection;
			event2.widget = event.widget;
			event2.detail = SWT.ARROW;
			event2.gc = event.gc;
			event2.x = event.x;
			event2.y = event.y;
			event2.width = event.width;
			event2.height = event.height;
			event2.stateMask = event.stateMask;
			event2.text = event.text;
			event2.doit = event.doit;
			
			event.widget.notifyListeners(SWT.Selection,event2);
		}

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run(){
		//Run the default action
		if (_defaultAction != null && _defaultAction.isEnabled()) {
			// A disabled default action makes the click do nothing.
			_defaultAction.run();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(final IAction action) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(final IAction action, final ISelection selection) {
	}

	public MenuManager getMenuManager() {
		return dropDownMenuMgr;
	}

	public void setMenuManager(MenuManager menuMgr) {
		this.dropDownMenuMgr = menuMgr;
	}

	public IAction getDefaultAction() {
		return _defaultAction;
	}

	public void setDefaultAction(Action defaultAction) {
		this._defaultAction = defaultAction;
	}

	/**
	 * @param isDyanamicMenu the isDyanamicMenu to set
	 */
	public void setIsDynamicMenu(boolean isDyanamicMenu) {
		this.isDyanamicMenu = isDyanamicMenu;
	}
}
