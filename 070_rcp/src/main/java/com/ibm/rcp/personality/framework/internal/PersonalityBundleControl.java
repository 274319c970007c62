package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.internal.util.BundleManager;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The <code>PersonalityBundleControl</code> class is an implemenation class
 * that handles the start/stop of bundles associated with personalities.
 * It uses information from the extension point 
 * <code>com.ibm.rcp.lifecycle.personality.startBundles</code>
 * to determine which bundles to start and stop with a personality.
 *
 */
public class PersonalityBundleControl implements IRegistryChangeListener
{
	private static final String NO_LOCALE = "";
	
	private static final String CLAZZ_NAME = PersonalityBundleControl.class.getName();
	private static final String LOGGER_NAME = "com.ibm.rcp.lifecycle.personality";
	private static Logger _logger = Logger.getLogger(LOGGER_NAME);
	
	// Map of all bundles started, versus number of personality starts using them
	// NOTE ---> modifications to this map must be sync protected
	private Map/*<String,Integer>*/ startupMap = null;
	
	// Map of all personalities started, versus number required
	// NOTE ---> modifications to this map must be sync protected
	private Map/*<String,Integer>*/ startedPersonalities = null;  // String is the personality id - int is the number started
	
	// Map of all personalities versus bundles required
	private Map/*<String,List>*/ personalityMap = null;
	
