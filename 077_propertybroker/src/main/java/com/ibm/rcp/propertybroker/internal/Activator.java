package com.ibm.rcp.propertybroker.internal;

import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.rcp.propertybroker.internal.console.PropertyBrokerCommands;
import com.ibm.rcp.propertybroker.internal.property.ActionImpl;
import com.ibm.rcp.propertybroker.internal.wsdl.Reader;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PageSwitcher;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerAlreadyDefinedException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerService;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.propertybroker.wire.WireController;
import com.ibm.rcp.propertybroker.wire.WireType;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

/**
 * Activator of the plugin for Property Broker
 */
@SuppressWarnings("restriction") //$NON-NLS-1$
public class Activator implements IRegistryChangeListener , BundleActivator 
{
	private static final String MAP = "map"; //$NON-NLS-1$
	private static final String ID = "id"; //$NON-NLS-1$
	private static final String VIEWS = "views"; //$NON-NLS-1$
	private static final String ORG_ECLIPSE_UI = "org.eclipse.ui"; //$NON-NLS-1$
	private static final String COM_IBM_PORTAL_PROPERTYBROKER_WSDLLOCATION = "com.ibm.portal.propertybroker.wsdllocation"; //$NON-NLS-1$
	private static final String PREFERENCE = "preference"; //$NON-NLS-1$
	private static final String PORTLET = "portlet"; //$NON-NLS-1$
	private static final String PORTLET_PREFERENCES = "portlet-preferences"; //$NON-NLS-1$
	/**Property Broker plugin ID*/
	public static final String PLUGIN_ID = "com.ibm.rcp.propertybroker"; //$NON-NLS-1$
    /** Property Broker Action Extension ID */
    public static final String PROPERTY_BROKER_EXTENSION_ACTION_ID = "PropertyBrokerAction";  //$NON-NLS-1$
    /** Property Broker Definition Extension ID */
    public static final String PROPERTY_BROKER_EXTENSION_DEFINITION_ID = "PropertyBrokerDefinitions";  //$NON-NLS-1$
    /** Property Broker Wire Extension ID */
    public static final String PROPERTY_BROKER_EXTENSION_WIRE_ID = "PropertyBrokerWire";  //$NON-NLS-1$
    /** Property Broker Page Switcher Extension ID */
    public static final String PROPERTY_BROKER_PAGE_SWITCHER_ID = "PageSwitcher";  //$NON-NLS-1$
    /** Property Broker Listener Extension ID */
    public static final String PROPERTY_BROKER_LISTENER_ID = "PropertyBrokerListener";  //$NON-NLS-1$
    /**Property Broker Action Handler Extension ID */
    public static final String PROPERTY_BROKER_EXTENSION_ACTION_HANDLER_ID = "ActionHandler";  //$NON-NLS-1$
    /**Property Broker Action Elements */
    public static final String EXTP_ACTION = "action";  //$NON-NLS-1$
    /**Property Broker Handler Elements */
    public static final String EXTP_HANDLER = "handler";  //$NON-NLS-1$
    /**Property Broker Wire Elements */
    public static final String EXTP_WIRE = "wire";  //$NON-NLS-1$
    /** Portlet Namespace */
    public static String PORTLET_NAMESPACE = "com.ibm.pvc.webcontainer";  //$NON-NLS-1$
    /**
     * Application extension point namespace id.
     */
    public static String APPLICATION_EXTENSION_POINT_ID = "application";  //$NON-NLS-1$
	/**
	 * Trace entries are logged under PropertyBrokerImpl's class name.
	 */
	private final static String CLASSNAME = PropertyBrokerImpl.class
			.getName();
	/** Property broker Logger */
    private final static Logger logger = Logger
    			.getLogger(PLUGIN_ID);
	private static Object initLock = new Object();
	private static boolean shutdown = false;

	/**
	 * This list holds both unloaded IConfigurationElements and ActionHandler instances, and its
	 * order is the lookup precedence.
	 */
	private List actionHandlers = new ArrayList();
	/**
	 * Keyed by extension point id plus element name. Values start as configuration elements and
	 * are replaced by PageSwitcher instances.
	 */
	private HashMap pageSwitchers = new HashMap();

	private HashMap actionHandlersByType = new HashMap();

	private HashMap wsdlData = new HashMap(); // table of wsdl location and
												// IConfiguration Elements

	//table of bundleNames and resourceBundles
	private HashMap resourceBundlesByOwner = new HashMap();
	
	// table of resource bundle names and symbolicNames
	private HashMap symbolicNameforResourceBundle = new HashMap();

	/**
	 * A cache of loaded .properties files, keyed by bundle symbolic name plus resource bundle
	 * name.
	 */
	private HashMap preferencesByResourceName = new HashMap();

	private static boolean initialized = false;

	private static Object jobLock = new Object();
	
	private static Activator plugin;
	
	private PropertyBrokerCommands pbc;

	/** Bundle context field */
	BundleContext context = null;
	
	/**
	 * Creates the activator and saves off a reference to itself for retrieval
	 */
	public Activator()
	{
		// This static reference is what getDefault returns, and stop clears it.
		plugin = this;
	}
	
	/*
	 * @see BundleActivator#start(BundleContext)
	 */
	public void start( BundleContext context ) throws Exception
	{
		this.context = context;
		// This only registers the service. Extension data is read lazily by scheduleInitJob on the
		// first getBroker call.
		context.registerService( PropertyBrokerService.class.getName(), 
								new PropertyBrokerServiceFactory(), 
								null );
		pbc = new PropertyBrokerCommands(context);
	}
	
	/**
	 * Runs the initialization job once, loading the extension point data.
	 */
	public void scheduleInitJob()
	{
		// jobLock makes the check and the run one step, so init runs once even when callers race.
		// initialized is set only after the job returns.
		synchronized( jobLock )
		{
			if( initialized ) {
				return;
			}

			// Run the init job synchronously to load the extension point data.
			new initJob( "Initializing Broker", this, context ).run( new NullProgressMonitor( ) ); //$NON-NLS-1$

			initialized = true;
		}
	}
	
