/*
 * Builds a borderless popup shell, anchored to a table row, that shows one toolbar button per
 * action category; a category holding several actions gets a drop-down menu. The constructor
 * creates the shell and a styled canvas, then calls drawControls to fill a four-column composite
 * with toolbars. A UI job places the shell through the position handler. Icons come from the
 * plug-in image registry, sized by row height, and any icon missing there is fetched by a
 * background job that fills the shared image cache and sets the image on the tool item in the UI
 * thread. In auto-close mode the popup hides shortly after the cursor leaves its parent; otherwise
 * a click inside the canvas closes it, and disposal removes the listeners that were added for the
 * chosen mode.
 */
package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SharedImage;
import com.ibm.csi.types.UserAction;
import com.ibm.csi.types.UserActionType;
import com.ibm.rcp.csiactions.CsiactionsPlugin;
import com.ibm.rcp.csiactions.providers.CSIActionProvider;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledSkin;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Popup that is its own SWT listener: the canvas, the parent and, outside auto-close mode, the
 * workbench shell all route their events to handleEvent.
 */
public class QuickActionCustomPopup implements Listener {
    public static final int DEFAULT_WIDTH = 200;
    /**
     * The initial value of 30 is replaced in the constructor by the row height minus 5, so it only
     * acts as a placeholder until then.
     */
    private int _defaultHieght = 30;
    
    /**
     * Delay in milliseconds between a MouseExit on the parent and the check that decides whether
     * to hide the popup.
     */
    private static final int AUTO_CLOSE_DELAY = 200;

    /**
     * This flag is only read and written through isOpen and setOpen; no popup method changes it by
     * itself.
     */
    private boolean isOpen = false;
    private boolean _autoClose;

    private Shell _tipShell;
    private SCanvas _sToolTipCanvas;
	private Composite _parent;
	private Shell _workbenchShell;
	private Color quickActionPopupColor;
	private boolean isGutterModeEnabled;
    
	private IPositionHandler _positionHandler;
	private ICloseListener closeListener;
	private CSIActionProvider quickActionsProvider;
	private STableItem quickActionItem;
	protected Composite compositeControl = null;
	
	
	/**
	 * Icon images are loaded from this folder as "<size prefix>_<icon name>", where the prefix is
	 * chosen in getImage from the row height.
	 */
	final String IMAGES_FOLDER_NAME="images_v11/"; //$NON-NLS-N$
	/**
	 * Rows at least 32 pixels high use large icons, rows from 24 to 31 pixels use medium icons,
	 * and rows under 24 pixels use small icons.
	 */
	final int LARGE_HOVER_ICON_MIN_ROW_HEIGHT_SIZE=32;
	final int SMALL_HOVER_ICON_MAX_ROW_HEIGHT_SIZE=24;
	final String LARGE_SIZE_HOVER_ICON_PREFIX="large"; //$NON-NLS-N$
	final String MEDIUM_SIZE_HOVER_ICON_PREFIX="medium"; //$NON-NLS-N$
	final String SMALL_SIZE_HOVER_ICON_PREFIX="small"; //$NON-NLS-N$
	
    /**
     * Created and scheduled once in the constructor so the shell is moved after the current event
     * processing has finished.
     */
    UIJob setPosition;
    
    /**
     * True when SWT runs on the GTK toolkit; open() then redraws the canvas once more after the
     * shell opens.
     */
    private static final boolean IS_LINUX = SWT.getPlatform().equalsIgnoreCase("gtk"); 
    
    /**
     * Double-buffered canvas that asks the display's StyleService, when one is registered under
     * its class name, to push styles into its TooltipSkin.
     */
    protected class SCanvas extends Canvas implements StyledWidget {
            private TooltipSkin _toolTipSkin = new TooltipSkin();
            
            public SCanvas(Composite parent, TooltipSkin toolTipSkin) {
                    super(parent, SWT.DOUBLE_BUFFERED);
                    _toolTipSkin = toolTipSkin;
                    StyleService styleService = (StyleService) getDisplay().getData(StyleService.class
                                    .getName());
                    if (styleService != null) styleService.style(this);
            }

