package com.ibm.rcp.toolbox.prov.provider;

import com.ibm.rcp.ui.launcher.SwitcherService;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The Activator controls the plug-in life cycle for the
 * com.ibm.rcp.toolbox.prov.provider bundle. It creates and
 * caches a singleton instance of the plug-in that can be accessed using the getDefault()
 * method.
 */
public class Activator extends AbstractUIPlugin {

    /**
     * The plug-in ID
     */
    public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.prov.provider";//$NON-NLS-1$

    /**
     * Resource bundle
     */
    private ResourceBundle resourceBundle;

    /**
     * OSGi bundle context
     */
    private BundleContext context;

    /**
     * ServiceTracker for SwitcherService.
     */
    private ServiceTracker switcherServiceTracker;
    
    /**
     * for the workspace scheduling rule
     */
    public static final ISchedulingRule SCHEDULING_RULE = new ISchedulingRule() {
		// The rule contains and conflicts only with this same instance, so jobs holding it run one
		// at a time and never block jobs under any other rule.
		public boolean contains(ISchedulingRule rule) {
			if (this == rule)
				return true;
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (this == rule)
				return true;
			return false;
		}
    };

    /**
     * The constructor
     */
    public Activator() {
        // The shared instance is set on construction, before start runs, and cleared again in
        // stop.
        plugin = this;
    }

    /*
     * @see AbstractUIPlugin#start(BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        this.context = context; 
    }

    /*
     * @see AbstractUIPlugin#stop(BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // After this, getDefault returns null, so getResourceString must not be called once the
        // plug-in has stopped.
        if (switcherServiceTracker != null) {
            switcherServiceTracker.close();
            switcherServiceTracker = null;
        }
        plugin = null;
        this.context = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in
     * relative path.
     * 
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

	/**
	 * Returns the message corresponding to the given key extracted from the resource bundle.
	 * 
	 * @param key the resource property key
	 * @return the corresponding resource string, or the given key if not found.
	 */
	public static String getResourceString(String key) {
		// Requires an active plug-in, because getDefault() is dereferenced directly.
		ResourceBundle bundle = Activator.getDefault().getResourceBundle();
		try {
			// A missing bundle or missing key yields the key itself, so callers always get a
			// non-null string for a non-null key.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException ex) {
			return key;
		}
	}

	/**
	 * Returns the parameterized message corresponding to the given key
	 * extracted from the resource bundle. 
	 * It returns the expanded 'key' using the given 'params'. The 'key'
	 * contains substitution string in 'java.text.MessageFormat' style.
	 * 
	 * @param key    the resource property key
	 * @param params an array of parameters.
	 * @return the expanded resource string, or the expanded key if not found
	 */
	public static String getResourceString(String key,String[] params) {
		// The text found, or the key as fallback, is used as a MessageFormat pattern: "Feature
		// {0}" with {"abc"} gives "Feature abc", and single quotes act as quoting characters.
		MessageFormat formatter = new MessageFormat(getResourceString(key));
		return formatter.format(params);
	}

    /**
     * Returns the resource bundle associated with this plug-in.
	 * 
     * @return resource bundle
     */
    public ResourceBundle getResourceBundle() {
        // The bundle is loaded lazily. While there is no context or bundle, the field stays null
        // and the lookup is retried on the next call.
        if (resourceBundle == null) {
            Bundle bundle = context == null? null : context.getBundle();
			resourceBundle = (bundle != null) ? Platform.getResourceBundle(bundle) : null;
        }

        return resourceBundle;
    }

	/**
	 * Returns the SwitcherService registered in OSGi service registry. On the
	 * first call, opens the service tracker used to look up the service.
	 * 
	 * @return SwitcherService instance. Null, if not found.
	 */
	SwitcherService getSwitcherService() {
		// The tracker is created once, with the context from start, so the first call must come
		// after start.
		if (switcherServiceTracker == null) {
			switcherServiceTracker = new ServiceTracker(context, SwitcherService.class.getName(), null);
			switcherServiceTracker.open();
		}
		if (switcherServiceTracker != null) {
			return (SwitcherService) switcherServiceTracker.getService();
		}
		return null;
	}

    private static Activator plugin;

}
