package com.ibm.rcp.jface.action;

import com.ibm.rcp.core.internal.logger.PerfLogger;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledToolBarSkin;

import java.net.URI;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ExternalActionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.DeviceResourceDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

/**
 * SActionContributionItem
 * An action contribution item that can also be filled into
 * <code>SToolBar</code> and <code>SMenu</code> widgets.
 * 
 * @see com.ibm.rcp.jface.action.ISContributionItem
 */
public class SActionContributionItem extends ActionContributionItem implements ISContributionItem {

    /**
     * Lower bound for accelerators in the GTK range
     */
    private static final int LOWER_GTK_ACCEL_BOUND = SWT.MOD1 | SWT.MOD2 | 'A';

    /**
     * Higher bound for accelerators in the GTK range
     */
    private static final int UPPER_GTK_ACCEL_BOUND = SWT.MOD1 | SWT.MOD2 | 'F';

    ActionContributionItem actionContributionItem = null;
    private boolean isSeparator;
    private URI uri;
    
    /**
     * Listener to action text changes
     */
    private final IPropertyChangeListener actionTextListener = new IPropertyChangeListener() {
		public void propertyChange(final PropertyChangeEvent event) {
			update(event.getProperty());
		}
	};

    /**
	 * The image manager
	 */
    private LocalResourceManager imageManager;
    
	/**
	 * These statics are computed once at class load. The display's DPI and the toolbar height are
	 * not re-read later.
	 */
	public final static int iconSize = calculateSizeOfIcon(); //Workbench iconSize
	public final static boolean isWindows = Platform.getOS().equalsIgnoreCase("win32");
	public static int DPIY = (Display.getDefault().getDPI()).y;
	public static int DefaultWinDPI = 96;
	private static HashMap imagesMap = new HashMap();
	
    /**
     * The listener to handle item widget events.
     */
    private Listener toolItemListener;

    /**
     * The listener to handle menu item widget events.
     */
    private Listener menuItemListener;

    /**
     * The widget created for this contribution item; <code>null</code>
     * before creation and after disposal.
     */
    private Widget widget = null;

    /**
     * The parent widget this item was filled into; <code>null</code>
     * before filling and after disposal.
     */
    private Widget parentWidget = null;

    /**
     * Tracks whether this item's drop-down menu is showing, so an arrow click can toggle it.
     */
    private boolean isDropDownMenuVisible = false;

    /**
     * Last time the drop down menu closed. Used to avoid menu flicker.
     */
    private long lastDropDownClosed = 0;

