package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.action.ISContributionItem3;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * A launcher entry that can render itself into menus, toolbars and tab folders. On selection it
 * runs the command whose id is the item's class name, either in the current window or through the
 * manager's new-window handler.
 */
public class LauncherContributionItem extends ContributionItem 
		implements ISContributionItem3
{
//- STATICS -----------------------------------------------------

	/*
	 * getImage() - Small image size
	 */
	public final static int IMAGE_SIZE_SMALL  = 1;
	
	/*
	 * getImage() - Medium image size
	 */
	public final static int IMAGE_SIZE_MEDIUM = 2;
	
	/*
	 * getImage() - Large image size
	 */
	public final static int IMAGE_SIZE_LARGE  = 3;
	

	/**
	 * LAUNCH_MODE_DEFAULT  - launch mode default
	 */
	public final static int LAUNCH_MODE_DEFAULT  = 0;

	/**
	 * LAUNCH_MODE_CURRENT_WINDOW  - launch mode default in current window
	 */
	public final static int LAUNCH_MODE_CURRENT_WINDOW  = 1;

	/**
	 * LAUNCH_MODE_NEW_WINDOW  - launch mode default in new window
	 */
	public final static int LAUNCH_MODE_NEW_WINDOW  = 2;

	private static final String CLAZZ_NAME = LauncherContributionItem.class.getName();
	private static final String PKG = LauncherContributionItem.class.getPackage().getName();
	
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * CLAZZ_NAME already holds the package, so the key repeats it:
	 * "com.ibm.rcp.jface.launcher.com.ibm.rcp.jface.launcher.LauncherContributionItem".
	 */
	final static String ITEM_DATA_KEY = PKG + "." + CLAZZ_NAME; //$NON-NLS-1$
	
	// Table of all of the ImageDescriptor-to-Image objects created by these items
	private static ImageRegistry imageRegistry = new ImageRegistry();
	
	// Selection Listener (default)
	private static SelectionListener sl = new SelectionListener () 
	{
		// Default selection, such as Enter or a double-click, does nothing. Only widgetSelected
		// launches.
		public void widgetDefaultSelected(SelectionEvent e) 
		{ 
		}
		
		public void widgetSelected(SelectionEvent e) 
		{
			// Only widgets built by the fill methods carry the item under this key. Any other
			// widget sharing the listener is ignored.
			LauncherContributionItem item = (LauncherContributionItem)e.widget.getData(ITEM_DATA_KEY);
			if (item == null)
				return;
			
			// Selection always uses DEFAULT mode with no window, so the item's always-new-window
			// preference decides where it opens.
			item.launch(item.LAUNCH_MODE_DEFAULT);
		}
	};
	
	
//- POD MEMBERS -------------------------------------------------

	// Storage for the attributes of this item
	private String    id;                           
	private String    label;                         
	/**
	 * This default applies until setPluginId replaces it. Null is allowed and is simply left out
	 * of toString.
	 */
	private String    pluginId = "com.ibm.rcp.jfaceex"; //$NON-NLS-1$
	private ImageDescriptor imageDescriptor;
	private ImageDescriptor imageDescriptorMedium;
	private ImageDescriptor imageDescriptorLarge;
	private String    path;                        
	/**
	 * The default is false until setAutoStart is called.
	 */
	private boolean   autoStart;
	// Workbench window this item was last launched in
	private IWorkbenchWindow window;
	
//- INSTANCE MEMBERS --------------------------------------------
	
	// Handle to the manager that contains this item...
	private LauncherManager launcherManager;

	// Bookmark data associated with this item, or null if not a bookmark
	protected IBookmark bookmark;

//- INSTANCE METHODS --------------------------------------------

	public String toString()
	{
		// Get default, ID is all we have unless a label is available
		String temp = super.toString();

		if (label!=null) temp += "\n(Label=" + label + ")";		
		if (pluginId!=null) temp += "\n(PluginId=" + pluginId + ")";
		if (imageDescriptor!=null) temp += "\n(has normal image descriptor=" + imageDescriptor.toString() + ")";
		if (imageDescriptorMedium!=null) temp += "\n(has medium image descriptor)" + imageDescriptorMedium.toString() + ")";
		if (imageDescriptorLarge!=null) temp += "\n(has large image descriptor)" + imageDescriptorLarge.toString() + ")";
		if (path!=null) temp += "\n(path=" + path + ")";		
		temp += "\n(AutoStart=" + (autoStart ?  "true)" : "false)");
		return temp + "\n";
	}


	/**
	 * A deprecation warning is logged for every instance created, including subclasses.
	 */
	public LauncherContributionItem()
	{
		// Parent
		super();

		// Debug report
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), new Object[] { CLAZZ_NAME })); //$NON-NLS-1$ //$NON-NLS-2$
		
	}


	/**
	 * setId() 
	 * Sets the id for this item
	 * @param id		The id string for this item
	 */
	public void setId(String id)
	{
		this.id = id;
	}
	
	/**
	 *  getId() 
	 *  Returns the id for this item
	 */	
	public String getId()
	{
		return id;
	}

	/**
	 *  dispose() 
	 *  Disposes this item
	 */	
	public void dispose()
	{
		super.dispose();
	}

	/**
	 * getParameters gets the Parameterization objects for this item
	 * 
	 * @see com.ibm.rcp.jface.action.ISContributionItem3
	 */
	public Parameterization[] getParameters() 
	{
		// Base class returns none, so do we!
		return null;
	}
	
	/**
	 * getProgressMonitor gets the IProgressMonitor associated with this item
	 * 
	 * @see com.ibm.rcp.jface.action.ISContributionItem3
	 */
	public IProgressMonitor getProgressMonitor() 
	{
		// Base class returns none, so do we!
		return null;
	}

	/**
	 * getImage() Return the Image representation of this item for SWT containers
	 * 
	 * @param size		The size for this image, one of IMAGE_SIZE_SMALL, IMAGE_SIZE_MEDIUM or IMAGE_SIZE_LARGE
	 */
	public Image getImage(int size)
	{
		final String METHOD_NAME = "getImage"; //$NON-NLS-1$
		logger.entering(CLAZZ_NAME, METHOD_NAME);
		
		Image image = null;
		// This local shadows the id field for the rest of the method.
		ImageDescriptor id = null;
		
		// Work out which image descriptor we should use
		if (size==IMAGE_SIZE_SMALL)
			id = getImageDescriptor();
		else
		if (size==IMAGE_SIZE_MEDIUM)
			id = getImageDescriptorMedium();
		else
		if (size==IMAGE_SIZE_LARGE)
			id = getImageDescriptorLarge();
		else
		{
			// Unknown size!
			if (logger.isLoggable(Level.FINER))
				logger.finer("Unrecognized image size. Value = " + Integer.toString(size)); //$NON-NLS-1$
		}
		
		// Without a descriptor there is no image (Note: Will return null)
		if (id!=null)
		{
			// Use the image registry to create or return cached images
			try
			{
				// The image descriptor's hash code is used as the key for the image registry
				final String imageKey = Integer.toString(id.hashCode());
				
				// Try to find an image that represents this image descriptor
				image = imageRegistry.get(imageKey);
				// The registry is keyed by the descriptor's hash code as a string, so descriptors
				// with equal hash codes share one entry. A put followed by get lets the registry
				// create the image and keep it for later calls.
				if (image==null)
				{
					// Not found so create it
					imageRegistry.put(imageKey, id);
					// Retry
					image = imageRegistry.get(imageKey);
				}
			}
			catch (Throwable t)
			{
				// Any failure, including errors, is logged and falls through to the missing-image
				// fallback.
				logger.log(Level.WARNING, "Couldn't create image for image descriptor: " + id.toString(), t);
			}
			
			// If we *still* don't have a valid image then return 'missing image'
			if (image==null)
			{
				// This is only reached when a descriptor exists. The missing image is created
				// once and kept in the registry.
				final String missingKey = Integer.toString(ImageDescriptor.getMissingImageDescriptor().hashCode());
				image = imageRegistry.get(missingKey);
				if (image==null)
				{
					imageRegistry.put(missingKey, ImageDescriptor.getMissingImageDescriptor());
					image = imageRegistry.get(missingKey);
				}
			}
		}
		
		logger.exiting(CLAZZ_NAME, METHOD_NAME);
		// Returns null for an unknown size or when no descriptor is set for that size.
		return image;
	}


	/**
	 * setLabel() - Set the usual label for this item
	 * 
	 * @param label	The label for this item, if not used for the item image.
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	/**
	 * getLabel() - Returns the label for this item
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * setPluginId() - Set the plug-in Id for this item
	 * 
	 * @param pluginId	The plugin id as declared in the xml config.
	 */
	public void setPluginId(String pluginId)
	{
		this.pluginId = pluginId;
	}
	
	/**
	 * getPluginId() - Returns the plugin id for this item
	 */
	public String getPluginId()
	{
		return pluginId;
	}

	/**
	 * setImageDescriptor() - Set the image descriptor for this item
	 * 
	 * @param iDesc	The ImageDescriptor for this item
	 * @see org.eclipse.jface.resource.ImageDescriptor
	 */
	public void setImageDescriptor(ImageDescriptor iDesc)
	{
		imageDescriptor = iDesc;
	}

	/**
	 * getImageDescriptor() - Returns the normal image descriptor for this item
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return imageDescriptor;
	}

	/**
	 * setImageDescriptorMedium() - Set the image descriptor for this item
	 * 
	 * @param iDesc	The ImageDescriptor for this item
	 * @see org.eclipse.jface.resource.ImageDescriptor
	 */
	public void setImageDescriptorMedium(ImageDescriptor iDesc)
	{
		imageDescriptorMedium = iDesc;
	}
	
	/**
	 * getImageDescriptorMedium() - Returns the medium image descriptor for this item
	 */
	public ImageDescriptor getImageDescriptorMedium()
	{
		return imageDescriptorMedium;
	}


	/**
	 * setImageDescriptorLarge() - Set the image descriptor for this item
	 * 
	 * @param iDesc	The ImageDescriptor for this item
	 * @see org.eclipse.jface.resource.ImageDescriptor
	 */
	public void setImageDescriptorLarge(ImageDescriptor iDesc)
	{
		imageDescriptorLarge = iDesc;
	}
	
	/**
	 * getImageDescriptorLarge() - Returns the large image descriptor for this item 
	 */
	public ImageDescriptor getImageDescriptorLarge()
	{
		return imageDescriptorLarge;
	}

	/**
	 * setPath() - Set the xml defined, plugin relative path for this item
	 * 
	 * @param path	
	 */
	public void setPath(String path)
	{
		this.path = path;
	}
	
	/**
	 * getPath() - Returns the xml defined, plugin relative path for this item 
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * setAutoStart() - Sets the AutoStart attribute for this item
	 * 
	 * @param value ("true" or "false")
	 */
	public void setAutoStart(String value)
	{
		// Only "true", in any letter case, gives true. Null and every other value give false.
		autoStart = Boolean.valueOf(value).booleanValue();
	}
	
	/**
	 * getAutoStart() - Whether the main application is supposed to start this item
	 * after launch...
	 */
	public boolean getAutoStart()
	{
		return autoStart;
	}
	
	/**
	 * addAttribute() - Adds a runtime parameterized attribute to this item
	 * 
	 * @param param - The Param element defining this attribute 
	 */
	public void addAttribute(Param param)
	{
		final String METHOD_NAME = "addAttribute"; //$NON-NLS-1$
		logger.entering(CLAZZ_NAME, METHOD_NAME);

		// The base version only logs. Subclasses that accept Param elements must override it.
		logger.finer("Using the default addAttribute() implementation which does nothing. It is required that this method is overridden to provide item specific behavior."); //$NON-NLS-1$
		
		logger.exiting(CLAZZ_NAME, METHOD_NAME);
	}
		

	/**
	 * fill(Composite parent)
	 * 
	 * Creates the contribution item's visual representation in the given SWT Composite.
	 * 
	 * @param parent - an SWT Composite
	 */
	public void fill (Composite parent)
	{
		super.fill(parent);
	}

	/**
	 * fill(CoolBar parent, int index)
	 * 
	 * Creates the contribution item's visual representation in the given coolbar.
	 * 
	 * @param parent - an SWT CoolBar 
	 * @param index - the index where the contribution item is to be placed within the cool bar
	 */
	public void fill(CoolBar parent, int index)
	{
		super.fill(parent, index);
	}

	/**
	 * fill(Menu parent, int index)
	 * 
	 * Creates the contribution item's visual representation in the given menu.
	 * 
	 * @param parent - an SWT Menu 
	 * @param index - the index where the contribution item is to be placed within the menu
	 */
	public void fill(Menu parent, int index)
	{
		// Create at the given index if one is given
		MenuItem item = null;
		if (index>=0)
			item = new MenuItem(parent, SWT.PUSH, index);
		else
			item = new MenuItem(parent, SWT.PUSH);
		
		// Add-in our 'this' new selection listener
		item.setData(ITEM_DATA_KEY, this);
		item.addSelectionListener(sl);

		// Set other visual attributes...
		String label = getLabel();
		if (label!=null)
			item.setText(label);

		// A negative index appends the item. Unlike the S-widget fills,
		// there is no default-image fallback and no bookmark handling.
		Image img = getImage(IMAGE_SIZE_SMALL);
		if (img!=null)
			item.setImage(img);
	}

	
	/**
	 * fill(ToolBar parent, int index)
	 * 
	 * Creates the contribution item's visual representation in the given toolbar.
	 * 
	 * @param parent - an SWT ToolBar 
	 * @param index - the index where the contribution item is to be placed within the tool bar
	 */
	public void fill(ToolBar parent, int index)
	{
		super.fill(parent, index);
	}

	
	/**
	 * fill(SMenu parent, int index)
	 * 
	 * Creates the contribution item's visual representation in the given menu.
	 * 
	 * @param parent - an SMenu 
	 * @param index - the index where the contribution item is to be placed within the menu
	 */
	public void fill(SMenu parent, int index)
	{
		// A negative index appends the item at the end.
		SMenuItem item = null;
		
		// Create at the given index if one is given
		if (index>=0)
			item = new SMenuItem(parent, SWT.PUSH, index);
		else
			item = new SMenuItem(parent, SWT.PUSH);
		
		// Add-in our 'this' new selection listener
		item.setData(ITEM_DATA_KEY, this);
		item.addSelectionListener(sl);
		
		// 'Movable' properties
		if (bookmark!=null)
		{
			// 'Movable' row
			item.setIsMovable(true);
			// Only menu items record the bookmark id. Tool and tab items just get an isMovable
			// flag.
			item.setData("bookmark_id", bookmark.getId()); //$NON-NLS-1$
		}

		// Set other visual attributes...
		String label = getLabel();
		if (label!=null)
			item.setText(label);

		// A non-null result means a descriptor exists. The helper's default image only covers
		// items with no small descriptor.
		Image img = getImage(IMAGE_SIZE_SMALL);
		if (img!=null)
			item.setImage(img);
		else
			item.setImage(DefaultImageHelper.getDefaultImage(IMAGE_SIZE_SMALL));
	}
	
	
	/**
	 * fill(SCoolBar parent, int index)
	 * 
	 * Does nothing for coolbars.
	 * 
	 * @param parent - an SCoolBar 
	 * @param index - the index where the contribution item is to be placed within the cool bar
	 */
	public void fill(SCoolBar parent, int index)
	{
	}
	
	
	/**
	 * fill(SToolBar parent, int index)
	 * 
	 * Creates the contribution item's visual representation in the given toolbar.
	 * 
	 * @param parent - an SToolBar 
	 * @param index - the index where the contribution item is to be placed within the tool bar
	 */
	public void fill(SToolBar parent, int index)
	{
		SToolItem item = null;

		// Create at the given index if one is given
		if (index>=0)
			item = new SToolItem(parent, SWT.PUSH, index);
		else
			item = new SToolItem(parent, SWT.PUSH);

		// Add-in our 'this' new selection listener
		item.setData(ITEM_DATA_KEY, this);
		item.addSelectionListener(sl);

		// 'Movable' properties
		if (bookmark!=null)
		{
			// 'Movable' row
			item.setData("isMovable", new Boolean(true)); //$NON-NLS-1$
		}
		
		// Set other visual attributes...
		String label = getLabel();
		if (label!=null)
			item.setToolTipText(label);
			
		Image img = getImage(IMAGE_SIZE_SMALL);
		if (img!=null)
			item.setImage(img);
		else
			item.setImage(DefaultImageHelper.getDefaultImage(IMAGE_SIZE_SMALL));
	}
	
	
	/**
	 * fill(STabFolder parent, int index)
	 * 
	 * Creates the contribution item's visual representation in the given tab folder
	 * 
	 * @param parent
	 * @param index
	 */
	public void fill(STabFolder parent, int index)
	{
		STabItem item = null;

		// Create at the given index if one is given
		if (index>=0)
			item = new STabItem(parent, SWT.PUSH, index);
		else
			item = new STabItem(parent, SWT.PUSH);

		// Add-in our 'this' new selection listener
		item.setData(ITEM_DATA_KEY, this);
		item.addSelectionListener(sl);

		// 'Movable' properties
		if (bookmark!=null)
		{
			// 'Movable' row
			item.setData("isMovable", new Boolean(true)); //$NON-NLS-1$
		}
		
		// Set other visual attributes...
		String label = getLabel();
		if (label!=null)
			item.setToolTipText(label);
		
		Image img = getImage(IMAGE_SIZE_SMALL);
		if (img!=null)
			item.setImage(img);
		else
			item.setImage(DefaultImageHelper.getDefaultImage(IMAGE_SIZE_SMALL));
	}
	

	/**
	 * 
	 * isDynamic() 
	 * Overridden to indicate whether the contents of this menu contribution item are dynamic. 
	 * 
	 * @see org.eclipse.jface.action.ContributionItem#isDynamic()
	 */
	public boolean isDynamic() 
	{
		return super.isDynamic();
	}

	
	/**
	 * 
	 * isEnabled()
	 * Returns whether item should be enabled in the menu.
	 * 
	 * @see org.eclipse.jface.action.ContributionItem#isEnabled()
	 */
	public boolean isEnabled()
	{
		return super.isEnabled();
	}
	

	/**
	 * isGroupMarker()
	 * Returns whether item is a group marker only.
	 * 
	 * @see org.eclipse.jface.action.ContributionItem#isGroupMarker()
	 */
	public boolean isGroupMarker()
	{
		return super.isGroupMarker();
	}
	

	/**
	 * 
	 * isSeparator()
	 * Return whether this contribution item represents a separator.
	 * 
	 * @see org.eclipse.jface.action.ContributionItem#isSeparator()
	 */
	public boolean isSeparator()
	{
		return super.isSeparator();
	}
	

	/**
	 * launch()
	 * Launches this item using the launch mode LAUNCH_MODE_CURRENT_WINDOW
	 * 
	 *	@param window	The workbench window to use, null for the launcher manager's window
	 *	
	 *	@See LAUNCH_MODE_xxx constants 
	 */
	public void launch(IWorkbenchWindow window)
	{
		// Launch
		this.launch(LAUNCH_MODE_CURRENT_WINDOW, window);
	}
	

	/**
	 * launch()
	 * Launches this item using the given launch mode
	 * 
	 *	@param launchMode	One of the LAUNCH_MODE_xxx constants
	 *	
	 *	@See LAUNCH_MODE_xxx constants 
	 */
	public void launch(int launchMode)
	{
		// Launch
		this.launch(launchMode, null);
	}

	private void launch(int launchMode, IWorkbenchWindow window)
	{
		// Launching always goes through the singleton manager, not the launcherManager field.
		LauncherManager lm = LauncherManager.getInstance();
		
		// Determine the window to use if none was given
		if (window==null) {
			// With no window given, CURRENT_WINDOW uses the launcher manager's window. DEFAULT and
			// NEW_WINDOW use the workbench's active window.
			if (launchMode==LAUNCH_MODE_CURRENT_WINDOW)
				window = lm.getWindow();
			else
				window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		
		// Launch mode is either the given mode or the item's preference
		if (launchMode==LAUNCH_MODE_NEW_WINDOW ||
				(launchMode==LAUNCH_MODE_DEFAULT && getAlwaysLaunchInNewWindow()))
		{
			// Get the current command handler
			ICreateNewWindowHandler createNewWindowHandler = 
					lm.getCreateNewWindowHandler();
			
			// Without a new-window handler, the new-window request falls through and runs as a
			// normal command in the window chosen above.
			if (createNewWindowHandler!=null) 
			{
				// Notify of pre-launch-in-new-window and check result
				if (!lm.firePreLaunchItemInNewWindow(window, this))
					return;
		
				// Create the new window and notify of post-launch-in-new-window
				lm.firePostLaunchItemInNewWindow(
						createNewWindowHandler.create(this), this);
				// The new-window path never executes the command here and never sets this.window.
				return;
			}
			// else - no handler and user wanted new window so just
			//		  continue and execute in current window
		}
		
		// Get command reference
		Command command = null;	
		// The command id is the runtime class name, so each subclass looks up its own command.
		// Renaming or moving a subclass changes which command it finds.
		final String CMDID = this.getClass().getName();
		command = lm.getCommand(CMDID);
		// With no command, or none handled, launch returns quietly. No pre- or post-launch event
		// fires and the window is not recorded.
		if (command==null || !command.isHandled()) {
			// No command, no action!
			return;
		}

		// Validate command registration - just in case, creating parameterized command
		Parameterization [] params = getParameters();

		// getParameters() returns null here, so this redefinition only runs for subclasses that
		// supply parameters.
		if ((params != null) && (params.length > 0)) {
			ArrayList<IParameter> parameters = new ArrayList<IParameter>();
			for (int i = 0; i < params.length; i++) {
				IParameter parameter = params[i].getParameter();
				if (parameter != null) parameters.add(parameter);
			}

			try {
				// Only an already defined command is redefined. It keeps its name, description and
				// category and swaps in the parameters. If every Parameterization yields a null
				// parameter, the list passed is null.
				if (command.isDefined()) {
					String name = command.getName();
					String description = command.getDescription();
					Category category = command.getCategory();
					
					IParameter[] parmArray = null;
					if (parameters.size()>0)
						parmArray = parameters.toArray(new IParameter[0]);

					// Re-define with new parameters
					command.define(name, description, category, parmArray);
				}
			} catch (NotDefinedException ex) {}
		}

		// Create parameterized Command
		ParameterizedCommand parmCmd = new ParameterizedCommand(command, params);

		// Execute
		try {

			// A pre-launch listener can veto the launch. Returning here leaves the window from the
			// previous launch in place.
			if (!lm.firePreLaunchItem(window, this))
				return;	

			// Remember the window so the command handler can get it via getWindow()
			this.window = window;
			
			// The window must be stored before this call, because the handler reads it through
			// getWindow(). The item itself is the trigger and there is no application context.
			parmCmd.executeWithChecks(this, null);

			// Post-launch only fires when execution did not throw. Every exception below is
			// printed and swallowed, so callers never see a failure.
			lm.firePostLaunchItem(window, this);
		}
		catch (ExecutionException ex) {
			ex.printStackTrace();
		}
		catch (NotHandledException ex) {
			ex.printStackTrace();
		}
		catch (NotDefinedException ex) {
			ex.printStackTrace();
		}
		catch (NotEnabledException enabled_ex)
		{
			enabled_ex.printStackTrace();
		}
	}
	
	
   /**
	* setBookmarkData(Object) 
	* Sets the IBookmark data associated with this item i.e. may be null.
	*/
	final void setBookmarkData(IBookmark data)
	{
		bookmark = data;
	}


   /**
	* getBookmarkData() 
	* Returns the IBookmark data associated with this item i.e. may be null.
	*/
	final IBookmark getBookmarkData()
	{
		return bookmark;
	}

	/**
	 * menuAboutToShow(IMenuManager)
	 * Notification that the menu item is about to be shown.
	 */
	public void menuAboutToShow(IMenuManager menuManager)
	{
	}
	
	
	/** setAlwaysLaunchInNewWindow()
	 *
	 * Sets the preference for launching this item in a new window
	 *
	 * @param alwaysLaunchInNewWindow	If true, launching this item will
	 * 									always happen in a new window. 
	 */
	public void setAlwaysLaunchInNewWindow(boolean alwaysLaunchInNewWindow) {
		// The preference is kept in a store keyed by this item, not in a field. It therefore
		// survives only as long as the store holds it.
		AlwaysLaunchInNewWindowStore.setAlwaysLaunchInNewWindow(this,
				alwaysLaunchInNewWindow);
	}
	
	/** getAlwaysLaunchInNewWindow
	 *
	 * Specifies if launching this item should always happen in a new window. 
	 *
	 * @return	True if it should always be launched in a new window; false otherwise
	 */
	public boolean getAlwaysLaunchInNewWindow() {
		return AlwaysLaunchInNewWindowStore.getAlwaysLaunchInNewWindow(this);
	}

    /**
     * Writes this launcher contribution item to the given (native) data
     * output stream.
     * 
     * @param dout The data output stream
     * @throws IOException if the write fails for any reason
     */
    public void javaToNative (DataOutputStream dout) throws IOException
    {	
    	// A null stream writes nothing, and nativeToJava reads nothing from a null stream.
    	if (dout == null) return;
    	
    	byte[] bytes=null;
    	
    	// Label
    	String label = getLabel();
    	if (label != null) {
    		bytes = label.getBytes();
	    	// Each string is written as an int byte count and then the bytes in the platform
	    	// default charset. Label, id and path come in that order, then two booleans. For
	    	// example, label "Mail" in a single-byte charset writes 00 00 00 04 and then 4 bytes.
	    	// nativeToJava must read in exactly this order.
	    	dout.writeInt(bytes.length);
	        dout.write(bytes);
    	}
    	else dout.writeInt(0);

    	// Id  
    	String id = getId();
    	if (id != null) {
    		bytes = id.getBytes();
	    	dout.writeInt(bytes.length);
	        dout.write(bytes);
    	}
    	else dout.writeInt(0);

    	// Path
    	String path = getPath();
    	if (path != null) {
    		bytes = path.getBytes();
	    	dout.writeInt(bytes.length);
	        dout.write(bytes);
    	}
    	else dout.writeInt(0);

    	// autoStart comes from the field, while the new-window flag comes from the shared store.
    	dout.writeBoolean(autoStart);
    	dout.writeBoolean(getAlwaysLaunchInNewWindow());
    }
    
    /**
     * Reads from the (native) data input stream data to instantiate this item.
     * 
     * @param din The given data input stream
     * @throws IOException 
     */
    public void nativeToJava (DataInputStream din) throws IOException
    {
    	if (din==null) return;
    	
    	// Label
    	int len = din.readInt();
    	// A length of zero or less leaves the field unchanged. A null string and an empty string
    	// therefore read back the same way.
    	if (len > 0) {
    		byte[] label = new byte[len];
    		din.readFully(label);
    		setLabel(new String(label));
    	}
    	
    	// Id
    	len = din.readInt();
    	if (len > 0) {
    		byte[] id = new byte[len];
    		din.readFully(id);
    		setId(new String(id));
    	}
    	
    	// Path
    	len = din.readInt();
    	// The two trailing booleans pass through setAutoStart and the new-window store just as the
    	// write side produced them.
    	if (len > 0) {
    		byte[] path = new byte[len];
    		din.readFully(path);
    		setPath(new String(path));
    	}

    	// AutoStart
    	setAutoStart(Boolean.toString(din.readBoolean()));
    	// Launch in new window
    	setAlwaysLaunchInNewWindow
    			(din.readBoolean());
    }

    /**
     * Returns whether this item is allowed to have "Allow launching in new
     * window" enabled in it's property page.
     * 
     * @return always returns true
     */
    public boolean getAllowLaunchInNewWindow() {
    	// Subclasses may override this to hide the new-window option from the property page.
    	return true;
    }

	/**
	 * setLauncherManager(LauncherManager)
	 * Sets the LauncherManager handle for this item
	 */
	public void setLauncherManager(LauncherManager lm)
	{
		launcherManager = lm;
	}

	/**
	 * getLauncherManager()
	 * Gets the LauncherManager handle for this item
	 */
	public LauncherManager getLauncherManager()
	{
		return launcherManager;
	}

	/**
	 * Returns the window of the last launch that reached execution, or null before any such
	 * launch.
	 */
	protected IWorkbenchWindow getWindow() {
		return window;
	}
	
}