	/*
	 * @see BundleActivator#stop(BundleContext)
	 */
	public void stop( BundleContext context ) throws Exception
	{
		// This is set first so that getBroker returns null from here on; it is never reset in this
		// class.
		shutdown = true;

		PropertyBroker pbroker = PropertyBrokerImpl.getInstance();
		if(pbroker != null){
			pbroker.destroy();
		}
		
		plugin = null;
		
		initLock = null;
		
		if (pbc != null) pbc.close();

		Platform.getExtensionRegistry().removeRegistryChangeListener(this);
	}

	/**
	 * Handles changes to the extension points used by the property broker
	 */
    public void registryChanged(IRegistryChangeEvent event) 
    {
    	// see if some portlet application has changed
        IExtensionDelta[] dps = event.getExtensionDeltas(PORTLET_NAMESPACE, APPLICATION_EXTENSION_POINT_ID);
        // Deltas are handled in the same order that init reads the extension points: portlet
        // applications, handlers, actions, definitions, wires, page switchers, listeners.
        for(int i = 0; i < dps.length; i++)
        {
          processPortletAppExtension(dps[i].getExtension());
        }
        
        // see if some action handler contribution has changed
    	dps = event.getExtensionDeltas(PLUGIN_ID, PROPERTY_BROKER_EXTENSION_ACTION_HANDLER_ID);
        for(int i = 0; i < dps.length; i++)
        {
          processActionHandlers(dps[i].getExtension());
        }

        // One Reader is shared by the action and definition deltas of this event.
        Reader reader = new Reader ();
        
    	// see if some plug in that contributes to the property broker has changed
    	// to recreate the runnables associated with the actions
    	dps = event.getExtensionDeltas(PLUGIN_ID, PROPERTY_BROKER_EXTENSION_ACTION_ID);
        for(int i = 0; i < dps.length; i++)
        {
          processDefinitions(dps[i].getExtension(), reader, dps[i].getKind());
        }

    	 // get and register any definitions
    	
    	dps = event.getExtensionDeltas(PLUGIN_ID, PROPERTY_BROKER_EXTENSION_DEFINITION_ID);
        for(int i = 0; i < dps.length; i++)
        {
          processDefinitions(dps[i].getExtension(), reader, dps[i].getKind());          
        }
    
        // see if some wire is registered or unregistered

    	dps = event.getExtensionDeltas(PLUGIN_ID, PROPERTY_BROKER_EXTENSION_WIRE_ID);
        for(int i = 0; i < dps.length; i++)
        {
          processWires(dps[i].getExtension(), dps[i].getKind());
        }

        // see if some pageswitcher is registered or unregistered

    	dps = event.getExtensionDeltas(PLUGIN_ID, PROPERTY_BROKER_PAGE_SWITCHER_ID);
        for(int i = 0; i < dps.length; i++)
        {
          processPageSwitchers(dps[i].getExtension(),dps[i].getKind());
        }

        // see if a listeners is registered or unregistered

    	dps = event.getExtensionDeltas(PLUGIN_ID, PROPERTY_BROKER_LISTENER_ID);
        for(int i = 0; i < dps.length; i++)
        {
          processListeners(dps[i].getExtension(),dps[i].getKind());
        }
    
    
    }
    
    /**
     * initialize the plug in
     * @param reg
     */
    private void init (IExtensionRegistry reg )
    {
		
    	try
    	{

            IExtensionPoint point = reg.getExtensionPoint(PORTLET_NAMESPACE, APPLICATION_EXTENSION_POINT_ID);
            
            // The portlet application point may be absent; in that case no portlet applications
            // are read.
            if(point != null)
            { 
                IExtension [] extensions = point.getExtensions();
                
                
                for(int i = 0; i < extensions.length; i++){
                	processPortletAppExtension(extensions[i]);
                }
        	}

    		CoreActionHandler myActions = new CoreActionHandler();
    		// CoreActionHandler goes in first. Contributed handlers are inserted at index 0
    		// afterwards, so getActionHandler consults them before it.
    		actionHandlers.add(myActions);

    		point = reg.getExtensionPoint(PLUGIN_ID, PROPERTY_BROKER_EXTENSION_ACTION_HANDLER_ID);

			IExtension[] extensions = point.getExtensions();
			for( int i = 0; i < extensions.length; i++ ) {
				processActionHandlers(extensions[i]);
			}
			
			
			Reader reader = new Reader();
			
			point = reg.getExtensionPoint(PLUGIN_ID, PROPERTY_BROKER_EXTENSION_ACTION_ID);
			
			if (point != null)
			{
                extensions = point.getExtensions();
                for(int i = 0; i < extensions.length; i++){
                	// 1 is the value of IExtensionDelta.ADDED, so extensions already present at
                	// startup are handled as additions.
                	processDefinitions(extensions[i], reader, 1);
                }
            }  
        	
            point = reg.getExtensionPoint(PLUGIN_ID, PROPERTY_BROKER_EXTENSION_DEFINITION_ID);
			if (point != null)
			{
                extensions = point.getExtensions();
                for(int i = 0; i < extensions.length; i++)
                {
                	processDefinitions(extensions[i], reader, 1);
                }
            }  

        	point = reg.getExtensionPoint(PLUGIN_ID, PROPERTY_BROKER_EXTENSION_WIRE_ID);
			extensions = point.getExtensions();
			for( int i = 0; i < extensions.length; i++ )
			{
				processWires(extensions[i], 1);
			}

			point = reg.getExtensionPoint(PLUGIN_ID, PROPERTY_BROKER_PAGE_SWITCHER_ID);
			extensions = point.getExtensions();
			for( int i = 0; i < extensions.length; i++ )
			{
				processPageSwitchers(extensions[i], 1);
			}

			point = reg.getExtensionPoint(PLUGIN_ID, PROPERTY_BROKER_LISTENER_ID);
			extensions = point.getExtensions();
			for( int i = 0; i < extensions.length; i++ )
			{
				processListeners(extensions[i], 1);
			}

    	}
    	catch(Throwable ex)
    	{
			// Any failure ends init at that point, and extension points after the failing one are
			// not read. The exception is logged, not rethrown.
			logger.log(Level.SEVERE, Messages.Activator_4 , ex);    		
    	} 	
    	
    }
	
