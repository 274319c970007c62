package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.platform.personality.internal.actions.PerspectiveAction;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabFolderEvent;
import com.ibm.rcp.swt.swidgets.STabFolderListener;
import com.ibm.rcp.swt.swidgets.STabItem;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.ExternalActionManager;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Provides support for a contribution item to be added as a STabFolder
 * item, with an optional drop down menu for the tab item.
 * 
 */
public class TabFolderContributionItem extends ContributionItem implements ITabFolderContributionItem {
	
	/**
	 * Special ID for the markers in the menu
	 */
	public static final String TAB_GROUP_DROP_DOWN_DOCUMENTS_GROUP = "documentsGroup"; //$NON-NLS-1$
	public static final String TAB_GROUP_DROP_DOWN_ROOT_VIEW_GROUP = "rootViewGroup";   //$NON-NLS-1$
	
	/**
	 * Constant used to define the number of group markers currently defined in a 
	 * TabSMenuManager. It is subtracted from the number of items of the menu manager
	 * to get the count of menu items shown for the tab item.
	 */
	public static final int NUMBER_OF_GROUP_MARKERS = 1;
	
	private Image image;
	private URI uri;
	private URI selectionURI;
	/**
	 * A value of -1 means the content was not reopened from a previous session.
	 */
	private int priorSessionTabIndex = -1;
	private boolean isPlaceholder = false;
	
