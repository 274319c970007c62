package com.ibm.rcp.toolbox.internal.stores;

import com.ibm.rcp.toolbox.WidgetProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IFilter;

/**
 * Maps provider ids to either a configuration element not yet created or the WidgetProvider
 * created from it. Creation happens on the first getProvider for that id.
 */
public class ProviderRegistry
{
	public static final String providerExtensionPointID = "com.ibm.rcp.toolbox.widgetProvider"; //$NON-NLS-1$
	
	public static final String CLASS        =  "class"; //$NON-NLS-1$
	public static final String ID           =  "id"; //$NON-NLS-1$
	
	private HashMap providers;
	
	private static ProviderRegistry providerRegistry;
   private ExtensionTracker providerExtensionTracker;
	
	/**
	 * Used to provide access to the singleton instance.
	 * 
	 * @return The singleton instance, 
	 */
	public static synchronized ProviderRegistry getInstance()
	{
		if(providerRegistry==null)
		{
			providerRegistry = new ProviderRegistry();
		}
		return providerRegistry;
	}
	
	// singleton instances should not be created explicitly.
	private ProviderRegistry() {}	
	
	
	/**
	 * Provides access to an initialized WidgetProvider instance.
	 * 
	 * @return The initialized WidgetProvider object that is associated to the supplied id, or null.
	 */
	public WidgetProvider getProvider(String id)
	{
		Map providerMap = getProvidersInternal();
		// Holds the map's lock while creating a provider, so two callers for one id do not both
		// create an instance.
		synchronized(providerMap)
		{
		  Object aProvider = providerMap.get(id);
		  if(aProvider instanceof WidgetProvider)
		  {
			return (WidgetProvider)aProvider;
		  }
		  else if(aProvider instanceof IConfigurationElement)
		  {
		    // On success, initProvider replaces the element with the instance so later calls reuse
		    // it. On failure the element stays and the next call tries again.
		    return this.initProvider((IConfigurationElement)aProvider);
		  }
		  return null;
		}
	}
	
	/**
	 * Returns the map of current providers.
	 * 
	 * @return a mapping of provider id values to providers or their configuration elements.
	 */
	private synchronized Map getProvidersInternal()
	{
		if(providers==null)
		{
		  // Built once from the registry, after which the tracker keeps the map in step with
		  // extension changes.
		  providers = new HashMap();
	      IExtensionRegistry registry = RegistryFactory.getRegistry();
		  IExtensionPoint providerExtPt = registry.getExtensionPoint(providerExtensionPointID);
		  IExtension providerExts[] = providerExtPt.getExtensions();		  
		  for(int i=0; i<providerExts.length; ++i)
		  {
			  IConfigurationElement providerElements[] = providerExts[i].getConfigurationElements();
			  for(int j=0; j<providerElements.length; ++j)
			  {
				  IConfigurationElement elm = providerElements[j];
				  String id = elm.getAttribute(ID);
				  // For a duplicate id the later element wins. An element without an id is stored
				  // under the null key, which HashMap accepts.
				  providers.put(id, elm);
			  }
		  }
		  
		   //	now hook up the listener for registry changes
		   ProviderExtentionListener listener = new ProviderExtentionListener();
		   IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
		   IExtensionPoint extPt = extRegistry.getExtensionPoint(providerExtensionPointID);
		   providerExtensionTracker = new ExtensionTracker(extRegistry);
		       
		   IFilter extensionPointFilter = ExtensionTracker.createExtensionPointFilter(extPt);
		   providerExtensionTracker.registerHandler(listener, extensionPointFilter);
		}
		return providers;		
	}

	/**
	 * Initializes the provider for use.
	 * 
	 * @param elm - the configuration element of the provider to initialize.
	 * @return an instance of the provider or null if the provider couldn't be initialized.
	 */
	private WidgetProvider initProvider(IConfigurationElement elm)
	{
		String id = elm.getAttribute(ID);
		WidgetProvider provider = null;
		try
		{
			provider = (WidgetProvider)elm.createExecutableExtension(CLASS);
			providers.put(id, provider);
			return provider;
		}
		catch(CoreException e)
		{
			e.printStackTrace();
		}
		catch(ClassCastException e)
		{
			e.printStackTrace();
		}
		return null;		
	}
	
	private class ProviderExtentionListener implements IExtensionChangeHandler
	{

	    public void addExtension(IExtensionTracker tracker, IExtension extension)
	    {
           IConfigurationElement[] elements = extension.getConfigurationElements();
           for (int j=0; j<elements.length; j++)
           {
              IConfigurationElement elm = elements[j];
              String id = elm.getAttribute("id"); //$NON-NLS-1$
              // Replaces any provider already created for this id, so the next getProvider creates
              // a fresh instance.
              synchronized(providers)
              {
                providers.put(id, elm);
              }
           }	    }

	    public void removeExtension(IExtension extension, Object[] object)
	    {
           IConfigurationElement[] elements = extension.getConfigurationElements();
           for (int j=0; j<elements.length; j++)
           {
              IConfigurationElement elm = elements[j];
              String id = elm.getAttribute("id"); //$NON-NLS-1$
              // Removes the id whether or not its provider was created.
              synchronized(providers)
              {
                providers.remove(id);
              }
           }
	    }
	 }	
}
