package com.ibm.rcp.ui.launcher;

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
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Launcher menu and toolbar item.
 * 
 */

public class LauncherContributionItem extends ContributionItem implements ISContributionItem3{

	
	/**
	 * small size image is 16x16; larger images are scaled down
	 */
	public static final int IMAGE_SIZE_SMALL     = 1;
	
	/**
	 * medium size image is 24x24
	 */
	public static final int IMAGE_SIZE_MEDIUM    = 2;
	
	/**
	 * large size image is 32x32
	 */
	public static final int IMAGE_SIZE_LARGE     = 3;
	
	/**
	 * Each launcher menu item determines launching behavior for itself. 
	 * By default all are launched in the  current window.
	 */
	public static final int LAUNCH_MODE_DEFAULT    = 0;
	
	/**
	 * Ignore item specific behavior and launch in the current window.
	 */
	public static final int LAUNCH_MODE_CURRENT_WINDOW = 1;
	
	/**
	 * Ignore item specific behavior and launch in a new window.
	 */
	public static final int LAUNCH_MODE_NEW_WINDOW = 2;
	
	private LauncherManager  launcherManager;
	
	private String id;
	
	private String label;
	
	private String pluginId;
	
	private ImageDescriptor imageDescriptor;
	
	private ImageDescriptor imageDescriptorMedium;
	
	private ImageDescriptor imageDescriptorLarge;
	
	private String path;
	
	private boolean autoStart;
	
	private IWorkbenchWindow window;
	
	private boolean scaledForSmall = false;	// bool: true if image descriptor was scaled down for small size

	protected IBookmark bookmark;

	
	/**
	 * Describes this item for logging.
	 * @return toString value of this object.
	 */
	public String toString()
	{
		String ret = super.toString();		
		if (label != null)
		  ret += "\n(Label=" + label + ")";
		if (pluginId != null)
		  ret += "\n(PluginId=" + pluginId + ")";
		if (imageDescriptor != null)
		  ret += "\n(has normal image descriptor=" + imageDescriptor.toString() + ")";
		if (imageDescriptorMedium != null)
		  ret += "\n(has medium image descriptor)" + imageDescriptorMedium.toString() + ")";
		if (imageDescriptorLarge != null)
		  ret += "\n(has large image descriptor)" + imageDescriptorLarge.toString() + ")";
		if (path != null)
		  ret += "\n(path=" + path + ")";
		ret += "\n(AutoStart=" + (autoStart ? "true)" : "false)");
		
		ret += "\n";

		return ret;
	}
	
	private static final String CLAZZ_NAME = LauncherContributionItem.class.getName();
	private static final String PKG = LauncherContributionItem.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * common key for swt data
	 */
	static final String ITEM_DATA_KEY = PKG + "." + CLAZZ_NAME;
	
	private static ImageRegistry imageRegistry = new ImageRegistry();