    /**
     * Constructs a new instance of PersonalityBundle Control.
     */
    public PersonalityBundleControl()
    {
    	long startTime = 0L;
    	if (_logger.isLoggable(Level.FINER)) {		
    		_logger.entering( CLAZZ_NAME, "<constructor>"); //$NON-NLS-1$
    		startTime = System.currentTimeMillis();
    	}    	
    	personalityMap = new HashMap();
    	startupMap = new HashMap();	
    	startedPersonalities = new HashMap(17); // Default Bucket size
    	
    	// Build the map of personalities and bundles to start
		personalityMap = buildBundleList();
    	
    	// The listener is filtered to this namespace, so only changes under it reach
    	// registryChanged. shutdown must be called to remove it.
    	IExtensionRegistry registry = Platform.getExtensionRegistry();    	
    	if (registry!=null)
    		registry.addRegistryChangeListener(this,LOGGER_NAME);
    	
    	if (_logger.isLoggable(Level.FINER)) {		
    		long stopTime = System.currentTimeMillis();    		
    		_logger.exiting( CLAZZ_NAME, "<constructor>", //$NON-NLS-1$
					"Exit (Time Elapsed " + (stopTime - startTime) +")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
    }
    
    /**
     * This method should be called to remove our hooks.
     */
    public void shutdown()
    {
    	IExtensionRegistry registry = Platform.getExtensionRegistry();    	
    	if (registry!=null)
    		registry.removeRegistryChangeListener(this);
    }
    
    /**
     * Map utility function to increment a counter for the given maps.
     * @param map A <code>Map</code> where the integer counter applies
     * @param key The <code>String</code> key in the map that this counter will be modified
     * @param startingValue The <code>int</code> amount added to the count for this value
     */
    private void incMapCount(Map/*<String,Integer>*/map, String key, int startingValue) {
		// Adds startingValue to the count, or starts the count at that value when the key is
		// absent. For example, an absent key with 3 gives 3, and an existing 2 with 3 gives 5.
		Integer val = (Integer)map.get(key);
		Integer newVal = val == null ? new Integer(startingValue) : new Integer(val.intValue() + startingValue);
		map.put(key, newVal);
    }
       
    /**
     * Map utility function to decrement a counter from the given maps.
     * @param map A <code>Map</code> where the integer counter applies
     * @param id The <code>String</code> key in the map that this counter will be modified
     * @return The count before it was decremented
     */
    private int decMapCount (Map/*<String,Integer>*/map, String id) {
      // The key must already be present. When the count would reach zero the entry is removed
      // rather than stored, so an absent key always means no current users. Returns the count
      // before the decrement: 3 stores 2 and returns 3, while 1 removes the entry and returns 1.
      Integer val = (Integer)map.get(id);
      if (val.intValue() == 1)
        map.remove(id);        // Last user is gone .. drop the entry
      else
        map.put(id, new Integer(val.intValue()-1));    // There are still users .. just decrement the counter
      
      return val.intValue();
    }
	    
    
    /**
     * Method to start all bundles associated with this personality.  This
     * is done using the Map that was built based on the extension point
     * data.
     * @param personalityId is the id of the personality associated with the bundles to start
     */
    public synchronized void start(String personalityId)
	{
    	long startTime = 0L;
    	if (_logger.isLoggable(Level.FINER)) {		
    		_logger.entering( CLAZZ_NAME, "start", personalityId); //$NON-NLS-1$
    		startTime = System.currentTimeMillis();
    	}    	
    			
		// Add this personality to the startedPersonalities map (for num started) 
		incMapCount(startedPersonalities, personalityId, 1);

		// The personality is counted even when it lists no bundles, so bundles added later through
		// registryChanged are started for it.
		List bundles = (List)personalityMap.get(personalityId);
		if (bundles!=null)
			start(bundles,1);  // One more start of this personality
		
    	if (_logger.isLoggable(Level.FINER)) {		
    		long stopTime = System.currentTimeMillis();    		
    		_logger.exiting( CLAZZ_NAME, "start", //$NON-NLS-1$
					"Exit (Time Elapsed " + (stopTime - startTime) +")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
    
    
    /**
     * Method to start multiple bundles at once.
     * @param bundles <code>List</code> of bundles to start.
     * @param numStarting The number of instances of the personality starting.
     * @see #start(String,int)
     */
    private void start(List bundles, int numStarting) {
    	int i, sz = bundles.size();
    	for (i=0; i<sz; i++)
    		start((String)bundles.get(i),numStarting);
    }
    
    
    /**
     * Start a particular bundle for a number of instances of a personality being started.
     * @param bundle is the name of the bundle that the personality uses and that this class 
     * will start.
     * @param numStarting The number of instances of the personality starting.  It is added
     * to the count kept for the bundle, which is used to decide when the bundle is stopped.
     */
    private void start(String bundle, int numStarting) {
    	// The bundle is counted before the start attempt, so a bundle that fails to start still
    	// holds a count and stop decrements it in step. BundleManager.start runs on every call,
    	// not only when the count first becomes nonzero.
    	incMapCount(startupMap, bundle, numStarting);
        
    		try
    		{
    			long btime = 0L;
    			if (_logger.isLoggable(Level.FINEST)) {
    				_logger.logp(Level.FINEST, CLAZZ_NAME, "start", "Starting: " + bundle); //$NON-NLS-1$ //$NON-NLS-2$
    				btime = System.currentTimeMillis();
    			}
    			BundleManager.start(bundle);
    			if (_logger.isLoggable(Level.FINEST)) {
    				long time = System.currentTimeMillis() - btime;
    				_logger.logp(Level.FINEST, CLAZZ_NAME, "start", "Bundle " + bundle + " started in " + time + " ms"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    			}
    		}
    		catch (Throwable t)
    		{
    			// Failures are logged rather than thrown, so the remaining bundles of the
    			// personality are still started.
    			_logger.logp( Level.SEVERE, CLAZZ_NAME, "start",    //$NON-NLS-1$
    					NLS.bind(Messages.PersonalityBundleControl_15, bundle),t);
    		}
    }
    
    
    /**
     * Method to stop those bundles associated with this personality that are not in use by another personality 
     * that is still active.
     * @param personalityId is the id of the personality associated with the bundles to stop
     */
    public synchronized void stop( String personalityId )
    {
    	long startTime=0L;
    	if (_logger.isLoggable(Level.FINER)) {		
    		_logger.entering( CLAZZ_NAME, "stop", personalityId); //$NON-NLS-1$
    		startTime = System.currentTimeMillis();
    	}
    	
		// Remove this personality from the startedPersonalities map (for num started) 
		decMapCount(startedPersonalities, personalityId);

		// stop expects a matching earlier start, because decMapCount needs the personality and
		// each of its bundles to be present in the maps.
		List bundles = (List)personalityMap.get(personalityId);
		
		// Shut these down in reverse order
		if (bundles!=null) {
			// Walking the list backwards stops the bundles in the reverse of the order start used.
			for (int i=bundles.size()-1; i>=0;i--) {
				String id = (String)bundles.get(i);
				int numLeft = decMapCount(startupMap,id);
				// A returned 1 means this personality was the last user. A bundle shared with
				// another running personality still has a count and stays started.
				if (numLeft==1) {
					try
						{
							long btime = 0L;
							if (_logger.isLoggable(Level.FINEST)) {
								_logger.logp(Level.FINEST, CLAZZ_NAME, "stop", "Stopping: " + id); //$NON-NLS-1$ //$NON-NLS-2$
								btime = System.currentTimeMillis();
							}
							BundleManager.stop( id );
							if (_logger.isLoggable(Level.FINEST)) {
								long time = System.currentTimeMillis() - btime;
								_logger.logp(Level.FINEST, CLAZZ_NAME, "stop", "Bundle " + id + " stopped in " + time + " ms"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							}
						}
						catch (Throwable t)
						{
							// A failed stop is logged, and the loop moves on to the next bundle.
							_logger.logp( Level.SEVERE, CLAZZ_NAME, "stop",    //$NON-NLS-1$
									NLS.bind(Messages.PersonalityBundleControl_28, id),t);
						}
					}
			}
		}
			
		
    	if (_logger.isLoggable(Level.FINER)) {		
    		long stopTime = System.currentTimeMillis();    		
    		_logger.exiting( CLAZZ_NAME, "stop", //$NON-NLS-1$
					"Exit (Time Elapsed " + (stopTime - startTime) +")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
    }

    
    /* -------------------------------------------------------------
     * Method to build the list of bundles to initially start
     * for the framework.
     */
    
    /**
     * Method to build the list of bundles associated with all personalities
     * based on the extension point.
     * @return  <code>Map</code> that contains all personalities versus bundles required.
     */
    private Map/*<String,List>*/ buildBundleList()
    {
    	IExtensionRegistry registry = Platform.getExtensionRegistry();
    	IExtensionPoint extensionPoint = null;
    	Map/*<String,List>*/ bundleMap = null;
    	
    	if (registry!=null)
    	{
    		// A missing extension point yields an empty map, so every personality simply has no
    		// bundles.
    		extensionPoint = registry.getExtensionPoint( LOGGER_NAME + ".startBundles");
    		if (extensionPoint!=null)
    			bundleMap = processExtensions( extensionPoint.getExtensions() );
    		else
    			bundleMap = new HashMap();
    	}
    	
		return bundleMap;		
    }
    

	private List processServices() 
	{
		List bundleNames = new ArrayList(20); // Default Bucket size
		BundleContext bc = RCPPlatformPlugin.getBundleContext();
		if (bc!=null)
		{
			Bundle[] bundles = bc.getBundles();
			
			for (Bundle b : bundles) {
				// Fragments are skipped, because only host bundles can be started.
				if (Platform.isFragment(b))
					continue;
				int state = b.getState();
				if ((state & 12) != 0) {
					// We know the state -- not intermediate
					Dictionary headers = b.getHeaders(NO_LOCALE);
					if (headers!=null)
					{
						String svcName = (String)headers.get("Export-Service");
						// Only bundles whose manifest has a non-empty Export-Service header are
						// treated as service bundles.
						if (svcName!=null && svcName.length()>0)
						{
							// This bundle is exporting a service -- add it
							if (_logger.isLoggable(Level.FINEST)) {
								_logger.logp(Level.FINEST, CLAZZ_NAME, "processServices", "Adding bundle " + b.getSymbolicName() + " as a service bundle for startup"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							}
							bundleNames.add(b.getSymbolicName());
						}								
					}
				}
				
			}
			
			return bundleNames;
		}
		else
			return bundleNames;
	}

	
	private Map processExtensions( IExtension[] extensions )
	{
		Map extMap = new HashMap();
		List services = null;
		for (int i=0;i<extensions.length;i++)
		{ 
			// We now have the Extension for each <code>personality</code>extension</code> contributor.
			// That may be one -or- multiple contributions  Note that we do not check id here.
			IConfigurationElement[] elements = extensions[i].getConfigurationElements();
			for (int j=0;j<elements.length;j++)
			{
				String name = elements[j].getName();
				if ("personality".equals(name))
				{		
					// The element name matches
					List bundleNames = new ArrayList(10);  // Default Bucket size
					IConfigurationElement[] bundles = elements[j].getChildren("bundle");
					for (int k=0; k<bundles.length; k++)
					{
						String bundleId = bundles[k].getAttribute("id");

						// "[legacy]" is logged as a warning and contributes no bundle.
						if ( "[legacy]".equals( bundleId ) )
						{
							_logger.logp(Level.WARNING, CLAZZ_NAME, "processExtensions",     //$NON-NLS-1$
									Messages.PersonalityBundleControl_legacygone);
						}
						else if ( "[services]".equals( bundleId ) )	{
							// Add the list of service bundles -- looked up once per call
							if (services==null)
								services = processServices();
							
							// Add them to our arg list to start
							int numServices = services.size();
							// The service bundles are looked up once per call and reused for every
							// "[services]" entry. Each one is added only if it is not already
							// listed.
							for (int z=0; z<numServices; z++)
								if (!bundleNames.contains(services.get(z)))
								   bundleNames.add(services.get(z));
						}
						else if (!bundleNames.contains(bundleId))
							bundleNames.add(bundleId);
					}
					
					// Elements with the same personality id are merged, whether they come from the
					// same extension or different ones. This merge does not remove duplicates;
					// start and stop both walk the same list, so the counts still balance.
					String ext = elements[j].getAttribute("id");
					List alreadyThere = (List) extMap.get(ext);
					if (alreadyThere!=null)
						// ...Just add to that list
						alreadyThere.addAll(bundleNames);
					else	
					    extMap.put(ext,bundleNames);					
				}
			}
		}
		
		return extMap;
	}

	/**
	 * Synchronized with start and stop, so neither can change the count maps while a change is
	 * being applied.
	 */
	public synchronized void registryChanged(IRegistryChangeEvent event)
	{
    	long startTime=0L;
    	if (_logger.isLoggable(Level.FINER)) {		
    		_logger.entering( CLAZZ_NAME, "registryChanged"); //$NON-NLS-1$
    		startTime = System.currentTimeMillis();
    	}
    	
		// A change occurred.  We care if we have any new startBundles contributions
    	try
        {
	    	// Only the startBundles point in this namespace is examined. Only ADDED deltas are
	    	// acted on; removed extensions are ignored.
	    	IExtensionDelta[] ext = event.getExtensionDeltas(LOGGER_NAME,"startBundles");
	        if (ext!=null)	    	
	        {
	        	// We changed our <startBundles> extension point (someone added some)!
	        	List added = new ArrayList(10);
	        	for (int i=0;i<ext.length;i++)
	        		if (ext[i].getKind() == IExtensionDelta.ADDED)
	        			added.add(ext[i].getExtension());
	        	
	        	if (added.size()>0)
	        	{
	        		// We had some new ones ...  Process
	        		Map newMap = processExtensions((IExtension[])added.toArray(new IExtension[added.size()]));
	        		Set keys = newMap.keySet();
	        		Iterator iterator = keys.iterator();
	        		while (iterator.hasNext())
	        		{
	        			String pid = (String)iterator.next();
	        			List alreadyThere = (List)personalityMap.get(pid);
	        			List newList = (List)newMap.get(pid);
	        			Integer countStarted = (Integer)startedPersonalities.get(pid);
	        			// A personality with no prior entry takes the new list as a whole. If that
	        			// personality is already running, its bundles start with its current
	        			// instance count.
	        			if (alreadyThere==null)
	        				{
	        				personalityMap.put(pid, newMap.get(pid));
	        				// A new personality ... if it is started, start its bundles
	        				if (countStarted!=null)
	        					if (newList!=null)
	        						start(newList, countStarted.intValue());
	        				}
	        			else
	        				{
	        				// Need to prune any EXACT dups out of this list to add into the default map
	        				// for the personality
	        				int j, sz = newList.size();
	        				for (j=0; j<sz; j++)
	        				{
	        					String b = (String)newList.get(j);
	        					// Only bundles not yet listed are appended, and each one starts
	        					// once per running instance. For example, a personality started
	        					// twice gives the new bundle a count of 2, which matches the two
	        					// stops still to come.
	        					if (!alreadyThere.contains(b))
	        						{
	    	        				alreadyThere.add(b);
	    	        				if (countStarted!=null)  // Personality is also started ...
	    	        					start(b,countStarted.intValue());
	        						}
	        					
	        				}
	        				}
	        		}
	        	}
	        }
        }
        catch (Throwable t)
        {
			// Any failure while applying the change is logged at FINEST and is not rethrown to the
			// registry.
			_logger.logp( Level.FINEST, CLAZZ_NAME, "registryChanged", "Unexpected exception handling registry changes",t);  //$NON-NLS-1$ //$NON-NLS-2$
        }
	    	
    	if (_logger.isLoggable(Level.FINER)) {		
    		long stopTime = System.currentTimeMillis();    		
    		_logger.exiting( CLAZZ_NAME, "registryChanged", //$NON-NLS-1$
					"Exit (Time Elapsed " + (stopTime - startTime) +")"); //$NON-NLS-1$ //$NON-NLS-2$
		}	
	}
}
