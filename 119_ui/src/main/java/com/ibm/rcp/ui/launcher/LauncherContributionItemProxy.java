/*
 * Stands in for a launcher item declared in the extension registry and creates the real item only
 * when it is first needed. Until then the proxy's inherited fields hold the label, icons, ids,
 * path, parent and visibility. getLauncherContributionItem copies them, the collected Param
 * objects and the attribute map onto the new object. Launching, some fill variants, state queries,
 * transfer and update calls then go to that real item, and fall back to the inherited behaviour
 * when it cannot be created. Plain getters and setters keep using the proxy's own fields. Entries
 * of the attribute map reach the real item through reflective setX calls.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.ui.internal.launcher.bridges.LauncherContributionItemWrapper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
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

@SuppressWarnings("restriction")
public class LauncherContributionItemProxy extends LauncherContributionItem {

	/**
	 * The real item stays null until creation succeeds. dispose and setVisible touch it only once
	 * it exists and never trigger creation.
	 */
	private LauncherContributionItem lci = null;
	/**
	 * Registry element whose class attribute names the real item's type. If it is null the item is
	 * never created, and every delegating method uses the inherited behaviour.
	 */
	private IConfigurationElement configElement;
	/**
	 * Params gathered by addAttribute are forwarded once, when the real item is created. Params
	 * added later stay only in this list.
	 */
	private ArrayList paramList = new ArrayList();
	/**
	 * Name-to-value map from setAttribtes, turned into setter calls on the real item at creation.
	 * It may stay null, in which case no setters are called.
	 */
	private Map attributes;

	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	private static final String CLAZZ_NAME = LauncherContributionItemProxy.class
			.getName();
	private static final String PKG = LauncherContributionItemProxy.class
			.getPackage().getName();
	/**
	 * Shared by every proxy instance. Reflective setter failures and icon lookup problems are
	 * written only at FINER.
	 */
	private static Logger logger = Logger.getLogger(PKG);

	// for getting ImageDescriptor
	private static final String ICON_URL_ATTRIBUTE = "iconUrl"; //$NON-NLS-1$
	private static final String ICON_URL_MEDIUM_ATTRIBUTE = "iconUrlMedium"; //$NON-NLS-1$
	private static final String ICON_URL_LARGE_ATTRIBUTE = "iconUrlLarge"; //$NON-NLS-1$

	/**
	 * Only records the element. Nothing is loaded from it until a delegating method first needs
	 * the real item.
	 */
	public LauncherContributionItemProxy(IConfigurationElement configElement) {
		super();
		this.configElement = configElement;
	}

	@Override
	public void launch(IWorkbenchWindow window) {
		// Creates the real item if needed and launches it. If creation fails, the inherited launch
		// runs on the proxy instead.
		if (getLauncherContributionItem() != null) {
			lci.launch(window);
		} else {
			super.launch(window);
		}
	}

	public void launch(int style) {
		if (getLauncherContributionItem() != null) {
			lci.launch(style);
		} else {
			super.launch(style);
		}
	}

	/**
	 * Creates the real item on the first call and returns the cached one after that. It returns
	 * null if configElement is null or creation throws a CoreException, which is logged. A failed
	 * creation is not cached, so the next call tries again. Delegating methods then fall back to
	 * the proxy's own inherited behaviour.
	 */
	LauncherContributionItem getLauncherContributionItem() {
		if (lci == null && configElement != null) {
			try {
				// Snapshot of the proxy's own state. The overridden getters all return the super
				// values, so this captures what was set on the proxy before creation.
				String l = getLabel();
				ImageDescriptor idesc = getImageDescriptor();
				ImageDescriptor idescM = getImageDescriptorMedium();
				ImageDescriptor idescL = getImageDescriptorLarge();
				String li = getId();
				String lpi = getPluginId();
				LauncherManager lm = getLauncherManager();
				boolean isa = getAutoStart();
				String lp = getPath();
				IContributionManager parent = getParent();
				boolean isVisible = isVisible();

				Object o = configElement
						.createExecutableExtension(ATTRIBUTE_CLASS);
				// An object of the jface launcher type is wrapped so it can be driven through this
				// package's LauncherContributionItem API. Any other object is cast and used
				// directly.
				if (o instanceof com.ibm.rcp.jface.launcher.LauncherContributionItem) {
					lci = new LauncherContributionItemWrapper(
							(com.ibm.rcp.jface.launcher.LauncherContributionItem) o);
				} else {
					lci = (LauncherContributionItem) o;
				}

				// Copies the snapshot onto the new item. The attribute map is applied after these
				// calls, so an entry such as label or iconUrl overrides the value copied here.
				lci.setImageDescriptorMedium(idescM);
				lci.setLabel(l);
				lci.setImageDescriptor(idesc);
				lci.setImageDescriptorLarge(idescL);
				lci.setId(li);
				lci.setPluginId(lpi);
				lci.setLauncherManager(lm);

				for (int i = 0; i < paramList.size(); i++)
					lci.addAttribute((Param) paramList.get(i));

				// getAutoStart yields a boolean but setAutoStart takes a string, so true becomes
				// "true" and false becomes "false".
				String isaStr = "false"; //$NON-NLS-1$
				if (isa) {
					isaStr = "true"; //$NON-NLS-1$
				}
				lci.setAutoStart(isaStr);

				lci.setPath(lp);
				lci.setParent(parent);
				lci.setVisible(isVisible);

				if (null != attributes) {
					// For a wrapped item the setters are looked up on the jface object itself, so
					// attribute names must match setters of that class, not of the wrapper.
					if (o instanceof com.ibm.rcp.jface.launcher.LauncherContributionItem) {
						setAttributesInternal(
								(com.ibm.rcp.jface.launcher.LauncherContributionItem) o,
								attributes);

					} else {
						setAttributesInternal(lci, attributes);
					}
				}
			} catch (CoreException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		return lci;
	}

	public void addAttribute(Param param) {
		paramList.add(param);
	}

	/**
	 * Disposes the real item only if it was already created, then disposes the proxy's own state.
	 */
	public void dispose() {
		if (lci != null) {
			lci.dispose();
		}
		super.dispose();
	}

	/**
	 * The Composite, CoolBar, Menu and SCoolBar variants create the real item and delegate to it.
	 * The SMenu, STabFolder, SToolBar and ToolBar variants below use the inherited fill without
	 * creating it.
	 */
	public void fill(Composite parent) {
		if (getLauncherContributionItem() != null) {
			lci.fill(parent);
		} else {
			super.fill(parent);
		}
	}

	public void fill(CoolBar parent, int index) {
		if (getLauncherContributionItem() != null) {
			lci.fill(parent, index);
		} else {
			super.fill(parent, index);
		}
	}

	public void fill(Menu parent, int index) {
		if (getLauncherContributionItem() != null) {
			lci.fill(parent, index);
		} else {
			super.fill(parent, index);
		}
	}

	public void fill(SCoolBar parent, int index) {
		if (getLauncherContributionItem() != null) {
			lci.fill(parent, index);
		} else {
			super.fill(parent, index);
		}
	}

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
		// These flags are read from the real item when it can be created. They are not part of the
		// state copied at creation, and setAlwaysLaunchInNewWindow writes them to the real item
		// too.
		return getLauncherContributionItem() != null ? lci.getAllowLaunchInNewWindow() : super.getAllowLaunchInNewWindow();
	}

	public boolean getAlwaysLaunchInNewWindow() {
		return getLauncherContributionItem() != null ? lci.getAlwaysLaunchInNewWindow() : super.getAlwaysLaunchInNewWindow();
	}

	public boolean getAutoStart() {
		// This accessor and the similar ones below return the proxy's inherited fields even after
		// the real item exists. The matching setters write only to the proxy, so values changed
		// after creation do not reach the real item.
		return super.getAutoStart();
	}

	public String getId() {
		return super.getId();
	}

	public Image getImage(int barDepth) {
		return super.getImage(barDepth);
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
		return getLauncherContributionItem() != null ? lci.getProgressMonitor() : super.getProgressMonitor();
	}

	protected IWorkbenchWindow getWindow() {
		return getLauncherContributionItem() != null ? lci.getWindow() : super.getWindow();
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

	public void javaToNative(DataOutputStream os) throws IOException {
		// The real item writes its own data here, and nativeToJava reads into it, so the transfer
		// bytes follow that item's format.
		if (getLauncherContributionItem() != null) {
			lci.javaToNative(os);
		} else {
			super.javaToNative(os);
		}
	}

	public void menuAboutToShow(IMenuManager manager) {
		if (getLauncherContributionItem() != null) {
			lci.menuAboutToShow(manager);
		} else {
			super.menuAboutToShow(manager);
		}
	}

	public void nativeToJava(DataInputStream is) throws IOException {
		if (getLauncherContributionItem() != null) {
			lci.nativeToJava(is);
		} else {
			super.nativeToJava(is);
		}
	}

	public void setAlwaysLaunchInNewWindow(boolean alwaysLaunchInNewWindow) {
		if (getLauncherContributionItem() != null) {
			lci.setAlwaysLaunchInNewWindow(alwaysLaunchInNewWindow);
		} else {
			super.setAlwaysLaunchInNewWindow(alwaysLaunchInNewWindow);
		}
	}

	public void setAutoStart(String autoStart) {
		super.setAutoStart(autoStart);
	}

	public void setId(String id) {
		super.setId(id);
	}

	public void setImageDescriptor(ImageDescriptor descriptor) {
		super.setImageDescriptor(descriptor);
	}

	public void setImageDescriptorLarge(ImageDescriptor descriptor) {
		super.setImageDescriptorLarge(descriptor);
	}

	public void setImageDescriptorMedium(ImageDescriptor descriptor) {
		super.setImageDescriptorMedium(descriptor);
	}

	public void setLabel(String label) {
		super.setLabel(label);
	}

	public void setLauncherManager(LauncherManager manager) {
		super.setLauncherManager(manager);
	}

	public void setPath(String path) {
		super.setPath(path);
	}

	public void setPluginId(String pluginId) {
		super.setPluginId(pluginId);
	}

	public String toString() {
		return getLauncherContributionItem() != null ? lci.toString() : super.toString();
	}

	public IContributionManager getParent() {
		return super.getParent();
	}

	public boolean isVisible() {
		return super.isVisible();
	}

	public void saveWidgetState() {
		if (getLauncherContributionItem() != null) {
			lci.saveWidgetState();
		} else {
			super.saveWidgetState();
		}
	}

	public void setParent(IContributionManager parent) {
		super.setParent(parent);
	}

	/**
	 * Sets the proxy's own field, which isVisible reads, and the real item's if it exists.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (lci != null) {
			lci.setVisible(visible);
		}
	}

	public boolean isDirty() {
		return getLauncherContributionItem() != null ? lci.isDirty() : super.isDirty();
	}

	public void update() {
		if (getLauncherContributionItem() != null) {
			lci.update();
		} else {
			super.update();
		}
	}

	public void update(String id) {
		if (getLauncherContributionItem() != null) {
			lci.update(id);
		} else {
			super.update(id);
		}
	}

	//setter for attributes
	public void setAttribtes(Map attribtes) {
		// Takes effect only if called before the real item is created, because the map is read
		// just once, during creation.
		this.attributes = attribtes;
	}

	/**
	 * Turns each map entry into a call to a public one-argument setter on obj. The key label
	 * becomes setLabel(String), a one-letter key x becomes setX, and iconUrl becomes
	 * setImageDescriptor(ImageDescriptor) with the path converted first. Empty keys and keys equal
	 * to type in any case are skipped. Each reflective failure is logged and the loop moves on to
	 * the next entry.
	 */
	private void setAttributesInternal(Object obj, Map configAttrs) {
		Class fieldType, classToUse;
		Method m;
		Object value;
		Object[] args;

		fieldType = String.class;
		args = new Object[1];
		classToUse = obj.getClass();

		Iterator it = configAttrs.keySet().iterator();
		while (it.hasNext()) {
			String attributeName = (String) it.next();
			// The length of the original key picks the capitalisation branch. Renamed icon keys
			// are never one letter long, so they take the substring branch.
			int len = attributeName.length();

			if (len == 0
					|| attributeName
							.compareToIgnoreCase("type") == 0) { //$NON-NLS-1$
				// empty and type attributes are ignored
			} else {
				value = configAttrs.get(attributeName);
				// Reset for each entry so that an earlier icon entry's ImageDescriptor type does
				// not carry over to a plain string entry.
				fieldType = String.class;

				// special case: icon urls become image descriptors
				if (attributeName.compareToIgnoreCase(ICON_URL_ATTRIBUTE) == 0) {
					// Values of icon keys are cast to String, and the path is resolved against
					// this proxy's plugin id.
					value = getImageDescriptorFromUrl((String) value,
							getPluginId());
					attributeName = "ImageDescriptor"; //$NON-NLS-1$
					fieldType = ImageDescriptor.class;
				} else if (attributeName
						.compareToIgnoreCase(ICON_URL_MEDIUM_ATTRIBUTE) == 0) {
					value = getImageDescriptorFromUrl((String) value,
							getPluginId());
					attributeName = "ImageDescriptorMedium"; //$NON-NLS-1$
					fieldType = ImageDescriptor.class;
				} else if (attributeName
						.compareToIgnoreCase(ICON_URL_LARGE_ATTRIBUTE) == 0) {
					value = getImageDescriptorFromUrl((String) value,
							getPluginId());
					attributeName = "ImageDescriptorLarge"; //$NON-NLS-1$
					fieldType = ImageDescriptor.class;
				}

				// probably there was a problem loading the image
				if (null == value) {
					// Drops both a null map value and an icon path that could not be resolved.
					continue;
				}

				// setX naming convention - now uppercase first letter
				String method = "set"; //$NON-NLS-1$

				try {
					if (len == 1) {
						method += attributeName.toUpperCase(Locale.US);
					} else {
						// only the first letter is changed
						method += attributeName.substring(0, 1).toUpperCase(
								Locale.US)
								+ attributeName.substring(1);
					}

					// getMethod finds only public methods, inherited ones included, whose single
					// parameter is exactly fieldType. A non-string value for a plain key therefore
					// fails in invoke with IllegalArgumentException, which is logged.
					m = classToUse.getMethod(method, new Class[] { fieldType });
					args[0] = value;

					m.invoke(obj, args);

				} catch (SecurityException x) {
					logException(classToUse, method, x);
				} catch (NoSuchMethodException x) {
					logException(classToUse, method, x);
				} catch (IllegalArgumentException e) {
					logException(classToUse, method, e);
				} catch (IllegalAccessException e) {
					logException(classToUse, method, e);
				} catch (InvocationTargetException e) {
					logException(classToUse, method, e);
				}
			}
		}
	}

	/**
	 * Resolves an icon path to a descriptor, or returns null. A relative path such as
	 * icons/run.gif is looked up inside the bundle named by resourcePluginID. An absolute path is
	 * passed to new URL unchanged, so it needs a protocol to parse. A null path, missing plugin
	 * id, unknown bundle or malformed URL is logged at FINER and gives null.
	 */
	private ImageDescriptor getImageDescriptorFromUrl(String resourcePath,
			String resourcePluginID) {
		final String METHOD_NAME = "getImageDescriptorFromUrl"; //$NON-NLS-1$
		logger.entering(CLAZZ_NAME, METHOD_NAME);
		ImageDescriptor imageDescriptor = null;
		URL url = null;
		if (null != resourcePath) {
			IPath path = Path.fromPortableString(resourcePath);
			if (!path.isAbsolute()) {
				if (resourcePluginID != null) {
					final Bundle bundle = Platform.getBundle(resourcePluginID);
					if (null != bundle) {
						// find returns null when the bundle has no such entry, which also leads to
						// a null descriptor.
						url = FileLocator.find(bundle, path, null);
					} else {
						if (logger.isLoggable(Level.FINER)) {
							logger.finer("Cannot find bundle"); //$NON-NLS-1$
						}
					}
				} else {
					if (logger.isLoggable(Level.FINER)) {
						logger.finer("pluginId is not available."); //$NON-NLS-1$
					}
				}
			} else {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("path is absolute."); //$NON-NLS-1$
				}
				// Probably an external http or file.
				try {
					url = new URL(resourcePath);
				} catch (MalformedURLException e) {
					if (logger.isLoggable(Level.FINER)) {
						logger.log(Level.FINER, "Bad image URL.", e); //$NON-NLS-1$
					}
				}
			}
		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger
						.finer("resourcePath or attributes are empty."); //$NON-NLS-1$
			}
		}
		if (url != null) {
			imageDescriptor = ImageDescriptor.createFromURL(url);
		}
		logger.exiting(CLAZZ_NAME, METHOD_NAME);
		return imageDescriptor;
	}

	/**
	 * Builds a message naming the class and the setter for the kind of exception, but only when
	 * FINER logging is enabled. Nothing is rethrown.
	 */
	private void logException(Class classToUse, String method, Exception x) {
		if (logger.isLoggable(Level.FINER)) {
			String msg = null;
			if (x instanceof SecurityException) {
				msg = "Can't access method " + classToUse.getName() + "."
						+ method;
			} else if (x instanceof NoSuchMethodException) {
				msg = "Can't find method " + classToUse.getName() + "."
						+ method;
			} else if (x instanceof IllegalArgumentException) {
				msg = "Bad argument for method " + classToUse.getName() + "."
						+ method;
			} else if (x instanceof IllegalAccessException) {
				msg = "Don't have access to method " + classToUse.getName()
						+ "." + method;
			} else if (x instanceof InvocationTargetException) {
				msg = "Exception calling method " + classToUse.getName() + "."
						+ method;
			} else {
				msg = CLAZZ_NAME;
			}
			logger.log(Level.FINER, msg, x);
		}
	}
}
