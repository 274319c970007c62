package com.ibm.rcp.platform.personality.internal;

import com.ibm.rcp.jface.themes.IThemeService;
import com.ibm.rcp.personality.framework.internal.RCPWorkbenchAdvisor;
import com.ibm.rcp.platform.IShutdownListener2;
import com.ibm.rcp.platform.PersonalityPlatform;
import com.ibm.rcp.platform.personality.DefaultActionBarAdvisor;
import com.ibm.rcp.platform.personality.DefaultActionBuilder;
import com.ibm.rcp.platform.personality.IPlatformPersonality;
import com.ibm.rcp.platform.personality.internal.window.SwitcherWindowHelper;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.internal.SSashForm;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.internal.controlset.ToolBarExtensionChangeHandler;
import com.ibm.rcp.ui.internal.presentations.StyledPresentationFactory;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindowElement;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.themes.ITheme;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Workbench window advisor for document windows: lays out tool bar, switcher, optional left shelf,
 * page composite and status line, and places new shells relative to the last active document
 * shell.
 */
public class DefaultDocumentWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor implements
		IPlatformPersonality {
	
	/**
	 * A perspective that contains no contributions
	 */
	private final static String EMPTY_PERSPECTIVE_ID = "com.ibm.rcp.ui.perspectives.emptyperspective"; //$NON-NLS-1$
	
	/**
	 * Key under which the personality id is stored in the window configurer and in the
	 * data of the SWT shell.
	 */
	private final static String PERSONALITY_ID = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$
	
	/**
	 * Prefix of the platform personality ids; also the preference node holding the saved
	 * ghost shell bounds
	 */
	private final static String PLATFORM_PERSONALITY = "com.ibm.rcp.platform.personality"; //$NON-NLS-1$
	
	/**
	 * CSS class given to the launch chevron
	 */
	private static final String LAUNCH_CHEVRON_CSS_CLASS = "LaunchChevron"; //$NON-NLS-1$
	
	/**
	 * CSS class given to the launcher/switcher area
	 */
	private static final String LAUNCH_AREA_CSS_CLASS = "LaunchArea"; //$NON-NLS-1$
	
	/**
	 * Preference key for the saved ghost shell bounds, stored as "x,y,width,height".
	 */
	private static final String GHOST_SHELL_BOUNDS = "GHOST_SHELL_BOUNDS"; //$NON-NLS-1$
	
    /**
     * String constant (value {@value}) used to set and fetch the <code>DefaultActionBuilder</code> 
     * instance in the <code>IWorkbenchWindowConfigurer</code>.
     * @see IWorkbenchWindowConfigurer#setData(String, Object)
     * @see IWorkbenchWindowConfigurer#getData(String)
     * @see DefaultActionBuilder
     */
	protected final static String BUILDER_KEY = "builder";
	
	//Insure that we recognize carbon and cocoa
	private static final boolean IS_CARBON = "carbon".equals(SWT.getPlatform()); //$NON-NLS-1$
	
	private static final boolean IS_COCOA = "cocoa".equals(SWT.getPlatform()); //$NON-NLS-1$
	
	private DefaultActionBuilder actionBuilder;

	protected IWorkbenchWindow window;
    
	/**
	 * The perspective switcher for this window.
	 */
	private TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher;
	
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$;
    
    private boolean showStatusLine = true;
    
    protected boolean showToolBar = true;
    
    private boolean showMenuBar = true;
    
    protected Control coolBar = null;
    
    private boolean toolbarOnTop = false;
    
    private boolean hideMargins = false;
    
    private boolean showLeftShelf = false;
    
    // relayouts the shell when the global SWT settings change
    private Listener settingsListener;
    
    /**
     * Main Display object 
     */
    private Display display;
    
    /**
     * The last size of the ghost shell. It is updated whenever the shell is resized
     */
    private static Point ghostSize;

    /**
     * The last location of the ghost shell. It is updated whenever the shell is moved
     */
    private static Point ghostLocation;
    
    /**
     * The last activated document shell. Newly created shells are positioned relative to it.
     */
    private static Shell ghostShell;
    
    /**
     * Composite to which a control set will add the banner, control set, parts, etc.  If there is
     * a shelf, it will be implicitly added to this composite as well.  This composite is exposed
     * via {@link #getPageComposite()}
     */
    private Composite pageComposite;

    private SSashForm pageSwitcherForm;
    
    /**
     * Both values are -1 when not set; the defaults in createWindowContents then apply.
     */
    private int pageSwitcherFormPadding = -1;
    
    private int pageSwitcherFormSashSize = -1;
 
    /**
     * Handle to the left shelf
     */
    private ShelfPage leftShelfPage;

    static final String LEFT = "LEFT";
    
    /**
     * Handle to the right shelf, beside the page composite when {@link #getShowShelf()}
     */
    private ShelfPage rightShelfPage;

    static final String RIGHT = "RIGHT";
    
    private ICoolBarManager2 coolBarManager;
    
    private IStatusLineManager statusLineManager;
	
	/**
	 * Native handle of the switcher tab folder, 0 until createSwitcherBar reads it.
	 */
	protected long tabhandle = 0;
	
    /**
     * Shutdown listener registered in postWindowOpen and removed in postWindowClose.
     */
    protected IShutdownListener2 shutdownListener = new IShutdownListener2() {
        public boolean handleShutdown() {
            return true;
        }
        // Closes this window only for platform personality ids; the close result is returned, so a
        // window that refuses to close vetoes the shutdown.
        public boolean handlePersonalityShutdown(String personalityId)
        {
        	// Close this window
        	boolean result=true;
        	if(personalityId.startsWith(PLATFORM_PERSONALITY)) {
        		result=window.close();
        	}
        	return result;
        }
    }; 
	
	/**
	 * Creates the advisor and registers the cool bar and status line managers in the
	 * window's context.
	 * 
     * @param configurer the window configurer.
	 */
	public DefaultDocumentWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		
		ITheme currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
		toolbarOnTop = currentTheme.getBoolean("com.ibm.rcp.platform.TOOL_BAR_ON_TOP"); //$NON-NLS-1$
		showStatusLine = currentTheme.getBoolean("com.ibm.rcp.platform.STATUS_LINE_VISIBLE"); //$NON-NLS-1$
		
		this.window = configurer.getWindow();
		
		IEclipseContext context = ((WorkbenchWindow)window).getModel().getContext();
		context.set(WorkbenchWindowAdvisor.class, this);
		// set the presentation factory in the context
		StyledPresentationFactory factory = new StyledPresentationFactory();
		context.set(StyledPresentationFactory.class ,factory); 
		// createToolBar and createWindowContents use these two managers, so they must be created
		// here.
		this.coolBarManager = factory.createCoolBarManager();
		context.set(ICoolBarManager2.class, coolBarManager);
		
		this.statusLineManager = factory.createStatusLineManager();
		context.set(IStatusLineManager.class, statusLineManager);
	}
	
	
	/**
	 * Creates the cool bar control in the given composite.
	 */
	private void createToolBar(Composite parent)
	{
	    if( getWindowConfigurer().getShowCoolBar())
	    {
	        coolBar = coolBarManager.createControl2(parent);
	        if ( coolBar != null)
	        {
	        	GridData coolBarData = new GridData(SWT.FILL, GridData.CENTER, true, false);
				coolBarData.horizontalSpan = 2;
				coolBar.setLayoutData(coolBarData);
				coolBar.setVisible(true);
				coolBar.setData("class", "main");
				
				//if hiding is enabled, adjust the toolbar visibility accourdingly
	            String prop = Platform.getPreferencesService().getString("com.ibm.rcp.ui", "TOOL_BAR_VISIBLE", "", null); //$NON-NLS-1$ //$NON-NLS-2$
	            // The tool bar stays visible only when the preference is exactly "true" and
	            // showToolBar is set; an empty or missing preference hides it.
	            if (!"true".equals(prop) //$NON-NLS-1$
	            	|| !showToolBar) //the default internal state takes precedence over the command
	            {
					// Zero size hints keep the hidden cool bar from taking any space in the grid.
					coolBarData.heightHint = 0;
					coolBarData.widthHint = 0;
					coolBar.setVisible(false);
	            }
		    }
		    else
		    	System.out.println("FIXME - createCoolBarControl returned null"); //$NON-NLS-1$
	    }
	}	
	

	private void createSwitcherBar(Composite parent)
	{
		if(!getShowSwitcher()) return;
		
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// The switcher spans both grid columns, or only one when the launch area composite (launch
		// button, chevron) takes the first column.
		int horizontalSpan = 2;
		
        if(getShowSmartTabs() || getShowPerspectiveLauncher()) {
        	
            SComposite compComposite = new SComposite(parent, SWT.NONE);
            GridLayout layout = new GridLayout();
            layout.horizontalSpacing = 2;
            layout.verticalSpacing = 3;
            layout.numColumns = 1;
            layout.makeColumnsEqualWidth = false;
            compComposite.setLayout(layout);
            compComposite.setData("class",LAUNCH_AREA_CSS_CLASS);
            GridData layoutData = new GridData(SWT.TOP,SWT.FILL,false,false);
            compComposite.setLayoutData(layoutData);    	

            // the launch button opens the launcher menu, with its type-to-find field
            if (getShowPerspectiveLauncher()) {
            	LauncherManager launcherManager = LauncherManager.getInstance(configurer.getWindow());
            	launcherManager.setControl(launcherManager.createControl(compComposite, Messages.str_workplace_openmenu_label));
            	launcherManager.showFindContribution(true);
            	launcherManager.setActionBarConfigurer(configurer.getActionBarConfigurer());
            }
            if (getShowSmartTabs()) {
            	createTabChevron(compComposite);
            }
        	horizontalSpan = horizontalSpan - 1;
        }

		tabbedPerspectiveSwitcher = new TabbedPerspectiveSwitcher(
				configurer.getWindow(), SWT.NO_FOCUS | SWT.WRAP);
		PlatformPersonalityPlugin.getDefault().registerSwitcherService(tabbedPerspectiveSwitcher);

		STabFolder switcher = tabbedPerspectiveSwitcher.createControl(parent);
		// The native tab handle is read on every platform except macosx, where tabhandle stays 0.
		if(!(Platform.getOS().equalsIgnoreCase("macosx")))
		{
			tabhandle = getHandle(switcher);
		}
		GridData switcherData = new GridData(SWT.FILL, SWT.FILL, true, false);
		switcherData.horizontalSpan = horizontalSpan;
		switcher.setLayoutData(switcherData);
	}	


	/**
	 * Return the composite into which the banners, toolbars, shelf, etc, should
	 * be embedded. This should be the main window area of the control set
	 * window.
	 * 
	 * Note: If you would like performant access to the page composite,
	 * override and use <code>{@link #createWindowContents(Composite)}</code>
	 * to initialize and register your own page composite.
	 * 
	 * @return the page composite
	 */
	public Composite getPageComposite()
	{
		return pageComposite;
	}


    /**
     * Paint the banner, shelf, toolbar, ...
     * 
     * Note: If you would like performant access to the page composite,
     * <code>{@link #createWindowContents(Composite)}</code>
     * is an ideal time for you to register your page composite.
     * 
     */
    @SuppressWarnings("restriction")
	public void createWindowContents(Composite parent) {
        
        {
            Shell shell = parent.getShell();
            display = shell.getDisplay();
            IWorkbenchWindowConfigurer configurer = getWindowConfigurer();

            shell.setData(PERSONALITY_ID, (String)configurer.getData(PERSONALITY_ID));
		
            IThemeService themeService = PlatformPersonalityPlugin.getDefault()
		        .getThemeService();
            
            //hide menu bar if required
            if(!showMenuBar)
            {
            	System.out.println("hide menu bar");
                ((WorkbenchWindow) this.window).getModel().getContext().set("showMenuBar", Boolean.valueOf(false));
            }
            
            shell.setData("class", "MainWindow");
            
        	shell.setData("platformPersonality", this); //$NON-NLS-1$
        	
        	// The grid has two columns; controls are placed in creation order, so the order of the
        	// tool bar and switcher calls below decides which one is on top.
        	int numColumns = 2;
            
            GridLayout gl = new GridLayout();
            gl.marginWidth = 0; gl.horizontalSpacing = 0;
            gl.marginHeight = 0; gl.verticalSpacing = 0;
        	gl.numColumns = numColumns;
            parent.setLayout(gl);

    		//Setup the cool bar
            if (toolbarOnTop) {
    			
    			createToolBar(parent);
    			
    			createSwitcherBar(parent);
    			if (!getHideMargins())
    			{
    				SComposite toolbarPageSeparator = new SComposite(parent, SWT.NONE);
    				toolbarPageSeparator.setData("class", "TabHighlight");
    	        	GridData toolbarPageSeparatorData = new GridData(SWT.FILL, GridData.CENTER, true, false);
    	        	toolbarPageSeparatorData.horizontalSpan = numColumns;
    	        	toolbarPageSeparatorData.heightHint = 5;
    	        	toolbarPageSeparator.setLayoutData(toolbarPageSeparatorData);       	
    			}
    		}
    		else {
    			createSwitcherBar(parent);
    			
    			createToolBar(parent);
    			
    			//Paint separator between toolbar and page area
    			if (!getHideMargins()) {
    				SComposite toolbarPageSeparator = new SComposite(parent, SWT.NONE);
    				toolbarPageSeparator.setData("class", "ToolbarPageSeparator");
    				GridData toolbarPageSeparatorData = new GridData(SWT.FILL, GridData.CENTER, true, false);
    				toolbarPageSeparatorData.horizontalSpan = numColumns;
    				toolbarPageSeparatorData.heightHint = 6;
    				toolbarPageSeparator.setLayoutData(toolbarPageSeparatorData);
    			}
    		}
            
            // the page composite is where any banner, shelf, panels,
            // switcher (if a shelf is present) will reside
        	pageSwitcherForm = new SSashForm(parent, SWT.HORIZONTAL);
        	
            GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
            gd.horizontalSpan = 2;
            gd.verticalIndent = 0;
            gd.horizontalIndent = 0;
            pageSwitcherForm.setLayoutData(gd);
            // Padding is 3 pixels, 0 on carbon and cocoa; a padding of 0 or more set in
            // pageSwitcherFormPadding overrides both, and -1 means not set.
            int pad = 3;
            if(IS_CARBON || IS_COCOA)
            	pad = 0;
            if(pageSwitcherFormPadding >= 0) {
            	pad = pageSwitcherFormPadding;
            }
            // No top margin, so the page starts directly under the separator or bars above it.
            pageSwitcherForm.setMargins(new Rectangle(pad, 0, pad, pad));
            pageSwitcherForm.setData("class", "MainWindow");
            
            // A sash width of -1 leaves the sash form's own width unchanged.
            if(pageSwitcherFormSashSize >= 0) {
            	pageSwitcherForm.setSashWidth(pageSwitcherFormSashSize);
            }

            final IWorkbenchWindow window = configurer.getWindow();
            
            // relayout the sash form whenever the shelf is shown or hidden
            Listener layoutListener = new Listener() {
                public void handleEvent(Event event) {
                    switch (event.type) {
                        case SWT.Show:
                        case SWT.Hide:
                        {
                        	pageSwitcherForm.layout();
                        }
                    }
                }
            };
    		
            // The left shelf is created before the page composite so that it is the first child of
            // the sash form.
            if (getShowLeftShelf()) {
            	leftShelfPage = new ShelfPage(LEFT, pageSwitcherForm, window);           	
     
                leftShelfPage.setOrientation(2);

                Control shelfControl = leftShelfPage.getControl();
                
                shelfControl.addListener(SWT.Show, layoutListener);
                shelfControl.addListener(SWT.Hide, layoutListener);
                pageSwitcherForm.setMode(shelfControl, 1);
            }
            
			//Add the page composite
        	pageComposite = new Composite(pageSwitcherForm, SWT.NULL);         		          	
            // StackLayout shows one child at a time in the page composite.
            pageComposite.setLayout(new StackLayout());
            pageComposite.setData("class","MainWindow");
            GridData cd = new GridData(SWT.FILL, SWT.FILL, true, true);
            cd.horizontalSpan = numColumns;
            if(!getShowSwitcher() && !getHideMargins()) {
	            cd.verticalIndent = 0;
	            cd.horizontalIndent = 2;
            }
            else {
	            cd.verticalIndent = 0;
	            cd.horizontalIndent = 0;            	
            }
            pageComposite.setLayoutData(cd);
            
            // The right shelf is created after the page composite, so that it is the last child of
            // the sash form.
            if (getShowShelf()) {
            	rightShelfPage = new ShelfPage(RIGHT, pageSwitcherForm, window);
                Control shelfControl = rightShelfPage.getControl();
                shelfControl.addListener(SWT.Show, layoutListener);
                shelfControl.addListener(SWT.Hide, layoutListener);
                pageSwitcherForm.setMode(shelfControl, 1);
            }
            
            if(getShowSmartTabs() && tabbedPerspectiveSwitcher != null) {
               	tabbedPerspectiveSwitcher.setSmartTabsEnabled(pageComposite);
            }
            		
			// Save the page composite into the control set window's shell
            shell.setData("pageComposite", pageComposite);
             
            ///////////////
            // STATUS AREA
            //Make the status separator
            SComposite statusSeparator = null;
 
            Control statusLine = null;
            if (configurer.getShowStatusLine()) { 
                statusSeparator = new SComposite(parent, SWT.NONE);
                statusSeparator.setData("class","StatusLineSeparator");
                GridData statusSeparatorData = new GridData(SWT.FILL, SWT.FILL, true, false);
                statusSeparatorData.horizontalSpan = numColumns+1;
                statusSeparatorData.heightHint = 1;
                statusSeparator.setLayoutData(statusSeparatorData);
                
                statusLine = ((StatusLineManager) statusLineManager).createControl(parent);
	            if (statusLine != null)
		        {
	            	statusLine.setVisible(true);
	                GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, false);
	                gd2.heightHint = -1;
	                gd2.widthHint = -1;
	                gd2.horizontalSpan = numColumns;
	                statusLine.setLayoutData(gd2);
	                
	                // Keeps the status line directly after its separator in the grid order.
	                statusLine.moveBelow(statusSeparator);
	                
		            // A hidden status line still exists but takes no space because of its zero
		            // size hints.
		            if (!showStatusLine)
		            {
		                gd2.heightHint = 0;
		                gd2.widthHint = 0;
		                statusLine.setVisible(false);
		            }
		        }
	            else
	            	System.out.println("FIXME - createStatusLineControl returned null"); //$NON-NLS-1$
            }
            ///////////////
            
            // Product-specific window title reflecting the active part
        	window.addPageListener(new IPageListener() {
				
	        	//property change listener for changes in the part's title text
	        	IPropertyListener propertyListener = new IPropertyListener() {
					public void propertyChanged(Object source, int propId) {
						if (propId == IWorkbenchPart.PROP_TITLE) {
                            IWorkbenchPart part = (IWorkbenchPart) source;
                            // if the part which changed its title is the active part, update the shell's title
                            if (part.getSite().getPage().getActivePart() == part) {
                            	updateName(part);
                            }
                        }		
					}
	        	};
				
				public void pageActivated(IWorkbenchPage page) {
					// Nothing to do
				}

				public void pageClosed(IWorkbenchPage page) {
					resetName(page);
				}

				public void pageOpened(IWorkbenchPage page) {
					page.addPartListener(new IPartListener() {
						
						public void partActivated(IWorkbenchPart part) {
							updateName(part);
							part.addPropertyListener(propertyListener);
						}

						public void partBroughtToTop(IWorkbenchPart part) {
						}

						public void partClosed(IWorkbenchPart part) {
						}

						public void partDeactivated(IWorkbenchPart part) {
							part.removePropertyListener(propertyListener);
							resetName(page);
						}

						public void partOpened(IWorkbenchPart part) {
						}
						
					});					
				}     
				
				// Restores the plain product name as title when a part deactivates or a page
				// closes.
				final void resetName(IWorkbenchPage page) {
					if(page.getWorkbenchWindow() != null && page.getWorkbenchWindow().getShell() != null )
						page.getWorkbenchWindow().getShell().setText(Platform.getProduct().getName());
				}
				
				final void updateName(IWorkbenchPart part) { 
					// The format gets the part title as argument 0 and the product name as
					// argument 1.
					String format = Messages.com_ibm_rcp_platform_personality_windowTitleFormat;
					
					// Newlines in a part title are turned into spaces so the shell title stays on
					// one line.
					String trueTitle = part.getTitle().replace('\n', ' ');		
					String newTitle = MessageFormat.format(format,
							new Object[] {
							trueTitle,
							Platform.getProduct().getName()
					});
					
					part.getSite().getWorkbenchWindow().getShell().setText(newTitle);
				}
            });
                        
            if (statusLine != null && statusLine instanceof Composite) {
            	((Composite)statusLine).setBackgroundMode(SWT.INHERIT_FORCE);
            }
            
            if (themeService != null) {
			  StyleService ss = themeService.getStyleService();
			  if (ss != null) {
				//style the page composite as it's own thing since it's not a
				//liquidswidget (yet)
				if (pageComposite != null) ss.style(pageComposite);
				//Style the statusbar/statusbar boundary separator
				if (statusSeparator != null) ss.style(statusSeparator);
				//Manually style the status bar (not a liquidswidget either ...)
				if (statusLine != null) ss.style(statusLine);
				ss.style(shell);
			  }
            }
            
            shell.layout(true,true);
            
            // Lays out the whole shell again when system settings change; dispose removes this
            // listener from the display.
            settingsListener = new Listener() {            	
				public void handleEvent(Event event) {
					shell.layout(true,true);
				}
            };
            
            // listen to global SWT settings changes
            display.addListener(SWT.Settings, settingsListener);
        }
    }


	private void createTabChevron(Composite compSearchButton) {
		SButton convertButton = new SButton(compSearchButton, SWT.NO_FOCUS | SWT.HORIZONTAL);
		convertButton.setToolTipText(Messages.TAB_CHEVRON);
		convertButton.setData("class", LAUNCH_CHEVRON_CSS_CLASS);
		
		GridData buttonGridData = new GridData(SWT.FILL, SWT.FILL, false, true);
		convertButton.setLayoutData(buttonGridData);
		

		convertButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				if (e == null) {
					return;
				}

				if ((Object) e.widget instanceof SButton) {
					SButton watchButton = (SButton) (Object) e.widget;

					if(tabbedPerspectiveSwitcher!=null)
					{
						// Show the list of the hidden tabs
						tabbedPerspectiveSwitcher.showSmartTabs(watchButton.getShell());
					}
				}
			}

			public void widgetSelected(SelectionEvent e) {
				if (e == null) {
					return;
				}

				if ((Object) e.widget instanceof SButton) {
					SButton watchButton = (SButton) (Object) e.widget;

					if(tabbedPerspectiveSwitcher!=null)
					{
						// Show the list of the hidden tabs
						tabbedPerspectiveSwitcher.showSmartTabs(watchButton.getShell());
					}
				}
			}
		});
	}
	
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
    	// Copy the cool bar layout from the active window
    	IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    	// A new window takes over the cool bar layout of the window that was active when it was
    	// created.
    	if (activeWindow != window) {
    		ControlSetHelper controlSetHelper = ControlSetHelper.getInstance();
    		XMLMemento memento = XMLMemento.createWriteRoot("controlSetLayout");
    		controlSetHelper.saveState(activeWindow, memento, 2);
    		controlSetHelper.restoreState(window, memento, 2);
    	}    	
    	
    	DefaultActionBarAdvisor advisor = new DefaultActionBarAdvisor(this, configurer);
    	
        //get the builder created in DefaultActionBarAdvisor and reset it so that the Exit and Window
        //menus are not created
    	DefaultActionBuilder builder = (DefaultActionBuilder)getWindowConfigurer().getData(BUILDER_KEY);
        builder.setShowExitMenu(false);
        builder.setShowWindowMenu(false);
        return advisor;
    }
    
    
    
    public void fillActionBars(IWorkbenchWindow window, IActionBarConfigurer configurer, int flags) {
        if (actionBuilder == null) {
            actionBuilder = new DefaultActionBuilder(window);
        }

        actionBuilder.setShowExitMenu(false);

        // A proxy fill only rebuilds the menu bar; a full fill creates all actions first.
        if ((flags & ActionBarAdvisor.FILL_PROXY) != 0) {
            if ((flags & ActionBarAdvisor.FILL_MENU_BAR) != 0) {
                actionBuilder.populateMenuBar(configurer);
            }
        } else {
            actionBuilder.makeAndPopulateActions(configurer.getWindowConfigurer(),
                    configurer);
        }

        if ((flags & ActionBarAdvisor.FILL_COOL_BAR) != 0) {
            actionBuilder.fillCoolBar(configurer.getCoolBarManager());
            ControlSetHelper.getInstance().fillCoolBar(configurer.getWindowConfigurer());
            new ToolBarExtensionChangeHandler((WorkbenchWindow) window);
        }
        if ((flags & ActionBarAdvisor.FILL_STATUS_LINE) != 0) {
            ControlSetHelper.getInstance().fillStatusLine(configurer.getWindowConfigurer());
        }
    }

	public IStatus restoreState(IMemento aMemento) {
		return Status.OK_STATUS;
	}

	public IStatus saveState(IMemento memento) {
		return Status.OK_STATUS;
	}

    /**
     * Override by subclasses to provide customization.
     */
	public boolean getShowSwitcher() {
	    return false;
	}

	public boolean getShowSmartTabs() {
		return false;
	}

    /**
     * Override by subclasses to provide customization.
     */
    public boolean getShowPerspectiveLauncher()
	{
		return false;
	}

	public boolean getShowPerspectiveSwitcher() {
        return false;
	}

	public boolean getShelfExists() {
		return false;
	}

	public String getWindowPerspectiveId() {
		// By default, use an empty perspective for those windows that do not have a dockable
		// perspective. It is highly probable that the windows which use default document 
		// shell window advisor will not have a dockable perspective 
		return EMPTY_PERSPECTIVE_ID;
	}
	
	public void postWindowCreate() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		final Shell selfShell = configurer.getWindow().getShell();
		
        // These listeners update static fields, so the size, location and last active shell are
        // shared by all document windows of this class.
        selfShell.addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event event) {
            	ghostSize = selfShell.getSize();
            }
        });

        selfShell.addListener(SWT.Move, new Listener() {
            public void handleEvent(Event event) {
            	ghostLocation = selfShell.getLocation();
            }
        });
        
        selfShell.addListener(SWT.Activate, new Listener() {
            public void handleEvent(Event event) {
            	ghostShell = selfShell;
            }
        });
        
        // Positions the new shell relative to the last activated document shell; if that is gone,
        // the last window of the same personality opened before this one is used.
        Shell lastActiveShell = null;
        if(ghostShell==null || ghostShell.isDisposed())
        {        	
            IWorkbenchWindow[] windows = configurer.getWindow().getWorkbench().getWorkbenchWindows();
            String myId = (String)configurer.getData(PERSONALITY_ID);
            // Windows after this one in the list are never considered because the loop stops at
            // this window's own shell.
            for(int i=0; i<windows.length; i++)
            {
            	IWorkbenchWindow nextWindow = windows[i];
            	Object otherId = nextWindow.getShell().getData(PERSONALITY_ID);
            	if(otherId==myId)
            	{
            		Shell nextShell = nextWindow.getShell();
            		if(nextShell==selfShell)
            		{
            			// ignore self & stop processing.
            			break;
            		}
            		else
            		{
            			lastActiveShell = nextShell;
            		}
            	}
            }
        }
        else
        {
        	lastActiveShell = ghostShell;
        }
        
    	Rectangle bounds = computeShellBounds(null);
    	Rectangle clientArea = Display.getDefault().getClientArea();
    	if(lastActiveShell!=null)
    	{
	    	bounds = computeShellBounds(lastActiveShell);
	    	
	    	// Check if the bounds are tool far to the right or to the bottom
	    	if(bounds.x > clientArea.width - 50 || bounds.y > clientArea.height - 50)
	    	{
	    		bounds = computeShellBounds(null);
	    	}
    	}
    	// User can move a shell beyond the caption bar out of sight 
    	// Make sure shell caption is always visible
    	if(bounds.y < clientArea.y)
    	{
    		bounds.y = clientArea.y;
    	}
		selfShell.setBounds(bounds);	    
	}

    private Rectangle computeShellBounds(Shell masterShell)
    {
    	int width = 770;
    	int height = 530;
    	Rectangle result = new Rectangle(0, 0, width, height); 	
    	
		// The saved bounds are read only while either ghost value is unset, so a value recorded in
		// this session wins over the stored one.
		if(ghostLocation==null || ghostSize==null)
		{		
			IPreferencesService preferences = Platform.getPreferencesService();

			String boundsVal = preferences.getString(PLATFORM_PERSONALITY, GHOST_SHELL_BOUNDS, "", null); //$NON-NLS-1$
			if(boundsVal!=null && boundsVal.length() > 0)
			{
				// The stored value is "x,y,width,height" as written in preWindowShellClose, e.g.
				// "120,80,770,530".
				String[] floats = boundsVal.split(","); //$NON-NLS-1$
				if(floats!=null)
				{	
					ghostLocation = new Point(Integer.parseInt(floats[0]), Integer.parseInt(floats[1]));
					ghostSize = new Point(Integer.parseInt(floats[2]), Integer.parseInt(floats[3]));
				}
			}
		}
    	
		if(masterShell!=null)
		{
	    	// A maximized or minimized shell is not used as reference; use the default bounds
	    	if(masterShell.getMaximized() || masterShell.getMinimized())
	    	{
	    		result = computeShellBounds(null);
	    	}
	    	else
	    	{
				Display display = masterShell.getDisplay();
		        // get bounds of current monitor.
		        // If no exact match for the main shell location, then use the primary monitor
		        Point masterShellLocation = masterShell.getLocation();
		        Rectangle monitorBounds = null;

		        Monitor[] monitors = display.getMonitors();
		        // Picks the monitor holding the master's top left corner; it falls back to the
		        // primary monitor if none holds it.
		        for (int i = 0; i < monitors.length; i++) {
		            if (monitors[i].getBounds().contains(masterShellLocation)) {
		                monitorBounds = monitors[i].getBounds();
		                break;
		            }
		        }
		        if (monitorBounds == null) {
		            monitorBounds = display.getPrimaryMonitor().getBounds();
		        }
		        
		        Rectangle bounds = masterShell.getBounds();
				Rectangle clientArea = masterShell.getClientArea();
				Point topLeft = masterShell.toDisplay(clientArea.x, clientArea.y);
				clientArea.y = topLeft.y;
				//Let add this much space (border) from top and left. Even though the caption bar
				//height(topLeft.y - bounds.y) from top or for that matter from left is not exactly filled
				// by this shell
				clientArea.x = clientArea.x + bounds.x + (topLeft.y - bounds.y);
				clientArea.width = bounds.width;
				clientArea.height = bounds.height;

				result = clientArea;
	
		        if (monitors.length == 1) {
		            // For one monitor systems try to fit 
		            // the window inside monitor bounds.
		            monitorBounds = display.getClientArea();
		            result.x = Math.max(0, result.x);
		            result.y = Math.max(0, result.y);
		            result.width = Math.min(result.width, monitorBounds.width);
		            result.height = Math.min(result.height, monitorBounds.height);
		            
		            if(result.x + result.width  > monitorBounds.width)
		            {
		            	result.x = monitorBounds.width - result.width;
		            }
		            
		            if(result.y + result.height  > monitorBounds.height)
		            {
		            	result.y = monitorBounds.height - result.height;
		            }
		            
		        }
	    	}
		}
		else
		{
			// use default saved layout
			Point size = (ghostSize!=null) ? ghostSize : new Point(width, height);			
			Rectangle monitorBounds = Display.getCurrent().getClientArea();
			int x = (ghostLocation!=null) ? ghostLocation.x : (monitorBounds.width/2) - (size.x/2);
			int y = (ghostLocation!=null) ? ghostLocation.y : (monitorBounds.height/2) - (size.y/2);
			// A shell wider or taller than the client area is pinned to the left or top edge on
			// that axis.
			if(size.x > monitorBounds.width)
			{
				x = 0;
			}
			if(size.y > monitorBounds.height)
			{
				y = 0;
			}
			
			result = new Rectangle(x, y, size.x, size.y);
	    }
		return result;
    }


	public void preWindowOpen() {
		super.preWindowOpen();
		
    	// Set the bookmark provider from the current window before this window is opened
    	IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    	// A new window inherits the bookmark provider of the active window; auto start items are
    	// not launched again when the provider is replaced.
    	if (activeWindow != window) {
    		LauncherManager launcherManager = LauncherManager.getInstance(window);
    		IBookmarkProvider sourceBookmarkProvider = LauncherManager.getInstance(activeWindow).getBookmarkProvider();
    		if (launcherManager.getBookmarkProvider() != sourceBookmarkProvider) {
    			launcherManager.allowLaunchAutoStartupItems(false);
    			launcherManager.setBookmarkProvider(LauncherManager.getInstance(activeWindow).getBookmarkProvider());
    		}
    	}    	
		
		// A window restored from the application model draws its children (the perspective stack,
		// whose drawing makes this window's contents) before its page is made, so that the page
		// shows its perspective in a drawn stack, as a new window's page makes and draws its stack.
		MWindow model = ((WorkbenchWindow) window).getModel();
		for (MWindowElement child : model.getChildren()) {
			model.getContext().get(IPresentationEngine.class).createGui(child);
		}
	}


	public void postWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		
		// refresh the window field from the configurer
		window = configurer.getWindow();
		
		// a window opened while the program runs gets its menu bar after the window renderer read showMenuBar
		if (!showMenuBar)
			configurer.setShowMenuBar(false);
		
		PersonalityPlatform.addShutdownListener(shutdownListener);
		
		// When the last perspective of a page closes, or only the empty one remains, this window
		// closes unless it is the only workbench window or the main window.
		window.addPerspectiveListener(new PerspectiveAdapter() {
			public void perspectiveClosed(IWorkbenchPage page,
					IPerspectiveDescriptor perspective) {
				IPerspectiveDescriptor theNewPerspective = page.getPerspective();
				if(theNewPerspective==null || theNewPerspective.getId().equalsIgnoreCase(EMPTY_PERSPECTIVE_ID))
				{
					// close this window if it is neither the last one nor the main window
					Display.getDefault().asyncExec(new Runnable(){
						
						@Override
						public void run() {
							
							if(window!=null && window.getWorkbench().getWorkbenchWindowCount() > 1 && !window.equals(SwitcherWindowHelper.getInstance().getMainWindow()))
							{
								window.close();
							}
						}						
					});
					
				}
			}
			
		});
				
		PlatformPersonalityPlugin.getDefault().registerWithCAIServices(window);
		
		DefaultActionBuilder builder = (DefaultActionBuilder)configurer.getData(BUILDER_KEY);
		if (builder!=null) {
			// The builder gets the switcher only when this advisor shows one.
			if (getShowSwitcher()){
				builder.setTabbedPerspectiveSwitcher(tabbedPerspectiveSwitcher);	
			}
			
			//Add "Bookmark Page" to the menu
			builder.addBookmarkMenu();
			
			// the View menu gets the menus of the shelves, made once the page has opened
			if (builder.getSidebarMenuHelper() != null && builder.getSidebarMenuHelper().getSideBarViewMenucreationJob() != null) {
				builder.getSidebarMenuHelper().getSideBarViewMenucreationJob().schedule();
			}
		}
	}


	public void postWindowClose() {
		PlatformPersonalityPlugin.getDefault().unRegisterWithCAIServices(window);
		PersonalityPlatform.removeShutdownListener(shutdownListener);		
		super.postWindowClose();
	}

	/**
	 * Stores the last ghost bounds only if the personality preference node already exists and both
	 * size and location were recorded.
	 */
	public boolean preWindowShellClose() {
		
        //Save the location and size of the document shell (ghost shell) so that
		// they can be used when a shell is opened again (this will survive multiple sessions)
		IEclipsePreferences node = (IEclipsePreferences) Platform.getPreferencesService().getRootNode().node("instance");
		String nodeName = PLATFORM_PERSONALITY;
		try {
			if (node.nodeExists(nodeName) && ghostLocation != null && ghostSize != null) {
				StringBuffer boundsVal = new StringBuffer();
				boundsVal.append(ghostLocation.x);
				boundsVal.append(',');
				boundsVal.append(ghostLocation.y);
				boundsVal.append(',');
				boundsVal.append(ghostSize.x);
				boundsVal.append(',');
				boundsVal.append(ghostSize.y);
				
				Preferences preferences = node.node(nodeName);
				preferences.put(GHOST_SHELL_BOUNDS, boundsVal.toString());
			}
		} catch (BackingStoreException exception) {
			IStatus statusCode = new Status(IStatus.ERROR, WorkbenchPlugin.getDefault().getBundle().getSymbolicName(), IStatus.ERROR, 
					exception.getLocalizedMessage(), exception); 
			WorkbenchPlugin.getDefault().getLog().log(statusCode);
		}
		
		// Lets an RCPWorkbenchAdvisor stored in the configurer decide whether the shell may close;
		// if it throws, the error is logged and the default answer is used.
		try {
			IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
			Object workbenchAdvisor = configurer.getData("WorkbenchAdvisor");
			if (workbenchAdvisor != null && workbenchAdvisor instanceof RCPWorkbenchAdvisor) 
			{
				return ((RCPWorkbenchAdvisor)workbenchAdvisor).preWindowShellClose(configurer);
			}
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "Exception in closing DefaultDocumentWorkbenchWindowAdvisor", e); //$NON-NLS-1$
		}
		
		return super.preWindowShellClose();
	}

	public void dispose() {
		super.dispose();
		
		if (actionBuilder != null) {
			actionBuilder.dispose();
			actionBuilder = null;
		}		
		
		if (tabbedPerspectiveSwitcher!=null) {
			tabbedPerspectiveSwitcher.dispose();
			tabbedPerspectiveSwitcher = null;
		}
		
		// The settings listener and display are both set in createWindowContents, so the listener
		// is removed only if the contents were created.
		if (settingsListener != null) {
			display.removeListener(SWT.Settings, settingsListener);
			settingsListener = null;
		}
	}

