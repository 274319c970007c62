/*
 * Finds provider implementations for the feed reader by searching the Eclipse extension registry
 * for a contributed class name. Callers get the one shared instance from getProviderManager. Each
 * typed getter passes its own extension point id and the requested class name to
 * getProviderFromExtensionPoint, then casts the created object to the interface it returns. The
 * getters and the lookup all write enter and exit traces through one lazily built LoggingHelper.
 * Any Exception raised during a lookup reaches callers of a typed getter as a
 * ProviderNotFoundException.
 */
package com.ibm.rcp.feedreader.core.internal.providermanager;

import com.ibm.rcp.feedreader.core.internal.configuration.Constants;
import com.ibm.rcp.feedreader.core.internal.exceptions.ExtensionPointNotFoundException;
import com.ibm.rcp.feedreader.core.internal.exceptions.ProviderNotFoundException;
import com.ibm.rcp.feedreader.core.internal.interfaces.IAlertsProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IAtomFeedParsingProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IOfflineProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPolicyProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferenceProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IProviderManager;
import com.ibm.rcp.feedreader.core.internal.interfaces.IRSSFeedParsingProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.ISearchProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.ISecurityProvider;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * This class is used to get the implementation of the various providers.
 */
public class ProviderManager implements IProviderManager {

	/**
	 * Fully qualified name of this class, used as the source class on every trace and error record
	 * written here.
	 */
	private static final String CLASS_NAME = ProviderManager.class.getName();
	
	/**
	 * Static, so it is shared by all callers; getLogger creates it on first use and reuses it
	 * afterwards.
	 */
	private static LoggingHelper _loggingHelper = null;	
	/**
	 * The single instance; it is set only by getProviderManager and then kept for the life of the
	 * class.
	 */
	private static ProviderManager _providerManager = null;

    /**
     * Private constructor
     */
    private ProviderManager()
    {
    }

    /**
     * Get an instance of ProviderManager
     */
    public synchronized static IProviderManager getProviderManager()
    {
        // The method is static and synchronized, so the null check and the creation happen as one
        // step and concurrent first callers all get the same instance.
        if(_providerManager == null)
        {
            _providerManager = new ProviderManager();
        }
        return _providerManager;
    }
    
    /**
     * Provide the logger
     * @return Logger with the current message bundle
     */
    private LoggingHelper getLogger()
    {
    	// Passing this package's name makes LoggingHelper use the java.util.logging logger named
    	// after this package instead of its own default.
    	if(_loggingHelper == null)
    		_loggingHelper = new LoggingHelper(ProviderManager.class.getPackage().getName());
    	return _loggingHelper;    	
    }

    /**
     * Looks up alertsProvider under the alerts extension point. Any exception, including a
     * ClassCastException when the created object does not implement IAlertsProvider, is logged and
     * wrapped, so callers only ever see ProviderNotFoundException.
     */
    @Override
    public IAlertsProvider getAlertsProvider(String alertsProvider) throws ProviderNotFoundException {
    	IAlertsProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getAlertsProvider"); //$NON-NLS-1$
	    	result = (IAlertsProvider)getProviderFromExtensionPoint(Constants.ALERTS_PROVIDER_EXT_POINT_ID, alertsProvider);
    	}
    	catch(Exception e) {
			// A failure that started inside getProviderFromExtensionPoint was already logged
			// there, so it appears in the log twice: once there and once here, before it is
			// wrapped.
			getLogger().printStackTrace(CLASS_NAME, "getAlertsProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			// The finally block runs on both success and failure, so every enter trace gets a
			// matching exit trace.
			getLogger().logTraceExit(CLASS_NAME, "getAlertsProvider"); //$NON-NLS-1$
    	}
    	// Never null here, because the lookup throws instead of returning null.
    	return result;
    }
    
