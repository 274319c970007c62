/*
 * Stands in for a launcher contribution item declared in an extension element, and creates the
 * real item only when it is first needed. Until then, the label, images, id, plugin id, path,
 * parent, visibility and auto-start live in the proxy's inherited state.
 * getLauncherContributionItem instantiates the element's class attribute, copies that state plus
 * the stored Param and attribute map onto the new item, and caches it. Launch, four of the fill
 * variants, dirty and update checks and native serialization go to the real item and so force its
 * creation, while most plain getters and setters stay on the proxy. A launcher listener forces
 * creation just before any launch and is unregistered once the item exists.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.Bundle;

public class LauncherContributionItemProxy extends LauncherContributionItem {
	/**
	 * Extension element whose "class" attribute names the real item type; if it is null, no real
	 * item is ever created.
	 */
	private IConfigurationElement configElement;
	/**
	 * The real item, cached after the first successful creation; it stays null while creation has
	 * not happened or has failed.
	 */
	private LauncherContributionItem lci = null;
	/**
	 * Stored by addAttribute and handed to the real item only at creation, so a Param set later
	 * does not reach an existing item.
	 */
	private Param param;
	/**
	 * Extra settings from setAttribtes, applied by reflection after the standard setters at
	 * creation time.
	 */
	private Map attributes;

	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	

	private static final String CLAZZ_NAME = LauncherContributionItemProxy.class.getName();
	private static final String PKG = LauncherContributionItemProxy.class.getPackage().getName();
	
	private static Logger logger = Logger.getLogger(PKG);
	
	private static final String ICON_URL_ATTRIBUTE = "iconUrl";
    private static final String ICON_URL_MEDIUM_ATTRIBUTE = "iconUrlMedium";
    private static final String ICON_URL_LARGE_ATTRIBUTE = "iconUrlLarge";
    
    /**
     * Registered in the constructor and cleared after creation or on dispose; null means it is no
     * longer registered.
     */
    private ILauncherListener launcherListener = null;
	
	public LauncherContributionItemProxy(IConfigurationElement element) {
		super();
		configElement = element;
		// The pre-launch hooks force the real item into existence before the launch runs; the
		// post-launch hooks have nothing to do.
		launcherListener = new ILauncherListener() {
			public void postLaunchItem(LauncherEvent event) {
			}

			public void postLaunchItemInNewWindow(LauncherEvent event) {
			}

			public void preLaunchItem(LauncherEvent event) {
				getLauncherContributionItem();
			}

			public void preLaunchItemInNewWindow(LauncherEvent event) {
				getLauncherContributionItem();
			}
		};
		LauncherManager.getInstance().addLauncherListener(launcherListener);
		// Logs at WARNING on every construction, formatting the localized deprecation message with
		// this class name.
		logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", //$NON-NLS-1$
				MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME));
	}

	public void launch(IWorkbenchWindow window) {
		getLauncherContributionItem().launch(window);
	}

	public void launch(int index) {
		getLauncherContributionItem().launch(index);
	}

	/**
	 * Lazily builds and caches the real item. Returns null if configElement is null or the
	 * extension cannot be created; after a CoreException lci stays null and the listener stays
	 * registered, so the next call or pre-launch event tries again.
	 */
	private LauncherContributionItem getLauncherContributionItem() {
		if (lci == null && configElement != null) {
			try {
				// These values come from the proxy's inherited state, filled in by the setters
				// below before the real item exists.
				String label = getLabel();
				ImageDescriptor img = getImageDescriptor();
				ImageDescriptor imgMedium = getImageDescriptorMedium();
				ImageDescriptor imgLarge = getImageDescriptorLarge();
				String id = getId();
				String pluginId = getPluginId();
				LauncherManager launcherManager = getLauncherManager();
				boolean autoStart = getAutoStart();
				String path = getPath();
				IContributionManager parent = getParent();
				boolean visible = isVisible();
				// Instantiates the type named by the element's class attribute; the cast assumes
				// it is a LauncherContributionItem.
				lci = (LauncherContributionItem) configElement.
						createExecutableExtension(ATTRIBUTE_CLASS);
				lci.setImageDescriptorMedium(imgMedium);
				lci.setLabel(label);
				lci.setImageDescriptor(img);
				lci.setImageDescriptorLarge(imgLarge);
				lci.setId(id);
				lci.setPluginId(pluginId);
				lci.setLauncherManager(launcherManager);
				lci.addAttribute(param);
				// The getter yields a boolean but the setter takes a string, hence the conversion
				// to "true" or "false".
				lci.setAutoStart(autoStart ? "true" : "false");
				lci.setPath(path);
				lci.setParent(parent);
				lci.setVisible(visible);
				// Runs after the standard setters, so a map entry overrides them: an entry "label"
				// -> "Mail" calls setLabel("Mail") and replaces the label copied above.
				if(attributes != null) {
					setAttributesInternal(lci, attributes);
				}
				// Once the item exists the pre-launch hook has no work left, so the listener is
				// unregistered and cleared.
				if (launcherListener != null) {
					LauncherManager.getInstance().
							removeLauncherListener(launcherListener);
					launcherListener = null;
				}
			} catch(CoreException e) {
				logger.log(Level.SEVERE, e.getMessage(), e); //$NON-NLS-1$
			}
		}
		return lci;
	}
	
	/*
	 * Set contribution attribute.
	 * @param pParam the Param object for this contribution.
	 */
	public void addAttribute(Param pParam) {
		param = pParam;
	}
	
	/**
	 * Dispose of resources and listeners
	 */
	public void dispose() {
		// The real item is disposed only if it was created, and the listener is removed if
		// creation never succeeded.
		super.dispose();
		if (lci != null) {
			lci.dispose();
		}
		if (launcherListener != null) {
			LauncherManager.getInstance().
					removeLauncherListener(launcherListener);
			launcherListener = null;
		}
	}
	
	public void fill(Composite parent) {
		getLauncherContributionItem().fill(parent);
	}
	
	public void fill(CoolBar parent, int index) {
		getLauncherContributionItem().fill(parent, index);
	}
	
	public void fill(Menu menu, int index) {
		getLauncherContributionItem().fill(menu, index);
	}
	
	public void fill(SCoolBar parent, int index) {
		getLauncherContributionItem().fill(parent, index);
	}
	
	/**
	 * The SMenu, STabFolder, SToolBar and ToolBar variants fill from the proxy's own inherited
	 * state and do not create the real item.
	 */
	public void fill(SMenu parent, int index) {
		super.fill(parent, index);
	}

	public void fill(STabFolder parent, int index) {
		super.fill(parent, index);
	}
	
	public void fill(SToolBar parent, int index) {
		super.fill(parent, index);
	}
	
	public void fill(ToolBar parent, int index) {
		super.fill(parent, index);
	}
	
	public boolean getAllowLaunchInNewWindow() {
		// Forces creation of the real item; the new-window settings exist only on it.
		return getLauncherContributionItem().getAllowLaunchInNewWindow();
	}
	
	public boolean getAlwaysLaunchInNewWindow() {
		return getLauncherContributionItem().getAlwaysLaunchInNewWindow();
	}
	
	public boolean getAutoStart() {
		return super.getAutoStart();
	}
	
	public String getId() {
		return super.getId();
	}
	
	public Image getImage(int size) {
		return super.getImage(size);
	}
	
	public ImageDescriptor getImageDescriptor() {		
		return super.getImageDescriptor();
	}
	
	public ImageDescriptor getImageDescriptorLarge() {
		return super.getImageDescriptorLarge();
	}
	
	public ImageDescriptor getImageDescriptorMedium() {
		return super.getImageDescriptorMedium();
	}
	
	public String getLabel() {
		return super.getLabel();
	}
	
	public LauncherManager getLauncherManager() {
		return super.getLauncherManager();
	}
	
	public Parameterization[] getParameters() {
		return super.getParameters();
	}
	
	public String getPath() {
		return super.getPath();
	}
	
	public String getPluginId() {
		return super.getPluginId();
	}
	
	public IProgressMonitor getProgressMonitor() {
		return getLauncherContributionItem().getProgressMonitor();
	}
	
	protected IWorkbenchWindow getWindow() {
		return getLauncherContributionItem().getWindow();
	}
	
	public boolean isDynamic() {
		return super.isDynamic();
	}
	
	public boolean isEnabled() {
		return super.isEnabled();
	}
	
	public boolean isGroupMarker() {
		return super.isGroupMarker();
	}
	
	public boolean isSeparator() {
		return super.isSeparator();
	}
	
	public void javaToNative(DataOutputStream out) throws IOException {
		getLauncherContributionItem().javaToNative(out);
	}
	
	public void menuAboutToShow(IMenuManager mm) {
		getLauncherContributionItem().menuAboutToShow(mm);
	}
	
	public void nativeToJava(DataInputStream in) throws IOException {
		getLauncherContributionItem().nativeToJava(in);
	}
	
	public void setAlwaysLaunchInNewWindow(boolean alwaysLaunchInNewWindow) {
		getLauncherContributionItem().
				setAlwaysLaunchInNewWindow(alwaysLaunchInNewWindow);
	}
	
	public void setAutoStart(String autoStart) {
		super.setAutoStart(autoStart);
	}
	
	public void setId(String id) {
		super.setId(id);
	}
	
	public void setImageDescriptor(ImageDescriptor image) {
		super.setImageDescriptor(image);
	}
	
	public void setImageDescriptorLarge(ImageDescriptor image) {
		super.setImageDescriptorLarge(image);
	}
	
	public void setImageDescriptorMedium(ImageDescriptor image){
		super.setImageDescriptorMedium(image);
	}
	
	public void setLabel(String label) {
		super.setLabel(label);
	}
	
	public void setLauncherManager(LauncherManager launcherManager) {
		super.setLauncherManager(launcherManager);
	}
	
	/**
	 * Calling this forces creation of the real item if it does not exist yet.
	 */
	public void setPath(String path) {
		// The path setter goes to the real item, while getPath reads the proxy's own value.
		getLauncherContributionItem().setPath(path);
	}
	
	public void setPluginId(String id) {
		super.setPluginId(id);
	}
	
	public String toString() {
		return getLauncherContributionItem().toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IContributionItem#getParent()
	 */
	public IContributionManager getParent() {
		return super.getParent();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IContributionItem#isVisible()
	 */
	public boolean isVisible() {
		return super.isVisible();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IContributionItem#saveWidgetState()
	 */
	public void saveWidgetState() {
		getLauncherContributionItem().saveWidgetState();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IContributionItem#setParent(org.eclipse.jface.action.IContributionManager)
	 */
	public void setParent(IContributionManager parent) {
		super.setParent(parent);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IContributionItem#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		// Updates the proxy's own value and, only if the real item already exists, mirrors it
		// there without forcing creation.
		super.setVisible(visible);
		if (lci != null) {
			lci.setVisible(visible);
		}
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IContributionItem#isDirty()
	 */
	public boolean isDirty() {
		// isDirty and both update variants force creation of the real item.
		return getLauncherContributionItem().isDirty();
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IContributionItem#update()
	 */
	public void update() {
		getLauncherContributionItem().update();
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IContributionItem#update(java.lang.String)
	 */
	public void update(String id) {
		getLauncherContributionItem().update(id);
	}
	
	/**
	 * Only stores the map; it takes effect only if set before the real item is created.
	 */
	public void setAttribtes(Map attributes) {
		this.attributes = attributes;
	}
    
    /**
     * Applies each attribute to the given object by calling its
     * matching "set" method through reflection.
     * @param obj
     * @param attributes
     */
    private void setAttributesInternal(Object obj, Map attributes) {
        // Calls one single-argument public setter per map entry. Keys that are empty or equal
        // "type" in any case are skipped. The three icon URL keys are turned into an
        // ImageDescriptor and renamed, so "iconUrlMedium" calls
        // setImageDescriptorMedium(ImageDescriptor). Every other key calls a String setter, so
        // "label" calls setLabel(String).
        Class[] parTypes = new Class[1];
        parTypes[0] = String.class;
        Class cls = obj.getClass();
        Set attributeNames = attributes.keySet();
        Iterator it = attributeNames.iterator();
        while(it.hasNext()) {
            String tmpKey = (String) it.next();
            int len = tmpKey.length();
            // len is taken before any renaming; it is 1 only for single-letter keys, such as "x",
            // which calls setX.
            if (len == 0) continue;
            if (tmpKey.compareToIgnoreCase("type") == 0) //$NON-NLS-1$
                continue;
            Object tmpObj = attributes.get(tmpKey);
            // Reset on each pass because an earlier icon key may have left the parameter type as
            // ImageDescriptor.
            parTypes[0] = String.class;
            if (tmpKey.compareToIgnoreCase(ICON_URL_ATTRIBUTE) == 0) {
                tmpObj = getImageDescriptorFromUrl((String)tmpObj, getPluginId());
                tmpKey = "ImageDescriptor"; //$NON-NLS-1$
                parTypes[0] = ImageDescriptor.class;
            }
            else if (tmpKey.compareToIgnoreCase(ICON_URL_MEDIUM_ATTRIBUTE) == 0) {
                tmpObj = getImageDescriptorFromUrl((String)tmpObj, getPluginId());
                tmpKey = "ImageDescriptorMedium"; //$NON-NLS-1$
                parTypes[0] = ImageDescriptor.class;
            }
            else if (tmpKey.compareToIgnoreCase(ICON_URL_LARGE_ATTRIBUTE) == 0) {
                tmpObj = getImageDescriptorFromUrl((String)tmpObj, getPluginId());
                tmpKey = "ImageDescriptorLarge"; //$NON-NLS-1$
                parTypes[0] = ImageDescriptor.class;
            }
            // A null value, including an icon URL that could not be resolved, skips the setter
            // call altogether.
            if (tmpObj == null) continue;
            String methodName = "set"; //$NON-NLS-1$
            try {
                if (len == 1) {
                    methodName += tmpKey.toUpperCase(Locale.US);
                }
                else {
                    // Only the first character is upper-cased, with Locale.US so the result does
                    // not depend on the default locale; "autoStart" becomes setAutoStart.
                    methodName += tmpKey.substring(0, 1).toUpperCase(Locale.US) 
                    	+ tmpKey.substring(1);
                }
                Method m = cls.getMethod(methodName, parTypes);
                Object args[] = new Object[1];
                args[0] = tmpObj;
                m.invoke(obj, args);
            }
            catch(Exception e) {
                // A missing setter, a wrong argument or a setter that throws is logged and
                // skipped, and the remaining keys are still applied.
                logException(cls, methodName, e);
            }
        }
    }
    
    /**
     * Log a friendly debug message for
     * any exceptions caught trying to call a
     * method on a class.
     * @param cls The class we were trying to call
     * @param methodName The name of the method we were trying to call
     * @param e The exception we caught
     */
    private void logException(Class cls, String methodName, Exception e) {
        // Builds nothing unless FINER logging is on, and picks a message from the exception type;
        // any other exception is logged under the class name.
        if (logger.isLoggable(Level.FINER)) {
            String msg = null;
            if (e instanceof SecurityException) {
                msg = "Can't access method " + cls.getName() + "." + methodName; //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if (e instanceof NoSuchMethodException) {
                msg = "Can't find method " + cls.getName() + "." + methodName; //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if (e instanceof IllegalArgumentException) {
                msg = "Bad argument for method " + cls.getName() + "." + methodName; //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if (e instanceof IllegalAccessException) {
                msg = "Don't have access to method " + cls.getName() + "." + methodName; //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if (e instanceof InvocationTargetException) {
                msg = "Exception calling method " + cls.getName() + "." + methodName; //$NON-NLS-1$ //$NON-NLS-2$
            }
            else {
                msg = CLAZZ_NAME;
            }
            logger.log(Level.FINER, msg, e);
        }
        
    }
    
    /**
     * Resolves an icon path to a descriptor, or returns null. A relative path such as
     * "icons/item.gif" is looked up inside the bundle with the given plugin id through
     * FileLocator. An absolute path is parsed directly as a URL.
     */
    private ImageDescriptor getImageDescriptorFromUrl(String value, String pluginId) {
        final String METHOD_NAME = "getImageDescriptorFromUrl"; //$NON-NLS-1$
        if (logger.isLoggable(Level.FINER))
            logger.entering(CLAZZ_NAME, METHOD_NAME);
        ImageDescriptor retImg = null;
        URL url = null;
        String resourcePath = value;
        if (resourcePath != null) {
            IPath ip = Path.fromPortableString(resourcePath);
            if (!ip.isAbsolute()) {
                if (pluginId != null) {
                    Bundle itemBundle = Platform.getBundle(pluginId);
                    if (itemBundle != null) {
                    	
                        // FileLocator.find returns null when the bundle has no such entry, which
                        // leaves url null.
                        url = FileLocator.find(itemBundle, ip, null);
                    }
                    else {
                        if (logger.isLoggable(Level.FINER))
                            logger.finer("Cannot find bundle"); //$NON-NLS-1$
                    }
                }
                else {
                    if (logger.isLoggable(Level.FINER))
                        logger.finer("pluginId is not available."); //$NON-NLS-1$
                }
            }
            else {
                if (logger.isLoggable(Level.FINER))
                    logger.finer("path is absolute."); //$NON-NLS-1$
                try {
                    url = new URL(resourcePath);
                }
                catch(MalformedURLException e) {
                    // Handled next by checking url == null.
                    if (logger.isLoggable(Level.FINER)) {
                        logger.log(Level.FINER, "Bad image URL.", e); //$NON-NLS-1$
                    }
                }
            }
        }
        else {
            if (logger.isLoggable(Level.FINER))
                logger.finer("resourcePath or attributes are empty."); //$NON-NLS-1$
        }
        if (url != null) {
            // Built only when a URL was found; every failure path above only logs at FINER and
            // falls through to a null result.
            retImg = ImageDescriptor.createFromURL(url);
        }
        if (logger.isLoggable(Level.FINER))
            logger.exiting(CLAZZ_NAME, METHOD_NAME);
        return retImg;
    }
}
