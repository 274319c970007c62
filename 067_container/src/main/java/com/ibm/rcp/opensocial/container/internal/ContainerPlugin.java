/*
 * Serves as the bundle's activator and shared access point: start records the single instance and
 * the bundle context, which the service getters then use to reach OSGi services. The Fiesta and
 * switcher services are reached through trackers that are created and opened on first request and
 * closed in stop, while the trust manager is fetched from the context on each call. Localized
 * strings come from the resource bundle attached to the shared logger, and images are loaded once
 * per key into the plugin's image registry. The getters that use the context or the registry
 * depend on start having run first.
 */
package com.ibm.rcp.opensocial.container.internal;

import com.ibm.rcp.fiesta.service.FiestaService;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Plugin entry point.
 * 
 */
public class ContainerPlugin extends AbstractUIPlugin {

    /**
     * Passed as the source class to every logp call in this class.
     */
    private static final String CLASS_NAME = ContainerPlugin.class.getName();

    /** Plugin ID. */
    public static final String PLUGIN_ID = "com.ibm.rcp.opensocial.container"; //$NON-NLS-1$

    private static final String RESOURCE_BUNDLE = "com.ibm.rcp.opensocial.container.internal.container"; //$NON-NLS-1$

    /**
     * Created with RESOURCE_BUNDLE, so getResourceString reads its strings from this logger's
     * bundle, the same bundle that MessageKeys loads.
     */
    private static Logger logger = Logger.getLogger(CLASS_NAME, RESOURCE_BUNDLE);

    /**
     * Set in start and cleared in stop, so getDefault returns null outside that span.
     */
    private static ContainerPlugin plugin;

    /**
     * Null until the first getFiestaService call; stop closes it only if it was created.
     */
    private ServiceTracker fiestaServiceTracker;
    private ServiceTracker switcherServiceTracker;
    private BundleContext context;

    /** Opensocial icon path. */
    public static final String OPENSOCIAL_ICON_PATH = "icons/OpenSocialWidget_Icon_16.png"; //$NON-NLS-1$
    private static final String OS_ICON_KEY = "window_icon"; //$NON-NLS-1$

    /* (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext) */
    @Override
    public void start(final BundleContext bundleContext) throws Exception {
        super.start(bundleContext);
        plugin = this;
        this.context = bundleContext;
    }

    /* (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext) */
    @Override
    public void stop(final BundleContext bundleContext) throws Exception {
        if (fiestaServiceTracker != null) {
            fiestaServiceTracker.close();
        }
        if (switcherServiceTracker != null) {
            switcherServiceTracker.close();
        }
        super.stop(bundleContext);
        plugin = null;
    }

    /**
     * @return plugin.
     */
    public static ContainerPlugin getDefault() {
        return plugin;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * To get the Fiesta Service
     * 
     * @return the FiestaService
     */
    public FiestaService getFiestaService() {
        // The tracker is opened once and then reused; getService on it returns null when no
        // FiestaService is registered, so callers must handle null.
        if (fiestaServiceTracker == null) {
            fiestaServiceTracker = new ServiceTracker(context, FiestaService.class.getName(), null);
            fiestaServiceTracker.open();
        }
        return (FiestaService) fiestaServiceTracker.getService();
    }

    /**
     * Uses the same lazy tracker pattern as getFiestaService, for SwitcherService.
     */
    public SwitcherService getSwitcherService() {
        if (switcherServiceTracker == null) {
            switcherServiceTracker = new ServiceTracker(context, SwitcherService.class.getName(), null);
            switcherServiceTracker.open();
        }
        return (SwitcherService) switcherServiceTracker.getService();
    }

    /**
     * @return the registered X509TrustManager service, or null if none is available
     */
    public X509TrustManager getX509CertTrustValidateService() {
        // Any failure, including a call before start while the context is still null, is logged as
        // a warning and yields null.
        X509TrustManager tm = null;
        try {
            final ServiceReference sr = context.getServiceReference(X509TrustManager.class.getName());
            tm = (sr != null) ? (X509TrustManager) context.getService(sr) : null;
            if (tm == null) {
                logger.logp(Level.WARNING, CLASS_NAME, "getX509CertTrustValidateService", //$NON-NLS-1$
                        "Did not get an instance of X509TrustManager."); //$NON-NLS-1$
            }
        } catch (final Exception e) {
            logger.logp(Level.WARNING, CLASS_NAME, "getX509CertTrustValidateService", "Exception while getting X509TrustManager.", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return tm;
    }

    public String getResourceString(final String key) {
        // ResourceBundle.getString throws MissingResourceException for an absent key, unlike
        // JavascriptContainerPluginMessages.getString.
        return logger.getResourceBundle().getString(key);
    }

    public String getResourceString(final String key, final Object[] arguments) {
        final String resourceString = logger.getResourceBundle().getString(key);
        // A null argument array is replaced by an empty one, so the pattern is formatted with no
        // values to substitute.
        return MessageFormat.format(resourceString, arguments != null ? arguments : new Object[0]);
    }

    public static Image getImage(final String key, final String path) {
        // Relies on the plugin having started, since getDefault returns null otherwise.
        final ImageRegistry registry = getDefault().getImageRegistry();
        // The descriptor is registered only while the key is unused, so later calls with the same
        // key return the first image even if a different path is passed.
        if (registry.get(key) == null) {
            registry.put(key, imageDescriptorFromPlugin(PLUGIN_ID, path));
        }
        return registry.get(key);
    }

    public static Image getOSIcon() {
        return getImage(OS_ICON_KEY, OPENSOCIAL_ICON_PATH);
    }
}