    /**
     * Works like getAlertsProvider but uses the feed subscription extension point.
     * subscriptionProvider must match the contributed attribute exactly, because the comparison is
     * case-sensitive.
     */
    @Override
    public IFeedSubscriptionProvider getFeedSubscriptionProvider(String subscriptionProvider) throws ProviderNotFoundException {
    	IFeedSubscriptionProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getFeedSubscriptionProvider"); //$NON-NLS-1$
	    	result = (IFeedSubscriptionProvider)getProviderFromExtensionPoint(Constants.FEED_SUBSCRIPTION_PROVIDER_EXT_POINT_ID, subscriptionProvider);
    	}
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getFeedSubscriptionProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getFeedSubscriptionProvider"); //$NON-NLS-1$
    	}
    	return result;
    }    
    
    /**
     * If the network extension point is not registered, the ExtensionPointNotFoundException from
     * the lookup is caught here and becomes the cause of a ProviderNotFoundException.
     */
    @Override
    public INetworkProvider getNetworkProvider(String networkProvider) throws ProviderNotFoundException {
    	INetworkProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getNetworkProvider");//$NON-NLS-1$
	    	result = (INetworkProvider)getProviderFromExtensionPoint(Constants.NETWORK_PROVIDER_EXT_POINT_ID, networkProvider);
    	}
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getNetworkProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getNetworkProvider");//$NON-NLS-1$
    	}
    	return result;
    }  
    
    /**
     * Nothing is cached between calls. Each call repeats the registry search and calls
     * createExecutableExtension again, so a caller that wants to reuse the result must keep the
     * returned reference.
     */
    @Override
    public IPersistenceProvider getPersistenceProvider(String persistenceProvider) throws ProviderNotFoundException {
    	IPersistenceProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getPersistenceProvider"); //$NON-NLS-1$
	    	result = (IPersistenceProvider)getProviderFromExtensionPoint(Constants.PERSISTENCE_PROVIDER_EXT_POINT_ID, persistenceProvider);
    	}
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getPersistenceProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getPersistenceProvider"); //$NON-NLS-1$
    	}
    	return result;
    } 
    
    /**
     * A null policyProvider makes String.compareTo throw a NullPointerException as soon as there
     * is a configuration element to compare. The lookup wraps that in a ProviderNotFoundException,
     * and this method wraps it once more.
     */
    @Override
    public IPolicyProvider getPolicyProvider(String policyProvider) throws ProviderNotFoundException {
    	IPolicyProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getPolicyProvider");//$NON-NLS-1$
	    	result = (IPolicyProvider)getProviderFromExtensionPoint(Constants.POLICY_PROVIDER_EXT_POINT_ID, policyProvider);
    	}
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getPolicyProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getPolicyProvider"); //$NON-NLS-1$
    	}
    	return result;
    }       
    
    /**
     * The cast sits inside the try, so a contributed class of the wrong type is reported the same
     * way as a missing provider.
     */
    @Override
    public IPreferenceProvider getPreferenceProvider(String preferenceProvider) throws ProviderNotFoundException {
    	IPreferenceProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getPreferenceProvider"); //$NON-NLS-1$
	    	result = (IPreferenceProvider)getProviderFromExtensionPoint(Constants.PREFERENCE_PROVIDER_EXT_POINT_ID, preferenceProvider);
    	}
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getPreferenceProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getPreferenceProvider"); //$NON-NLS-1$
    	}
    	return result;
    } 
    
    @Override
    public ISearchProvider getSearchProvider(String searchProvider) throws ProviderNotFoundException {
    	ISearchProvider result = null;
    	try {
			// This trace, and the exit trace in finally, are written only when the helper's logger
			// accepts FINER.
			getLogger().logTraceEnter(CLASS_NAME, "getSearchProvider"); //$NON-NLS-1$
	    	result = (ISearchProvider)getProviderFromExtensionPoint(Constants.SEARCH_PROVIDER_EXT_POINT_ID, searchProvider);
    	}
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getSearchProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getSearchProvider"); //$NON-NLS-1$
    	}
    	return result;
    } 

    /**
     * If a configuration element has no attribute named by Constants.CLASS_ELEMENT, getAttribute
     * returns null. The NullPointerException that follows ends the search, even when a later
     * element would have matched.
     */
    @Override
    public ISecurityProvider getSecurityProvider(String securityProvider) throws ProviderNotFoundException {
    	ISecurityProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getSecurityProvider"); //$NON-NLS-1$
	    	result = (ISecurityProvider)getProviderFromExtensionPoint(Constants.SECURITY_PROVIDER_EXT_POINT_ID, securityProvider);
    	}
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getSecurityProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getSecurityProvider"); //$NON-NLS-1$
    	}
    	return result;    	
    }
    
    /**
     * The Atom lookup uses its own extension point, separate from the RSS lookup below. A parser
     * class must be contributed to each point it should be found under.
     */
    @Override
    public IAtomFeedParsingProvider getAtomFeedParsingProvider(String parsingProvider) throws ProviderNotFoundException {
    	IAtomFeedParsingProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getAtomFeedParsingProvider"); //$NON-NLS-1$
	    	result = (IAtomFeedParsingProvider)getProviderFromExtensionPoint(Constants.ATOM_PROVIDER_EXT_POINT_ID, parsingProvider);
    	}
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getAtomFeedParsingProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getAtomFeedParsingProvider"); //$NON-NLS-1$
    	}
    	return result;     	
    }
    
    /**
     * RSS counterpart of getAtomFeedParsingProvider, with the same wrapping and tracing.
     */
    @Override
    public IRSSFeedParsingProvider getRSSFeedParsingProvider(String parsingProvider) throws ProviderNotFoundException {
    	IRSSFeedParsingProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getRSSFeedParsingProvider"); //$NON-NLS-1$
	    	result = (IRSSFeedParsingProvider)getProviderFromExtensionPoint(Constants.RSS_PROVIDER_EXT_POINT_ID, parsingProvider);
    	}    	
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getRSSFeedParsingProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getRSSFeedParsingProvider"); //$NON-NLS-1$
    	}
    	return result;     		
    }

    /**
     * Like every getter here, it returns a non-null provider or throws ProviderNotFoundException.
     */
    @Override
    public IOfflineProvider getOfflineProvider(String offlineProvider) throws ProviderNotFoundException {
    	IOfflineProvider result = null;
    	try {
			getLogger().logTraceEnter(CLASS_NAME, "getOfflineProvider"); //$NON-NLS-1$
	    	result = (IOfflineProvider)getProviderFromExtensionPoint(Constants.OFFLINE_PROVIDER_EXT_POINT_ID, offlineProvider);
    	}
    	catch(Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getOfflineProvider", e); //$NON-NLS-1$
			throw new ProviderNotFoundException(e);
    	}
    	finally {
			getLogger().logTraceExit(CLASS_NAME, "getOfflineProvider"); //$NON-NLS-1$
    	}
    	return result;
    } 
    
    /**
     * Looks for a provider from an extension point.
     * The correct provider will be the one that has the class name that matches the passed providerClassName.
     *  
     * @param extensionPointId The name of the extension point to look for
     * @param providerClassName The class name that matches the search
     * @return The provider instance
     * @throws ExtensionPointNotFoundException 
     * @throws ProviderNotFoundException
     */
    private Object getProviderFromExtensionPoint(String extensionPointId, String providerClassName)
    																				throws ExtensionPointNotFoundException, ProviderNotFoundException
    {
    	// Used as the method name on the traces and error records of this lookup.
    	final String METHOD_NAME = "getProviderFromExtensionPoint"; //$NON-NLS-1$
        Object result = null;
        MessageFormat fmt = null;
        String errMsg = null;
        Object[] tokenValues = null;
        try {
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);
	        IExtensionRegistry registry = Platform.getExtensionRegistry();
	        // Null when no extension point with this id is declared; that case is handled next.
	        IExtensionPoint extPoint = registry.getExtensionPoint(extensionPointId);

	        if(extPoint == null)
	        {
	        	tokenValues = null;
	    		fmt = null;
	    		
	    		// Error msg with data inserted into message
       			tokenValues = new Object[1];
       			// Argument 0 of the error_extension_point_not_found text receives the extension
       			// point id; MessageFormat replaces {0} with it.
       			tokenValues[0] = extensionPointId;
        		fmt = new MessageFormat(ProviderManagerMessages.error_extension_point_not_found);
       			errMsg = fmt.format(tokenValues);        			
	        	// Thrown inside the try, so the ExtensionPointNotFoundException handler below logs
	        	// it and rethrows the same object.
	        	throw new ExtensionPointNotFoundException(errMsg);
	        }
	        
	        // The configuration elements of every extension contributed to this point.
	        IConfigurationElement[] providers = extPoint.getConfigurationElements();
	        //  Go through the providers to see if we can find it
	        for(int i=0; i<providers.length; i++)
	        {
	        	// The loop has no break, so when several elements match, each one is instantiated
	        	// and the last one wins. For example, matches at indexes 1 and 3 leave result
	        	// holding the object built from index 3.
	        	if(providers[i].getAttribute(Constants.CLASS_ELEMENT).compareTo(providerClassName) == 0) {
	        		// The attribute name "class" is given literally here, while the match above
	        		// reads the attribute named by Constants.CLASS_ELEMENT.
	        		result = providers[i].createExecutableExtension("class"); //$NON-NLS-1$
	        	}
	        }
		        
	        // If we didn't find it, then throw an exception
	        if(result == null)
	        {			    		
				tokenValues = null;
				fmt = null;
				// Error msg with data inserted into message
				tokenValues = new Object[2];
				// Argument 0 of error_provider_not_found is the requested class name, and argument
				// 1 is the extension point id.
				tokenValues[0] = providerClassName;
				tokenValues[1] = extensionPointId;
				fmt = new MessageFormat(ProviderManagerMessages.error_provider_not_found);				
				errMsg = fmt.format(tokenValues);
	            // Also thrown inside the try, and rethrown unchanged by its own handler below.
	            throw new ProviderNotFoundException(errMsg);
	        }
        }
        catch(ProviderNotFoundException e)
        {
        	// The two specific handlers come before catch(Exception), so these types are rethrown
        	// as they are instead of being wrapped in a new exception.
        	getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
        	throw e;
        }
        catch(ExtensionPointNotFoundException e)
        {
        	getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
        	throw e;
        }
        catch(Exception e)
        {
        	// Anything else, such as a NullPointerException from a missing attribute or a
        	// CoreException from createExecutableExtension, is logged and wrapped with its message
        	// and cause.
        	getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
        	// Pass any other exception through as the cause
        	throw new ProviderNotFoundException(e.getMessage(), e);        		
        }        
        finally {
			// This runs after any handler, so the exit trace is written whether the lookup
			// returned or threw.
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
        }
        // Reached only with a non-null result, because a null result threw above.
        return result;
    }

}