	/**
	 * @return PropertyBroker for the current "context"
	 */
    static public synchronized PropertyBroker getBroker()
    {
    	// After stop, the broker is no longer handed out. The first call before that triggers
    	// initialization.
    	if (shutdown) {
			return null;
		}
    	
    	PropertyBrokerImpl broker = PropertyBrokerImpl.getInstance();
    	if (!initialized) 
    		Activator.getDefault().scheduleInitJob();
    	return broker;
    }

	synchronized ActionHandler initializeHandler( IConfigurationElement object )
	{
		try
		{
			// This replaces the element with its instance at the front of the list and maps it by
			// type. A handler that fails to load is removed and never retried, and null is
			// returned.
			ActionHandler handler = ( ActionHandler )object.createExecutableExtension( "class" ); //$NON-NLS-1$
			actionHandlers.remove( object );
			actionHandlers.add( 0, handler );
			actionHandlersByType.put( handler.getType( ), handler );
			return handler;
		}
		catch( Exception e )
		{
			logger.log(Level.SEVERE, Messages.Activator_3 + object.getName( ), e);
			actionHandlers.remove( object );
		}
		return null;
	}

	synchronized void initializeHandlers()
	{
		// The loop iterates a copy because it removes and re-adds entries. Each loaded handler is
		// appended, so after one pass the former elements follow the handlers that were already
		// instances, in their earlier relative order.
		for( Object object : new ArrayList<Object>( actionHandlers ) )
		{
			if( object instanceof IConfigurationElement )
			{
				try
				{
					ActionHandler handler = ( ActionHandler )((IConfigurationElement )object).createExecutableExtension( "class" ); //$NON-NLS-1$
					actionHandlers.remove( object );
					actionHandlers.add( handler );
					actionHandlersByType.put( handler.getType( ), handler );
				}
				catch( Exception e )
				{
					logger.log(Level.SEVERE, Messages.Activator_3 + ((IConfigurationElement)object).getName( ), e);					
					actionHandlers.remove( object );
				}
			}
		}
	}

	/**
	 * @param action
	 * @return ActionHandler
	 */
	public ActionHandler getActionHandlerByType( ActionImpl action )
	{
		if( action.getHandlerType() != null && action.getHandlerType().length() > 0 )
		{
			synchronized( initLock )
			{
				// All elements are loaded first so that the type map holds every handler type.
				initializeHandlers();
				Object handler = actionHandlersByType.get( action.getHandlerType() );
				if( handler instanceof IConfigurationElement )
					handler = initializeHandler( (IConfigurationElement )handler );
				if( handler != null )
					return ( ActionHandler ) handler;
				// This is logged only when neither the type nor a runnable can select a handler.
				// When there is a runnable, the lookup falls through to the runnable match.
				if( handler == null && action.getRunnable( ) == null )
					logger.severe( Messages.Activator_0 + action.getHandlerType( ) );
			}
		}
		// This is also reached when handlerType is null or empty.
		return getActionHandler(action.getRunnable());
	}

	/**
	 * @return ActionHandler
	 */
	public ActionHandler getActionHandler( Object runnable )
	{
		synchronized (initLock)
		{
			// Returns the first handler, in list order, whose derived runnable class accepts the
			// runnable; a null runnable matches none. A snapshot is iterated because
			// initializeHandler changes actionHandlers.
			List handlers = new ArrayList();
			handlers.addAll(actionHandlers);
			for (Object obj : handlers)
			{
				if (obj instanceof IConfigurationElement)
					obj = initializeHandler((IConfigurationElement) obj);
				if (obj instanceof ActionHandler)
				{
					ActionHandler handler = ((ActionHandler)obj);
					if (handler.getDerivedActionRunnable().isInstance(runnable))
						return handler;
				}
			}
			return null;
		}
	}
    
    /**
     * Adds the action handler elements of the extension to the front of the handler list
     * @param extension - the action handlers to be processed
     */
    private void processActionHandlers(IExtension extension)
    {
    	IConfigurationElement[] elements = extension.getConfigurationElements();
        
		// Elements are stored unloaded at index 0 and instantiated on first lookup. This method
		// takes no delta kind, so every call adds the extension's elements.
		for( int idx = 0; idx < elements.length; idx++ )
			actionHandlers.add( 0, elements[ idx ] );
    	
    }
    
    /**
     * Registers the listener elements of the extension with the broker
     * @param extension - the listeners to be processed
     * @param delta - the kind of extension delta
     */
    private void processListeners(IExtension extension, int delta)
    {
    	IConfigurationElement[] elements = extension.getConfigurationElements();
    	for( int x = 0; x < elements.length; x++ )
    	{
        	// delta is not consulted, so every call adds the listener elements.
        	PropertyBrokerImpl.getInstance().addPropertyBrokerListener( elements[ x ] );
    	}
    	
    }
    
    /**
     * Adds or removes the page switcher elements of the extension
     * @param extension - the page switchers to be processed
     * @param delta - the kind of extension delta
     */
    private void processPageSwitchers(IExtension extension, int delta)
    {
    	IConfigurationElement[] elements = extension.getConfigurationElements();
    	for( int x = 0; x < elements.length; x++ )
    	{
            if(IExtensionDelta.ADDED == delta)
            {
        		// The key is the extension point id joined with the element name, for example
        		// "com.ibm.rcp.propertybroker.PageSwitcher" + "switcher". initializePageSwitchers
        		// rebuilds the same key, so the two must stay in step. A second element with the
        		// same name replaces the first, and delta kinds other than ADDED and REMOVED are
        		// ignored.
        		pageSwitchers.put( extension.getExtensionPointUniqueIdentifier( ) + elements[ x ].getName( ), elements[ x ] );
            }
            else if (IExtensionDelta.REMOVED == delta)
            {
            	pageSwitchers.remove( extension.getExtensionPointUniqueIdentifier( ) + elements[ x ].getName( ) );
            } 
    	}
    	
    }
    