/****************************************************************************************/
/*                                                                                      */
/* Implementations of Framework Personality Interface                                    */
/*                                                                                      */
/****************************************************************************************/	
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		
	}
    
    protected boolean getHideMargins()
    {
        return hideMargins;
    }
    
    protected boolean getShowLeftShelf()
    {
        return showLeftShelf;
    }

	public boolean getBannerExists() {
		return false;
	}

	public boolean getKioskMode() {
		return false;
	}

	public IAction getResizeShelfAction(Control control, String constraint) {
		return null;
	}

    /**
     * Only the LEFT and RIGHT shelves are known; any other name gives null.
     */
    public ShelfPage getShelfPage(String name) {
        if (name.equals(LEFT)) {
            return leftShelfPage;
        }
        if (name.equals(RIGHT)) {
            return rightShelfPage;
        }
        return null;
	}

	public boolean getShowBanner() {
		return false;
	}

	public boolean getShowLabelsInSwitcher() {
		return false;
	}

	public boolean getShowShelf() {
		return false;
	}

	public boolean getShowStatusLine() {
		return false;
	}

	/**
	 * Reports the cool bar's actual visibility; before the cool bar exists it is false.
	 */
	public boolean getShowToolBar() {
        boolean result = false;
        if (coolBar != null) {
            result = coolBar.isVisible();
        }
        return result;
	}

	public boolean getToolbarExists() {
		return false;
	}

	public boolean getWindowMenuExists() {
		// the window menu is always displayed
		return true;
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		
	}

    protected void setHideMargins(boolean hideMargins)
    {
        this.hideMargins = hideMargins;
    }

    public void setShowBanner(boolean showBanner) {
    	
    }
    

	public void setShowLabelsInSwitcher(boolean showLabelsInSwitcher) {

	}

	public void setShowShelf(boolean showShelf) {

	}

    
	public void setShowStatusLine(boolean showStatusLine) {
		this.showStatusLine = showStatusLine;
	}
	
	public void setShowSwitcher(boolean showSwitcher) {
		
	}


	public void setShowToolBar(boolean val) {
		this.showToolBar = val;
		
		// Before the cool bar is created only the flag is kept; createToolBar applies it later.
		if(coolBar==null)
		{	        
	        return;
		}
		
        // A height hint of -1 restores the default height; 0 collapses the cool bar in the grid.
        GridData gd = (GridData)coolBar.getLayoutData();
        gd.heightHint = val?-1:0;
        coolBar.setVisible(val);
        coolBar.getParent().layout(true);
	}
    
    public void setShowMenuBar(boolean val) {
        showMenuBar = val;
    }
	
	public IContributionItem getDockLauncherActionContribution() {
		return null;
	}


	public ShelfPage[] getAllShelves() {
		return null;
	}
	
	
	// reads the native handle of the tab folder, which is an int or a long depending on the platform
	private long getHandle(STabFolder s){
	Field f;
		long handle = 0;
	try {
		f = STabFolder.class.getField("handle");
		if(f.getGenericType().getTypeName().equalsIgnoreCase("int"))
		{
			handle = Integer.valueOf((Integer) f.get(s));	
		}
		else if(f.getGenericType().getTypeName().equalsIgnoreCase("long"))
		{
			handle = (Long)f.get(s);
		}

	} catch (NoSuchFieldException e) {
		e.printStackTrace();
	} catch (SecurityException e) {
		e.printStackTrace();
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (IllegalAccessException e) {
		e.printStackTrace();
	}
	
	return handle;
	}
	
}