            /**
             * Returns the root element "infotooltip" and six child elements. TooltipSkin.setStyles
             * only accepts styles for elements whose parent has that name, so changing these keys
             * changes which styles reach the skin.
             */
            public StyledElement[] getStyledElements() {
                    final String INFO_TOOL_TIP_KEY = "infotooltip";
                    final String TITLE_KEY = "title";
                    final String BORDER_LINE_KEY = "borderLine";
                    final String NORMAL_FONT_KEY = "normalFont";
                    final String BORDER_KEY = "border";
                    final String LINK_KEY  = "link";
                    final String INFO_LINE_KEY = "infoLine";
                    String  keyStyle = null;
                    DefaultStyledElement elInfotoolTip = new DefaultStyledElement(INFO_TOOL_TIP_KEY, null, null, null, keyStyle, getSkin(), this);
                    DefaultStyledElement elLinkTitle = new DefaultStyledElement(elInfotoolTip, TITLE_KEY, null, null, null, keyStyle, getSkin(), this);
                    DefaultStyledElement elLinkBorderLine = new DefaultStyledElement(elInfotoolTip, BORDER_LINE_KEY, null, null, null, keyStyle, getSkin(), this);
                    DefaultStyledElement elLinkNormalFont = new DefaultStyledElement(elInfotoolTip, NORMAL_FONT_KEY, null, null, null, keyStyle, getSkin(), this);
                    DefaultStyledElement elLinkBorder = new DefaultStyledElement(elInfotoolTip, BORDER_KEY, null, null, null, keyStyle, getSkin(), this);
                    DefaultStyledElement elLinkLink = new DefaultStyledElement(elInfotoolTip, LINK_KEY, null, null, null, keyStyle, getSkin(), this);
                    DefaultStyledElement elInfoLine = new DefaultStyledElement(elInfotoolTip, INFO_LINE_KEY, null, null, null, keyStyle, getSkin(), this);
                    return new StyledElement[] { elInfotoolTip, elLinkTitle,
                                elLinkBorderLine,elLinkNormalFont,elLinkBorder,elLinkLink,elInfoLine };
            }
            
            /**
             * Native mode makes every skin getter ignore the stored styles and return the system
             * colour or font.
             */
            public void setNative(boolean isnative) {
                _toolTipSkin.setNative(isnative);
            }
            
            public TooltipSkin getSkin() {
                    return _toolTipSkin;
            }
    }

    /**
     * Holds the colours and fonts delivered by the style service. Each getter returns the stored
     * value only when the skin is not native and the value is set; otherwise it returns a system
     * colour or the system font.
     */
    protected class TooltipSkin implements StyledSkin {
        private Color _toolTipEndColor;
		private Color _toolTipTextColor;
		private Font _toolTipTitleFont;
		private boolean _native;
		private Font _toolTipNormalFont;
		private Color _toolTipLinkColor;
		private Color _toolTipBorderLineColor;
		private Color _toolTipBorderColor;
		private Color _toolTipBgColor;
		private Color _toolTipInfoLineColor;
            
            /*
             *  (non-Javadoc)
             * @see com.ibm.rcp.swt.swidgets.skins.styled.StyledSkin#setStyles(com.ibm.rcp.swt.swidgets.StyledElement, java.util.Map)
             */
            public void setStyles(final StyledElement element, final Map styles) {
	                // A null map resets the border, end, text and border-line colours and the
	                // canvas font. The title and normal fonts, and the background, link and
	                // info-line colours, keep their last values.
	                if (styles == null) {
	                    //Restore default styles
	                    _toolTipBorderColor = null;
	                    _toolTipEndColor = null;
	                    _toolTipTextColor = null;
	                    _toolTipBorderLineColor = null;
	                    if( _sToolTipCanvas != null && !_sToolTipCanvas.isDisposed() ) {
	                        _sToolTipCanvas.setFont( null );
	                    }
	                    return;
	                } 
	                
	                final String elName = element.getElementName();

	                if( elName != null && elName.equals( "title") 
	                		&& element.getParentElement() != null && element.getParentElement().getElementName() != null && element.getParentElement().getElementName().equals("infotooltip") ) {
	        	        final String KEY_FONT = "FONT_PROPERTY";
	        	        final String KEY_COLOR = "COLOR_PROPERTY";
	        	        final String KEY_BG_COLOR = "BACKGROUND_COLOR_PROPERTY";
	                	
	                	Font titleFont = (Font)styles.get(KEY_FONT);
	                	// Only the first non-null title font is kept; fonts that arrive in later
	                	// calls are ignored. The text and background colours below are replaced by
	                	// each non-null value.
	                	if( titleFont != null && _toolTipTitleFont == null ) {
	                		_toolTipTitleFont = titleFont;
	                	}
	                	
	                	Color tColor = (Color)styles.get(KEY_COLOR);
	                	if( tColor != null ) {
	                		_toolTipTextColor = tColor;
	                	}
	                	
	                	Color bgColor = (Color)styles.get(KEY_BG_COLOR);
	                	if( bgColor != null ) {
	                		_toolTipBgColor = bgColor;
	                	}
	                }
	                
	                if( elName != null && elName.equals( "normalFont") 
	                		&& element.getParentElement() != null && element.getParentElement().getElementName() != null && element.getParentElement().getElementName().equals("infotooltip") ) {
	                    final String KEY_FONT = "FONT_PROPERTY";
	                    Font normalFont = (Font)styles.get(KEY_FONT);
	                    // As with the title font, only the first non-null normal font is stored.
	                    if( normalFont != null && _toolTipNormalFont == null) {
	                        _toolTipNormalFont = normalFont;
	                    }
	                }
	                
	                if(elName != null && elName.equals("borderLine") 
	                		&& element.getParentElement().getElementName().equals("infotooltip")) {
	                     final String KEY_COLOR = "COLOR_PROPERTY";
	                     // Assigned even when the map holds no colour, so a missing entry clears
	                     // the value and the getter falls back to the system border colour.
	                     _toolTipBorderLineColor =(Color) styles.get(KEY_COLOR);
	                }
	                
	                if(elName != null && elName.equals("link") && element.getParentElement().getElementName().equals("infotooltip")) {
	                    final String KEY_COLOR = "COLOR_PROPERTY";
	                    _toolTipLinkColor =(Color) styles.get(KEY_COLOR);
	                }
	                
	                if(elName != null && elName.equals("border") && element.getParentElement().getElementName().equals("infotooltip")) {
	                    final String KEY_COLOR = "COLOR_PROPERTY";
	                    _toolTipBorderColor = (Color) styles.get(KEY_COLOR);
	                }
	                
	                if(elName != null && elName.equals("line") && element.getParentElement().getElementName().equals("infotooltip")) {
	                    final String KEY_COLOR = "COLOR_PROPERTY";
	                    _toolTipEndColor = (Color) styles.get(KEY_COLOR);
	                }

	                if(elName != null && elName.equals("infoLine") && element.getParentElement().getElementName().equals("infotooltip")) {
						final String KEY_COLOR = "COLOR_PROPERTY";
						_toolTipInfoLineColor = (Color) styles.get(KEY_COLOR);
					}
            }
            