    /**
     * Registers or unregisters the actions and properties defined by the extension
     * @param extension - the actions to be processed
     * @param reader - the WSDL reader
     * @param delta - the kind of extension delta
     */
    private void processDefinitions(IExtension extension, Reader reader, int delta )
    {
    	try {
        	logger.entering(CLASSNAME, "processActions()"); //$NON-NLS-1$
        	
        	IConfigurationElement[] elements = extension.getConfigurationElements();
        	String name = extension.getContributor().getName();       	
            
            if(IExtensionDelta.ADDED == delta)
            {
				for( int i = 0; i < elements.length; ++i )
				{
					if( (elements[i].getName().compareTo(EXTP_ACTION) == 0) || (elements[i].getName().compareTo(EXTP_HANDLER) == 0) )
					{
						String propcls = elements[i].getAttribute("class"); //$NON-NLS-1$
						try
						{
							IConfigurationElement handler = null;

							if( propcls != null )
							{
								// An element with a class attribute is handed to the reader as the
								// handler; without one, the reader gets null.
								handler = elements[i];
							}

							String handlerType = elements[i].getAttribute( "type" ); //$NON-NLS-1$
							String aOwner = elements[i].getAttribute( "owner" ); //$NON-NLS-1$
							String resourceBundleName = elements[ i ].getAttribute( "resource_bundle" ); //$NON-NLS-1$
							// Without an owner attribute, the contributing bundle's symbolic name
							// becomes the owner.
							if (aOwner == null)
								aOwner = name;
							if (resourceBundleName != null)
							{
								resourceBundlesByOwner.put(aOwner, resourceBundleName);
								symbolicNameforResourceBundle.put(resourceBundleName, extension.getContributor().getName());
							}
		        	        URL url = null;
		        	        
							/* get the URL for the WSDL file.  If it is a plugin relative URL, have to make it a correct
							 * URL.
							 */
							String sfile = elements[i].getAttribute("file"); //$NON-NLS-1$

							
	        	            if ( sfile != null && sfile.length() != 0 )
	        	            {
	        	            	Bundle b = Platform.getBundle(name);
	        	            	
	        	            	if(b != null){
	        	            		url = b.getEntry(sfile);
	        	            	}

								if( logger.isLoggable(Level.FINE) && url != null )
									logger.fine("PB - loading WSDL - " + url.toExternalForm()); //$NON-NLS-1$

	        	        		if(url == null){
	        	        			String msg = Messages.bind(Messages.Activator_9, name, sfile);
	        						logger.severe(msg);
	        	        			// This is caught below. Only this element is skipped, and its
	        	        			// map children are neither stored nor turned into runnables.
	        	        			throw new FileNotFoundException(sfile);
	        	        		}
		        	        	else
	        	        		{
								// createRunnables below looks actions up under the same aOwner
								// that is passed here, so this read has to come first.
								reader.ReadWCTFile(url, handler, handlerType, aOwner);
	        	        		}
							}
							
							// Map children are recorded only when a WSDL file was found.
							// getDefinitionData looks them up by the same URL.
							if (url != null)
							{
								IConfigurationElement[] maps = elements[i].getChildren();
								if (maps != null && maps.length > 0)
								{
									// will need this data when creating the runnables
									wsdlData.put(url, maps);
								createRunnables(aOwner, name, maps, resourceBundleName);
								}
							}
						}
						catch (FileNotFoundException fe)
						{
							logger.log(Level.SEVERE, Messages.Activator_1, fe);
						}
						catch( ClassNotFoundException cnfe )
						{
							
							String msg1 = NLS.bind(
									Messages.str_pbplugin_load_action_error, name
							);

							Object[] arg = new Object[]{propcls, name};

							msg1 += Messages.bind(Messages.str_pbplugin_can_not_load_class, arg);
							msg1 += Messages.str_pbplugin_bundle_load_tip;

							// ClassNotFoundException and CoreException come from createRunnables.
							// They are logged, and the loop moves on to the next element.
							logger.log(Level.WARNING, msg1, cnfe);
						}
						catch( CoreException ce )
						{
							String msg1 = NLS.bind(
									Messages.str_pbplugin_load_action_error,
									name
							);
							logger.log(Level.WARNING, msg1, ce);		
						}
					}
				}
				// Associate the views contributed by the same plugin with this owner.
	    		elements = null;
				IExtensionRegistry reg = Platform.getExtensionRegistry(); 
	            IExtensionPoint point = reg.getExtensionPoint(ORG_ECLIPSE_UI, VIEWS); 
	            IExtension[] exts = point.getExtensions();
	            for (int x = 0; x < exts.length; x++)
	            {
	            	if (exts[x].getContributor().getName().equals(name))
	            	{
	            		elements = exts[x].getConfigurationElements();
	                        for (int y=0; y < elements.length; y++)
	                        {
	                            String id = elements[y].getAttribute(ID);
	                            if (id != null)
	                            { 
	                                  	// Views of the contributing plugin become instances of it,
	                                  	// unless the view id is already an owner itself.
	                                  	if(!PropertyBrokerImpl.getInstance().isOwner(id))
	                            	 		PropertyBrokerImpl.getInstance().addInstanceToOwner(id, name);
	                            } 
	                        } 
	            	}
	            }
            } 
            else if (IExtensionDelta.REMOVED == delta)
            {
            	PropertyBroker  broker = PropertyBrokerImpl.getInstance();
            	try {
	            	// Removal always uses the contributor name, not any owner attribute. A
	            	// PropertyBrokerException from either call skips the view cleanup and is
	            	// logged only at FINE level.
	            	broker.unregisterActions(name);
	            	broker.unregisterProperties(name);
		            IExtensionRegistry reg = Platform.getExtensionRegistry(); 
		            IExtensionPoint point = reg.getExtensionPoint(ORG_ECLIPSE_UI, VIEWS); 
		            IExtension[] exts = point.getExtensions();
		            for (int x = 0; x < exts.length; x++)
		            {
		            	if (exts[x].getContributor().getName().equals(name))
		            	{
		            		elements = exts[x].getConfigurationElements();
		            		for (int y=0; y < elements.length; y++)
		            		{
		            			String id = elements[y].getAttribute(ID);
		            			if (id != null)
		            				broker.removeInstanceToOwner(id, name);
		            		}
		            	}
		            }
            	} catch (PropertyBrokerException e) {
	            	logger.fine(new StringBuilder().append("processActions(): ").append(( e ) .getLocalizedMessage()).toString()); //$NON-NLS-1$
				}
            } 
        }
        finally{
        	logger.exiting(CLASSNAME, "processActions()"); //$NON-NLS-1$
        }
    	
    }
    