	/**
	 * The property change listener on the action.
	 */
	private final IPropertyChangeListener propertyListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			actionPropertyChange(event);
		}
	};

	/**
	 * Key under which the shared image manager is stored on an SCoolBar.
	 */
	private static final String LOCAL_RESOURCE_MANAGER = "localResourceManager"; //$NON-NLS-1$
	
	/**
	 * Create an instance of this class. A separator will be created.
	 */
	public SActionContributionItem() {
		// A separator still gets a no-op action, so getAction never returns null. Only
		// fill(SToolBar) reads isSeparator.
		this(new ActionContributionItem(new Action(){public void run() {}}));
		isSeparator = true;
	}

    /**
     * Create an instance of this class to represent the given action. The
     * action should not be <code>null</code>.
     * 
     * @param action
     *            the action associated with this contribution item
     */
    public SActionContributionItem(IAction action) {
        this(new ActionContributionItem(action));
    }

    /**
     * Wraps an existing item. Mode, visibility, parent, id, dirtiness and fills into plain
     * Composite, CoolBar and ToolBar go to the wrapped item. SToolBar, SMenu and Menu fills create
     * their own widgets here.
     */
    public SActionContributionItem(ActionContributionItem aci) {
    	super(aci.getAction());
    	this.actionContributionItem = aci;
	}

	public boolean isSeparator() {
    	return isSeparator;
    }

	/**
	 * Return whether there is an image for this item.
	 * Text should be shown when there is no image.
	 * 
	 * @param action the action containing the image(s).
	 * 
	 * @return whether there is an image for this item
	 */
	private boolean hasImages(IAction action) {
		// True when any of the regular, hover or disabled descriptors exists.
		return !(action.getImageDescriptor() == null
				&& action.getHoverImageDescriptor() == null && action
				.getDisabledImageDescriptor() == null);
	}

	/**
	 * Handles a property change event on the action.
	 * <p>
	 * This method ensures that the state of the contribution item matches
	 * the state of the action.
	 * </p>
	 * 
	 * @param e the property change event
	 */
	private void actionPropertyChange(final PropertyChangeEvent e) {
		// Check that contribution item is in a state that it can
		// be updated.
		if (isVisible() && widget != null){
			// Always update on the UI thread
            final Display display = widget.getDisplay();
                     
            // Widget changes must run on the display thread, so calls from other threads are
            // queued with asyncExec.
            if (display.getThread() == Thread.currentThread()) {
                updateEvent(e);
            } else {
                display.asyncExec(new Runnable() {
                    public void run() {
                    	updateEvent(e);
                    }
                });
            }
        }
    }
	
	private void updateEvent(PropertyChangeEvent e) {
		// if the widget has been disposed, then don't do anything.  This is likely the result of an asyncExec.
        if (widget == null) return;
        
		String property = e.getProperty();
		
		/*
		 * To avoid out of sync OS resources, the old image descriptor
		 * is destroyed as soon as the image changes.
		 */
		if (property.equals(IAction.IMAGE)) {
			
			Object oldVal = e.getOldValue();
			// simply use the resource manager's registry to destroy the descriptor
			if (oldVal instanceof DeviceResourceDescriptor) {
				getImageManager().destroy(
						(DeviceResourceDescriptor) e.getOldValue());
			}
		}
		update(property);
	
	}

	/* (non-Javadoc)
	 * Method declared on IContributionItem.
	 */
	public void dispose() {
		// Only the wrapped item is disposed. Widgets created here release their listeners and
		// images from their own SWT.Dispose event.
		actionContributionItem.dispose();
	}
	
	/**
	 * Disposes old images
     */
    private void disposeOldImages() {
		// The manager stored on an enclosing SCoolBar is shared by every item in it, so it is left
		// alone here. Any other manager belongs to this item alone and is released with the images
		// it created.
		if (imageManager != null) {
			
			// If this is in a scrolling toolbar inside a coolbar,
			// then the images must not be disposed here, because the
			// resource manager is shared through the coolbar. They
			// will be disposed when the coolbar is finally disposed.
			if (widget instanceof SToolItem) {
				SToolBar parent = ((SToolItem) widget).getParent();
				Control cb = parent != null?parent.getParent():null;
				if (cb instanceof SCoolBar) {
					Object data = cb.getData(LOCAL_RESOURCE_MANAGER);
					if (data != null && data.equals(imageManager)) {
						return;
					}
				}
			}
			
			imageManager.dispose();
			imageManager = null;
		}
	}

	/* (non-Javadoc)
	 * Method declared on IContributionItem.
	 */
	public void fill(Composite parent) {
    	// Only the first fill with a non-null parent takes effect. The widget is made by the
    	// wrapped item, so this item's own widget stays null and its update does nothing.
    	if( parentWidget == null && parent != null ) {
    		this.parentWidget = parent;
    		actionContributionItem.fill(parent);
    	}
	}

	/* (non-Javadoc)
	 * Method declared on IContributionItem.
	 */
	public void fill(CoolBar parent, int index) {
    	if( parentWidget == null && parent != null ) {
    		this.parentWidget = parent;
    		actionContributionItem.fill(parent, index);
    	}
	}

	/* (non-Javadoc)
	 * Method declared on IContributionItem.
	 */
	public void fill(Menu parent, int index) {
		if( parent == null ) {
			return;
		}
		
		// A MenuItem is only created when this item has not already been filled into some other
		// kind of parent.
		if( parentWidget != null && !(parentWidget instanceof Menu)) {
    		return;
    	}
		
        if(widget != null && !(widget instanceof MenuItem)) {
            return;
        }
		
		// Filling into the same menu again does nothing. Filling into a different menu first
		// disposes the old item. Its dispose event runs handleWidgetDispose, which clears widget
		// and parentWidget before the new item is made.
		if( parent.equals(parentWidget)) {
			return;
		} else if( parentWidget != null && widget != null ) {
            widget.dispose();
        }
		
        IAction action = getAction();
        
        Menu submenu = null;
        
        int itemType = SWT.PUSH;
        if (action != null) {
			int style = action.getStyle();
			if (style == IAction.AS_CHECK_BOX) {
				itemType = SWT.CHECK;
			} else if (style == IAction.AS_RADIO_BUTTON) {
				itemType = SWT.RADIO;
			} else if (style == IAction.AS_DROP_DOWN_MENU) {
				IMenuCreator menuCreator = action.getMenuCreator();
				if (menuCreator != null) {
					// A cascade is used only when a menu creator exists; otherwise the item stays
					// a push item.
					submenu = menuCreator.getMenu(parent);
					itemType = SWT.CASCADE;
				}
			}
		}
		
        // A negative index appends the item at the end.
        MenuItem menuItem = index >= 0 ?
        		new MenuItem(parent, itemType, index) :
        			new MenuItem(parent, itemType);
    	
        // widget and parentWidget are set before update(null), which does nothing while widget is
        // null.
        widget = menuItem;
        parentWidget = parent;
        
        menuItem.setData(this);        
        menuItem.addListener(SWT.Selection, getMenuItemListener());
        menuItem.addListener(SWT.Dispose, getMenuItemListener());

        if(action.getHelpListener() != null) {
        	menuItem.addHelpListener(action.getHelpListener());
        }
        
        if (submenu != null) {
            menuItem.setMenu(submenu);
        }
        
        update(null);
        
		action.addPropertyChangeListener(propertyListener);
		if (action != null) {
			String actionDefId = action.getActionDefinitionId();
			ExternalActionManager.ICallback callback = ExternalActionManager.getInstance().getCallback();
			if (callback != null && actionDefId != null) {
				// Key-binding changes for the action's definition id reach update() through
				// actionTextListener. It is removed with the same id on dispose.
				callback.addPropertyChangeListener(actionDefId, actionTextListener);
			}
		}
	}

	/* (non-Javadoc)
	 * Method declared on IContributionItem.
	 */
	public void fill(ToolBar parent, int index) {
    	if( (parentWidget == null || parentWidget == parent) && parent != null ) {
    		this.parentWidget = parent;
    		actionContributionItem.fill(parent, index);
    	}
	}

    /**
     * Filling into an SCoolBar creates nothing.
     */
    public void fill(SCoolBar parent, int index) {
	    // Not supported for SCoolBar.
    }

	/** 
	 * Method declared on ISContributionItem.
	 */
	public void fill(SToolBar parent, int index) {
		if (parentWidget != null) {
			return;
		}
		// A tool item is created at most once, until its dispose clears the fields.
		if (widget != null || parent == null) {
			return;
		}
        
        int itemType = SWT.PUSH;
        IAction action = getAction();
        if( action != null ) {
        	if( isSeparator ) {
        		itemType = SWT.SEPARATOR;
        	}
        	else {
        		int actionStyle = action.getStyle();
        		if( actionStyle == IAction.AS_CHECK_BOX ) {
        			itemType = SWT.CHECK;
        		}
        		else if( actionStyle == IAction.AS_RADIO_BUTTON ) {
        			itemType = SWT.RADIO;
        		}
        		else if( actionStyle == IAction.AS_DROP_DOWN_MENU ) {
        			// A drop-down action without a menu creator also gets SWT.CASCADE.
        			itemType = SWT.DROP_DOWN;
        			
        			IMenuCreator creator = action.getMenuCreator();
        			if(creator == null ) {
        				itemType |= SWT.CASCADE;
        			}
        		}
        	}
        }

        Item item = index >= 0 ?
        		((Item) new SToolItem (parent, itemType, index)) :
        			((Item) new SToolItem (parent, itemType));

        item.setData(this);

        item.addListener(SWT.Selection, getToolItemListener());
        item.addListener(SWT.Dispose, getToolItemListener());
        
        parentWidget = parent;
        widget = item;
        update(null);
		action.addPropertyChangeListener(propertyListener);
		
		if (action != null) {
			String actionDefId = action.getActionDefinitionId();
			ExternalActionManager.ICallback callback = ExternalActionManager.getInstance().getCallback();
			if (callback != null && actionDefId != null) {
				callback.addPropertyChangeListener(actionDefId, actionTextListener);
			}
		}
	}

	/** 
	 * Method declared on ISContributionItem.
	 */
	public void fill(SMenu parent, int index) {
		if (parentWidget != null) {
			return;
		}
		if (widget != null || parent == null) {
			return;
		}
        
        int itemType = SWT.PUSH;
		SMenu submenu = null;

        IAction action = getAction();

		if (action != null) {
			int style = action.getStyle();
			if (style == IAction.AS_CHECK_BOX) {
				itemType = SWT.CHECK;
			} else if (style == IAction.AS_RADIO_BUTTON) {
				itemType = SWT.RADIO;
			} else if (style == IAction.AS_DROP_DOWN_MENU) {
				IMenuCreator mc = action.getMenuCreator();
				// Only an ISMenuCreator can supply an SMenu. Any other creator leaves a push item.
				if (mc != null && mc instanceof ISMenuCreator) {
					submenu = ((ISMenuCreator) mc).getSMenu(parent);
					itemType = SWT.CASCADE;
				}
			}
		}
			
		SMenuItem item = index >= 0 ?
        		new SMenuItem (parent, itemType, index) :
        			new SMenuItem (parent, itemType);

        parentWidget = parent;
        widget = item;

        // SMenu items carry the action as data, while tool and menu items carry this contribution
        // item.
        item.setData(action);
        item.addListener(SWT.Selection, getMenuItemListener());
        item.addListener(SWT.Dispose, getMenuItemListener());

        if(action.getHelpListener() != null) {
        	item.addHelpListener(action.getHelpListener());
        }

        String label = action.getText();
        if (label != null) {
        	item.setText(label);
        }

		if (submenu != null) {
            item.setMenu(submenu);
        } else if (itemType == SWT.CASCADE) {
			IMenuCreator mc = action.getMenuCreator();
			if (mc != null && mc instanceof ISMenuCreator) {
                // Let the menu creator build the drop down for this item
				((ISMenuCreator) mc).getSMenu(item);
			}
		}    

		ImageDescriptor desc = action.getImageDescriptor();
		if (desc != null) {
			Image im = null;
			try {
				// A failed image is logged and the item is left without an image.
				im = desc.createImage ();
			} catch (Exception e) {
				Logger.getLogger(SActionContributionItem.class.getPackage().getName()).log(Level.WARNING, "createImage Failure", e);
			}
		
			if (im != null) {
				item.setImage(im);
				final Image createdImage = im;
				item.addListener(SWT.Dispose, new Listener() {
					public void handleEvent(Event event) {
						createdImage.dispose();
					}
				});
			}
		}
			
		String tooltip = action.getToolTipText();
		if (tooltip != null) {
			item.setToolTipText(tooltip);
		}

        // A zero accelerator means none. update(null) below recomputes the accelerator and its
        // text.
        int accelerator = action.getAccelerator(); 
        if (accelerator != 0) {
			item.setAccelerator(accelerator);
			item.setAcceleratorText(Action.convertAccelerator(accelerator));
		}

		update(null);
		action.addPropertyChangeListener(propertyListener);
		
		if (action != null) {
			String actionDefId = action.getActionDefinitionId();
			ExternalActionManager.ICallback callback = ExternalActionManager.getInstance().getCallback();
			if (callback != null && actionDefId != null) {
				callback.addPropertyChangeListener(actionDefId, actionTextListener);
			}
		}
	}

	/**
	 * Returns the resource manager used by this contribution item to 
	 * allocate SWT resources.
	 * 
	 * @return a local resource manager
	 */
	private LocalResourceManager getImageManager() {	
		LocalResourceManager mgr = null;
		
		/*
		 * If this is in a toolbar inside a coolbar, then the coolbar
		 * can be used as a common parent for the resource manager.
		 * This way, if the menu gets its own copy of this item, the
		 * same resources can be used by both.
		 */
		if (widget instanceof SToolItem) {
			// Inside an SCoolBar, one manager is created on first use, parented to the coolbar and
			// stored under LOCAL_RESOURCE_MANAGER. Its images then live as long as the coolbar.
			// Elsewhere every call returns a fresh manager, which updateImages keeps and later
			// hands to disposeOldImages.
			SToolBar parent = ((SToolItem) widget).getParent();
			Control cb = parent !=null?parent.getParent():null;
			if (cb instanceof SCoolBar) {
				SCoolBar coolBar = (SCoolBar) parent.getParent();
				// Reuse CoolBar ResourceManager
				Object data = coolBar.getData(LOCAL_RESOURCE_MANAGER);
				if (data instanceof LocalResourceManager) {
					mgr = (LocalResourceManager) data;
				}
				if (mgr == null) {
					mgr = new LocalResourceManager(JFaceResources.getResources(),
							coolBar);
					coolBar.setData(LOCAL_RESOURCE_MANAGER, mgr);
				}
			}
		}
		if (mgr == null) {
			mgr = new LocalResourceManager(JFaceResources.getResources());
		}
		
		return mgr;
	}
    
	/**
     * Return the listener that handles toolbar item events.
     */
    private Listener getToolItemListener() {
        if (toolItemListener == null) {
            toolItemListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.Dispose:
						handleWidgetDispose(event);
						break;
					case SWT.Selection:
						// This listener is only attached to SToolItems, so the cast holds.
						if( event.widget != null ) {
							handleWidgetSelection(event, 
									((SToolItem)event.widget).getSelection() );
						}
						break;
					}
				}
			};
        }
        
        return toolItemListener;
    }

    private Listener getMenuItemListener() {
        if (menuItemListener == null) {
            menuItemListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.Dispose:
						handleWidgetDispose(event);
						break;
					case SWT.Selection:
						if( event.widget != null ) {
							// One listener serves both MenuItem and SMenuItem. Other widget types
							// are ignored.
							if( event.widget instanceof SMenuItem) {
								handleWidgetSelection(event, 
										((SMenuItem)event.widget).getSelection() );
							} else if( event.widget instanceof MenuItem) {
								handleWidgetSelection(event, 
										((MenuItem)event.widget).getSelection() );
							}
						}
						break;
					}
				}
			};
        }

        return menuItemListener;
    }

    /**
     * Disposes of this contribution item. This method is called after the
     * widget is disposed.
     * 
     * @param event
     *            an event containing information about the dispose
     */
    private void handleWidgetDispose(Event event) {
        // Dispose events from a widget this item no longer owns are ignored.
        if (event.widget != widget) {
            return;
        }

        IAction action = getAction();
        // The menu creator is disposed only for drop-down actions.
        if (action.getStyle() == IAction.AS_DROP_DOWN_MENU) {
        	IMenuCreator mc = action.getMenuCreator();
			if (mc != null) {
				mc.dispose();
			}
        }
        
        action.removePropertyChangeListener(propertyListener);
        if (action != null) {
			String actionDefId = action.getActionDefinitionId();
			ExternalActionManager.ICallback callback = ExternalActionManager.getInstance().getCallback();
			if (callback != null && actionDefId != null) {
				callback.removePropertyChangeListener(actionDefId, actionTextListener);
			}
		}
        disposeOldImages();

        // Clearing both fields lets the item be filled again.
        widget = null;
        parentWidget = null;
    }

    /**
     * Handles a selection event on the widget of this contribution item.
     * 
     * @param event
     *            an event containing information about the selection
     */
    private void handleWidgetSelection(Event event, boolean selection) {
    	Widget itemWidget = event.widget;
    	if( itemWidget != null ) {
    		int widgetStyle = itemWidget.getStyle();
    		IAction action = getAction();
    		// With TOGGLE or CHECK style, SWT has already flipped the selection. It is copied to
    		// the action only when the action is a check box.
    		if( (widgetStyle & (SWT.TOGGLE | SWT.CHECK)) != 0 ) {
    			/* With the TOGGLE or CHECK style, SWT has already set the selection state. */
                if(action.getStyle() == IAction.AS_CHECK_BOX) {
                    action.setChecked(selection);
                }
    		}
            else if( (widgetStyle & SWT.RADIO) != 0 ) {
                   if(action.getStyle() == IAction.AS_RADIO_BUTTON) {
                    action.setChecked(selection);
                }
    		}
    		else if( (widgetStyle & SWT.DROP_DOWN) != 0
    				&& event.detail == SWT.ARROW
    				&& action.getStyle() == IAction.AS_DROP_DOWN_MENU ) {
    			IMenuCreator mc = action.getMenuCreator();
    			SToolItem tbItem = (SToolItem) itemWidget;
    			
    			if (mc != null) {
                    Menu dropDownMenu = mc.getMenu(tbItem.getParent());
                    if (dropDownMenu != null) {
	                    // If the menu was just closed by this click then don't reshow it.
	                    if (!isDropDownMenuVisible && event.time != lastDropDownClosed ) {
	                    	// Calculate the location where the cascade menu should appear.
	    					Rectangle bi = tbItem.getBounds();
	    		            // The menu opens at the item's bottom-left corner in display
	    		            // coordinates. For bounds x=10, y=0, height=24, the toolbar point (10,
	    		            // 24) is converted.
	    		            Point p = tbItem.getParent().toDisplay(new Point(bi.x, bi.y+bi.height));
	    		            dropDownMenu.setLocation(p.x, p.y);

	    		            dropDownMenu.setVisible(true);
	    		            
	                        isDropDownMenuVisible = true;

	                        // Forward the event to the toolbar's listeners.
	    					tbItem.getParent().notifyListeners(SWT.FocusIn, event);

	    					dropDownMenu.addMenuListener(new MenuListener() {
	    						public void menuHidden(MenuEvent e) {
	    						    ((Menu) e.widget).removeMenuListener(this);

	    						    isDropDownMenuVisible = false;
	    						    // cache the time when the menu was closed, so that a click which
	    						    // closes the menu does not immediately reopen it.
	    						    lastDropDownClosed = e.time;
	    						}

	    						public void menuShown(MenuEvent e) {
	    						}
	    					});
	                    } else {
	                    	dropDownMenu.setVisible(false);
	                        isDropDownMenuVisible = false;
	                    }
                        // Once the drop-down menu exists, an arrow click only shows or hides it
                        // and never runs the action.
                        return;
                    }
    			}
    		}        
    		// Disabled actions are not run. With Policy.TRACE_ACTIONS on, the run time in
    		// milliseconds is printed.
    		if (action.isEnabled()) {
                PerfLogger.perfStart("SActionContributionItem::handleWidgetSelection");
                boolean trace = Policy.TRACE_ACTIONS;
                long ms = 0;
                if (trace) {
                    ms = System.currentTimeMillis();
                    System.out.println("Running action: " + action.getText());//$NON-NLS-1$
                }
                action.runWithEvent(event);
                if (trace) {
                    ms = System.currentTimeMillis() - ms;
                    System.out.println(ms + " ms to run action: " + action.getText());//$NON-NLS-1$
                }
            }
    	}
    }

    /**
     * {@inheritDoc}
     * A contribution item associated with a <code>SToolBar</code>, <code>SMenu</code>
     * or <code>SMenuItem</code>.
     */
    public void update(String id) {
    	if( widget != null ) {
	    	IAction action = getAction();
	
	        // A null id means every property is refreshed.
	        boolean textChanged = id == null || id.equals(IAction.TEXT);
	        boolean imageChanged = id == null || id.equals(IAction.IMAGE);
	        boolean tipChanged = id == null || id.equals(IAction.TOOL_TIP_TEXT);
	        boolean enableStateChanged = (id == null || id.equals(IAction.ENABLED));
	        // Checked state is only synced for check box and radio actions.
	        boolean checkChanged = (action.getStyle() == IAction.AS_CHECK_BOX || action
	                .getStyle() == IAction.AS_RADIO_BUTTON) && (id == null || id.equals(IAction.CHECKED));
	        
	        if( widget instanceof SToolItem ) {
	            SToolItem ti = (SToolItem) widget;
	            
	            String text = action.getText();
	            // Toolbar text appears only when MODE_FORCE_TEXT is set or the action has no image
	            // at all. The accelerator suffix and mnemonics are then stripped, so
	            // "&Save\tCtrl+S" becomes "Save".
	            boolean showText = (text != null && ((getMode() & MODE_FORCE_TEXT)!=0 || !hasImages(action)));
	            if(showText && text != null) {
	                text = removeAcceleratorText(text);
	                text = Action.removeMnemonics(text);
	            }
	            
	            /*
	             * just re-set the field if the parent has SWT.RIGHT; otherwise
	             * if the text hasn't changed, don't do anything.
	             */
	            if (textChanged) {
	                String strToSet = (showText) ? text : "";
	                // Unchanged text is skipped, except that it is always re-set when the toolbar
	                // has SWT.RIGHT.
	                if (((ti.getParent().getStyle() & SWT.RIGHT) != 0) || (!ti.getText().equals(strToSet))) {
				    ti.setText(strToSet);
				}				
	            }
	            
	            if (imageChanged) {
	                // The missing image is substituted only when no text is shown, so the item is
	                // never blank.
	                updateImages(!showText);
	            }
	            
			    if (tipChanged || textChanged) {
			        String tooltip = action.getToolTipText();
	                // The tooltip is dropped when text is shown and the tooltip is absent or just
	                // repeats that text.
	                if (showText && (tooltip == null || tooltip.equals(text))) {
			            ti.setToolTipText(null);
			        } else {
			            ti.setToolTipText(tooltip);
			        }
			    }
			if (enableStateChanged) {
			    // An item is enabled only when both the action and the parent's overrides allow
			    // it.
			    boolean enabled = action.isEnabled() && isEnabledAllowed();
			    if (ti.getEnabled() != enabled) {
			        ti.setEnabled(enabled);
			    }
			}
			if (checkChanged) {
			    boolean checked = action.isChecked();
			    if (ti.getSelection() != checked) {
			        ti.setSelection(checked);
			    }
			}
			} else if( widget instanceof MenuItem ) {
				MenuItem mi = (MenuItem)widget;
				
				 if( textChanged ) {
			            String acceleratorText = null;
			            IAction itemAction = getAction();
				    String overrideText = null;
			            int accelerator = itemAction.getAccelerator();
			            ExternalActionManager.ICallback callback = ExternalActionManager.getInstance().getCallback();
			            // An accelerator the callback reports as in use is not installed on the
			            // item. Its text may still come from the binding below.
			            if (accelerator != 0 && callback != null
			                    && callback.isAcceleratorInUse(accelerator)) {
			                accelerator = 0;
			            }
			            String definitionId = itemAction.getActionDefinitionId();
			            // On GTK, the callback's accelerator replaces the action's only within
			            // Ctrl+Shift+A to Ctrl+Shift+F, compared as whole ints. Ctrl+Shift+C
			            // qualifies; Ctrl+Shift+G does not.
			            if (SWT.getPlatform().equals("gtk") && callback != null //$NON-NLS-1$
			                    && definitionId != null
			                    && callback.getAccelerator(definitionId) != null) {
				            int gtkAccelerator = callback.getAccelerator(definitionId).intValue();
				            /*
				             * On GTK only accelerators in the defined set
				             * (ctrl+shift+a thru ctrl+shift+f) are taken from the callback.
				             */
				            if (gtkAccelerator >= LOWER_GTK_ACCEL_BOUND
				                    && gtkAccelerator <= UPPER_GTK_ACCEL_BOUND) {
				                accelerator = gtkAccelerator;
				                acceleratorText = callback
				                        .getAcceleratorText(definitionId);
				            }
			            }
			            // With no accelerator installed, the displayed text falls back to the
			            // binding's text for the definition id. Otherwise the text is rendered
			            // from the accelerator itself.
			            if (accelerator == 0) {
			                if (callback != null && definitionId != null) {
						acceleratorText = callback.getAcceleratorText(definitionId);
			                }
			            } else {
			                acceleratorText = Action.convertAccelerator(accelerator);
			            }
			            IContributionManagerOverrides overrides = null;
			            if (getParent() != null) {
			                overrides = getParent().getOverrides();
			            }
			            if (overrides != null) {
			                overrideText = getParent().getOverrides().getText(this);
			            }
			            mi.setAccelerator(accelerator);
			            /* 
			             * Set the new text. First override the text
			             * if one exists. Fall back on the action's text, tooltip in
			             * that order. If there is no text available, set it as an empty
			             * string.
			             */
			            if (overrideText == null) {
					overrideText = itemAction.getText();
				    }
				    // MenuItem labels fall back to the tooltip when text is empty. The SMenuItem
				    // branch below has no such fallback.
				    if (overrideText == null || overrideText.length() == 0){
					overrideText = itemAction.getToolTipText();
				    }
				    String text = overrideText == null ? "": removeAcceleratorText(overrideText);  //$NON-NLS-1$			
				    mi.setText(text);
				    if (acceleratorText == null) {
					mi.setText(text);
				    } else {
					// A tab separates the label from the accelerator text in a MenuItem label.
					// removeAcceleratorText strips it off again.
					mi.setText(text + '\t' + acceleratorText);
				    }
			        }
	        
	                if (imageChanged) {
	                    updateImages(false);
	                }
	                if (enableStateChanged) {
	                    boolean enabled = action.isEnabled() && isEnabledAllowed();
	                    if (mi.getEnabled() != enabled) {
	                        mi.setEnabled(enabled);
	                    }
	                }
	                if (checkChanged) {
	                    boolean checked = action.isChecked();
	                    if (mi.getSelection() != checked) {
	                        mi.setSelection(checked);
	                    }
	                }
	        } else if( widget instanceof SMenuItem ) {
	            SMenuItem mi = (SMenuItem)widget;
                if( textChanged ) {
                    String acceleratorText = null;
                    IAction itemAction = getAction();
		    String overrideText = null;
                    int accelerator = itemAction.getAccelerator();
                    ExternalActionManager.ICallback callback = ExternalActionManager.getInstance().getCallback();
                    if (accelerator != 0 && callback != null
                            && callback.isAcceleratorInUse(accelerator)) {
                        accelerator = 0;
                    }
                    String definitionId = itemAction.getActionDefinitionId();
                    if (SWT.getPlatform().equals("gtk") && callback != null //$NON-NLS-1$
                            && definitionId != null
                            && callback.getAccelerator(definitionId) != null) {
                        int gtkAccelerator = callback.getAccelerator(definitionId).intValue();
                        /*
                         * On GTK only accelerators in the defined set
                         * (ctrl+shift+a thru ctrl+shift+f) are taken from the callback.
                         */
                        if (gtkAccelerator >= LOWER_GTK_ACCEL_BOUND
                                && gtkAccelerator <= UPPER_GTK_ACCEL_BOUND) {
                            accelerator = gtkAccelerator;
                            acceleratorText = callback
                                    .getAcceleratorText(definitionId);
                        }
                    }
                    if (accelerator == 0) {
                        if (callback != null && definitionId != null) {
			acceleratorText = callback.getAcceleratorText(definitionId);
                        }
                    } else {
                        acceleratorText = Action.convertAccelerator(accelerator);
                    }
                    IContributionManagerOverrides overrides = null;
                    if (getParent() != null) {
                        overrides = getParent().getOverrides();
                    }
                    if (overrides != null) {
                        overrideText = getParent().getOverrides().getText(this);
                    }
                    mi.setAccelerator(accelerator);
                    /* 
                     * Set the new text and accelerator text. First override the text
                     * if one exists. Fall back on the action's text.
                     * If there is no text available, set it as an empty string.
                     */
                    if (overrideText == null) {
			overrideText = itemAction.getText();
	            }
	    	    String text = overrideText == null ? "": removeAcceleratorText(overrideText);  //$NON-NLS-1$			
			mi.setText(text);
			if (acceleratorText == null) {
				// SMenuItem keeps accelerator text separately, so it is set to empty to clear any
				// earlier text.
				mi.setAcceleratorText(""); //$NON-NLS-1$
		    } else {
				mi.setAcceleratorText(acceleratorText);
			}
                }

                if( tipChanged ) {
                    mi.setToolTipText(action.getToolTipText());
                }           
                if (imageChanged) {
                    updateImages(false);
                }
                if (enableStateChanged) {
                    boolean enabled = action.isEnabled() && isEnabledAllowed();
                    if (mi.getEnabled() != enabled) {
                        mi.setEnabled(enabled);
                    }
                }
                if (checkChanged) {
                    boolean checked = action.isChecked();
                    if (mi.getSelection() != checked) {
                        mi.setSelection(checked);
                    }
                }
            } else {
            	actionContributionItem.update(id);
            }
    	}
    }

	/**
	 * Returns the given string with any accelerator text removed.
	 * 
	 * @param text the string
	 * @return the string with accelerator text removed
	 */
	private String removeAcceleratorText(String text) {
		String result = text;
		// Only text after the last tab is removed, so "Open\tFile\tCtrl+O" becomes "Open\tFile".
		int tab = text.lastIndexOf('\t');
		if (tab >= 0) {
			result = text.substring(0, tab);
		}
		return result;
	}

	public static int calculateSizeOfIcon() {
		// The icon size scales the toolbar height; a height of 42 gives round(0.7619... * 42) =
		// 32.
		double ibmscale = 0.7619047619047619;
		int height = StyledToolBarSkin.getToolbarHeight();
		return (int) Math.round(ibmscale * height);
	}

	/**
	 * Width and height are ignored, and every descriptor passes through as given.
	 */
	public static ImageDescriptor scale(ImageDescriptor descriptor, int width, int height) {
	    // No scaling is applied; the descriptor is returned unchanged.
	    return descriptor;
	}

    /**
     * Sets the images for this item to the current images
     * given by the associated action. Sets the hover images
     * simply to the regular images if they are not provided.
     * 
     * @param setMissingImage if <code>true</code>, the missing
     * image is set if there is no image
     * 
     * @return whether any image was set
     */
    private boolean updateImages(boolean setMissingImage) {
	    if (widget instanceof SToolItem) {
	        IAction action = getAction();
	        int iSize = iconSize;
			// With colour icons, images are used as provided. Only the regular image is replaced
			// by the missing image.
			if (getUseColorIconsInToolbars()) {
				
				ImageDescriptor image = scale(action.getImageDescriptor(), iSize, iSize);
	            ImageDescriptor hoverImage = scale(action.getHoverImageDescriptor(), iSize, iSize);
	            ImageDescriptor disabledImage = scale(action
						.getDisabledImageDescriptor(), iSize, iSize);
				ImageDescriptor pressedImage = null;
				if (action instanceof RetargetActionWithPressedImage) {
					RetargetActionWithPressedImage rawpda = (RetargetActionWithPressedImage) action;
					pressedImage = scale(rawpda.getPressedImageDescriptor(), iSize, iSize);
				}

				// must have an image
				if (image == null && setMissingImage) {
					image = ImageDescriptor.getMissingImageDescriptor();
					image = scale(image, iSize, iSize);
				}
	
	            LocalResourceManager manager = getImageManager();
	            ((SToolItem)widget).setDisabledImage(disabledImage == null ? null : manager
	                    .createImageWithDefault(disabledImage));
	            ((SToolItem)widget).setHotImage(hoverImage == null ? null : manager
	                    .createImageWithDefault(hoverImage));
	            ((SToolItem)widget).setImage(image == null ? null : manager
	                    .createImageWithDefault(image));
				// Add pressed images for actions that provide one
				if (action instanceof RetargetActionWithPressedImage) {
					((SToolItem)widget).setPressedImage(pressedImage==null?null:manager.createImageWithDefault(pressedImage));
				}
	            // The new images are set on the widget before the previous manager is disposed.
	            // Reversing the order would leave the item briefly holding disposed images. The
	            // manager is kept only so the next update can release it.
	            disposeOldImages();
	
	            // remember the resource manager in order to destroy it later
	            imageManager = manager;
			
				if (image != null)
					return true;
			
			} else {
	            ImageDescriptor image = scale(action.getImageDescriptor(), iSize, iSize);
	            ImageDescriptor hoverImage = scale(action.getHoverImageDescriptor(), iSize, iSize);
	            ImageDescriptor disabledImage = scale(action
	                    .getDisabledImageDescriptor(), iSize, iSize);
	            
	            // When only one of regular and hover exists, the other is derived from it. A lone
	            // hover image is shown gray until hovered. A lone regular image becomes the hover
	            // image, and a gray copy of it becomes the resting image, so colour appears only
	            // on hover.
	            if(image == null && hoverImage != null) {
	                image = ImageDescriptor.createWithFlags(action.getHoverImageDescriptor(), SWT.IMAGE_GRAY);
	            } else if(hoverImage == null && image != null) {
	                hoverImage = image;
	                image = ImageDescriptor.createWithFlags(action.getImageDescriptor(), SWT.IMAGE_GRAY);
	            }
	            
	            // must have a hover image
	            if (hoverImage == null && image == null && setMissingImage) {
	                image = ImageDescriptor.getMissingImageDescriptor();
	                image = scale(image, iSize, iSize);
	            }
	            
	            LocalResourceManager manager = getImageManager();
	            ((SToolItem) widget).setDisabledImage(disabledImage == null ? null : manager
	                    .createImageWithDefault(disabledImage));
	            ((SToolItem) widget).setHotImage(hoverImage == null ? null : manager
	                    .createImageWithDefault(hoverImage));            
	            ((SToolItem) widget).setImage(image == null ? null : manager
	                    .createImageWithDefault(image));
	
	            disposeOldImages();
	
	            // remember the resource manager in order to destroy it later
	            imageManager = manager;
				
	            if (image != null)
	                return true;
			}
	        	
	        return false;
	    } else if (widget instanceof Item || widget instanceof Button) {
            IAction action = getAction();
            int iSize = iconSize;
            ImageDescriptor hoverImage = action.getHoverImageDescriptor();
            if(hoverImage == null) {
                hoverImage = scale(action.getImageDescriptor(), iSize, iSize);
            }
            
            // must have a hover image
            if (hoverImage == null && setMissingImage) {
                hoverImage = ImageDescriptor.getMissingImageDescriptor();
                hoverImage = scale(hoverImage, iSize, iSize);
            }
            
            LocalResourceManager manager = getImageManager();
            if (widget instanceof Item) {
                ((Item) widget).setImage(hoverImage == null ? null : manager
                    .createImageWithDefault(hoverImage));
            } else if (widget instanceof Button) {
                ((Button) widget).setImage(hoverImage == null ? null : manager
                        .createImageWithDefault(hoverImage));
            }
            disposeOldImages();

            // remember the resource manager in order to destroy it later
            imageManager = manager;
            
            if (hoverImage != null) {
                return true;
            }
            
            return false;
        } else {
            return false;
        }
	}
	
  
	/**
	 * Items are equal when their actions are equal, whichever wrapper class holds them.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ActionContributionItem)) {
			return false;
		}
		return actionContributionItem.getAction().equals(((ActionContributionItem)obj).getAction());
	}

	public IAction getAction() {
		return actionContributionItem.getAction();
	}

	public int getMode() {
		return actionContributionItem.getMode();
	}

	public int hashCode() {
		return actionContributionItem.hashCode();
	}

	public boolean isDynamic() {
		return actionContributionItem.isDynamic();
	}

	public boolean isEnabled() {
		return actionContributionItem.isEnabled();
	}

	protected boolean isEnabledAllowed() {
		if (actionContributionItem.getParent() == null) {
			return true;
		}

		// A null override means no override, so the item is allowed to be enabled.
		Boolean value = actionContributionItem.getParent().getOverrides().getEnabled(this);
        return value == null ? true : value.booleanValue();
	}

	public boolean isVisible() {
		return actionContributionItem.isVisible();
	}

	public void setMode(int mode) {
		actionContributionItem.setMode(mode);
	}

	public String getId() {
		return actionContributionItem.getId();
	}

	public IContributionManager getParent() {
		return actionContributionItem.getParent();
	}

	public boolean isDirty() {
		return actionContributionItem.isDirty();
	}

	public boolean isGroupMarker() {
		return actionContributionItem.isGroupMarker();
	}

	public void saveWidgetState() {
		actionContributionItem.saveWidgetState();
	}

	public void setParent(IContributionManager parent) {
		actionContributionItem.setParent(parent);
	}

	public void setVisible(boolean visible) {
		actionContributionItem.setVisible(visible);
	}

	public String toString() {
		return actionContributionItem.toString();
	}
	
	public URI getURI() {
		return uri;
	}
	
	public void setURI(URI uri) {
		this.uri = uri;
	}

}
