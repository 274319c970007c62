/*
 * Loads the softphone plug-in's call service providers and media engine from Eclipse extension
 * points. The constructor records the shared instance and, unless the telephony UI is hidden,
 * instantiates every qualifying provider into a list, keeping the last
 * AbstractSoftphoneServiceProvider as the SIP provider. The static accessors read this state
 * through the shared instance, so after stop they return null, or an empty list for the providers.
 * getMediaEngine rescans its extension point on every call but creates the engine only once,
 * caching it in a static field. isEnabled gates both scans on each element's condition children.
 */
package com.ibm.collaboration.realtime.telephony.softphone;

import com.ibm.collaboration.realtime.ext.Condition;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.mfw.service.AbstractSoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.softphone.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.RtcUIPlugin;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;

/**
 * The Softphone plug-in.
 */
@SuppressWarnings("nls")
public class Activator
    extends RtcUIPlugin
{
    /**
     * The package name serves both as the plug-in identifier and as the source class in logp
     * calls.
     */
    private static final String CNAME = Activator.class.getPackage().getName();
    private static final Logger LOGGER = LoggingUtil.LOGGER;
    
    /**
     * Assigned in the constructor and cleared in stop; every static accessor goes through it.
     */
    private static Activator plugin = null;
    
    /**
     * Holds the last provider created that is an AbstractSoftphoneServiceProvider; stop destroys
     * it.
     */
    private AbstractSoftphoneServiceProvider sipServiceProvider = null;
    /**
     * Stays null when the telephony UI is hidden, because the creation method is then never run.
     */
    private List<SoftphoneServiceProvider> softphoneServiceProviders = null;
    /**
     * Set at most once by getMediaEngine; stop does not reset it.
     */
    private static MediaEngine mediaEngine = null;

    /**
     * The plug-in identifier.
     */
    public static final String PLUGIN_ID = CNAME;

    /**
     * Constructor
     */
    public Activator() {
        // Set before providers are created, so getDefault is already non-null while they are
        // constructed.
        plugin = this;
        // When hidden, getSoftphoneServiceProviders returns null, not an empty list, for as long
        // as this instance is the default.
        if (!TelephonyUIPlugin.isHideTelephonyUI()) {
        	// Create service providers
        	createSoftphoneServiceProviderExtensions();
        } else {
        	LOGGER.fine("TelephonyUIPlugin.isHideTelephonyUI() is true ");
        }
    }

    /**
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // The finally block still clears the fields and calls super.stop when destroy throws.
        try {
            if (sipServiceProvider != null) {
                sipServiceProvider.destroy();
            }
        }
        finally {
            sipServiceProvider = null;
            // From here on getFilePath and getSIPSoftphoneServiceProvider return null.
            plugin = null;
            super.stop(context);
        }
    }

    /**
     * Returns the shared instance.
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Returns <code>Activator.getDefault().getStateLocation() + java.io.File.separator</code>.
     * 
     * @return the file path for persisted data between sessions.
     */
    public static String getFilePath() {
        String s = null;
        Activator activator = getDefault();
        if (activator != null) {
            // The separator is appended so callers can add a file name directly; the IPath is
            // turned into text through string concatenation.
            s = activator.getStateLocation() + File.separator;
        }
        return s;
    }
    
    /**
     * Acquires the SIP softphone service provider.
     * 
     * @return The SIP service provider.
     */
    public static AbstractSoftphoneServiceProvider getSIPSoftphoneServiceProvider() {
        AbstractSoftphoneServiceProvider result = null;

        Activator activator = getDefault();
        if (activator != null) {
            result = activator.sipServiceProvider;
        }

        return result;
    }

    /**
     * Acquires list of softphone service providers
     * 
     * @return List of softphone service providers
     */
    public static List<SoftphoneServiceProvider> getSoftphoneServiceProviders() {
    	List<SoftphoneServiceProvider> result = null;

        Activator activator = getDefault();
        if (activator != null) {
            result = activator.softphoneServiceProviders;
        }
        else {
        	// An empty list is returned only when no instance exists; an existing instance whose
        	// list was never built yields null.
        	result = new ArrayList<SoftphoneServiceProvider>(0);
        }

        return result;
    }
      
    private void createSoftphoneServiceProviderExtensions() {
    	// Default providers are inserted at index 0, so the last default seen ends up first;
    	// non-default, default B, default C, in that order, gives [C, B, non-default].
    	softphoneServiceProviders = new ArrayList<SoftphoneServiceProvider>(3);
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint extensionPoint = registry.getExtensionPoint(SoftphoneServiceProvider.EXTENSION_ID);
        if (extensionPoint != null) {
            IExtension[] extensions = extensionPoint.getExtensions();
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.logp(Level.FINE, CNAME, "createSoftphoneServiceExtensions", "extensions.length=" + ((extensions != null) ? extensions.length : 0));
            }
            if ((extensions != null) && (extensions.length > 0)) {
                SoftphoneServiceProvider serviceProvider = null;
                List<String> cfgImpls = new ArrayList<String>(3);
            	// Implementations already registered with ServiceHub are excluded; if the hub is
            	// not initialized, nothing is excluded on this account.
            	List<String> semiImpls = ServiceHub.isInitialized() ? Arrays.asList(ServiceHub.getRegisteredServiceImpls()) : new ArrayList<String>(3);
                for (int i=0; i<extensions.length; i++) {
                    IConfigurationElement[] cfgElems = extensions[i].getConfigurationElements();
                    for (int j=0; j < cfgElems.length; j++) {
                        IConfigurationElement element = cfgElems[j];
                        String impl = element.getAttribute("impl");
                        // Boolean.parseBoolean gives false for a missing attribute, so such an
                        // element counts as neither default nor avEngine.
                        boolean ASDefault = Boolean.parseBoolean(element.getAttribute("default"));
                        boolean avEngine = Boolean.parseBoolean(element.getAttribute("avEngine"));
                        // The SUT softphone provider is always allowed, whatever its avEngine property says
                        if (impl.indexOf("SUTSoftphoneServiceProvider") != -1) {
                        	avEngine = true;
                        }
                        // Otherwise for Linux, no provider is allowed
                        else if (OSUtils.isLinux()) {
                        	avEngine = false;
                        }
                        // Test if provider is satisfied by all conditions
                        if (isEnabled(element) && !cfgImpls.contains(impl) && !semiImpls.contains(impl) && avEngine) {
                            try {
                                // Any failure, including a failed cast, is caught below; the
                                // provider is then neither added nor recorded, so a later element
                                // with the same impl can still be tried.
                                serviceProvider = (SoftphoneServiceProvider) element.createExecutableExtension("impl");
                                if (ASDefault) {
                                    softphoneServiceProviders.add(0, serviceProvider);
                                }
                                else {
                                	softphoneServiceProviders.add(serviceProvider);
                                }
                                if (serviceProvider instanceof AbstractSoftphoneServiceProvider) {
                                	// Set sip service provider to be the last one of its type 
                                	sipServiceProvider = (AbstractSoftphoneServiceProvider) serviceProvider;
                                }
                                // Recorded only after successful creation, which makes later
                                // duplicates fail the check above.
                                cfgImpls.add(impl);
                            }
                            catch (Throwable t) {
                                LOGGER.log(Level.WARNING, t.getMessage(), t);
                            }
                        }
                        else if (cfgImpls.contains(impl) || semiImpls.contains(impl)) {
            				LOGGER.logp(Level.WARNING, CNAME, "createSoftphoneServiceExtensions", NLS.bind(LogMessages.warn_softphone_call_service_provider_exists, impl));
                        }
                    }
                }
				LOGGER.fine("softphoneServiceProviders instance created  :: "
						+ softphoneServiceProviders);
				LOGGER.fine("sipServiceProvider instance created  :: "
						+ sipServiceProvider);
                return;
            }
        }
    }

    /**
     * Acquires the anointed media engine.
     * 
     * @return the anointed media engine.
     */
    public static MediaEngine getMediaEngine() {
        // The registry is scanned on every call, even when an engine is already cached, so the
        // scan's FINE logging repeats each time.
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint extensionPoint = registry.getExtensionPoint(MediaEngine.EXTENSION_ID);
        if (extensionPoint != null) {
            IExtension[] extensions = extensionPoint.getExtensions();
            if ((extensions != null) && (extensions.length > 0)) {
                for (int i=0; i<extensions.length; i++) {
                    IConfigurationElement[] cfgElems = extensions[i].getConfigurationElements();
                    for (int j=0; j < cfgElems.length; j++) {
                        IConfigurationElement element = cfgElems[j];
                        String name = element.getAttribute("name");
                        String impl = element.getAttribute("impl");
                        boolean isDefault = Boolean.parseBoolean(element.getAttribute("default"));
                        boolean avEngine = Boolean.parseBoolean(element.getAttribute("avEngine"));
                        if (LOGGER.isLoggable(Level.FINE)) {
                            LOGGER.logp(Level.FINE, CNAME, "getMediaEngine", new StringBuffer().append("name=").append(name).append(" impl=").append(impl).append(" default=").append(isDefault).toString());
                        }
                        // For Linux, we cannot allow the default (or any other media engine) to be used if avEngine is set to true
                        if (OSUtils.isLinux()) {
                        	// Inverting the flag means that on Linux only elements whose avEngine
                        	// is false or missing qualify, while elsewhere only avEngine true
                        	// qualifies.
                        	avEngine = !avEngine;
                        }
                        if (isEnabled(element) && avEngine) {
                            try {
                                // The first qualifying element whose creation succeeds wins; later
                                // elements can no longer replace it.
                                if (mediaEngine == null) {
                                    mediaEngine = (MediaEngine) element.createExecutableExtension("impl");
                                }
                                // The break leaves only this extension's element loop; the outer
                                // loop goes on to the next extension.
                                if (isDefault) {
                                	// stop scanning this extension once the default is reached
                                	break;
                                }
                            }
                            catch (Throwable t) {
                                // After a failure mediaEngine stays null, so the next qualifying
                                // element is tried.
                                LOGGER.log(Level.WARNING, t.getMessage(), t);
                            }
                        }
                    }
                }
            }
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CNAME, "getMediaEngine", new StringBuffer().append("mediaEngine=").append(mediaEngine).toString());
        }
        // Returns null when no element qualified or every creation failed.
        return mediaEngine;
    }

    /**
     * Returns TRUE if every listed condition is met.
     * 
     * @param element the configuration element.
     * 
     * @return TRUE if every listed condition is met.
     */
    private static boolean isEnabled(IConfigurationElement element) {
        // An element with no condition children counts as enabled.
        boolean result = true;
        IConfigurationElement[] children = element.getChildren("condition");
        if ((children != null) && (children.length > 0)) {
            for (int i=0; i < children.length; i++) {
                IConfigurationElement child = children[i];
                // Evaluation stops at the first unmet condition, so later conditions are not
                // built.
                result = new Condition(child).isMet();
                if (!result) {
                    return result;
                }
            }
        }
        return result;
    }

}