	private final IPropertyChangeListener actionTextListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			update(event.getProperty());
		}
	};
	
	private MenuListener menuListener;
	private TabSMenuManager sMenuManager;
	
	private final IPropertyChangeListener propertyListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			actionPropertyChange(event);
		}
	};
	
	private SelectionListener selectionListener;
	private STabFolderListener tabFolderListener;
	private Widget widget = null;
	private IAction action;
	// The action that holds this item's listeners, which is the one given to the constructor.
	private IAction listenedAction;
	private DisposeListener disposeListener;
	
	boolean showItemMenu = true;
	
	boolean showRootView = true;
	
	boolean actionReplaced = false;
	boolean setGroup = false;
	
	private static final Logger logger = Logger.getLogger(TabFolderContributionItem.class.getPackage().getName());
	private static final String CLASS_NAME = TabFolderContributionItem.class.getName();
	
	/**
	 * Creates a new contribution item for the given action to be contributed to a STabFolder
	 * 
	 * @param action
	 */
	public TabFolderContributionItem(final IAction action) {		
		// The action must not be null, because its id becomes this item's initial id.
		super(action.getId());
		
		this.action = action;
		this.listenedAction = action;
		this.action.addPropertyChangeListener(this.propertyListener);		
		
		// Add a listener for changes to the label of the command definition of
		// the action
		final String definitionId = this.action.getActionDefinitionId();
		// Listens for label changes of the command bound to the action. The same listener is
		// removed in the dispose handler.
		final ExternalActionManager.ICallback localCallback = ExternalActionManager.getInstance().getCallback();
		if(localCallback != null && definitionId != null)
			localCallback.addPropertyChangeListener(definitionId, this.actionTextListener);
	}
	
	/**
	 * Create the STabItem in the given STabFolder.
	 * 
	 * @param parent
	 *            the STabFolder parent
	 * @param index
	 *            the index to place the item at. A negative index means append to the end.
	 */
	public void fill(final STabFolder parent, final int index) {
		// Filling is a no-op while a tab item already exists, so one contribution never owns two
		// tabs.
		if (this.widget != null || parent == null) {
			return;
		}
		int itemStyle = SWT.CLOSE | SWT.DROP_DOWN;
		STabItem item;
		if (index >= 0) {
			item = new STabItem(parent, itemStyle, index);
		} else {
			item = new STabItem(parent, itemStyle);
		}
		// The tab item carries a reference back to this contribution item.
		item.setData(this);
		
		String text = action.getText();
		
		if (action instanceof PerspectiveAction) {
			PerspectiveAction persAction = (PerspectiveAction)action;
			if (persAction.isGroupAction() && persAction.getGroupName() != null)
				text = persAction.getGroupName();
		}
				
		if (text != null) {
			item.setText(text);
		}
		
		// set the image for the item
		ImageDescriptor imageDescr = action.getImageDescriptor();
		// The missing-image descriptor is skipped so the tab gets no placeholder icon.
		if ((imageDescr != null) && (imageDescr != ImageDescriptor.getMissingImageDescriptor())) {
			try {
				// The image belongs to this item and is disposed when the tab item is disposed or
				// the action is replaced.
				image = imageDescr.createImage(true);
				item.setImage(image);
			} catch (SWTException swte) {
				image = null;
				logger.logp(Level.SEVERE, CLASS_NAME, "fill", Messages.createimageexception); //$NON-NLS-1$
			}
		}

		//add the listeners
		item.addMenuListener(this.getTabMenuListener());
		// Selection and folder listeners go on the parent, not the item, so each contribution in
		// the folder receives every event. The handlers filter on the widget, and the dispose
		// handler removes these same lazily created instances.
		parent.addSelectionListener(getTabSelectionListener());
		parent.addSTabFolderListener(this.getSTabFolderListener());
		item.addDisposeListener(this.getDisposeListener());

		// Must be assigned before update(null) and setSelected, which do nothing while the widget
		// is null.
		this.widget = item;
		
		// update the widget from all action properties
		update(null);

		// if the checkable style was set up front then ensure the initial
		// state is set properly
		if (action.isChecked()) {
			setSelected(true);
		}
		// setCount is ignored while there is no widget, so entries added to the menu manager
		// before fill are counted here.
		if(sMenuManager != null){
			sMenuManager.updateTabItemMenuCount();
		}
	}
	
	private SelectionListener getTabSelectionListener() {
		if(selectionListener == null) {
			this.selectionListener = new SelectionListener() {
				// Guards against re-entry when running the action causes the folder to fire
				// another selection while this one is still being handled.
				private boolean inWidgetSelection = false;
				
				public void widgetSelected(final SelectionEvent e) {
					if(inWidgetSelection) {
						return;
					}
					inWidgetSelection = true;
					handleWidgetSelection(e, true);
					inWidgetSelection = false;
				}
				
				public void widgetDefaultSelected(final SelectionEvent e) {
					if(inWidgetSelection) {
						return;
					}
					inWidgetSelection = true;
					handleWidgetSelection(e, true);
					inWidgetSelection = false;
				}
			};				
		}
		return this.selectionListener;
	}
	
	private STabFolderListener getSTabFolderListener() {
		if(tabFolderListener == null){
			tabFolderListener = new STabFolderListener() {
				public void minimize(STabFolderEvent event) {}

				public void maximize(STabFolderEvent event) {}

				public void restore(STabFolderEvent event) {}

				public void showList(STabFolderEvent event) {}

				//only allow close if menuCount < 1
				public void close(STabFolderEvent event) {
					// This listener is registered on the shared parent folder, so it sees close
					// requests for every tab and must ignore those of other items.
					if (event.item != widget) {
						return;
					}
					// A tab that still has drop-down entries cannot be closed. Closing is vetoed
					// until the menu count reaches 0.
					event.doit = ((STabItem)widget).getMenuItemCount() == 0;
				}
				
			};
		}
		return tabFolderListener;
	}
	
	private MenuListener getTabMenuListener() {
		if(menuListener == null){
			menuListener = new MenuListener() {
				
				public void menuHidden(MenuEvent e) {
					handleSMenuRequest(e, false);
				}
			
				public void menuShown(MenuEvent e) {
					handleSMenuRequest(e, true);
				}
			};
		}
		return menuListener;
	}
	
	private DisposeListener getDisposeListener() {
		if(disposeListener == null){
			disposeListener = new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					handleWidgetDispose(e);
				}
			};
		}
		return disposeListener;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#getAction()
	 */
	public IAction getAction() {
		return action;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#getMenuManager()
	 */
	public IMenuManager getMenuManager(){
		if(sMenuManager ==null){
			sMenuManager = new TabSMenuManager(this);
		}
		return sMenuManager;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#setIsPlaceholder(boolean)
	 */
	public void setIsPlaceholder(final boolean isPlaceholder) {
		this.isPlaceholder = isPlaceholder;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#isPlaceholder()
	 */
	public boolean isPlaceholder() {
		return this.isPlaceholder;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#setSelected(boolean)
	 */
	public void setSelected(boolean selection) {
		if(this.widget != null && this.widget instanceof STabItem) {
			STabItem tabItem = (STabItem)this.widget; 
			// Only a true selection moves the folder's selection. False just unchecks the action.
			// Before fill, only the action's checked state changes.
			if(tabItem != null && !tabItem.isDisposed() && selection) {
				tabItem.getParent().setSelection(tabItem);
			}
		}
		action.setChecked(selection);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#setText(java.lang.String)
	 */
	public void setText(String text) {
		if(this.widget instanceof STabItem) {
			STabItem tabItem = (STabItem)widget; 			
			if(tabItem != null && !tabItem.isDisposed()) {				
				tabItem.setText(text);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#getText()
	 */	
	public String getText() {
		if(this.widget instanceof STabItem) {
			STabItem tabItem = (STabItem)widget; 			
			if(tabItem != null && !tabItem.isDisposed()) {				
				return tabItem.getText();
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#getURI()
	 */
	public URI getURI() {
		// Falls back to the selection URI when no URI is set. The result is null if neither is
		// set.
		URI selection = this.uri;
		if (this.uri == null) {
			selection = this.selectionURI;
		}
		return selection;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#setURI(java.net.URI)
	 */
	public void setURI(final URI uri) {
		this.uri = uri;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#setSelectionURI(java.net.URI)
	 */
	public void setSelectionURI(final URI uri) {
		this.selectionURI = uri;
	}
	
	/**
	 * Sets the count of the children items of the tab item associated with this tab contribution 
	 * item which it uses to render the drop down widget.
	 * 
	 * @param count The count of menu items in the SMenuManager.
	 */
	private void setCount(int count){
		// While showItemMenu is false, count changes are dropped and the tab keeps its previous
		// count.
		if(widget!=null && showItemMenu && widget instanceof STabItem){
			((STabItem)widget).setMenuItemCount(count);
		}
	}
	
	/**
	 * Gets the count of the STabItem's menu items.
	 * 
	 * @return The count, 0 if there is no tab item
	 */
	private int getCount(){
		int count = 0;
		if(widget!=null && widget instanceof STabItem){
			count = ((STabItem)widget).getMenuItemCount();
		}
		return count;
	}

	/*
	 * See widget dispose listener
	 */
	private void handleWidgetDispose(DisposeEvent event) {
		if (event.widget == widget) {
			if ((action.getStyle() == IAction.AS_DROP_DOWN_MENU) && (action.getMenuCreator() != null))
				action.getMenuCreator().dispose();
			
			STabItem tabItem  = (STabItem)widget;
			
			//dispose the image
			if(image != null && !image.isDisposed()) {
				image.dispose();
			}
			
			// remove listeners
			listenedAction.removePropertyChangeListener(propertyListener);
			if(listenedAction != null) {
				final String definitionId = listenedAction.getActionDefinitionId();
				final ExternalActionManager.ICallback localCallback = ExternalActionManager.getInstance().getCallback();
				if(localCallback != null && definitionId != null)
					localCallback.removePropertyChangeListener(definitionId, actionTextListener);
			}
			
			tabItem.getParent().removeSTabFolderListener(getSTabFolderListener());
			tabItem.getParent().removeSelectionListener(getTabSelectionListener());
			// Clearing the widget lets a later fill create a new tab item for this contribution.
			this.widget = null;
		}
	}

	
	/*
	 * Handle the request when the menu is about to show and is about to hide. This is where
	 * the menu of this contribution item is either shown or disposed 
	 */
	private void handleSMenuRequest(MenuEvent e, boolean setVisible) {
		// Menu events only come from the tab item this listener was added to in fill.
		STabItem tabItem = (STabItem)e.widget;
		
		IMenuManager manager = getMenuManager();
		SMenuManager smanager = null;
		if(manager instanceof SMenuManager) {
			smanager = (SMenuManager)manager;
		}
		
		if(smanager != null) {
			SMenu menu = smanager.createContextSMenu(tabItem.getParent().getShell());
			
			if(menu != null) {
				if(setVisible) {
					// Position the menu below the tab item
					Rectangle widgetBounds = tabItem.getBounds();
					// Converts the bottom-left corner of the tab from folder coordinates to
					// display coordinates, so the menu opens just below the tab.
					Point point = tabItem.getParent().toDisplay(new Point(widgetBounds.x, widgetBounds.y + widgetBounds.height));
					menu.setLocation(point.x, point.y);
					menu.setVisible(true);
					// When the event data is Boolean true, the checked entry is selected after the
					// menu opens.
					if(e.data!= null && (Boolean)e.data) {
						menu.selectCheckedItem();
					}
				} else {
					// The menu is built for each request and disposed when hidden, so nothing is
					// kept between showings.
					menu.dispose();
				}
			}
		}
	}
	
	/*
	 * Handler for when the widget itself is selected. That is when the user selects the contribution
	 * widget directly.
	 */
	private void handleWidgetSelection(SelectionEvent e, boolean selected) {
		//only care about events on this widget
		Widget w = e.item;
		if (w != widget) {
			return;
		}
		
		if (w != null) {
			int widgetStyle = w.getStyle();
			if ((widgetStyle & (SWT.CHECK | SWT.MENU)) != 0) {
				// The checked state follows the widget even when the action is disabled. Only
				// run() is skipped for a disabled action.
				if (action.getStyle() == IAction.AS_CHECK_BOX) {
					action.setChecked(selected);
				}
			} else if ((widgetStyle & SWT.RADIO) != 0) {
				if (action.getStyle() == IAction.AS_RADIO_BUTTON) {
					action.setChecked(selected);
				}
			}

			if (action.isEnabled()) {
				action.run();
			}
		}
	}
	
	/*
	 * Handle a property change from action property change
	 */
	private void actionPropertyChange(final PropertyChangeEvent event) {
		// Property changes are ignored while the item is invisible, unfilled or disposed.
		if(isVisible() && widget != null && !widget.isDisposed()) {
		
			//the change may arrive from another thread, so the update is run on the UI thread
			Display display = widget.getDisplay();
			// Updates run directly on the UI thread. Otherwise they are queued with asyncExec and
			// run later, when update re-checks that the widget is still set.
			if(display.getThread() == Thread.currentThread()) {
				update(event.getProperty());
			} else {
				display.asyncExec(new Runnable() {
					public void run() {
						update(event.getProperty());
					}
				});			
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.platform.personality.internal.widgets.ITabFolderContributionItem#update(java.lang.String)
	 */
	public void update(String property) {
		if (widget == null){
			return;
		}
		
		//null property means update all, we only care about properties that actually change things on the UI
		boolean update = property == null || property.equals(IAction.TEXT);
		boolean updateToolTipText = property == null || property.equals(IAction.TOOL_TIP_TEXT);
		boolean updateEnabled = property == null || (property.equals(IAction.ENABLED) || property.equals(IAction.ENABLED));
		boolean updateChecked = (property == null || property.equals(IAction.CHECKED)) && (action.getStyle() == IAction.AS_RADIO_BUTTON || action.getStyle() == IAction.AS_CHECK_BOX);
		
		// Only ToolItem, MenuItem and SMenuItem widgets are changed here. Any other widget type is
		// left untouched by this method.
		if (widget instanceof ToolItem) {
			ToolItem item = (ToolItem)widget;
			String text = action.getText();
			boolean hasText = text != null;
			if (hasText) {
				text = Action.removeAcceleratorText(text);
				text = Action.removeMnemonics(text);
			}

			if (update) {
				String itemText = hasText ? text : ""; //$NON-NLS-1$

				// When the toolbar shows text beside images, the text is always reset. Otherwise
				// it is set only when it differs.
				boolean hasTextCombo = (item.getParent().getStyle() & SWT.RIGHT) != 0;
				if (hasTextCombo || (!item.getText().equals(itemText))) {
					item.setText(itemText);
				}
			}
			if (updateToolTipText || update) {
				String toolTip = action.getToolTipText();
				// The tooltip is shown only when there is no text or when it differs from the
				// text, so it never just repeats the label.
				if (!hasText || (toolTip != null && !toolTip.equals(text))) {
					item.setToolTipText(toolTip);
				} else {
					item.setToolTipText(null);
				}
			}
			if (updateEnabled) {
				boolean enabled = action.isEnabled();
				if (item.getEnabled() != enabled) {
					item.setEnabled(enabled);
				}
			}
			if (updateChecked) {
				boolean checked = action.isChecked();
				if (item.getSelection() != checked) {
					item.setSelection(checked);
				}
			}

			return;
		}//toolItem handling

		if (widget instanceof MenuItem) {
			MenuItem menuItem = (MenuItem)widget;
			if (update) {
				String text = null;
				int accelerator = action.getAccelerator();
				IContributionManagerOverrides overrides = null;
				if(getParent() != null){
					overrides = getParent().getOverrides();
				}
				if (overrides != null) {
					// Text from the parent's overrides takes precedence over the action text.
					text = getParent().getOverrides().getText(this);
				}
				menuItem.setAccelerator(accelerator);
				if (text == null) {
					text = action.getText();
				}
				text = (text == null) ? "" : Action.removeAcceleratorText(text); //$NON-NLS-1$
				menuItem.setText(text);			
			}
			if (updateEnabled) {
				boolean enabled = action.isEnabled();
				if (menuItem.getEnabled() != enabled) {
					menuItem.setEnabled(enabled);
				}
			}
			if (updateChecked) {
				boolean checked = action.isChecked();
				if (menuItem.getSelection() != checked) {
					menuItem.setSelection(checked);
				}
			}

			return;
		} 
		
		if (widget instanceof SMenuItem) {
			SMenuItem menuItem = (SMenuItem)widget;
			if (update) {
				String text = null;
				int accelerator = action.getAccelerator();
				IContributionManagerOverrides overrides = null;
				if(getParent() != null){
					overrides = getParent().getOverrides();
				}
				if (overrides != null) {
					text = getParent().getOverrides().getText(this);
				}
				menuItem.setAccelerator(accelerator);
				if (text == null) {
					text = action.getText();
				}
				text = (text == null) ? "" : Action.removeAcceleratorText(text); //$NON-NLS-1$
				menuItem.setText(text);
				// The accelerator text is cleared after the accelerator is set, so the item shows
				// none.
				menuItem.setAcceleratorText(""); //$NON-NLS-1$
			}
			if (updateEnabled) {
				boolean enabled = action.isEnabled();
				if (menuItem.getEnabled() != enabled) {
					menuItem.setEnabled(enabled);
				}
			}
			if (updateChecked) {
				boolean checked = action.isChecked();
				if (menuItem.getSelection() != checked) {
					menuItem.setSelection(checked);
				}
			}

			return;
		}
	}
	
	
	/**
	 * SMenu Manager to do hold the tab items
	 */
	private class TabSMenuManager extends SMenuManager{
		
		private TabFolderContributionItem tabItem;
		public TabSMenuManager(TabFolderContributionItem tabItem){
			super();
			this.tabItem = tabItem;
			// This is the only marker added, which keeps NUMBER_OF_GROUP_MARKERS at 1. Adding
			// another marker here requires raising that constant, or every count is off by one.
			add(new GroupMarker(TAB_GROUP_DROP_DOWN_DOCUMENTS_GROUP));
		}
		
		private void updateMenu(){
			update(false);
			SMenu sMenu = getSmenu();
			if(sMenu!=null && !sMenu.isDisposed() && sMenu.isVisible()){
				// Once no entries remain, the visible menu is hidden. Otherwise it is resized to
				// fit the changed entries.
				if(tabItem.getCount()<1){
					sMenu.setVisible(false);
				}
				else{
					sMenu.setSize(sMenu.computeSize(SWT.DEFAULT, SWT.DEFAULT));
					sMenu.redraw();
				}
			}
		}

		/*
		 * New items added we need to update the menu count for the contribution item
		 */
		@Override
		protected void itemAdded(IContributionItem item) {
			// The count must be refreshed before updateMenu, which reads it to decide whether to
			// hide the open menu.
			super.itemAdded(item);
			updateTabItemMenuCount();
			updateMenu();
		}
		
		/*
		 * Item removed we need to update the menu count flag for the contribution item
		 */
		@Override
		protected void itemRemoved(IContributionItem item) {
			super.itemRemoved(item);
			updateTabItemMenuCount();
			updateMenu();
		}
		
		void updateTabItemMenuCount() {
			// Count excludes the group markers added in the constructor. For example, 3 manager
			// items minus 1 marker gives 2, which is shown as a drop-down of 2 entries.
			int count = getItems().length - NUMBER_OF_GROUP_MARKERS;
			//a count of exactly 1 is treated as no menu items
			if(count == 1) count = 0;
			tabItem.setCount(count);
		}
		
	}
	
	/**
	 * Tag the SMenuManager to use menu items or not: This flag allows us to either have the drop down menu
	 * or not.
	 * 
	 * @param showItemMenu (true will show the drop down, false will hide)
	 */
	public void setShowItemMenu(boolean showItemMenu){
		this.showItemMenu = showItemMenu;
	}
	
	/**
	 * Returns the tag to the SMenuManager for showing item menus
	 * 
	 * @return (true will show, false will hide the drop down menu)
	 */
	public boolean getShowItemMenu(){
		return this.showItemMenu;
	}
	
	/**
	 * Tag the SMenuManager to show the root view menu or not
	 * This flag, tells us if the root views menu should be present or not.
	 * 
	 * @param showRootView  (true to have the root view menu, false to not have root view menu, documents only)
	 */
	public void setShowRootView(boolean showRootView){
		this.showRootView = showRootView;
	}
	
	/**
	 * Return the flag to show the root view menu or not
	 * @return( true to have the root view menu, false to to not have root view menu, documents only)
	 */
	public boolean getShowRootView(){
		return this.showRootView;
	}
	
	/**
	 * Sets a new action for the contribution item. If setGroup is true only the action is replaced;
	 * otherwise the image of the tab item is also recreated from the new action.
	 * @param action to be set, setGroup replacing (group and contribution) or just the contribution
	 */
	public void setAction(IAction action, boolean setGroup) {
		this.action = action;
		actionReplaced = true;
		this.setGroup = setGroup;
		// With setGroup, the tab keeps its existing image, and getId keeps returning the original
		// id.
		if(setGroup){
			return;
		}
		
		//get rid of the image when we set the action
		if(image !=null && !image.isDisposed()){
			if(widget != null) {
				((STabItem)widget).setImage(null);
			}
			image.dispose();
			image =null;
		}
		// set the image for the item
		ImageDescriptor imageDescr = action.getImageDescriptor();
		if ((imageDescr != null) && (imageDescr != ImageDescriptor.getMissingImageDescriptor())) {
			try {
				image = imageDescr.createImage(true);
				// Before fill there is no tab, so only the image field is set here.
				if(widget != null) {
					((STabItem)widget).setImage(image);
				}
			} catch (SWTException swte) {
				image = null;
				logger.logp(Level.SEVERE, CLASS_NAME, "setAction", Messages.createimageexception); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Returns the prior session tab index, used to position reopened content in the tab stack.
	 * 
	 * return -1 if not a prior session tab index 
	 */
	public int getPriorSessionTabIndex(){
		return this.priorSessionTabIndex;
	}
	
	/**
	 * Sets the prior session tab index for the content.
	 * 
	 * @param index The prior session tab index. -1 indicates content not
	 * reopened from a previous saved state.
	 */
	public void setPriorSessionTabIndex(int index){
		this.priorSessionTabIndex = index;
	}
	
	/**
	 * @return the id of the current action if the action has been replaced without setGroup,
	 * otherwise the id this contribution item was created with
	 */
	public String getId(){
		String id = super.getId();
		// The replacement action's id is used only after a replacement without setGroup.
		if(action != null && !(setGroup) && actionReplaced){
			id = action.getId();
		}
		return id;
	}
	
	/**
	 * @return the tab item widget, or null if not filled or disposed
	 */
	public Widget getControl(){
		return this.widget;
	}
	
}