    /**
     * Create the runnables associated with the definitions
     * @param maps - xml elements associated with the definitions
     */
    private void createRunnables(String aOwner, String currentOwner, IConfigurationElement[] maps, String propertiesResourceBundle) throws CoreException, ClassNotFoundException    
    {
		PropertyBrokerImpl pb = PropertyBrokerImpl.getInstance();
		if( pb == null )
		{
			return;
		}
		
		String actionDefinitionID;
		String runnable_class;
		IConfigurationElement runnableConfig;
		String inOwner;

		// for each map entry, find the matching definition table entry
		for( int i = 0; i < maps.length; i++ )
		{
			// each map element contains a class attribute containing the 
			// class of the runnable and optionally an owner attribute providing the
			// owner of the action
			runnableConfig = maps[i];
			if (runnableConfig.getName().equals(MAP))
			{
				// actionDefinitionID is attribute wsdlActionName
				actionDefinitionID = runnableConfig.getAttribute("wsdlActionName"); //$NON-NLS-1$
				runnable_class = runnableConfig.getAttribute("class"); //$NON-NLS-1$
				// the owner attribute is the owner string to assign to the action
				inOwner = runnableConfig.getAttribute("owner"); //$NON-NLS-1$

				try {
					ActionImpl actionImpl = (ActionImpl) pb.getAction( aOwner, actionDefinitionID );
				
					if(actionImpl != null){
						if( actionImpl != null )
						{
								// load the class for the action runnable (if not null!!)
							if (runnable_class != null)
							{
								// The map element itself is stored as the runnable; its class is
								// not loaded here.
								actionImpl.setRunnable(runnableConfig);
							}
							if (inOwner != null)
							{
									// this will be called if an owner is supplied in the map definition
									// the matching action just defined will have been registered with the
									// original contributor as owner.  Get it and re-register it with the
									// new owner if one was passed in through the map section.
								ActionImpl actionToRegister = new ActionImpl(actionImpl);
								// A copy is registered under the new owner, and the original stays
								// registered under aOwner.
								pb.registerActions(inOwner, new Action[] {actionToRegister});
									// The properties associated with the actions likewise have to be added
									// with the new owner.
								Parameter[] parms = actionToRegister.getParameters();
								for (int nParms=0; nParms < parms.length; nParms++)
								{
									try
									{
										Property property = parms[nParms].getProperty();
										if (property != null)
												pb.registerProperties(inOwner, new Property[] {property});
									}
									catch(PropertyBrokerAlreadyDefinedException pe){
										/* ignore for now.  Plugin may have already defined this */
									}
								}
									// the instance associated with the new owner also must be set to the parent
									// of the action's owner.
								if (!aOwner.equals(currentOwner))
									pb.addInstanceToOwner(inOwner, aOwner);
								if (propertiesResourceBundle != null)
								{
									resourceBundlesByOwner.put(inOwner, propertiesResourceBundle);
									symbolicNameforResourceBundle.put(propertiesResourceBundle, currentOwner);
								}
							}
						}
					}else{
						logger.warning(Messages.Activator_ErrorCreatingActionRunnable + actionDefinitionID);
						// A map whose action cannot be found ends the method, so later map entries
						// of the same element are not processed.
						return;
	
					}
				} catch (PropertyBrokerException e) {
					// Lookup or registration errors skip only this map entry.
					logger.warning(Messages.Activator_ErrorCreatingActionRunnable + actionDefinitionID);
				}
			}
		}


    }

    private void processWires(IExtension extension, int delta)
    {
    	IConfigurationElement[] wireElements = extension.getConfigurationElements();
        String name = extension.getContributor().getName(); 
		for( int i = 0; i < wireElements.length; ++i )
		{
			
			if( wireElements[i].getName().compareTo(EXTP_WIRE) == 0 )
			{
				String title = wireElements[ i ].getAttribute( "title" ); //$NON-NLS-1$
				String ordinalString = wireElements[ i ].getAttribute( "ordinal" ); //$NON-NLS-1$
				String sourceName = wireElements[ i ].getAttribute( "sourcename" ); //$NON-NLS-1$
				String targetName = wireElements[ i ].getAttribute( "targetname" ); //$NON-NLS-1$
		        String targetEntityId = wireElements[ i ].getAttribute( "targetentityid" );   // target instance id //$NON-NLS-1$
		        String sourceEntityId = wireElements[ i ].getAttribute( "sourceentityid" );   // source instance id //$NON-NLS-1$
		        String targetParam = wireElements[ i ].getAttribute( "targetparam" );   // target param //$NON-NLS-1$
		        String sourceParam = wireElements[ i ].getAttribute( "sourceparam" );   // source param //$NON-NLS-1$
		        String newOwnerId = wireElements[ i ].getAttribute( "ownerid" );   // ownership of the wire //$NON-NLS-1$
		        String enable = wireElements[ i ].getAttribute( "enable" );   // defaults to enabled //$NON-NLS-1$
		        String wireId = wireElements[ i ].getAttribute( "uid" );   // wire uid //$NON-NLS-1$
		        String isCrossPage = wireElements[ i ].getAttribute( "crosspage");  // this wire is cross page wire  //$NON-NLS-1$
		        boolean isCP = false; // assume not cross page wire 
		        
		        // enable defaults to "true" and is compared case-insensitively below, so "TRUE"
		        // also enables. crosspage must be exactly "true".
		        if (enable == null) enable = "true"; //$NON-NLS-1$
		        if (isCrossPage != null && isCrossPage.equals("true")) { //$NON-NLS-1$
		        	isCP = true;
		        }
		    	BigInteger ordinal;
		    	// A wire without an ordinal gets Long.MAX_VALUE, which is 9223372036854775807. A
		    	// non-numeric ordinal throws NumberFormatException, which is not caught in this
		    	// method.
		    	if( ordinalString != null && ordinalString.length() > 0 )
		    		ordinal = new BigInteger( wireElements[ i ].getAttribute( "ordinal" ), 10 ); //$NON-NLS-1$
		    	else
		    		ordinal = BigInteger.valueOf( Long.MAX_VALUE );
		    		
				PropertyBroker pb = PropertyBrokerImpl.getInstance();
				try {
					WireController wire = pb.getWireFactory().createWire();
					wire.setTitle( title );
					wire.setOrdinal( ordinal );
			        wire.setSourceName( sourceName );
			        wire.setTargetName( targetName );
			        wire.setTargetEntityId( targetEntityId );  // the target instance id
			        wire.setSourceEntityId( sourceEntityId );  // the source instance id
			        wire.setTargetParameters( targetParam );  // the target action parm
			        wire.setSourceParameters( sourceParam );  // the source property name
			        wire.setId( wireId );
			        wire.setIsCrossPage(isCP);
			        String wireType = wireElements[ i ].getAttribute( "type" ); //$NON-NLS-1$
			        // A type other than PROPERTY_TO_ACTION leaves the type as createWire set it.
			        if (wireType != null && "PROPERTY_TO_ACTION".equals(wireType)) { //$NON-NLS-1$
			        	wire.setType(WireType.PROPERTY_TO_ACTION_WIRE);
			        }
			        else if (wireType == null ) {
			        	wire.setType(WireType.PROPERTY_TO_ACTION_WIRE);
			        }
			        
					Wire[] wires = new Wire[]{ wire };
					// On REMOVED, a new Wire is built from the same attributes and passed for
					// unregistering.
					if (IExtensionDelta.ADDED == delta)
					{
						// if the wire has a new owner ID, we will create the wire and add it to the specified
						// owner ID, else, we will add it to the owner as part of its XML
						String newOwner = (newOwnerId != null && newOwnerId.length() > 0) ? newOwnerId : name;
						// Registration and removal both pick ownerid when it is non-empty and the
						// contributor name otherwise, so a wire is unregistered from the owner it
						// was added to.
						pb.registerWires( newOwner, wires );
						if (enable != null && "true".compareTo(enable.toLowerCase()) == 0) { //$NON-NLS-1$
							pb.enableWires(newOwner);
						}
					}
					else if (IExtensionDelta.REMOVED == delta)
					{
						if (newOwnerId != null && newOwnerId.length() > 0) // unregister the wire we added
									  						 				// to a new owner ID
							pb.unregisterWires( newOwnerId, wires );
						else
							pb.unregisterWires( name, wires );  // else we will unregister it by its xml defined name
					}
				} catch (PropertyBrokerException e) {
					// Broker errors are logged at FINE level, and the next wire element is
					// processed.
					logger.log(Level.FINE, "Error processing Wires", e); //$NON-NLS-1$
				}
			}
		}

    }

