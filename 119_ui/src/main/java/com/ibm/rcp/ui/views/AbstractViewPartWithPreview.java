package com.ibm.rcp.ui.views;

import com.ibm.rcp.jface.themes.IThemeService;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.UIMessages;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.internal.provisional.action.IToolBarManager2;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 *         A base ViewPart which displays a viewer with an optional preview
 *         panel.
 * 
 */
public abstract class AbstractViewPartWithPreview extends AbstractContextViewPart {
	/**
	 * The platform is checked once, when the class loads.
	 */
	private static final boolean isGtk =  "gtk".equalsIgnoreCase(SWT.getPlatform());
	private static final boolean isCocoa =  "cocoa".equalsIgnoreCase(SWT.getPlatform());
	
	// Shortcut tool tips are disabled on Mac OS X.
	private static final boolean isShortcutToolTipsEnabled = !isCocoa ;
	private Display display;
	private SSashForm sashForm;
	private int orientation = SWT.VERTICAL;
	/**
	 * The default split is 50/50, which init overrides from the memento when values are present.
	 */
	private int weights[] = new int[] { 50, 50 };
	private ProxySelectionProvider proxySelectionProvider;
	private ToggleOrientationAction horizontalAction;
	private ToggleOrientationAction verticalAction;
	private Action hidePreviewAction;
	public static final String HORIZONTAL_ACTION_ID = "com.ibm.rcp.ui.views.actions.horizontalLayout";
	public static final String VERTICAL_ACTION_ID = "com.ibm.rcp.ui.views.actions.verticalLayout";
	public static final String HIDE_PREVIEW_ACTION_ID = "com.ibm.rcp.ui.views.actions.hidePreview";
	private Listener collapseListener;
	private LocalResourceManager localResourceManager;
	private boolean showShortcutToolTips ;
	private boolean shortcutToolTipsVisible ;
	private boolean hideOptionsImage = false;
	// Radio action that switches the sash form to the given orientation.
	private class ToggleOrientationAction extends Action {
		private int style;
		private SSashForm sForm;

		public ToggleOrientationAction(SSashForm sForm, int style) {
			super(null, IAction.AS_RADIO_BUTTON);
			if (sForm == null) {
				throw new IllegalArgumentException();
			}
			this.sForm = sForm;
			if (style != SWT.VERTICAL && style != SWT.HORIZONTAL) {
				throw new IllegalArgumentException();
			}
			this.style = style;
		}

		public void run() {
			if (sForm != null && !sForm.isDisposed() &&
			        (sForm.getOrientation() != style || sForm.isCollapsed())) {
				setLayout(style);
				// Retrieve the current ImageDescriptor & set ViewOptions Image to the current menu item 
				if(!hideOptionsImage) {
					ImageDescriptor imageDescriptor = this.getImageDescriptor();
					if(imageDescriptor != null)
					updateViewOptionsImage(imageDescriptor) ;
				}
			}
		}
	}
	
