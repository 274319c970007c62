/*
 * Dispatches PropertyChangeEvents to listeners added through addPropertyChangeListener and to
 * classes contributed to the palleteListener extension point. Contributed classes are instantiated
 * lazily on the first firePropertyChange, which sets extensionsLoaded. The tracker registered in
 * the constructor then adds listeners for newly installed extensions and drops those whose class
 * name matches a removed extension. Both tracker handlers ignore changes that arrive before that
 * first load, since the load reads whatever extensions exist at that time.
 */
package com.ibm.rcp.toolbox.internal.stores;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * This class is responsible for notifying any registered listeners on updates to
 * a pallete being managed by the tools storage mechanism.
 */
class PalleteStoreListenerRegistry
{
	public static final String listenerExtensionPointID = "com.ibm.rcp.toolbox.palleteListener"; //$NON-NLS-1$
	public static final String CLASS = "class"; //$NON-NLS-1$
	public static final String LISTENERS = "listeners"; //$NON-NLS-1$

	/**
	 * Set before the lazy load runs, so the lazy load is attempted only once.
	 */
	private boolean extensionsLoaded = false;
	
	private static PalleteStoreListenerRegistry listenerRegistry;
	/**
	 * Eclipse ListenerList ignores adding a listener that is already present, and getListeners
	 * returns a snapshot array.
	 */
	private ListenerList propertyChangeListeners = new ListenerList();

	static PalleteStoreListenerRegistry getInstance()
	{
		if(listenerRegistry==null)
		{
			listenerRegistry = new PalleteStoreListenerRegistry();
		}
		return listenerRegistry;
	}
	
	private PalleteStoreListenerRegistry()
	{
	    ProviderExtentionListener listener = new ProviderExtentionListener();
	    IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
	    IExtensionPoint extPt = extRegistry.getExtensionPoint(listenerExtensionPointID);
	    ExtensionTracker tracker = new ExtensionTracker(extRegistry);
	       
	    // The tracker is not kept in a field; it only feeds ProviderExtentionListener.
	    tracker.registerHandler(listener, ExtensionTracker.createExtensionPointFilter(extPt));	
	}

	public void addPropertyChangeListener(IPropertyChangeListener iListener)
	{
		propertyChangeListeners.add(iListener);
	}
		
	public void removePropertyChangeListener(IPropertyChangeListener iListener)
	{
		propertyChangeListeners.remove(iListener);
	}

	/**
	 * Listeners run in snapshot order, and one that throws is printed without stopping the rest.
	 */
	void firePropertyChange(PropertyChangeEvent event)
	{
		Object[] changeListeners = getPropertyChangedListeners();
		for(int i=0; i<changeListeners.length; ++i)
		{
			try
			{
				IPropertyChangeListener listener = (IPropertyChangeListener)changeListeners[i];
				listener.propertyChange(event);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	private Object[] getPropertyChangedListeners()
	{
	   if(!extensionsLoaded)
	   {
	      extensionsLoaded = true;
	      IExtensionRegistry registry = RegistryFactory.getRegistry();
	      IExtensionPoint pt = registry.getExtensionPoint(listenerExtensionPointID);
	      IExtension extensions[] = pt.getExtensions();
	      addExtensionPtListeners(extensions);
	   }
	   return propertyChangeListeners.getListeners();
	}		
	
	/**
	 * Each element's class attribute is instantiated; creation failures and classes that are not
	 * IPropertyChangeListener are printed and skipped.
	 */
	private void addExtensionPtListeners(IExtension extensions[])
	{
		for(int i=0; i<extensions.length; ++i)
		{
			IConfigurationElement elements[] = extensions[i].getConfigurationElements();
			for(int j=0; j<elements.length; ++j)
			{
				IConfigurationElement elm = elements[j];
				IPropertyChangeListener listener = null;
				try
				{
					listener = (IPropertyChangeListener)elm.createExecutableExtension(CLASS);
					addPropertyChangeListener(listener);
				}
				catch (CoreException e)
				{
					e.printStackTrace();
				}
				catch(ClassCastException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private class ProviderExtentionListener implements IExtensionChangeHandler
	{
	    public void addExtension(IExtensionTracker tracker, IExtension extension)
	    {
           if(!extensionsLoaded)
           {
              return;
           }
	       // Only the new extension is read, so listeners already loaded are not created twice.
	       addExtensionPtListeners(new IExtension[] {extension});
	    }

	    /**
	     * Matching is by class name, so the first registered listener of that class is removed for
	     * each element, including one added through addPropertyChangeListener.
	     */
	    public void removeExtension(IExtension extension, Object[] object)
	    {
	       if(!extensionsLoaded)
	       {
	          return;
	       }
	       
	       IConfigurationElement[] elements = extension.getConfigurationElements();
	       for(int i=0; i<elements.length; i++)
	       {
               IConfigurationElement elm = elements[i];
               String className = elm.getAttribute(CLASS);
               Object tempListeners[] = propertyChangeListeners.getListeners();
               for(int j=0; j<tempListeners.length; j++)
               {
            	   if(tempListeners[j].getClass().getName().equals(className))
            	   {
            		   propertyChangeListeners.remove(tempListeners[j]);
            		   break;
            	   }
               }

	       }
	    }
	 }   
}