    private void processPortletAppExtension(IExtension extension)
    {

    	String nameSpaceIdentifier = extension.getContributor().getName();
    	Bundle bundle = Platform.getBundle(nameSpaceIdentifier);
    	
    	String contextRoot = null;
    	String subdir = null;
    	Object actionHandler = null;
    	HashMap mapPortletToPreferenceName = new HashMap();
    	
        
        IConfigurationElement[] members = extension.getConfigurationElements();
        // Find the data that we need from the XML
        for(int i = 0; i < members.length; i++)
        {
        	IConfigurationElement element = members[i];
        	String name = element.getName();
        	if("contextRoot".equals(name)) //$NON-NLS-1$
        	{
        		contextRoot = element.getValue();
        	}
        	else if("contentLocation".equals(name)) //$NON-NLS-1$
        	{
        		subdir = element.getValue();
        	}
			else if( "actionClass".equals( name ) )//$NON-NLS-1$
			{
				
				try
				{
					actionHandler = members[ i ].createExecutableExtension( "class" ); //$NON-NLS-1$
				}
				catch( Exception e )
				{
					// No need to do anything here, we interpret a null action handler as
					// a handler being unavailable
				}				
			}
        	else if("portletOptions".equals(name)) //$NON-NLS-1$
        	{
        		// Iterate through the list of portlets to map IDs and preference names
        		IConfigurationElement[] portlets = element.getChildren();
        		int count = portlets.length;
        		for(int p = 0; p < count; p++)
        		{
        			String portletName = null;
        			String preferenceName = null;
        			IConfigurationElement portlet = portlets[p];
        			// Get the name of the portlet
        			name = portlet.getName();
        			if(PORTLET.equals(name))
        			{
        				// Find the preference name
        				IConfigurationElement[] portletItems = portlet.getChildren();
        				int itemCount = portletItems.length;
        				for(int s = 0; s < itemCount; s++)
        				{
        					IConfigurationElement item = portletItems[s];
        					String itemName = item.getName();
        					if(itemName.equals(PORTLET_PREFERENCES))
        					{
        						IConfigurationElement[] preferences = item.getChildren();
        						int prefCount = preferences.length;
                				for(int j = 0; j < prefCount; j++)
                				{
                					if(preferences[j].getName().equals(PREFERENCE))
                					{
                						IConfigurationElement[] preferenceGroup = preferences[j].getChildren();
                						// The preference's first child is taken as its name and
                						// the second as its value. A preference with fewer
                						// children throws ArrayIndexOutOfBoundsException. Only the
                						// wsdllocation preference is used, and if it appears more
                						// than once, the last one wins.
                						String pName = preferenceGroup[0].getValue();
                						if(pName.equals(COM_IBM_PORTAL_PROPERTYBROKER_WSDLLOCATION))
                						{
                							preferenceName = preferenceGroup[1].getValue();
                						}    						
                					}
                				}
        					}
        					else if(itemName.equals("portlet-name")) //$NON-NLS-1$
        					{
        						String portletID = item.getValue();
        						// This depends on the contextRoot element appearing before
        						// portletOptions in the extension; otherwise the name starts with
        						// "null/". With contextRoot "shop" and portlet-name "Cart", the
        						// key is "shop/Cart".
        						portletName = contextRoot + "/" + portletID; //$NON-NLS-1$
        					}
        					else if(itemName.equals("resource-bundle")) //$NON-NLS-1$
        					{
        						String resourceName = item.getValue();
        						// portletName is set only once a portlet-name item has been seen.
        						// A resource-bundle item that comes earlier is stored under a null
        						// key, which HashMap accepts.
        						resourceBundlesByOwner.put(portletName, resourceName);
        						symbolicNameforResourceBundle
        								.put(resourceName, nameSpaceIdentifier);	
        					}
        				}
        			}
        			if(portletName != null && preferenceName != null)
        			{
        				mapPortletToPreferenceName.put(portletName, preferenceName);
        			}
        		}
        	}
        }
        // If we have wsdls to load
        if(mapPortletToPreferenceName.size() > 0)
        {
        	Iterator portlets = mapPortletToPreferenceName.keySet().iterator();
        	while(portlets.hasNext())
    		{
    			// Each portlet gets its own Reader, and the same actionHandler instance is passed
    			// for every portlet of the application.
    			String portletName = (String)portlets.next();
    			String fileLocation = (String)mapPortletToPreferenceName.get(portletName);

    			if(portletName != null && fileLocation != null)
    			{
            		if( subdir != null && subdir.length() > 0 )
            		{
            			// No separator is inserted between subdir and the location, so the
            			// location must start with "/". For example, subdir "WEB-INF" and
            			// "/wsdl/a.wsdl" give "/WEB-INF/wsdl/a.wsdl". An entry that is not found
            			// is skipped without a log.
            			fileLocation  = "/" + subdir + fileLocation ;//$NON-NLS-1$        			
            		}

    				URL url = bundle.getEntry(fileLocation);

    				if(url != null)
    				{
    					Reader reader = new Reader();
    					reader.ReadPortletFile(url, actionHandler, portletName);
    				}

    			}
    		}
        	
        	members = null;
        	actionHandler = null;
         }
    }
    