	/*
	 * See org.eclipse.ui.part.WorkbenchPart#createPartControl
	 */
  public void createPartControl(Composite parent) {
  	if (RCPUIPlugin.getDefault().isLogPerformance()) {
			logger.log(Level.WARNING, "AbstractViewPartWithPreview.createPartControl start:" + System.currentTimeMillis());
		}
    super.createPartControl(parent);
    
    display = parent.getDisplay();
    // Resources created here are released when parent is disposed.
    localResourceManager  = new LocalResourceManager(JFaceResources.getResources(), parent);
    proxySelectionProvider = new ProxySelectionProvider();

		parent.setLayout(new FormLayout());
		int mask = orientation;
  	// The border is added only for themes other than V11.
  	if(!ThemeUtils.isV11Theme())
  		mask |= SWT.BORDER;
		sashForm = new SSashForm(parent, mask);
		sashForm.setData("class", CLASS);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		data.right = new FormAttachment(100, 0);
		data.left = new FormAttachment(0, 0);
		sashForm.setLayoutData(data);
		//need to style the SSashForm
		IThemeService ts = RCPUIPlugin.getDefault().getThemeService();
		if (ts != null) {
			StyleService ss = ts.getStyleService();
			if (ss != null) {
				ss.style(sashForm, false);
			}
		}
		createViewer(sashForm);
		createPreviewControl(sashForm);
		// weights holds two entries, so it is applied only when both the viewer and the preview
		// control were created.
		if (sashForm.getChildren().length > 1){
			sashForm.setWeights(weights);
		}

		// Remember the weights once a sash has been dragged (event type 10 of the SSashForm)
    sashForm.addListener(SWT.Move, new Listener() {
      public void handleEvent(Event event) {
        if (event.data instanceof Sash) {
          // Only sash drags update the stored weights. The array is replaced by whatever
          // getWeights returns, which is why saveState checks its length.
          weights = sashForm.getWeights();
        }
      }
    });
  
    fillActionBars(getViewSite().getActionBars());
    getViewSite().getActionBars().updateActionBars();
    // The site always holds the proxy. Subclasses change the real provider through
    // setSelectionProvider without registering it again.
    getViewSite().setSelectionProvider(proxySelectionProvider);
    
    if(isShortcutToolTipsEnabled) {
    // Listen for key down and up events on the display so we can display 
    // tool tips over the tool bar buttons to indicate which keyboard
    // shortcut can be used to select the button.
	    display.addFilter(SWT.KeyDown, getDisplayListener());
	    display.addFilter(SWT.KeyUp, getDisplayListener());
	    display.addFilter(SWT.MouseDown, getDisplayListener());
	    display.addFilter(SWT.Traverse, getDisplayListener());
	    display.addFilter(SWT.Deactivate, getDisplayListener());
	    display.addFilter(SWT.Move, getDisplayListener());
	    // FocusOut is filtered only on GTK, and dispose removes it under the same condition.
	    if (isGtk) {
	    	display.addFilter(SWT.FocusOut, getDisplayListener());
	    }
    }
    
	  sashForm.layout();

		// With the V11 theme the preview starts visible; otherwise it starts collapsed.
		if (ThemeUtils.isV11Theme()) {
			setPreviewCollapsed(false);
		}
		else {
			setPreviewCollapsed(true);
		}
        
	  if (RCPUIPlugin.getDefault().isLogPerformance()) {
			logger.log(Level.WARNING, "AbstractViewPartWithPreview.createPartControl end:" + System.currentTimeMillis());
		}
  }
	
	/**
   * Subclassers should implement this to create a viewer at the top part of
   * the SashForm.
   * 
   * @param parent the parent in which to create it
   */
	protected abstract void createViewer(Composite parent);
  
	/**
   * Subclassers should implement this to create the preview control at the 
   * bottom part of the SashForm.
   * 
   * @param parent the parent in which to create it
   */
	protected abstract void createPreviewControl(Composite parent);
	
	/**
   * Fills the view options.
   * 
   * @param actionBars the action bars
   */
	protected void fillActionBars(IActionBars actionBars) {
		if (sashForm.getChildren().length > 1) {
			addPreviewActions(actionBars);
		}
	}

	/**
   * Checks if there is a contribution item for the actions and creates them. View options menu item
   * 
   * @param actionBars the action bars
   */
	protected void addPreviewActions(IActionBars actionBars) {
		addPreviewActions(actionBars.getMenuManager());
	}
	
	
	// Sets the image of the View Options item in the internal menu tool bar;
	// called by ToggleOrientationAction and addPreviewActions.
	private void updateViewOptionsImage(ImageDescriptor newImage) {
			// The search walks up from the sash form and uses the first ancestor that carries an
			// "internalMenuToolbar" data entry.
			Control currentControl = sashForm; 
			SToolBar internalMenuToolbar = null; 
			/* Walk up the parent hierarchy until there is no parent left */
			while( currentControl.getParent() != null) {
				/* Move to parent control */
				currentControl = currentControl.getParent();
				/* This is the internal Menu toolbar */
				 if (currentControl.getData("internalMenuToolbar") != null) {
					 internalMenuToolbar = (SToolBar) currentControl.getData("internalMenuToolbar");
					 break;
				 }
			}
			
			if(internalMenuToolbar != null) {
				SToolItem[] internalMenuToolbarItems;
				try {
					/* Tool items must be retrieved from Viewform Menu Bar */
					internalMenuToolbarItems = internalMenuToolbar.getItems();
				} catch (SWTException e) {
					logger.logp(Level.WARNING, CLASS_NAME, "updateViewOptionsImage", UIMessages.getString("str.rcp.ui.view.logger.view.menu.toolbar.exception"), e);
					return;
				}
				/* Retrieve the ViewOptions menu item then set its new image based on the selected View Layout */
				for (int i=0; i < internalMenuToolbarItems.length; i++){
					// The View Options item is matched by its localized text. If no item matches,
					// the image is left unchanged.
					if(internalMenuToolbarItems[i].getText().equals(UIMessages.getString("str.rcp.ui.ViewOptions"))) {					
						try {
							/* Create new image based on the retrieved ImageDescriptor */
							Image image = localResourceManager.createImage(newImage);
							internalMenuToolbarItems[i].setImage(image);
						} catch (DeviceResourceException e) {
							logger.severe(e.getMessage());
						}
						return;
					}
				}
			}
	}