	/**
	 * One listener is shared by all widgets. It finds its item through the ITEM_DATA_KEY data,
	 * ignores widgets without that data, and always launches in default mode.
	 */
	private static SelectionListener sl = new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			LauncherContributionItem item = (LauncherContributionItem) e.widget.getData(ITEM_DATA_KEY);
			if (item == null)
			{
				return;
			}
			item.launch(LAUNCH_MODE_DEFAULT);
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			// do nothing
		}	
	};


	/**
	 * Constructor. 
	 */
	public LauncherContributionItem()
	{
		super();
		
		// This plugin id stays in effect until setPluginId is called.
		pluginId = "com.ibm.rcp.ui";
	}

	
	/**
	 * @param string
	 */
	public void setId(String string)
	{
		id = string;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void dispose()
	{
		super.dispose();
		
		// override this method to help with cleanup for your class 
	}

	/**
	 * Returns the parameter values to be used when performing this launch.
	 * 
	 * @return command parameters
	 */
	public Parameterization[] getParameters() {
		return null;
	}

	/**
	 * Retrieve a progress monitor while the command is being executed. This can
	 * be used to report progress to the user while a command executes.
	 * 
	 * @return the progress monitor; this default implementation returns
	 *         <code>null</code>.
	 */
	public IProgressMonitor getProgressMonitor() {
		return null;
	}

	
	private String getImageKey(int size) {
		// The key combines the item id, the class name and hashcode of the
		// descriptor, and the requested size, so that the same image can
		// be stored for all three different sizes in the registry.
		ImageDescriptor d = getImageDescriptor();
		String key = getId();
		if(key == null)
		{
			key = "";
		}
		String cName = (d != null) ? ((d.getClass().getName()) + "@" + Integer.toString(d.hashCode())) : "";
		key += "@" + cName + "@" + Integer.toString(size);
		
		return key;
	}

	/**
	 * requests the specified size image. If no descriptor was set for the
	 * requested size, the normal image descriptor is scaled to that size.
	 * 
	 * @param size
	 *            the size of image you are using, possible values include
	 *            IMAGE_SIZE_SMALL, IMAGE_SIZE_MEDIUM, and IMAGE_SIZE_LARGE.
	 *            Small size is 16x16, medium size is 24x24, and
	 *            large size is 32x32.
	 * @return the image to use in the requested context, or null if no
	 *         image descriptor is available.
	 */
	public Image getImage(int size)
	{
		Image img = null;
		if (logger.isLoggable(Level.FINER)) logger.entering(CLAZZ_NAME, "getImage");
		
		ImageDescriptor desc = null;
		if (size == IMAGE_SIZE_SMALL)
			desc = getImageDescriptor();
		else if (size == IMAGE_SIZE_MEDIUM)
			desc = getImageDescriptorMedium();
		else if (size == IMAGE_SIZE_LARGE)
			desc = getImageDescriptorLarge();
		else {
			if (logger.isLoggable(Level.FINER))
				logger.finer("Unrecognized image size. Value = " + Integer.toString(size));
		}
		
		// A size outside 0 to 3 falls back to the normal descriptor. The switch below has no case
		// for it, so that descriptor is used unscaled.
		boolean needToScaleDesc = false;
		if (desc == null)
		{
			desc = getImageDescriptor();
			if ( size == IMAGE_SIZE_SMALL || size == 0 )
			{
				// nothing to do
			}
			else
			{
				needToScaleDesc = true;
			}
		}

		// The normal descriptor is decoded here only on the first small (or 0) request, or when a
		// medium or large request has no descriptor of its own and must be scaled from the normal
		// one. Later small requests skip decoding and go straight to the registry.
		if (desc != null && ((!scaledForSmall && (size == IMAGE_SIZE_SMALL || size == 0)) || needToScaleDesc))
		{
			ImageData imgData = null;
			try
			{
				imgData = desc.getImageData();
			} catch (Throwable t)
			{
				// If the descriptor cannot be decoded, the missing-image descriptor replaces it,
				// both for scaling and for the registry entry.
				desc = ImageDescriptor.getMissingImageDescriptor();
				imgData = desc.getImageData();				
			}

			if (imgData == null)
			{
				// We'll continue to work with the original descriptor
			} else
			{
				switch (size)
				{
				// The scaled copy is kept as the medium or large descriptor, so the next request
				// of that size finds it and does not scale again.
				case IMAGE_SIZE_MEDIUM:
					desc = ImageDescriptor.createFromImageData(imgData.scaledTo(24, 24));
					if (desc != null)
						setImageDescriptorMedium(desc);
					break;
				case IMAGE_SIZE_LARGE:
					desc = ImageDescriptor.createFromImageData(imgData.scaledTo(32, 32));
					if (desc != null)
						setImageDescriptorLarge(desc);
					break;
				// Size 0 is handled like small. An image wider or taller than 16 pixels is scaled
				// to 16x16 and replaces the normal descriptor. An exact 24x24 or 32x32 original is
				// first kept as the medium or large descriptor, so a later request of that size
				// uses it unscaled. Example: a 32x32 icon becomes the large descriptor, and the
				// normal one becomes a 16x16 copy.
				case 0:
				case IMAGE_SIZE_SMALL:
					// only do the scaling once to help with caching
					scaledForSmall = true;
					int height = imgData.height;
					int width = imgData.width;						
					if ((height > 16) || (width > 16))
					{
						if ((height == 24) && (width == 24))
						{
							setImageDescriptorMedium(desc);
						} else if ((height == 32) && (width == 32))
						{
							setImageDescriptorLarge(desc);
						}
						desc = ImageDescriptor.createFromImageData(imgData.scaledTo(16, 16));
						if (desc != null)
							setImageDescriptor(desc);
					}
					break;
				}
			}
		}
		
		if (desc != null)
		{
			try
			{
				// ImageRegistry.put rejects a key that is already present, so the registry is
				// checked first. The registry creates the image itself on get. The registry is
				// static, so items with the same id, normal descriptor and size share one image.
				String key = getImageKey(size);
				img = imageRegistry.get(key);
				if (img == null)
				{
					imageRegistry.put(key, desc);
					img = imageRegistry.get(key);
				}				
			} catch(Throwable t) {
				// Images are optional; a problem creating the image is
				// logged and the missing image is used instead.
				String msg = "Couldn't create image for image descriptor: " + desc.toString();
				logger.log(Level.WARNING, msg, t);				
				
			}		

			if (img == null)
			{
				// The missing image is created once in the registry, and only when a descriptor
				// was found. With no descriptor at all the method returns null.
				img = imageRegistry.get("missing");
				if (img == null)
				{
					imageRegistry.put("missing", ImageDescriptor.getMissingImageDescriptor());
					img = imageRegistry.get("missing");
				}
			}
		}
		if (logger.isLoggable(Level.FINER)) logger.exiting(CLAZZ_NAME, "getImage");

		return img;
	}

	/**
	 * Sets the text label that displays for this contribution item. This is the
	 * text that is shown next to an image. An example would be in a menu or the
	 * label portion of a button
	 * 
	 * @param string
	 */
	public void setLabel(String string)
	{
		label = string;
	}

	/**
	 * @return String
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * @param string
	 */
	public void setPluginId(String string)
	{
		pluginId = string;
	}

	public String getPluginId()
	{
		return pluginId;
	}

	/**
	 * sets the image descriptor to use when requesting the image to be used
	 * with this contribution item. If no medium or large descriptor is set,
	 * this descriptor is scaled to the requested size.
	 * 
	 * @param imageDescriptor
	 */
	public void setImageDescriptor(ImageDescriptor imageDescriptor)
	{
		if (this.imageDescriptor != imageDescriptor)
		{
			this.imageDescriptor = imageDescriptor;
		}
	}

	/**
	 * @return the normal image descriptor
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return imageDescriptor;
	}

	/**
	 * Sets the medium size image descriptor.
	 * 
	 * @param imageDescriptor
	 */
	public void setImageDescriptorMedium(ImageDescriptor imageDescriptor)
	{
		if (this.imageDescriptorMedium != imageDescriptor)
		{
			this.imageDescriptorMedium = imageDescriptor;
		}
	}

	/**
	 * @return the medium image descriptor
	 */
	public ImageDescriptor getImageDescriptorMedium()
	{
		return imageDescriptorMedium;
	}

	/**
	 * Sets the large size image descriptor.
	 * 
	 * @param imageDescriptor
	 */
	public void setImageDescriptorLarge(ImageDescriptor imageDescriptor)
	{
		if (this.imageDescriptorLarge != imageDescriptor)
		{
			this.imageDescriptorLarge = imageDescriptor;
		}
	}

	/**
	 * @return the large image descriptor
	 */
	public ImageDescriptor getImageDescriptorLarge()
	{
		return imageDescriptorLarge;
	}

	/**
	 * @param p
	 */
	public void setPath(String p)
	{
		path = p;
	}

	public String getPath()
	{
		return path;
	}

	/**
	 * @param s
	 *            a string with the boolean value
	 * @see Boolean#valueOf(String)
	 */
	public void setAutoStart(String s)
	{
		// Only "true", in any letter case, gives true. Null or any other text gives false.
		autoStart = Boolean.valueOf(s).booleanValue();
	}
	
	/**
	 * @return true/false
	 */
	public boolean getAutoStart()
	{
		return autoStart;
	}

	/**
	 * Set the value of an attribute of this object. Subclasses which have
	 * attributes other than those defined by this class override this method
	 * to provide the necessary attribute setting behavior. This default
	 * implementation does nothing.
	 * 
	 * @param pArg
	 *            param object containing name value pair
	 */
	public void addAttribute(Param pArg)
	{
		if (logger.isLoggable(Level.FINER)) logger.entering(CLAZZ_NAME, "addAttribute");
		
		if (logger.isLoggable(Level.FINER)) logger.finer("Using the default addAttribute() implementation which does nothing. It is required that this method is overridden to provide item specific behavior.");
		if (logger.isLoggable(Level.FINER)) logger.exiting(CLAZZ_NAME, "addAttribute");		
	}

	/**
	 * @param parent
	 */
	public void fill(Composite parent)
	{
		super.fill(parent);
	}

	/**
	 * @param parent
	 * @param index
	 */
	public void fill(CoolBar parent, int index)
	{
		super.fill(parent, index);
	}

	/**
	 * @param parent
	 * @param index
	 */
	public void fill(Menu parent, int index)
	{
		// fields
		MenuItem swtItem;

		// create a item and associate it with the launcher contribution
		// item
		if (index >= 0)
		{
			swtItem = new MenuItem(parent, SWT.PUSH, index);
		} else
		{
			swtItem = new MenuItem(parent, SWT.PUSH);
		}
		swtItem.setData(ITEM_DATA_KEY, this);
		swtItem.addSelectionListener(sl);

		// set the label
		String preferredLabel = getLabel();
		if (preferredLabel != null)
			swtItem.setText(preferredLabel);

		// Now try to set the image
		Image preferredImage = getImage(getPreferredImageSize());
		if (preferredImage != null)
			swtItem.setImage(preferredImage);
	}

	/**
	 * @param parent
	 * @param index
	 */
	public void fill(ToolBar parent, int index)
	{
		super.fill(parent, index);
	}

	/**
	 * @param parent
	 * @param index
	 */
	public void fill(SMenu parent, int index)
	{
		SMenuItem entry = null;

		// A negative index appends the entry at the end.
		if (index >= 0)
		{
			entry = new SMenuItem(parent, SWT.PUSH, index);
		} else
		{
			entry = new SMenuItem(parent, SWT.PUSH);
		}
		entry.setData(ITEM_DATA_KEY, this);
		entry.addSelectionListener(sl);

		// Bookmark items are marked movable and carry the bookmark id under "bookmark_id".
		if (bookmark != null)
		{
			entry.setIsMovable(true);
			entry.setData("bookmark_id", bookmark.getId());
		}

		String label = getLabel();
		if (label != null)
		{
			// Doubling "&" stops it from being read as a mnemonic marker, so it shows in the text
			// as typed.
			entry.setText(label.replace("&", "&&"));
		}
		Image image = getImage(getPreferredImageSize());
		if (image != null)
		{
			entry.setImage(image);
		} else
		{
			// Without an image, the default image of the preferred size is used, so the entry
			// always shows one.
			image = DefaultImageHelper.getDefaultImage(getPreferredImageSize());
			entry.setImage(image);
		}
	}

	/*
	 * This method is not applicable for a leaf node
	 */
	public void fill(SCoolBar parent, int index)
	{
		// Do nothing
	}

	/**
	 * @param parent
	 * @param index
	 */
	public void fill(SToolBar parent, int index)
	{
		SToolItem entry = null;

		if (index >= 0)
		{
			entry = new SToolItem(parent, SWT.PUSH, index);
		} else
		{
			entry = new SToolItem(parent, SWT.PUSH);
		}
		entry.setData(ITEM_DATA_KEY, this);
		entry.addSelectionListener(sl);		

		// Items backed by a bookmark are marked as movable.
		if (bookmark != null)
		{
			entry.setData("isMovable", new Boolean(true));
		} 
			
		
		String label = getLabel();
		if (label != null)
		{
			entry.setToolTipText(label.replace("&", "&&"));
		}
		Image image = getImage(getPreferredImageSize());
		if (image != null)
		{
			entry.setImage(image);
		} else
		{
			image = DefaultImageHelper.getDefaultImage(getPreferredImageSize());
			entry.setImage(image);
		}
	}

	/**
	 * @param parent
	 * @param index
	 */
	public void fill(STabFolder parent, int index)
	{
		STabItem entry = null;

		if (index >= 0)
		{
			entry = new STabItem(parent, SWT.PUSH, index);
		} else
		{
			entry = new STabItem(parent, SWT.PUSH);
		}
		entry.setData(ITEM_DATA_KEY, this);
		entry.addSelectionListener(sl);
		
		if (bookmark != null)
		{
			entry.setData("isMovable", new Boolean(true));
		} 
				
		String label = getLabel();
		if (label != null)
		{
			entry.setToolTipText(label);
		}

		Image image = getImage(getPreferredImageSize());
		if (image != null)
		{
			entry.setImage(image);
		} else
		{
			// The tab fallback always uses the small default image, whatever the preferred size.
			image = DefaultImageHelper.getDefaultImage(IMAGE_SIZE_SMALL);
			entry.setImage(image);
		}
	}


	/**
	 * @return boolean
	 */
	public boolean isDynamic()
	{
		return super.isDynamic();
	}

	/**
	 * @return boolean
	 */
	public boolean isEnabled()
	{
		return super.isEnabled();
	}

	/**
	 * @return boolean
	 */
	public boolean isGroupMarker()
	{
		return super.isGroupMarker();
	}

	/**
	 * @return boolean
	 */
	public boolean isSeparator()
	{
		return super.isSeparator();
	}

	public void launch(IWorkbenchWindow win) {
		launch(LAUNCH_MODE_CURRENT_WINDOW, win);
	}
	
	/**
	 * @param launchMode
	 */
	public void launch(int launchMode) {
		launch(launchMode, null);
	}

	private void launch(int launchMode, IWorkbenchWindow win)
	{	
		// A manager set on the item takes precedence. Otherwise the manager of the active
		// workbench window is used.
		LauncherManager launcherManager = getLauncherManager() != null ? getLauncherManager() : LauncherManager.getInstance(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		
		IWorkbenchWindow window;
		// A window passed in always takes precedence. In current-window mode the manager's window
		// is used, and in every other mode the active workbench window.
		if (win == null) {
			if (launchMode != LAUNCH_MODE_CURRENT_WINDOW) {
				window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			} else {
				window = launcherManager.getWindow();
			}
		} else {
			window = win;
		}
				
		// A new-window launch happens only when the manager has a create handler. Without one, the
		// item falls through and runs its command in the chosen window. A pre-launch listener
		// returning false cancels the launch, and post-launch listeners receive the new window.
		if ((launchMode == LAUNCH_MODE_NEW_WINDOW) || ((launchMode == LAUNCH_MODE_DEFAULT) && getAlwaysLaunchInNewWindow()))
		{
		
			ICreateNewWindowHandler handler = launcherManager.getCreateNewWindowHandler();
			if (handler != null)
			{
				if (!launcherManager.firePreLaunchItemInNewWindow(window, this))
					return;
				
				IWorkbenchWindow newWindow = handler.create(this);
				
				launcherManager.firePostLaunchItemInNewWindow(newWindow, this);	
				return;
			}
		} 
	    
		Command command = null;
		ArrayList cmdParams = null;

		// The command is looked up by the runtime class name, so each subclass maps to its own
		// command. Nothing runs unless the command is handled.
		command = launcherManager.getCommand(getClass().getName());
		if ((command != null) && (command.isHandled()))
		{
			// get the command parameters, if any
			Parameterization[] parms = getParameters();
			// With no parameters (the default getParameters returns null), the command runs as
			// already defined. Otherwise it is redefined with its own name, description and
			// category plus the given parameters. Null parameters are skipped, and if none remain
			// it is redefined with no parameters.
			if ((parms != null) && (parms.length > 0)) {
				cmdParams = new ArrayList();
				for (int index = 0; index < parms.length; index++) {
					IParameter parm = parms[index].getParameter();
					if (parm != null) {
						cmdParams.add(parm);
					}
				}
				
				// re-define the command parameters
				try {
					if (command.isDefined()) {
						String name = command.getName();
						String description = command.getDescription();
						Category category = command.getCategory();

						IParameter[] params = null;
						if (cmdParams.size() > 0) {
							params = (IParameter[])cmdParams.toArray(new IParameter[0]);						
						}
						command.define(name, description, category, params);
					}
				} catch (NotDefinedException ex) {
					// do nothing
				}
			}
			
			ParameterizedCommand paramCommand = new ParameterizedCommand(command, parms);
						
			// Post-launch listeners fire only when execution returns normally. The four command
			// exceptions are printed, and the launch ends without notifying them.
			try
			{
				if (!launcherManager.firePreLaunchItem(window, this))
					return;
				
				// The window is stored before execution so the handler can read the target window
				// through getWindow().
				this.window = window;
				paramCommand.executeWithChecks(this, null);  
				
				launcherManager.firePostLaunchItem(window, this);			
			} catch (ExecutionException e)
			{
				e.printStackTrace();
			} catch (NotHandledException e)
			{
				e.printStackTrace();
			} catch (NotDefinedException e)
			{
				e.printStackTrace();
			} catch (NotEnabledException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param entry
	 */
	final void setBookmarkData(IBookmark entry)
	{
		bookmark = entry;
	}

	/**
	 * @return IBookmark
	 */
	final IBookmark getBookmarkData()
	{

		return bookmark;
	}


	/**
	 * @param mgr
	 */
	public void menuAboutToShow(IMenuManager mgr)
	{
		// Do nothing
	}

	/**
	 * @param alwaysLaunch
	 */
	public void setAlwaysLaunchInNewWindow(boolean alwaysLaunch)
	{
		AlwaysLaunchInNewWindowStore.setAlwaysLaunchInNewWindow(this, alwaysLaunch);
	}

	/**
	 * @return boolean
	 */
	public boolean getAlwaysLaunchInNewWindow()
	{
	  return AlwaysLaunchInNewWindowStore.getAlwaysLaunchInNewWindow(this);
	}


	/**
	 * Fill an output stream with information about this LauncherItem.
	 * 
	 * @param out
	 *            the stream to write to
	 * @exception IOException
	 *                if there is an error writing to the stream
	 */
	public void javaToNative(DataOutputStream out) throws IOException
	{
		// For label, id and path, the layout is an int byte count followed by the bytes in the
		// platform default charset, with a count of 0 for null. The autoStart and
		// always-new-window flags follow as booleans. nativeToJava must read in the same order.
		// Example: with an ASCII-compatible charset, label "Mail" writes 4 followed by 4 bytes.
		if (out == null)
			return;

		// write the label
		String strLabel = getLabel();
		if (strLabel != null)
		{
			byte[] buf = strLabel.getBytes();
			out.writeInt(buf.length);
			out.write(buf);
		} else
		{
			out.writeInt(0);
		}

		// write the id
		strLabel = getId();
		if (strLabel != null)
		{
			byte[] buf = strLabel.getBytes();
			out.writeInt(buf.length);
			out.write(buf);
		} else
		{
			out.writeInt(0);
		}

		// write the path
		String str = getPath();
		if (str != null)
		{
			byte[] buf = str.getBytes();
			out.writeInt(buf.length);
			out.write(buf);
		} else
		{
			out.writeInt(0);
		}

		// Write the autoStart state
		out.writeBoolean(autoStart);

		// Write the always open new window state
		out.writeBoolean(getAlwaysLaunchInNewWindow());
	}

	/**
	 * Restore the state of a launcher item.
	 * 
	 * @param in
	 *            a stream to read from
	 * @exception IOException
	 *                if there is an error reading from the stream
	 */
	public void nativeToJava(DataInputStream in) throws IOException
	{
		if (in == null)
			return;

		// read the label
		int intTemp = in.readInt();
		// A count of 0 leaves the field unchanged, so null and empty strings both come back as
		// whatever the item already held.
		if (intTemp > 0)
		{
			byte[] buf = new byte[intTemp];
			in.readFully(buf);
			this.setLabel(new String(buf));
		}

		// read the id
		intTemp = in.readInt();
		if (intTemp > 0)
		{
			byte[] buf = new byte[intTemp];
			in.readFully(buf);
			this.setId(new String(buf));
		}

		// read the path
		intTemp = in.readInt();
		if (intTemp > 0)
		{
			byte[] buf = new byte[intTemp];
			in.readFully(buf);
			this.setPath(new String(buf));
		}

		// read the autoStart state
		this.setAutoStart(Boolean.toString(in.readBoolean()));

		// read the always open new window state
		boolean alwaysLaunchInNewWindow = in.readBoolean();
		// The flag is kept by AlwaysLaunchInNewWindowStore for this item, not in a field of this
		// class.
		this.setAlwaysLaunchInNewWindow(alwaysLaunchInNewWindow);
	}

	public boolean getAllowLaunchInNewWindow()
	{
	  return true;
	}
	
	public void setLauncherManager(LauncherManager launcherManager) {
		this.launcherManager = launcherManager;
	}

	public LauncherManager getLauncherManager() {
		return launcherManager;
	}
	
	protected IWorkbenchWindow getWindow() {
		return window;
	}
	
	/**
	 * Falls back to the manager of the active window, and to the small size if there is no
	 * manager.
	 */
	private int getPreferredImageSize() {
		LauncherManager launcherManager = getLauncherManager();
		if (launcherManager == null) {
			launcherManager = LauncherManager.getInstance(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		}
		return launcherManager != null ? launcherManager.getPreferredImageSize() : IMAGE_SIZE_SMALL;
	}
	
}