    /**
     * Returns the name of the resource bundle registered for the given owner.
     */
    public String getResourceBundleFromOwner(String owner)
    {
    	// Returns null when no resource bundle was recorded for the owner.
    	Object bundleName = resourceBundlesByOwner.get(owner);
    	if (bundleName != null)
    		return bundleName.toString();
    	else
    		return null;
    }
    /**
     * Maps a resource bundle name to the symbolic name of the bundle that declared it, and returns
     * null if it is unknown.
     */
    public String getBundleFromResource(String owner)
    {
    	Object bundleName = symbolicNameforResourceBundle.get(owner);
    	if (bundleName != null)
    		return bundleName.toString();
    	else
    		return null;
    }
    /**
     * Looks up the resource string for an owner, first in the owner's resource bundle,
     * then in the [bundle name]_locale.properties, [bundle name]_language.properties or
     * [bundle name].properties file of the contributing plugin, and finally in the
     * plugin's default resource bundle.
     */
    public String getResourceString(String owner, String key)
    {
    	// get the resource string, given an owner of the resource and the key
    	Bundle b = null;
    	try {
        	// A null owner throws here and, through the handler at the end, returns the key. Any
        	// other failure during the lookup does the same.
        	String resourceBundleName = getResourceBundleFromOwner(owner.toString());
        	ResourceBundle resourceBundle = null;
        	if (resourceBundleName != null)
        	{
        		try {
        			resourceBundle = ResourceBundle.getBundle(resourceBundleName);
        		}
        		catch(MissingResourceException m)
        		{
        			resourceBundle = null;
        		}
        		if (resourceBundle != null)
        		{
        			// ResourceBundle.getString throws MissingResourceException when the key is
        			// absent. The outer Throwable handler catches it, so the method returns the
        			// key itself and none of the later fallbacks are tried.
        			String foundKey = resourceBundle.getString(key);
        			if (foundKey.length() != 0)
        			{
        				return foundKey;
        			}
        		}
        		String bundleName = getBundleFromResource(resourceBundleName);
        		if (bundleName != null)
        		{
        			Preferences preferences;
        			// The cache key joins the two names with no separator, so "com.a" and "msgs"
        			// give "com.amsgs". Preferences.getString yields "" for an absent key. So once
        			// a file is cached, a missing key returns the key at once and the later
        			// fallbacks are skipped.
        			if ((preferences = ((Preferences)preferencesByResourceName.get(bundleName+resourceBundleName))) != null)
        			{
        				String foundKey = preferences.getString(key);
        				if (foundKey.length() != 0)
        				{
        					return foundKey;
        				}
        				else
        					return key;
        			}
        			Bundle bundle = Platform.getBundle(bundleName);
        			if (bundle != null)
        			{
        				String propertyName = resourceBundleName.replace('.','/');
        				String charString = propertyName;
        				Locale locale = Locale.getDefault();
        				if(locale != null){
        					charString += "_" + locale.toString();   //$NON-NLS-1$      			
        				}
        				URL properties;
        				// If this full-locale file exists, it is cached and the language and base
        				// files are never tried, even when it lacks the key. The search then moves
        				// on to the owner's plugin bundle.
        				properties = bundle.getResource(charString+".properties");   //$NON-NLS-1$
        				if (properties != null)
        				{
        					preferences = new Preferences();
        
        					InputStream in = properties.openStream();
        					try {
        						preferences.load(in);
        					} finally {
        						in.close();
        					}
        					preferencesByResourceName.put(bundleName+resourceBundleName, preferences);
        			    	String foundKey = preferences.getString(key);
        					
        			    	if (foundKey.length() != 0)
        			    	{
        			    		return foundKey;
        			    	}
        				}
        				else
        				{
        			       	// This is reached only when the full-locale file is absent. With
        			       	// resource bundle "com.x.msgs" and default locale en_US, the files
        			       	// tried are com/x/msgs_en_US.properties, then
        			       	// com/x/msgs_en.properties, then com/x/msgs.properties. Each file that
        			       	// is loaded replaces the cached entry.
        			       	properties = bundle.getResource(propertyName + "_" + locale.getLanguage()+ ".properties");   //$NON-NLS-1$ //$NON-NLS-2$
                        if (properties != null)
        				{
        					preferences = new Preferences();
        
        					InputStream in = properties.openStream();
        					try {
        						preferences.load(in);
        					} finally {
        						in.close();
        					}
        					preferencesByResourceName.put(bundleName+resourceBundleName, preferences);
        			    	String foundKey = preferences.getString(key);
        					
        			    	if (foundKey.length() != 0)
        			    	{
        			    		return foundKey;
        			    	}
        				}
                        
        			 	properties = bundle.getResource(propertyName + ".properties");  //$NON-NLS-1$
        				if (properties != null)
        				{
        					preferences = new Preferences();
        
        					InputStream in = properties.openStream();
        					try {
        						preferences.load(in);
        					} finally {
        						in.close();
        					}
        					preferencesByResourceName.put(bundleName+resourceBundleName, preferences);
        			    	String foundKey = preferences.getString(key);
        			    	if (foundKey.length() != 0)
        			    	{
        			    		return foundKey;
        			    	}
        				}
        				}
        		                
        			}
        		}
        	}
    	// This is reached when no resource bundle is registered for the owner, or none of its
    	// files held the key. An owner that is not a bundle name is resolved through
    	// getOwnerByInstance.
    	b = Platform.getBundle(owner);
    	if ( b == null )
    	{
    		Object obj = PropertyBrokerImpl.getInstance().getOwnerByInstance(owner);
    		if (obj != null)
    			b = Platform.getBundle(obj.toString());
    	}
    	
        if ( b == null )
        {
			return key;
        }
        
        ResourceBundle resBun = Platform.getResourceBundle( b );
        	if (resBun == null)
        	{
				return key;
        	}
        	
    	return resBun.getString(key);
    	} catch (Throwable e){
			return key;
    	}
    }
    
