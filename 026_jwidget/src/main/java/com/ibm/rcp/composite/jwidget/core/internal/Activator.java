package com.ibm.rcp.composite.jwidget.core.internal;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public final class Activator extends AbstractUIPlugin {

	/**
	 * The plugin id.
	 */
	public static final String PLUGIN_ID = "com.ibm.rcp.composite.jwidget.core";

	/**
	 * The singleton instance of the Activator.
	 */
	private static Activator plugin;

	/**
	 * The bundle context.
	 */
	private BundleContext     context;

	/**
	 * The ExtensionRegistry to listen for new jWidget contributions from plugins.
	 */
  	private IExtensionRegistry	_registry = RegistryFactory.getRegistry();

  	/**
  	 * Default constructor.
  	 */
	public Activator() {
		// The platform constructs the activator, so getDefault() returns null until that has
		// happened.
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		this.context = context;
        // The listener is added before the initial scan so that widgets contributed in between are
        // not missed. processWidget skips ids whose palette entry already exists, so a widget seen
        // by both paths is registered once.
        _registry.addRegistryChangeListener(JWidgetRegistry._instance, "com.ibm.rcp.composite");
        JWidgetRegistry._instance.processWidgets();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		_registry.removeRegistryChangeListener(JWidgetRegistry._instance);
	}

	/**
	 * Returns the shared instance.
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

    /**
     * Return the context of the bundle containing this class.
     * @return see description.
     */
    public static BundleContext getContext() {
        // Throws NullPointerException if called before the activator has been constructed.
        return getDefault().context;
    }
}