	/**
	 * Creates the preview actions
	 * 
	 * @param manager - menu manager
	 */
	protected void addPreviewActions(IContributionManager manager) {
		// check for the existence of theme property APPLICATION_OPTIONS_IMAGE_HIDE
		hideOptionsImage = PlatformUI.getWorkbench().getThemeManager().
		getCurrentTheme().getBoolean("com.ibm.rcp.platform.APPLICATION_OPTIONS_IMAGE_HIDE");
	
		boolean handleChanged = false;
		IActionBars bars = getViewSite().getActionBars();
		// Actions are looked up by id, so calling this method again does not add duplicates to the
		// same manager.
		if (manager.find(HORIZONTAL_ACTION_ID) == null) {
			// The horizontal-layout action drives SWT.VERTICAL, and the vertical-layout action
			// below drives SWT.HORIZONTAL. setLayout and the collapse listener pair them the same
			// way, so changing one place means changing all three.
			horizontalAction = new ToggleOrientationAction(sashForm, SWT.VERTICAL);
			horizontalAction.setId(HORIZONTAL_ACTION_ID);
			// Check for theme property APPLICATION_OPTIONS_IMAGE_HIDE
			if(!hideOptionsImage)
			horizontalAction.setImageDescriptor(RCPUIPlugin.getDefault().getImageRegistry().getDescriptor("HORIZONTAL_LAYOUT_IMAGE_DESC"));
			horizontalAction.setText(UIMessages.getString("str.rcp.ui.viewoptions.horizontalLayout"));
			
			if (sashForm.getOrientation() == SWT.VERTICAL) {
				if(!sashForm.isCollapsed()){
					horizontalAction.setChecked(true);
				}
				/* Set ViewOptions Image to the current menu item */ 
				if(!hideOptionsImage)
				updateViewOptionsImage(horizontalAction.getImageDescriptor());
			}
			manager.add(horizontalAction);
			bars.setGlobalActionHandler(HORIZONTAL_ACTION_ID, horizontalAction);
			handleChanged = true;
		}
		if (manager.find(VERTICAL_ACTION_ID) == null) {
			verticalAction = new ToggleOrientationAction(sashForm, SWT.HORIZONTAL);
			verticalAction.setId(VERTICAL_ACTION_ID);
			// Check for theme property APPLICATION_OPTIONS_IMAGE_HIDE
			if(!hideOptionsImage)
			verticalAction.setImageDescriptor(RCPUIPlugin.getDefault().getImageRegistry().getDescriptor("VERTICAL_LAYOUT_IMAGE_DESC"));
			verticalAction.setText(UIMessages.getString("str.rcp.ui.viewoptions.verticalLayout"));
			
			if (sashForm.getOrientation() == SWT.HORIZONTAL) {
				if(!sashForm.isCollapsed()){
					verticalAction.setChecked(true);
				}
				/* Set ViewOptions Image to the current menu item */ 
				if(!hideOptionsImage)
				updateViewOptionsImage(verticalAction.getImageDescriptor());
			}
			manager.add(verticalAction);
			bars.setGlobalActionHandler(VERTICAL_ACTION_ID, verticalAction);
			handleChanged = true;
		}
		if (manager.find(HIDE_PREVIEW_ACTION_ID) == null) {
			hidePreviewAction = new Action(UIMessages.getString("str.rcp.ui.viewoptions.hidePreview")) {
				public void run() {
					if (!sashForm.isCollapsed()) {
						setPreviewCollapsed(true);
					}
				}
				// The Action(String) constructor gives a push button, so the style is forced to
				// radio to group it with the layout actions.
				public int getStyle() {
		      return AS_RADIO_BUTTON;
		    }
			};
			hidePreviewAction.setId(HIDE_PREVIEW_ACTION_ID);
			//if it is collapsed, check it
			if (sashForm.isCollapsed()) {
				hidePreviewAction.setChecked(true);
			}
			manager.add(hidePreviewAction);
			bars.setGlobalActionHandler(HIDE_PREVIEW_ACTION_ID, hidePreviewAction);
			handleChanged = true;
		}
		// The action bars are refreshed only when something was added.
		if (handleChanged) {
			bars.updateActionBars();
		}
		// Registered once. The listener keeps the three radio checks consistent with the collapsed
		// state whenever it changes.
		if(collapseListener == null) {
		  collapseListener = new Listener() {
        public void handleEvent(Event event) {
          if (sashForm.isCollapsed()) {
            hidePreviewAction.setChecked(true);
            verticalAction.setChecked(false);
            horizontalAction.setChecked(false);
          }
          else {
            if (sashForm.getOrientation() == SWT.VERTICAL) {
              horizontalAction.setChecked(true);
            }
            else {
              verticalAction.setChecked(true);
            }
            hidePreviewAction.setChecked(false);
          }
        }
      };
      // Event type 18 is sent by the SSashForm when its collapsed state changes
      sashForm.addListener(SWT.Collapse, collapseListener);
		}
	}
	