    /**
     * Initialize the plug in
     */
    class initJob extends Job
    {
    	private static final String PORTLETSERVICE_COM_IBM_PORTAL_PROPERTYBROKER_SERVICE_PROPERTY_BROKER_SERVICE = "portletservice/com.ibm.portal.propertybroker.service.PropertyBrokerService"; //$NON-NLS-1$
    	/**
    	 * Reference to the activator 
    	 */
    	Activator plugin;
    	/**
    	 * Bundle context reference
    	 */
    	BundleContext context;
    	
    	/**
    	 * Constructor
    	 * @param name 
    	 * @param activate
    	 */
		public initJob(String name, Activator activate, BundleContext bc )
		{
			super(name);
			plugin = activate;
			context = bc;
  		}

		/**
		 * Run the plug in initializer
		 */
    	protected IStatus run(IProgressMonitor monitor)
    	{
    		synchronized(initLock)
    		{
    			// This is rechecked under initLock. initialized itself is set by scheduleInitJob
    			// after this method returns.
    			if (initialized)
    				return Status.OK_STATUS;
   				
    			IExtensionRegistry reg = Platform.getExtensionRegistry();
    			// The listener is added before init reads the registry, so later extension changes
    			// reach registryChanged.
    			reg.addRegistryChangeListener((IRegistryChangeListener)plugin,null);
    			init(reg);

    			// A BundleException from starting the SWT support bundle is ignored, and init
    			// still reports OK.
    			try
    			{
    				// start the swt support once the action handlers are loaded
    				BundleManager.start("com.ibm.rcp.propertybroker.swt");//$NON-NLS-1$
    			}
    			catch (BundleException e)
    			{
    			}
   }
    		return Status.OK_STATUS;
    	}
    }

	public void loadWCTWSDL(URL url, Object runnableClass, String description_id, Object oOwner )
	{
		// A new Reader is created for each call.
		Reader wparse = new Reader();
		wparse.ReadWCTFile(url, runnableClass, description_id, oOwner);
	}
	public void loadPortletWSDL(URL url, Object runnableClass, Object uniqueId )
	{
		Reader wparse = new Reader();
		wparse.ReadPortletFile(url, runnableClass, uniqueId);
	}

	/**
	 * Returns null when no map children were recorded for the action's WSDL URL.
	 */
	IConfigurationElement[] getDefinitionData( ActionImpl action )
	{
		return (IConfigurationElement[]) wsdlData.get( action.getWsdlURL( ) );
	}
	
	synchronized void initializePageSwitchers()
	{
		// The loop iterates a copy because failed entries are removed from the map. Each element
		// is replaced by its instance under the same key, and a failure drops it for good.
		for( Object object : new ArrayList<Object>( pageSwitchers.values( ) ) )
		{
			if( object instanceof IConfigurationElement )
			{
				try
				{
					PageSwitcher switcher = ( PageSwitcher ) ((IConfigurationElement) object).createExecutableExtension( "class" ); //$NON-NLS-1$
					pageSwitchers.put( ( ( IConfigurationElement ) object ).getDeclaringExtension( ).getExtensionPointUniqueIdentifier( ) + ( ( IConfigurationElement ) object ).getName( ), switcher );
				}
				catch( Exception e )
				{
					logger.log(Level.SEVERE, Messages.Activator_2 + ((IConfigurationElement)object).getName( ), e);					
					pageSwitchers.remove( ( ( IConfigurationElement ) object ).getDeclaringExtension( ).getExtensionPointUniqueIdentifier( ) + ( ( IConfigurationElement ) object ).getName( ) );
				}
			}
		}
	}
	
	/**
	 * Returns the registered page switchers, creating them if needed.
	 * @return the page switchers
	 */
	public PageSwitcher[] getPageSwitchers()
	{
		initializePageSwitchers();
		// After initializePageSwitchers, every value left is a PageSwitcher, which the typed array
		// requires.
		Collection c = pageSwitchers.values();
		if (c.size() > 0)
			return (PageSwitcher[])c.toArray(new PageSwitcher[0]);
		else
			return new PageSwitcher[0];
	}

	/**
	 * Tells whether any page switcher reports the component as visible.
	 * @param pageKey
	 * @return true if a page switcher reports the component as visible
	 */
	public boolean isVisible(String pageKey)
	{
		initializePageSwitchers();
		for( Iterator<PageSwitcher> itr = pageSwitchers.values( ).iterator( ); itr.hasNext( ); )
		{
			PageSwitcher ps = itr.next( );
			// Any switcher reporting the component visible wins. With none registered, the answer
			// is false.
			if( ps.isComponentVisible( pageKey ) )
				return true;
		}
		return false;
	}
	
	/**
	 * Gets the singleton instance of this activator class
	 * 
	 * @return Activator instance
	 */
	public static Activator getDefault()
	{
		return plugin;
	}
	
	/**
	 * Utility method for getting the Property Broker Logger
	 * @return the Property Broker Logger
	 */
	public static Logger getLogger()
	{
		return logger;
	}

}