            public void setNative(boolean isnative) {
				_native = isnative;
			}
            
            /**
             * Each getter below follows the same fallback rule; the border falls back to the
             * widget background colour and the text to the widget foreground colour.
             */
            public Color getTooltipBorderColor() {
			    return (_native == false && _toolTipBorderColor != null) ? _toolTipBorderColor : 
			        PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
            }
            
            public Color getTooltipLineColor() {
                return (_native == false && _toolTipEndColor != null) ? _toolTipEndColor : 
                    PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER);
            }
            
            public Color getTooltipBorderLineColor() {
                return (_native == false && _toolTipBorderLineColor != null) ? _toolTipBorderLineColor : 
                    PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER);
            }
            
            public Color getTooltipTextColor() {
                return (_native == false && _toolTipTextColor != null) ? _toolTipTextColor : 
                    PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
            }

            public Color getToolTipInfoLineColor() {
            	return (_native == false && _toolTipInfoLineColor != null) ? _toolTipInfoLineColor : 
            		PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
            }
            public Color getTooltipBgColor() {
                return (_native == false && _toolTipBgColor != null) ? _toolTipBgColor: 
                    PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
            }
            
            public Font getTooltipTitleFont() {
                return (_native == false && _toolTipTitleFont != null) ? _toolTipTitleFont : 
                    PlatformUI.getWorkbench().getDisplay().getSystemFont();
            }
            
            public Font getTooltipNormalFont() {
                return (_native == false && _toolTipNormalFont != null) ? _toolTipNormalFont : 
                    PlatformUI.getWorkbench().getDisplay().getSystemFont();
            }
            /**
             * Without a stored link colour, high-contrast displays get the list foreground colour
             * instead of blue so that links stay readable.
             */
            public Color getTooltipLinkColor() {
                Display display = PlatformUI.getWorkbench().getDisplay();
                return (_native == false && _toolTipLinkColor != null) ? _toolTipLinkColor : 
                    ( display.getHighContrast() ? display.getSystemColor(SWT.COLOR_LIST_FOREGROUND) : display.getSystemColor(SWT.COLOR_BLUE ));
            }
    }
    
    /**
     * The order matters: the fields must be set before drawControls runs, because it reads the
     * provider, the row item and the colour. The position job runs last, once the controls exist.
     */
    public QuickActionCustomPopup(Composite parent, boolean autoClose, IPositionHandler positionHandler, STableItem item, CSIActionProvider quickActionsProvider, boolean isGutterModeEnabled, Color backgroundColor) {
            _parent 				= parent;
            _autoClose 				= autoClose;
            _positionHandler 		= positionHandler;
            // The canvas height follows the row, so a 30-pixel row gives a height hint of 25.
            _defaultHieght 			= item.getBounds().height - 5;
            quickActionItem			= item;
			this.isGutterModeEnabled= isGutterModeEnabled;
			this.quickActionPopupColor = backgroundColor;
			this.quickActionsProvider = quickActionsProvider;

			// A trimless shell that is a child of the parent's shell, so it has no title bar.
			_tipShell = new Shell( parent.getShell(), SWT.NO_TRIM );
			GridLayout tipLayout = new GridLayout();
			tipLayout.numColumns = 1;
            tipLayout.marginWidth = 0;
            tipLayout.marginHeight = 0;
			_tipShell.setLayout( tipLayout );
            _tipShell.setBackground(quickActionPopupColor);
		
            _sToolTipCanvas = new SCanvas( _tipShell, new TooltipSkin() );
            GridLayout layout = new GridLayout( 1, false );
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            _sToolTipCanvas.setLayout( layout );
            
		    // Fills horizontally but takes no extra vertical space; the height comes from the
		    // row-based hint.
		    GridData canvasTipGridData = new GridData( SWT.FILL, SWT.FILL, true, false, 1, 1 );
		    canvasTipGridData.widthHint = DEFAULT_WIDTH;
		    canvasTipGridData.heightHint = _defaultHieght;
		    _sToolTipCanvas.setLayoutData( canvasTipGridData );

		    // Paint events reach the default branch of handleEvent and do nothing there. Dispose
		    // is the event that drives listener cleanup.
		    final int[] events = {
		    		SWT.Paint,
                    SWT.Dispose};
            for (final int event : events) {
            	_sToolTipCanvas.addListener(event, this);
            }
            
            _parent.addListener(SWT.Dispose, this);
            // Click-to-close mode listens for canvas clicks, parent resizes and workbench window
            // moves; auto-close mode listens only for the mouse leaving the parent.
            if (!_autoClose) {
            	_sToolTipCanvas.addListener(SWT.MouseDown, this);
            	_parent.addListener(SWT.Resize, this);
    			// Kept in a field so that the dispose handling can remove the Move listener from
    			// the same shell.
    			_workbenchShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    			_workbenchShell.addListener(SWT.Move, this);
            }
            else {
            	_parent.addListener(SWT.MouseExit, this);
            }
            _sToolTipCanvas.setBackground(quickActionPopupColor);
    	    drawControls(_sToolTipCanvas);
    	    
    	    // A system UI job, hidden from the progress view, that positions the shell 10 ms after
    	    // construction. It skips the work if the shell has been disposed in the meantime.
    	    setPosition = new UIJob("Set Hover Position"){ //$NON-NLS-N$
				public IStatus runInUIThread(IProgressMonitor monitor) {
					if( !_tipShell.isDisposed() ) {
						_tipShell.setLocation(_positionHandler.getLocation());
		    			_sToolTipCanvas.redraw();
		    		}
					return Status.OK_STATUS;
				}
    	    };
    	    setPosition.setSystem(true);
    	    setPosition.schedule(10);
    }
    
    /**
     * Hides the shell rather than disposing it. Both the cursor location and the shell bounds are
     * in display coordinates, so a cursor that has moved from the row onto the popup keeps it
     * visible.
     */
    private void handleMouseExit() {
        if (!_autoClose || _tipShell.isDisposed()) {
            return;
        }
        Point p = _tipShell.getDisplay().getCursorLocation();
        if (!_tipShell.getBounds().contains(p)) {
                _tipShell.setVisible(false);
        }
    }
    
    /**
     * Packs the shell to its content before placing it, so the position handler works with the
     * final size; a missing or disposed shell makes the call do nothing.
     */
    public void open() {
    	if(_tipShell != null && !_tipShell.isDisposed() ) {
	    	_tipShell.redraw();
	    	_tipShell.pack();
				_tipShell.setLocation( _positionHandler.getLocation());
			_tipShell.open();
			if( IS_LINUX ) {
	    		_sToolTipCanvas.redraw();
			}
    	}
    }
    /**
     * A missing or disposed shell counts as not visible.
     */
    public boolean isVisible() {
    	if(_tipShell != null && !_tipShell.isDisposed() ) {
        	return _tipShell.isVisible();
    	}
    	return false;
    }
    
    /**
     * Compares RGB components rather than Color instances. When any component differs, the colour
     * is applied again to the shell, the canvas, the composite and each of its toolbars, and the
     * layout is then recomputed. It relies on compositeControl having been built by drawControls.
     */
    public void updateBgColor() {
		if( !_tipShell.isDisposed() ) {
			if((_tipShell.getBackground().getRed() != quickActionPopupColor.getRed() ||
				_tipShell.getBackground().getGreen() != quickActionPopupColor.getGreen() ||
					_tipShell.getBackground().getBlue() != quickActionPopupColor.getBlue()) ){
					_tipShell.setBackground(quickActionPopupColor);
					_sToolTipCanvas.setBackground(quickActionPopupColor);
					compositeControl.setBackground(quickActionPopupColor);
					Control[] children = compositeControl.getChildren();
					for (Control control : children) {
						control.setBackground(quickActionPopupColor);
						control.redraw();
					}
					_sToolTipCanvas.pack();
					compositeControl.redraw();
					_sToolTipCanvas.redraw();
					_tipShell.redraw();
					_tipShell.layout(true, true);
			}
		}
    }
    /**
     * The shell is moved to the handler's current location before it is shown, so a row that moved
     * while the popup was hidden is followed.
     */
    public void setVisible(boolean v) {
    	if( !_tipShell.isDisposed() ) {
    	  if( v ) {
    	  	_tipShell.setLocation( _positionHandler.getLocation());
    	  }
    	  _tipShell.setVisible(v);
    	}
    }
    
    /**
     * Keeps only the actions marked "[Hoveractions-dynamicmenu]" that the provider does not hide,
     * and groups them by category. Each category gets one toolbar whose button uses the first
     * action's icon, tooltip and default command. Icons that are not yet available are collected
     * into a single background job.
     */
    protected void drawControls(SCanvas sToolTipCanvas)
	{
    	// Becomes false as soon as any button lacks an icon, which triggers one scheduling of the
    	// icon job after the loop.
    	Boolean isImageCached=true; 
    	compositeControl = new Composite(sToolTipCanvas, SWT.NONE);
    	GridLayout layoutComposite = new GridLayout(4, false);
    	layoutComposite.marginWidth = 0;
    	layoutComposite.verticalSpacing=0;
    	layoutComposite.marginHeight =0;
    	compositeControl.setLayout(layoutComposite);
    	compositeControl.setBackground(quickActionPopupColor);
    	compositeControl.setLayoutData(new GridData(SWT.END, SWT.FILL, true, true, 1, 1));
    	
    	// A new job is created on each call, so each rebuild queues only the icons for its own
    	// tool items.
    	SetIconJob iconJob = new SetIconJob(quickActionsProvider.getDesignDelegate());
    	
    	if (quickActionsProvider != null)
		{
    		List<UserAction> presentActionsList = quickActionsProvider.getActionBarUserActions();
    		List<Object> actionsList = new ArrayList<Object>();
    		List<String> distinctcategoryList = new ArrayList<String>();    		
            if (presentActionsList != null )
            {
				for (UserAction presentActionsNode : presentActionsList) {
					if (
						presentActionsNode.getExtraStrAttr() != null &&
						presentActionsNode.getExtraStrAttr().equalsIgnoreCase("[Hoveractions-dynamicmenu]") &&
						presentActionsNode != null &&
						!quickActionsProvider.isHiddenAction(presentActionsNode.getActionKey())		
						){
							actionsList.add(presentActionsNode);
					}
				}
            	// Categories keep the order in which they first appear among the filtered actions.
            	distinctcategoryList = getActionCategoryList(actionsList);
            }
    		if (distinctcategoryList != null && !distinctcategoryList.isEmpty())
			{
				for (Object catoryName : distinctcategoryList) {
					// For example, paths "Mail\\Reply" and "Mail\\Forward" both fall under "Mail",
					// giving a list of two and a DROP_DOWN item; a lone "Call" gives a PUSH item.
					List<UserAction> presentActionsList2 = getActionList(actionsList, (String)catoryName);
					// The list is never empty, because each category was taken from an action
					// whose path either equals it or starts with it followed by a backslash.
					UserAction actionItem = presentActionsList2.get(0);
					
					if (actionItem instanceof UserAction)
					{
						String actionName = actionItem.getName();
						ISharedImageKey iconKey = actionItem.getIcon();
						
						Image actionIcon = getImage(actionItem);
						
						ToolBar mainDropContainer = new ToolBar(compositeControl, SWT.NONE);
						mainDropContainer.setBackground(quickActionPopupColor);
						mainDropContainer.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true, 1, 1));		
									
						ToolItem mainAction = null;
						
						if( presentActionsList2.size() > 1 ) {
							mainAction = new ToolItem(mainDropContainer, SWT.DROP_DOWN);
						}
						else  if (presentActionsList2.size() == 1){
							mainAction = new ToolItem(mainDropContainer, SWT.PUSH);
						}
						
						mainAction.setWidth(50);
						
						if (actionIcon == null) {
							// The tool item has no image until SetIconJob fills the shared cache
							// and sets the image in the UI thread.
							iconJob.addTask(iconKey, mainAction); // cache the image in the background and update the icon when done.
							isImageCached=false;							
						}
						else {
							mainAction.setImage(actionIcon);
						}						
						// The tooltip text is set by the provider from the category name and the
						// id of the first action.
						quickActionsProvider.setQuickActionToolTipText(mainAction, (String)catoryName, actionItem.get_id());
						// Every action in the category, the first included, becomes an entry in
						// the drop-down menu; a single action gets no menu.
						DropdownSelectionListener dropDownList = new DropdownSelectionListener(mainAction,actionItem,presentActionsList2.size());
						if( presentActionsList2.size() > 1 ) {
							for (UserAction actionNode : presentActionsList2) {								
								if (actionNode instanceof UserAction)
								{
									dropDownList.add(actionNode);
								}
							}
						}	
						mainAction.addSelectionListener(dropDownList);
						mainDropContainer.pack();
						mainDropContainer.update();
					}
				}
				if (!isImageCached)	{
					iconJob.schedule();
				}
    		compositeControl.pack();
			}
		}
	}
    //Get Category List from selected action nodes
    private List<String> getActionCategoryList(List<Object> actionsList) {
		List<String> catogaoryList = new ArrayList<String>();
		String path = null;
		String catogaoryName=null;
		for (Object actionNode : actionsList) {
			if (actionNode instanceof UserAction) {
				path = ((UserAction) actionNode).getPath();
				catogaoryName=path;
				if(path.contains("\\")){
					catogaoryName=path.substring(0,path.indexOf("\\"));
				}
								
				if (!catogaoryList.contains(catogaoryName))	{
					catogaoryList.add(catogaoryName);
				}
			}
		}
		return catogaoryList;
    } 
    public boolean isGutterModeEnabled() {
		return isGutterModeEnabled;
	}
	public void setGutterModeEnabled(boolean isGutterModeEnabled) {
		this.isGutterModeEnabled = isGutterModeEnabled;
	}
	
    public boolean isShellDisposed() {
	    return _tipShell.isDisposed();
    }
	
	public IPositionHandler getPosotionHandler() {
		return _positionHandler;
	}
	
	public Composite getParent() {
    	return _parent;
    }
	
	public Color getQuickActionPopupColor() {
		return quickActionPopupColor;
	}
	public void setQuickActionPopupColor(Color quickActionPopupColor) {
		this.quickActionPopupColor = quickActionPopupColor;
	}
	//Get sub action list for each of the category
	private List<UserAction> getActionList(List<Object> actionsList, String categoryName) {
		// Keeps the order of actionsList, so the first element is the first matching action in the
		// filtered order.
		List<UserAction> subActionList = new ArrayList<UserAction>();
		for (Object actionNode : actionsList) {
			// Matching is by path: an action belongs to the category equal to its path or to its
			// first "\\" segment.
			if (actionNode instanceof UserAction && (((UserAction) actionNode).getPath().equals(categoryName)
					|| ((UserAction) actionNode).getPath().startsWith(categoryName + "\\"))) {
				subActionList.add((UserAction) actionNode);
			}
		}		
		return subActionList;
	}
    /**
     * Runs the first action on a plain click and opens the menu on an arrow click. The menu exists
     * only when there is more than one action, which is also the only case where the item is a
     * DROP_DOWN with an arrow.
     */
    class DropdownSelectionListener extends SelectionAdapter {
		private Menu menu;
		private UserAction firstUserAction;

		public DropdownSelectionListener(ToolItem dropdown,UserAction action,int size) {
			if( size > 1 )
                menu = new Menu(dropdown.getParent());
			firstUserAction = action;
		}

		/**
		 * Entries with a name show the text after the first "-", trimmed: "Mail - Reply" becomes
		 * "Reply", and a name without a dash is used whole. An empty name of type MENUSEPARATOR
		 * becomes a separator, and null names are skipped.
		 */
		public void add(final UserAction userAction) {
			UserActionType type = userAction.getActionType();
			String actionName = userAction.getName();
			if((actionName != null ) && !actionName.equalsIgnoreCase(""))
			{
				MenuItem item = new MenuItem(menu, SWT.NONE);
				actionName= actionName.substring(actionName.indexOf("-")+1,actionName.length());
				item.setText(actionName.trim());
				item.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event)
					{
						// Captures this entry's action, so each menu item runs its own id through
						// the provider.
						quickActionsProvider.executeActionByID(userAction.get_id());
					}
				});
			}
			else if(((actionName != null )&& (actionName.equalsIgnoreCase(""))) && (type.getName().equalsIgnoreCase("MENUSEPARATOR")))
			{
				new MenuItem(menu, SWT.SEPARATOR);
			}
		}
		
		/**
		 * Opens the drop-down menu when the arrow is clicked, otherwise runs the first action.
		 */
		public void widgetSelected(SelectionEvent event) {
			if (event.detail == SWT.ARROW) {
				ToolItem item = (ToolItem) event.widget;
				Rectangle rect = item.getBounds();
				// Converts the item's top-left corner to display coordinates and opens the menu
				// directly below the item.
				Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
				menu.setLocation(pt.x, pt.y + rect.height);
				menu.setVisible(true);
			} else {
				quickActionsProvider.executeActionByID(firstUserAction.get_id());
			}
		}
	}
    
    //Récupération des icons pour chaque noeud de l'arbre menu 
    
    private Image getImage(UserAction action){
        // Builds the registry key from the size prefix, an underscore and the part of the icon's
        // unique id after its last ":". With a row height of 28 and an id ending in ":reply", the
        // key is "medium_reply", loaded from "images_v11/medium_reply".
        int iconFileNameFromCSI = quickActionItem.getBounds().height;
        String largeIconFileName = "";
        String reformedIconName = "";
        
        String fileName=action.getIcon().getUniqueId();
        if(iconFileNameFromCSI  >= LARGE_HOVER_ICON_MIN_ROW_HEIGHT_SIZE)
		{
        	largeIconFileName = LARGE_SIZE_HOVER_ICON_PREFIX;
		}
		else if(iconFileNameFromCSI  < LARGE_HOVER_ICON_MIN_ROW_HEIGHT_SIZE && iconFileNameFromCSI  >= SMALL_HOVER_ICON_MAX_ROW_HEIGHT_SIZE)
		{
			largeIconFileName = MEDIUM_SIZE_HOVER_ICON_PREFIX;
		}
		else if (iconFileNameFromCSI  < SMALL_HOVER_ICON_MAX_ROW_HEIGHT_SIZE)
		{
			largeIconFileName = SMALL_SIZE_HOVER_ICON_PREFIX;
		}
        
        if(fileName !=null)
        {
	        reformedIconName = largeIconFileName+"_"+fileName.substring(fileName.lastIndexOf(":")+1,fileName.length());
        }
		// ask the registry for the image data
		Image actionIcon = CSIViewsPlugin.getDefault().getImageRegistry().get(reformedIconName);
		// if the image is not in the registry yet, load it from the plug-in's images folder
		if (actionIcon == null) {
			// When the descriptor is null the method returns null, and drawControls then queues
			// the icon for the background fetch.
			ImageDescriptor descriptor = CSIViewsPlugin.getImageDescriptor(IMAGES_FOLDER_NAME+reformedIconName);
			// only put if an image exists for the path
			if (descriptor != null) {
				try {
					// throws IllegalArgumentException if the key already exists in the image registry
					CSIViewsPlugin.getDefault().getImageRegistry().put(reformedIconName, descriptor);
					
					// get the image data
					actionIcon = CSIViewsPlugin.getDefault().getImageRegistry().get(reformedIconName);
				}
				catch (IllegalArgumentException ex) {
				}
			}
		}
        return actionIcon;
    }
 
    /**
     * Fetches missing icons in a worker thread at DECORATE priority. Shared images are stored in
     * the plug-in-wide cache, and a UI job then applies them to their tool items. Each map entry
     * goes from a tool item to its icon key.
     */
    private class SetIconJob extends Job {
        private Map _map;
        IDesignDelegate designDelegate;

        public SetIconJob(IDesignDelegate designDelegate) {
            super("Fetch and Set Icon"); //$NON-NLS-1$
            setSystem(true);
            setPriority(Job.DECORATE);
            this.designDelegate = designDelegate;
            _map = new HashMap();
        }
        
        protected IStatus run(IProgressMonitor monitor) {
            Iterator iter = _map.values().iterator();
            while (iter.hasNext()) {
                ISharedImageKey iconKey = (ISharedImageKey)iter.next();
                Map imageCache = CsiactionsPlugin.getDefault().getImageCache();
                // Already cached keys are skipped. A ServiceException or a null image leaves the
                // key out of the cache, and the UI pass then skips that item.
                if (!imageCache.containsKey(iconKey)) {
                    try {
                        SharedImage actionIcon = designDelegate.getSharedImage(iconKey);
                        if (actionIcon != null) {
                            imageCache.put(iconKey, actionIcon);
                        }
                    } catch (ServiceException e) {
                        // ignore
                    }
                }
            }
            // Widgets may only be touched on the UI thread, so images are applied in a separate UI
            // job scheduled at INTERACTIVE priority.
            UIJob updateIconJob = new UIJob("Set Icon") { //$NON-NLS-N$
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    Iterator iterator = _map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        Map imageCache = CsiactionsPlugin.getDefault().getImageCache();
                        SharedImage sharedActionIcon = (SharedImage)imageCache.get(entry.getValue());
                        if (sharedActionIcon == null) {
                            continue;
                        }
                        Object icon = sharedActionIcon.getImage();
                        if (icon instanceof Image) {

							Object object = entry.getKey();
							// Items disposed by a rebuild or a close before this job ran are
							// skipped; only images that are SWT Image instances are applied.
							if( object instanceof ToolItem && !((ToolItem) object).isDisposed() ) {
								 ((ToolItem) object).setImage((Image)icon);
								 ((ToolItem) object).reskin(SWT.ALL);
							}
                        }
                    }
                    // Repacks the composite so that toolbars resized by their new images are laid
                    // out again.
                    if (compositeControl != null && !compositeControl.isDisposed()) {
                        compositeControl.update();
                        compositeControl.pack();
                    }
                    // Clears the tasks so that running the job again does not reapply the same
                    // images.
                    _map.clear();
                    return Status.OK_STATUS;
                }
            };
            updateIconJob.setPriority(Job.INTERACTIVE);
            updateIconJob.setSystem(true);
            updateIconJob.schedule();
            return Status.OK_STATUS;
        }
        
        /**
         * Keyed by widget, so adding a task twice for the same tool item keeps only the latest
         * key, while one key may serve several items.
         */
        void addTask(ISharedImageKey key, Object object) {
            _map.put(object, key);
        }
    }
    

	public void setCloseListener(ICloseListener listener) {
		closeListener = listener;
	}
	
    /**
     * Shell.close disposes the shell, which fires the canvas Dispose event that removes this
     * popup's listeners. The close listener is notified only when the shell was still alive.
     */
    public void close() {
        if (!_tipShell.isDisposed()) {
            _tipShell.close();
            if (closeListener != null) {
            	closeListener.postClose();
            }
        }
    }
    
    /**
     * Dispatches mouse, dispose and selection events. Paint, Resize and Move events fall into the
     * default branch and are ignored.
     */
    public void handleEvent(Event event) 
    { 
        switch (event.type) { 
            case SWT.MouseDown : {
                // The event location is tested against the Rectangle in the widget's data, or the
                // canvas client area when none is set, and the popup closes only for clicks inside it.
                Point location = new Point( event.x, event.y);
                
                Object area = ((Control ) event.widget).getData();
            	if( (area instanceof Rectangle ? (Rectangle ) area : _sToolTipCanvas.getClientArea()).contains(location ) ) {
            		close();
            	}            	
            	break;
            }
        	// Waits AUTO_CLOSE_DELAY milliseconds so that a cursor moving from the row onto the
        	// popup is inside the shell by the time handleMouseExit checks.
        	case SWT.MouseExit: { 
        		UIJob job = new UIJob("Close/hide popup UI Job") { //$NON-NLS-N$
       				public IStatus runInUIThread(IProgressMonitor monitor) {
       		    		handleMouseExit();
       		    		return Status.OK_STATUS;
				    }
		        };
		        job.schedule(AUTO_CLOSE_DELAY);
        		break;
        	} 
        case SWT.Dispose:
          // When the parent goes away, the shell is closed and the listeners for the current mode
          // are removed from the parent and the workbench shell.
          if( event.widget == _parent ) { 
        	if( !_tipShell.isDisposed()) {
        		_tipShell.close();
        	}
        	if( !_autoClose ) {
                _parent.removeListener(SWT.Resize, this);
                if (!_workbenchShell.isDisposed()) {
                    _workbenchShell.removeListener(SWT.Move, this);
                }
        	}
        	else {
                _parent.removeListener(SWT.MouseExit, this);
        	}
            break;
          }
          else if( event.widget == _sToolTipCanvas ) {
            final int[] events = {
                    SWT.Paint, 
                    SWT.Dispose};
            for (final int e : events) {
                _sToolTipCanvas.removeListener(e, this);
            }
        	if( !_autoClose ) {
        		_sToolTipCanvas.removeListener(SWT.MouseDown, this);
        		if (!_workbenchShell.isDisposed()) {
        			_workbenchShell.removeListener(SWT.Move, this);
        		}
        	}
        	if( !_parent.isDisposed() ) {
        		_parent.removeListener(SWT.Dispose, this);
        		_parent.removeListener(_autoClose ? SWT.MouseExit : SWT.Resize, this);
        	}
          }
          break;
          
        case SWT.Selection :
          close();
          break;
        default:
         break;
        } 
    }

	public boolean isAutoClose() {
		return _autoClose;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
    /**
     * The popup is rebuilt only when the row changes or the stored height hint no longer matches
     * the row height minus 5. For example, a row growing from 30 to 40 pixels changes the hint
     * from 25 to 35 and switches the icons from medium to large. The position handler is replaced
     * in every case.
     */
    public void setPosition(IPositionHandler positionHandler, final STableItem item, boolean autoClose) {
    	_positionHandler = positionHandler;
    	if( !_tipShell.isDisposed() && (quickActionItem != item || ((GridData) _sToolTipCanvas.getLayoutData()).heightHint != item.getBounds().height - 5 )  ) {
        	quickActionItem = item;
    		_tipShell.setLocation(_positionHandler.getLocation());
            _tipShell.setBackground(quickActionPopupColor);
    		_sToolTipCanvas.setBackground(quickActionPopupColor);
            //Reset Size based on the selected row
            GridData gridData = (GridData) _sToolTipCanvas.getLayoutData();
            gridData.heightHint = item.getBounds().height - 5;
            // The old composite and toolbars are disposed before drawControls builds new ones, so
            // the canvas holds a single composite.
            Control[] children = _sToolTipCanvas.getChildren();
			for (Control control : children) {
				control.dispose();
			}
            //Refresh with new Icons and new Text
            drawControls(_sToolTipCanvas);
            _sToolTipCanvas.setLayoutData( gridData );
            // Keeps the current width but forces the shell's height to the new row height minus 5.
            _tipShell.setSize(_tipShell.getBounds().width, item.getBounds().height - 5);
            _sToolTipCanvas.pack();
            _sToolTipCanvas.redraw();
            _tipShell.redraw();
            _tipShell.layout(true,true);
    }
    	// This is a reference comparison on Color objects; updateBgColor then compares the RGB
    	// values and repaints only when they really differ.
    	if(_tipShell.getBackground() != quickActionPopupColor) {
    		updateBgColor();
    	}
        return;
    }

    /**
     * Supplies the display location where the popup shell is placed each time it is positioned or
     * shown.
     */
    public interface IPositionHandler {
        Point getLocation();
    }
    
    /**
     * Called after close() has closed a shell that was still alive.
     */
    public interface ICloseListener {
    	void postClose();
    }

}
