/*
 * Builds a collapsible date footer for a view: a status bar inside a wrapper composite, filled
 * with one status line per enabled extension of the footer extension point, each showing text for
 * the current date. createControl must run before load, which binds the footer to the viewer and
 * view part in the states map, listens to both for date property changes, and adds a footer
 * submenu to the workbench View menu and a toggle to the view's own menu. The chosen status line
 * and the shown or hidden state are written to the memento as they change and read back on the
 * next load. A dispose listener on the status bar removes the menu entries and listeners it added.
 */
package com.ibm.rcp.csiviews.viewers;

import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;
import com.ibm.rcp.csiactions.actionhandler.ITargetActionFinder;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.rcp.ui.viewers.ProxyMultiStatusLine;
import com.ibm.rcp.ui.views.AbstractViewPartWithPreview;
import com.ibm.workplace.ui.widgets.statusbar.IMultiStatusLine;
import com.ibm.workplace.ui.widgets.statusbar.SMultiStatusBar;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class DateFooterContrib extends AbstractContextSpotContrib implements IPropertyChangeListener {
	private static final String CLAZZ_NAME = DateFooterContrib.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews");

	/**
	 * Keys looked up in the states map passed to load.
	 */
	private final String OUTLINE_LAYOUT = "outlineLayout";
	private final String ACTIVE_VIEWER = "activeViewer";
	private final String VIEWPART = "viewPart";
	private final String ACTION_BARS = "actionBars";
	private final String MEMENTO = "memento";
	
	private final String VIEW_MENU_ID = "com.ibm.rcp.ui.viewmenu";

	private static final String ENABLED_ATTRIBUTE = "enabled"; //$NON-NLS-1$

	private static final String TRUE_STRING = "true"; //$NON-NLS-1$
	
	private static final String FOOTER_EXTENSION_POINT = "com.ibm.rcp.csiviews.dateFooterFormats";
	
	/**
	 * Memento keys, prefixed with the class name: the shown state stored as 1 or 0, the ID of the
	 * chosen status line, and the target action ID shared by the paired footer actions.
	 */
	private static final String SHOW_FOOTER_STR = CLAZZ_NAME + ".showFooter";
	private static final String FOOTER_CHOICE_STR = CLAZZ_NAME + ".footerChoice";
	private static final String FOOTER_TARGET_ACTION_STR = CLAZZ_NAME + ".targetAction";
	
	/**
	 * The wrapper and status bar are recreated by each createControl, which disposes the previous
	 * ones first.
	 */
	private DateFooterComposite _wrapper = null;
	private SMultiStatusBar _widget = null;
	private StructuredViewer _viewer = null;
	private AbstractViewPartWithPreview _viewPart = null;
	private IMemento _memento = null;
	
	/**
	 * A paired toggle: the first item goes in the view's own menu, and its peer, labelled as a
	 * show command, goes in the workbench View submenu and the status bar's own menu. Both are
	 * created once and reused.
	 */
	PairedActionContributionItem _calendarFooterActionItem = null;
	PairedActionContributionItem _showCalendarFooterActionItem = null;
	
	/**
	 * Date last pushed to the status bar, also used to label the View submenu entries; stays null
	 * until load or a date property change sets it.
	 */
	private Date _curContext = null;
	private MenuManager _viewShowFooterMenuManager = null;
	private IMenuListener _viewShowFooterMenuListener = null;
	private IMenuListener _actionbarMenuListener;
	private IMenuListener _viewShowMenuListener;
	private DisposeListener _widgetDisposeListener;
	
	/**
	 * Hides the footer by collapsing its grid height to zero rather than disposing it, so the
	 * status bar and its lines survive hide and show.
	 */
	class DateFooterComposite extends Composite {
		private boolean visible = false;
		DateFooterComposite(Composite parent, int style) {
			super(parent, style);
			updateLayoutData();
		}
		
		/**
		 * Reuses the GridData already set, if any, so other fields a layout owner set are kept;
		 * only the height fields change.
		 */
		public void updateLayoutData(){
			Object layoutData = this.getLayoutData();
			GridData grid = null;
			if (layoutData != null && layoutData instanceof GridData) {
				grid = (GridData) layoutData;
			}
			else {
				grid = new GridData(SWT.FILL, 0, true, false, 1, 1);
			}
			// Height 0 with no vertical grab collapses the row; SWT.DEFAULT lets the status bar
			// take its preferred height again.
			if (!visible) {
				grid.grabExcessVerticalSpace = false;
				grid.heightHint = 0;
			}
			else {
				grid.heightHint = SWT.DEFAULT;
			}
			this.setLayoutData(grid);				
		}
		
		void updateShowHideFooter() {
			// Maintain the checkbox status of "Show footer" menu action in view's menu.
			if (_calendarFooterActionItem != null) {
				_calendarFooterActionItem.getAction().setChecked(visible);
			}
		}
		
		public void hide() {
			this.setShown(false);
		}
		public void show() {
			this.setShown(true);			
		}
		/**
		 * A new wrapper starts hidden because visible starts false, until load or the toggle
		 * action calls show.
		 */
		private void setShown(boolean shown) {
			visible = shown;
			updateLayoutData();
			// The wrapper's grandparent is relaid out, as the footer's GridData is read by the
			// layout above its direct parent; without it the height change would not show.
			Composite parentComposite = this.getParent().getParent();
			parentComposite.layout(true);
			
			updateShowHideFooter();

			// store visibility state
			if (_memento != null) {
				_memento.putInteger(SHOW_FOOTER_STR, visible ? 1 : 0);
			}
		}
	}
	
	/**
	 * A radio entry in the View submenu; it is checked when its status line is the one the status
	 * bar currently shows, and running it switches the bar to that line.
	 */
	class TopLevelChoiceAction extends Action {
		IMultiStatusLine statusLine;
		public TopLevelChoiceAction(String name, IMultiStatusLine status) {
			super(name, AS_RADIO_BUTTON);
			this.statusLine = status;
			this.setChecked(status == _widget.getSelected());
		}
		public void run() {
			_widget.setStatusLine(statusLine);
		}
	}
	
	
	/**
	 * Expects the keys outlineLayout, activeViewer, viewPart, actionBars and memento.
	 * createControl must already have run, because _wrapper, _widget and the footer actions are
	 * used here. The viewer and view part from the previous call are unhooked before they are
	 * replaced.
	 */
	public void load(Map states) {
		// Read first, as fillFooter and the visibility restore below both use it.
		_memento = (IMemento) states.get(MEMENTO);
		// Remove listeners before add/remove footer
		this.unHookListeners();
		
		String layout = (String)states.get(OUTLINE_LAYOUT);
		
		// The view part field is replaced only when the value is an AbstractViewPartWithPreview;
		// otherwise it keeps its earlier value. The raw value is also kept as myViewPart for the
		// active-part check in the View menu listener.
		Object objTemp = states.get(VIEWPART);
		if(objTemp instanceof AbstractViewPartWithPreview){
			_viewPart = (AbstractViewPartWithPreview) objTemp;
		}
		final IWorkbenchPart myViewPart = (IWorkbenchPart) states.get(VIEWPART);
		
		// The workbench View menu is found by ID in the active window's menu bar; if it is absent,
		// the footer submenu and its listeners are not built.
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		final IContributionItem viewShowMenuItem = window.getMenuBarManager().find(VIEW_MENU_ID);		
		
		// A null layout means the view part has no footer: the submenu is removed and the footer
		// hidden. A layout with no StructuredViewer also hides the footer.
		if( layout != null ){
			objTemp = states.get(ACTIVE_VIEWER);
			if(objTemp instanceof StructuredViewer){
				_viewer = (StructuredViewer) objTemp;
				//Listen for date change events from the viewer and view part			
				hookListeners();
				this.fillFooter();
				
				// Keeps an earlier date across loads; only the first load uses the current time.
				if (_curContext == null) {
					// Create an initial Date
					_curContext = new Date(); 
					_widget.setContext(_curContext);
				}
				
				styleFooter();

				this.setupMenuItems((IActionBars)states.get(ACTION_BARS));

				// Set show footer check box status for view (not footer ) menu
				_calendarFooterActionItem.getAction().setChecked(_wrapper.visible);

				if ( viewShowMenuItem != null ) {
					// Any submenu from an earlier load is removed before a new one is added, so
					// only one footer submenu is present in the View menu at a time.
					if ( _viewShowFooterMenuManager != null ) {
						((MenuManager)viewShowMenuItem).remove(_viewShowFooterMenuManager);
						_viewShowFooterMenuManager = null;
					}
									
					_viewShowFooterMenuManager = new MenuManager(CSIViewsPlugin.getResourceString("str.calendar.footer"));
					// Dummy item; the real items are filled in when the menu is about to show.
					_viewShowFooterMenuManager.add(new ActionContributionItem(new Action(){}));
					
					_viewShowFooterMenuListener = new IMenuListener(){
	
						public void menuAboutToShow(IMenuManager manager) {
							if( _curContext != null ){
								// Rebuilt on every show so the entries match the current status
								// lines and date; each label is the first text that line gives for
								// the current date. Without a date, only the separator and show
								// item are added.
								_viewShowFooterMenuManager.removeAll();
								Iterator objs = _widget.iterator();
								while( objs.hasNext() ){
									IMultiStatusLine statLine = (IMultiStatusLine) objs.next();
									String[] lines = statLine.getTexts(_curContext);
									TopLevelChoiceAction action = new TopLevelChoiceAction(lines[0], statLine);
									ActionContributionItem item = new ActionContributionItem(action);
									_viewShowFooterMenuManager.add(item);
								}						 
							}
							_viewShowFooterMenuManager.add(new Separator());
							_viewShowFooterMenuManager.add(_showCalendarFooterActionItem);
						}//menuAboutToShow
						
					};
					
					_viewShowFooterMenuManager.addMenuListener(_viewShowFooterMenuListener);
					
					((MenuManager)viewShowMenuItem).add(_viewShowFooterMenuManager);
															
					if ( _viewShowMenuListener != null ) {
						((MenuManager)viewShowMenuItem).removeMenuListener(_viewShowMenuListener);
					}
							
					// Replaces any earlier listener, then shows the footer submenu only while the
					// active part is the view part from this load.
					_viewShowMenuListener = new IMenuListener() {
						public void menuAboutToShow(IMenuManager manager) {
							IWorkbench w = PlatformUI.getWorkbench();
							IWorkbenchPart part = w.getActiveWorkbenchWindow().getActivePage().getActivePart();
							
							if ( _viewShowFooterMenuManager != null ) {
								if ( part == myViewPart ) {
									_viewShowFooterMenuManager.setVisible(true);
								}
								else {
									_viewShowFooterMenuManager.setVisible(false);
								}
								((MenuManager)viewShowMenuItem).update();
							}
						}
					};						
								
					((MenuManager)viewShowMenuItem).addMenuListener(_viewShowMenuListener);
				}
					
				// A missing shown value counts as shown, so only a stored 0 hides the footer.
				if(_memento != null){
					// restore visibility state
					Integer visible = _memento.getInteger(SHOW_FOOTER_STR);
					if (visible != null && visible.intValue() == 0) {
						_wrapper.hide();
					} else {
						_wrapper.show();
					}
					
					String choice = _memento.getString(FOOTER_CHOICE_STR);
					if( choice == null && LOGGER.isLoggable(Level.FINER)){
						LOGGER.log(Level.FINER, "Footer has no stored state.  Using defaults.");//$NON-NLS-1$						
					}
					
					// store the current visibility state
					_memento.putInteger(SHOW_FOOTER_STR, _wrapper.visible ? 1 : 0);
				} else {
					if( LOGGER.isLoggable(Level.FINE)){
						LOGGER.log(Level.FINE, "Received null memento");//$NON-NLS-1$						
					}
				}
				
			}else{
				// Reached when a layout is given but the active viewer is not a StructuredViewer.
				_wrapper.hide();
			}//else not a structured viewer
		}//if( layout != null )
		else{
			// the active viewpart does not support footer
			if ( viewShowMenuItem != null ) {
				((MenuManager)viewShowMenuItem).remove(_viewShowFooterMenuManager);
				// The footer is hidden only when the View menu was found.
				_viewShowFooterMenuManager = null;
				_wrapper.hide();
			}
		}
		
		// Created only once and also added to any later widget. It captures the menu item and
		// the states map from the load in which it was created.
		if(_widgetDisposeListener == null){
			_widgetDisposeListener = new DisposeListener(){

				public void widgetDisposed(DisposeEvent event) {
					if(_viewShowFooterMenuManager != null && _viewShowFooterMenuListener != null){
						_viewShowFooterMenuManager.removeMenuListener(_viewShowFooterMenuListener);
					}

					if ( _viewShowFooterMenuManager != null ) {
						((MenuManager)viewShowMenuItem).remove(_viewShowFooterMenuManager);
					}
					
					if ( _viewShowFooterMenuListener != null ) {
						((MenuManager)viewShowMenuItem).removeMenuListener(_viewShowMenuListener);
					}
		   	
					if(_actionbarMenuListener != null ){
						((IActionBars)states.get(ACTION_BARS)).getMenuManager().removeMenuListener(_actionbarMenuListener); 
					}
				}
				
			};
			_widget.addDisposeListener(_widgetDisposeListener);
		}

	}

	/**
	 * The toggle task reads _wrapper when it runs, so it acts on whichever wrapper createControl
	 * made last.
	 */
	private void createShowHideAction() {
		Runnable calendarFooterActionTask  = new Runnable(){
			public void run() {
				// Before hiding, focus held by a child of the status bar is moved to the previous
				// tab stop, so focus does not stay on a collapsed control.
				if (_wrapper.visible) {
					Control c = Display.getCurrent().getFocusControl();
					if (c != null && (Object) c.getParent() instanceof SMultiStatusBar) {
						// Move focus out of the status bar before hiding it.
						c.traverse(SWT.TRAVERSE_TAB_PREVIOUS);
					}
					_wrapper.hide();
				} else {
					_wrapper.show();
				}
			}
		};
		
		ITargetActionFinder finder = new ITargetActionFinder(){
			public String getTargetActionID(){
				return FOOTER_TARGET_ACTION_STR;
			}
		};
		
		// Only the first call creates the pair; the show item is the peer got under the same
		// target action ID and runs the toggle task.
		if( _calendarFooterActionItem == null ) {	
			_calendarFooterActionItem = new PairedActionContributionItem( CSIViewsPlugin.getResourceString("str.calendar.footer"),
																		 2,
																		 FOOTER_TARGET_ACTION_STR,
																		 finder);
			_showCalendarFooterActionItem = (PairedActionContributionItem)_calendarFooterActionItem.getPeer(FOOTER_TARGET_ACTION_STR, calendarFooterActionTask);			
			_showCalendarFooterActionItem.getAction().setText(CSIViewsPlugin.getResourceString("str.show.calendar.footer"));
		}

	}		
	
	
	/**
	 * The view menu listener is added once and reused. Each time the menu is about to show, it
	 * removes and re-adds the footer item so the item is placed last.
	 */
	private void setupMenuItems(IActionBars actionBars) {
		if( actionBars != null ){
			actionBars.getToolBarManager().update(false);

			if( _actionbarMenuListener == null) {
				_actionbarMenuListener = new IMenuListener() {
					public void menuAboutToShow(IMenuManager manager) {
						if(_calendarFooterActionItem != null ){
							_calendarFooterActionItem.setVisible(true);
							manager.remove(_calendarFooterActionItem);
							manager.update(false);
							manager.add(_calendarFooterActionItem);
						}
					}
				};
				actionBars.getMenuManager().addMenuListener(_actionbarMenuListener);
			}
		}
	}
	
	/**
	 * Nothing is written here; visibility and the chosen line go to the memento when they change.
	 */
	public void save(Map states) {
	}
	
	/**
	 * Disposes any earlier wrapper, whose status bar goes with it, then builds a new one whose
	 * FillLayout makes the status bar fill it.
	 */
	public Control createControl(Composite parent) {
		if(_wrapper != null && !_wrapper.isDisposed()){
			_wrapper.dispose();
		}
		_wrapper = new DateFooterComposite(parent, SWT.NONE);
		FillLayout fillLayout = new FillLayout();
		_wrapper.setLayout(fillLayout);
		
		createFooterWidget();
		createShowHideAction();
		// The show item is also put in the status bar's own menu so the footer can be hidden from
		// the footer itself.
		_widget.addMenuItem(_showCalendarFooterActionItem.getAction());
		return _wrapper;
	}
	
	/**
	 * The StyleService is looked up from display data keyed by its class name; if none is
	 * registered, the status bar keeps its default look.
	 */
	private void styleFooter() {
		StyleService styler = (StyleService) _widget.getDisplay().getData(StyleService.class.getName());
		if(styler != null){
			styler.style(_widget, false, true);
		}
	}
	
	/**
	 * Replaces all status lines with one proxy per extension, in registry order, then selects the
	 * line whose ID the memento holds.
	 */
	private void fillFooter() {
		_widget.clearStatusLines();
		
		IExtensionRegistry pluginreg = Platform.getExtensionRegistry();
		IExtensionPoint point = pluginreg.getExtensionPoint(FOOTER_EXTENSION_POINT);
		
		if( point != null ){
			IConfigurationElement[] elts = point.getConfigurationElements();
			String activated_id = null;
			ProxyMultiStatusLine activated = null;
			
			if(_memento != null){
				activated_id = _memento.getString(FOOTER_CHOICE_STR);
			}
			
			// Invalid elements are skipped with a warning; an element whose enabled attribute is
			// absent counts as enabled.
			for(int i = 0; i < elts.length; ++i){
				// we will be a proxy for the status lines in the plugin
				if(!elts[i].isValid()){
					if(LOGGER.isLoggable(Level.WARNING))
						LOGGER.logp(Level.WARNING,
								CLAZZ_NAME,
								"fillFooter",
								"warn.calendar.footer.invalid.extension");
					continue;
				}
				String enable = null;
				enable = elts[i].getAttribute(ENABLED_ATTRIBUTE);
				
				// The check ignores case, so "TRUE" also enables an extension, while "yes" or
				// "false" skips it.
				if(enable != null && !(enable.toLowerCase().equals(TRUE_STRING))){
					if( LOGGER.isLoggable(Level.FINE)){
						LOGGER.logp(Level.FINE,
								CLAZZ_NAME,
								"fillFooter",
								"Ignoring an extension because it is disabled in the XML." );								
					}
					continue; // skip the extension if it does not equal true
				}
				
				ProxyMultiStatusLine proxy = new ProxyMultiStatusLine(elts[i], _widget);
				_widget.addStatusLine(proxy);
				
				// If more than one proxy has the stored ID, the last one wins.
				if(activated_id != null && proxy.getID().equals(activated_id)){
					activated = proxy;
				}
			}
			
			// With no stored match, the line the status bar selected itself is saved so the next
			// load restores the same one; if none is selected, nothing is saved.
			if(activated != null){
				_widget.setStatusLine(activated);
			}else if(_memento != null){
				// we never found a suitable active status line
				ProxyMultiStatusLine line = (ProxyMultiStatusLine) _widget.getSelected();
				if (line !=null) _memento.putString(FOOTER_CHOICE_STR, line.getID());
			}
		}else if(LOGGER.isLoggable(Level.WARNING)){
			LOGGER.logp(Level.WARNING,
					CLAZZ_NAME,
					"fillFooter",
					"warn.calendar.footer.extensionpoint.exists");
		}
		
	}
	
		
	/**
	 * The dispose listener, once created by load, is added to each new status bar so menu cleanup
	 * still runs when a later bar is disposed.
	 */
	private void createFooterWidget() {
		if (_widget != null && !_widget.isDisposed()) {
			_widget.dispose();
		}
		_widget = new SMultiStatusBar(_wrapper, SWT.NONE);
		if (_widgetDisposeListener != null) {
			_widget.addDisposeListener(_widgetDisposeListener);
		}
		// Record when the widget wants to change so we can restore it 
		_widget.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent event) {
			}
			// Records the chosen line's ID only when the event data is a proxy; fillFooter reads
			// it back on the next load.
			public void widgetSelected(SelectionEvent event) {
				if(_memento != null && event.data instanceof ProxyMultiStatusLine){
					ProxyMultiStatusLine choice = (ProxyMultiStatusLine) event.data;
					_memento.putString(FOOTER_CHOICE_STR, choice.getID());
					
					if(LOGGER.isLoggable(Level.FINEST)){
						LOGGER.log(Level.FINEST, 
									new StringBuilder("Storing that widget wants to be: ").append(choice.getID()).toString());						
					}
				}
			}			
		});
	}

	/**
	 * Only the date property is handled; any other property, or a new value that is not a Date,
	 * leaves the footer unchanged.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String eventProp = event.getProperty();
		if (eventProp.equals("com.ibm.rcp.ui.viewers.DateProperty")){
			Object arg = event.getNewValue();
			Date theDate = null;
			if (arg instanceof Date) {
				theDate = (Date)arg;
				if( LOGGER.isLoggable(Level.FINE)){
					LOGGER.logp(Level.FINE,
							CLAZZ_NAME,
							"propertyChange",
							"Footer date set to: "+theDate.getTime());//$NON-NLS-1$												
				}
				// Stored as well as pushed, so the View submenu labels use the same date.
				_curContext = theDate;
				_widget.setContext(_curContext);
			} else {
				if( LOGGER.isLoggable(Level.FINE)){
					LOGGER.logp(Level.FINE,
							CLAZZ_NAME,
							"propertyChange",
							"property change to footer did not send a Date object");//$NON-NLS-1$					
				}
			}
		} 
	}
	
	/**
	 * Registers with the view part and the viewer separately; if both provide property changes, a
	 * date change can reach the footer twice.
	 */
	private void hookListeners(){
		//Listen for date change events from the viewer and view part			
		if( _viewPart != null && (_viewPart instanceof IPropertyChangeProvider)){
			((IPropertyChangeProvider)_viewPart).addPropertyChangeListener(this);
		}else if( _viewer != null && LOGGER.isLoggable(Level.FINE)){
			LOGGER.logp(Level.FINE,
					CLAZZ_NAME,
					"hookListeners",
					"DateFooter attached to a viewpart that is not an IPropertyChangeProvider");	//$NON-NLS-1$						
		}
		if( _viewer != null && (_viewer instanceof IPropertyChangeProvider) ){
			((IPropertyChangeProvider)_viewer).addPropertyChangeListener(this);			
		}else if( _viewer != null && LOGGER.isLoggable(Level.FINE)){
			LOGGER.logp(Level.FINE,
					CLAZZ_NAME,
					"hookListeners",
					"DateFooter attached to a viewer that is not an IPropertyChangeProvider");			
		}
	}
	
	/**
	 * Removes this listener from the current view part and viewer, so a load can rebind without
	 * leaving the old ones notifying the footer.
	 */
	private void unHookListeners(){
		if( _viewPart != null && (_viewPart instanceof IPropertyChangeProvider) ){
			((IPropertyChangeProvider)_viewPart).removePropertyChangeListener(this);
		}
		if( _viewer != null && (_viewer instanceof IPropertyChangeProvider) ){
			((IPropertyChangeProvider)_viewer).removePropertyChangeListener(this);			
		}
	}
	
}