	/*
   * See org.eclipse.ui.part.WorkbenchPart#init
   */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		if (RCPUIPlugin.getDefault().isLogPerformance()) {
			logger.log(Level.WARNING, "AbstractViewPartWithPreview.init start:" + System.currentTimeMillis());
		}
		super.init(site, memento);
		if (memento != null) {
			Integer intObj = memento.getInteger(TOP_WEIGHT);
			if (intObj != null) {
				weights[0] = intObj.intValue();
			}
			intObj = memento.getInteger(BOTTOM_WEIGHT);
			if (intObj != null) {
				weights[1] = intObj.intValue();
			}
			intObj = memento.getInteger(ORIENTATION);
			if (intObj != null) {
				// The orientation is restored before createPartControl and used directly as the
				// sash form style. The stored value is not checked.
				orientation = intObj.intValue();
			}
		}
		if (RCPUIPlugin.getDefault().isLogPerformance()) {
			logger.log(Level.WARNING, "AbstractViewPartWithPreview.init end:" + System.currentTimeMillis());
		}
	}

	/*
   * See org.eclipse.ui.part.WorkbenchPart#saveState
   */
	public void saveState(IMemento memento) {
		memento.putInteger(TOP_WEIGHT, weights[0]);
		// BOTTOM_WEIGHT is written only when at least two weights exist, and init leaves the
		// default when it is absent.
		if (weights.length > 1){
			memento.putInteger(BOTTOM_WEIGHT, weights[1]);
		}
		// The orientation is read from the live sash form, so this needs createPartControl to have
		// run.
		memento.putInteger(ORIENTATION, sashForm.getOrientation());
	}
	
	/**
   * Called when the layout has changed. Does nothing by default.
   * 
   * @param orientation
   *            new layout
   */
	protected void layoutChanged(int orientation) {
		return;
	}

	/**
   * Sets the layout to either HORIZONTAL or VERTICAL.
   * 
   * @param style either HORIZONTAL or VERTICAL
   */
	protected void setLayout(int style) {
		if (style == SWT.HORIZONTAL) {
			if (sashForm != null && !sashForm.isDisposed()) {
				sashForm.setOrientation(SWT.HORIZONTAL);
			}
			layoutChanged(SWT.HORIZONTAL);
			// Both orientation actions must already exist, so addPreviewActions has to run before
			// setLayout is called. Only then are the radio checks kept in step with the
			// orientation.
			verticalAction.setChecked(true);
			horizontalAction.setChecked(false);
		}
		else {
			if (sashForm != null && !sashForm.isDisposed()) {
				sashForm.setOrientation(SWT.VERTICAL);
			}
			layoutChanged(SWT.VERTICAL);
			verticalAction.setChecked(false);
			horizontalAction.setChecked(true);
		}
		//if it is collapsed, then uncollapse it
		if (sashForm.isCollapsed()) {
			setPreviewCollapsed(false);
		}
	}

  /**
   * Hides or shows the preview.
   * 
   * @param hide whether to hide the preview
   */
	public void setPreviewCollapsed(boolean hide) {
		if (sashForm != null && !sashForm.isDisposed()) {
			if (hide) {
        sashForm.setCenterCollapsed(true);
			}
			else {
        sashForm.setCenterCollapsed(false);
			}
		}
		else {
			logger.severe(UIMessages.getString("str.rcp.ui.view.logger.widgetDisposed"));
		}
	}
	
	/**
   * Returns the layout used in the SashForm.
   * 
   * @return one of SWT.HORIZONTAL, SWT.VERTICAL
   */
	final protected int getLayout() {
		// Any state other than a live VERTICAL sash form, including a missing or disposed one,
		// reports HORIZONTAL.
		if (sashForm != null && !sashForm.isDisposed() && sashForm.getOrientation() == SWT.VERTICAL) {
			return SWT.VERTICAL;
		}
		else {
			return SWT.HORIZONTAL;
		}
	}
	
	/**
   * Returns whether the preview display is hidden or visible.
   * 
   * @return true if hidden, false is visible
   */
	public boolean getPreviewCollapsed() {
		if (sashForm != null && !sashForm.isDisposed() && sashForm.isCollapsed()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
   * Sets the selection provider, wrapping this with a ProxySelectionProvider.
   * 
   * @param selectionProvider
   *            the ISelectionProvider for the view
   */
	final protected void setSelectionProvider(ISelectionProvider selectionProvider) {
		this.proxySelectionProvider.setSelectionProvider(selectionProvider);
	}
	
	/**
   * Returns the ISelectionProvider for this view
   * 
   * @return the selection provider held by the ProxySelectionProvider
   */
	final protected ISelectionProvider getSelectionProvider() {
		return proxySelectionProvider.getSelectionProvider();
	}
	
	/**
   * Allows for setting the weights between main viewer and preview viewer
   * 
   * 
   * @param weights - the weights array
   */
	public void setWeights(int[] weights) {
		if (sashForm != null && !sashForm.isDisposed()) {
			sashForm.setWeights(weights);
		}
	}
	/**
	 * Allow the user to retrieve the Controls of the AbstractViewPartWithPreview
	 * 
	 * @return an array containing the all panes
	 */
	public Control[] getControls() {
		// Returns an empty array, never null, when the sash form is missing or disposed.
		Control[] controlsArray = new Control[0];
		if (sashForm != null && !sashForm.isDisposed()) {
			controlsArray = sashForm.getControls(true);
		}
		return controlsArray;
	}
	
	/**
	 * Enables/disables support for showing shortcut tool tips.
	 * 
	 * @param showToolTips specify true to show, false to hide
	 */
	public void setShowShortcutToolTips(boolean showToolTips) {
		this.showShortcutToolTips = showToolTips;
	}
	
	/**
	 * Indicates if support for shortcut tooltips is enabled.
	 * 
	 * @return true if shortcut tooltips are enabled.
	 */
	public boolean isShowShortcutToolTips() {
		return showShortcutToolTips;
	}

	private Listener displayKeyListener;
	
	private Listener getDisplayListener() {
		
		if(displayKeyListener == null) {
			displayKeyListener = new Listener() {
				public void handleEvent(Event event) {
		
					// Display filters stay in place until dispose, so they can still fire after
					// the sash form is gone.
					if(sashForm.isDisposed()) {
						return;
					}
					
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					IWorkbenchPage page = window != null ? window.getActivePage() : null;
					if (page != null) {
						page.getActivePart();
					}
		
					// Hide the shortcut tooltips when the event happens while this
					// view's shell is not the active shell or the view is not visible.
					if(!sashForm.isDisposed() &&
							(sashForm.getShell() != event.display.getActiveShell() ||
							!sashForm.isVisible())) {
						// The flag avoids touching the tooltip shells when they are already
						// hidden.
						if(shortcutToolTipsVisible) {
							showShortcutToolTips(false);
						}
						return;
					}
		
					switch(event.type) {
						case SWT.Deactivate:
						case SWT.MouseDown :
						case SWT.Move :
						case SWT.Traverse:
						case SWT.FocusOut:
							if(shortcutToolTipsVisible) {
								showShortcutToolTips(false);
							}
		
							break;
		
						case SWT.KeyDown:
							// Tooltips are shown only for a bare Alt press, where keyCode is ALT
							// and no character is produced. Any other key hides them.
							showShortcutToolTips(showShortcutToolTips &&
								event.keyCode == SWT.ALT &&
								event.character == (char) 0);
		
							processShortcutKey(event);
		
							break;
		
						case SWT.KeyUp:
							showShortcutToolTips(false);
							processShortcutKey(event);
		
							break;
		
					}
		
				}
			};
		}
		
		return displayKeyListener;
	}
	
	public void dispose() {
		if(isShortcutToolTipsEnabled) {
			// Filters are removed only while the display still exists.
			if(getDisplayListener() != null && !display.isDisposed()) {
				display.removeFilter(SWT.KeyDown, getDisplayListener());
			  display.removeFilter(SWT.KeyUp, getDisplayListener());
			  display.removeFilter(SWT.MouseDown, getDisplayListener());
			  display.removeFilter(SWT.Traverse, getDisplayListener());
			  display.removeFilter(SWT.Deactivate, getDisplayListener());
			  display.removeFilter(SWT.Move, getDisplayListener());
			  if (isGtk) {
			  	display.removeFilter(SWT.FocusOut, getDisplayListener());
			  }
			}
			
			if(toolBarToolTips != null) {
				for (int i = 0; i < toolBarToolTips.length; i++) {
					if (toolBarToolTips[i] != null && !toolBarToolTips[i].isDisposed()) {
						toolBarToolTips[i].dispose();
					}
				}
				
				// The array is cleared, so a later showShortcutToolTips call would create new
				// shells.
				toolBarToolTips = null;
			}
		}
		
		super.dispose();
	}	
	
	/**
	 * Nine tooltips, one for each of the digits 1 to 9 that processShortcutKey accepts.
	 */
	private static final int TOOLBAR_TOOLTIPS = 9;
	private Shell[] toolBarToolTips = null;
	  
	private void showShortcutToolTips(boolean showToolTips) {
		if(toolBarToolTips == null) {
			// Create shortcut tooltips for the standard tool bar
			
			toolBarToolTips = new Shell[TOOLBAR_TOOLTIPS];
			
			// Create some shells to display the tooltips
			
			for (int i = 0; i < toolBarToolTips.length; i++) {
				
				int style = SWT.ON_TOP;
			  
			  // On win32 the tooltip shells are created without SWT.ON_TOP.
			  if (Platform.getOS().equalsIgnoreCase("win32")) {
				  style = SWT.NONE;
			  }
			  
				Shell shell = new Shell(sashForm.getShell(), style);
				
				Label label = new Label(shell, SWT.CENTER);
				label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
				label.setText(Integer.toString(i + 1));
				
				Point sz = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// The label is made square using its larger side. For example, a computed size of
				// 7x15 becomes 15x15.
				sz.x = sz.y = Math.max(sz.x, sz.y);
				label.setSize(sz);
				
				shell.pack();
				
				Rectangle r = shell.getClientArea();
				// After pack the label is stretched to the shell's client area so the colours fill
				// the whole shell.
				label.setSize(r.width, r.height);
				
				toolBarToolTips[i] = shell;
			}
		}
		
		// Show or hide shortcut tooltips for the standard tool bar
		
		IActionBars bars = getViewSite().getActionBars();
		IToolBarManager mgr = bars.getToolBarManager();
		
		if(mgr instanceof IToolBarManager2) {
			Control ctl = ((IToolBarManager2)mgr).getControl2();
			
			if(ctl instanceof SToolBar) {
				SToolBar toolBar = (SToolBar)ctl;
				int itemCount = toolBar.getVisibleItemCount();
				
				for (int i = 0; i < toolBarToolTips.length; i++) {
					// Only the first itemCount tool items, up to nine, get a tooltip placed at
					// their top-left corner. The rest are hidden.
					if (showToolTips && i < itemCount) {
						Rectangle r = toolBar.getItem(i).getBounds();
						Point p = new Point(r.x, r.y);
						toolBarToolTips[i].setLocation(toolBar.toDisplay(p));
						toolBarToolTips[i].setVisible(true);
					} else {
						toolBarToolTips[i].setVisible(false);
					}
				}
			}
		}
				
		// The flag is recorded even if no SToolBar was found, so later events may still try to
		// hide the tooltips.
		shortcutToolTipsVisible = showToolTips;
	}
	
	private boolean processShortcutKey(Event event) {
		boolean handled = false;
		
		// stateMask must equal exactly SWT.ALT, so Alt combined with another modifier never
		// triggers a tool item.
		if(showShortcutToolTips && 
				event.stateMask == SWT.ALT) {
			
			int shortcutKey = 0;
			char character = event.character;
			
			try {
				// Only a single digit character counts. For example, Alt+3 gives shortcutKey 3 and
				// selects the item at index 2. A '0' or any non-digit leaves 0, which is ignored
				// below.
				shortcutKey = Integer.parseInt(Character.toString(character));
			} catch(NumberFormatException e) {
				shortcutKey = 0;
			}
			
			// Check if the user pressed a key that maps to a tool item
			
			if(shortcutKey > 0) {
				IActionBars bars = getViewSite().getActionBars();
				IToolBarManager mgr = bars.getToolBarManager();
				
				if(mgr instanceof IToolBarManager2) {
					Control ctl = ((IToolBarManager2)mgr).getControl2();
					
					if(ctl instanceof SToolBar && ctl.isVisible()) {
						
						SToolBar toolBar = (SToolBar)ctl;
						
						// Bounded by getItemCount, while the tooltips are bounded by
						// getVisibleItemCount. A digit can therefore reach an item that shows no
						// tooltip.
						if(shortcutKey <= toolBar.getItemCount()) {
							SToolItem item = toolBar.getItem(shortcutKey - 1);
							boolean isPullDown = (item.getStyle() & SWT.DROP_DOWN) == SWT.DROP_DOWN;
									
							// Highlight the tool item like mouse over would
							
							toolBar.setHoverItem(item);
							
							// Notify the tool item as if it was selected
							
							Event value = new Event();
							value.type = event.type;
							value.gc = event.gc;
							
							// Drop-down items get ARROW_DOWN so their menu opens. Other items get
							// a carriage return, as if activated from the keyboard.
							if(isPullDown) {
								value.keyCode = SWT.ARROW_DOWN;
							} else {
								value.character = SWT.CR;
							}
							
							// The synthetic event reuses the incoming type, so both KeyDown and
							// KeyUp are forwarded to the tool bar.
							toolBar.notifyListeners(value.type, value);
							
							handled = true;
						}
					}
				}
			}
		}
		
		return handled;
	}

	
	private final static String TOP_WEIGHT = "TOP_WEIGHT";
	private final static String BOTTOM_WEIGHT = "BOTTOM_WEIGHT";
	private final static String ORIENTATION = "ORIENTATION";
	private final static String CLASS = "CommonViewWithPreview";	
	/** The classname for logging purposes. */
	private static final String CLASS_NAME = AbstractViewPartWithPreview.class.getName(); 
	/** The package name. */
	private static final String PKG = AbstractViewPartWithPreview.class.getPackage().getName();
	
	private static Logger logger = Logger.getLogger(PKG);
}
