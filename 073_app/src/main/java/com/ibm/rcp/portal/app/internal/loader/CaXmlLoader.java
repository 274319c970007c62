package com.ibm.rcp.portal.app.internal.loader;

import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.jobs.LoadApplicationsJob;
import com.ibm.rcp.portal.app.internal.loader.internal.CAXmlProcessor;
import com.ibm.rcp.portal.app.internal.loader.internal.CaXml;
import com.ibm.rcp.portal.app.internal.loader.internal.CaXmlManager;
import com.ibm.rcp.portal.app.internal.loader.internal.PendedInfoManager;
import com.ibm.rcp.portal.app.internal.loader.internal.URLCacheManager;
import com.ibm.rcp.portal.app.internal.loader.util.MonitorUtils;
import com.ibm.rcp.provisioning.ProvisioningService;
import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Loads composite applications described by caXml documents and keeps track of applications
 * that are pending a restart.
 */
public class CaXmlLoader
{
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	private static final String CLASSNAME = CaXmlLoader.class.getName();
	
	/**
	 * Created lazily by getInstance(). The constructor is public, so other instances can still be
	 * made directly.
	 */
	private static CaXmlLoader INSTANCE = null;
	
	private final CaXmlManager caXmlFactory;
	private final CAXmlProcessor caXmlProcessor;
	private final PendedInfoManager pendedInfoManager;

	public synchronized static CaXmlLoader getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new CaXmlLoader();
		}
		return INSTANCE;
	}

	/**
	 * Reports whether getInstance() has already created the shared instance, without creating it.
	 */
	public synchronized static boolean hasInstance()
	{
		if (INSTANCE != null)
		{
			return true;
		}
		return false;
	}
	
    /**
     * Guarded by synchronizing on the Vector itself. addListener ignores a listener that is
     * already registered.
     */
    private Vector listeners = new Vector();
    
	
    public CaXmlLoader ()
    {
        this.caXmlFactory = CaXmlManager.getInstance ();
        this.caXmlProcessor = CAXmlProcessor.getInstance ();
        this.pendedInfoManager = PendedInfoManager.getInstance();
    }

    public void addListener( CaXmlLoaderChangeListener listener )
    {
        synchronized( listeners )
        {
            if( !listeners.contains( listener ))
            {
                listeners.add( listener );
            }
        }
    }
    
    public void removeListener( CaXmlLoaderChangeListener listener )
    {
        synchronized( listeners )
        {
            listeners.remove( listener );
        }        
    }
    
    /**
     * Notifies a snapshot of the registered listeners that the loader state changed.
     */
    public void notifyListeners()
    {
    	Vector tempListeners = null;
    	synchronized(listeners)
    	{
    	    // The clone is taken under the lock, and callbacks then run outside it. A listener may
    	    // therefore add or remove listeners during its callback without a
    	    // ConcurrentModificationException.
    	    tempListeners = (Vector) listeners.clone();
    	}
    	
    	Iterator listenerIterator = null;
    	if( tempListeners != null )
    	{
    	    listenerIterator = tempListeners.iterator();
    	}    	
    	
    	while( listenerIterator != null && listenerIterator.hasNext() )
    	{
    	    ((CaXmlLoaderChangeListener) listenerIterator.next() ).caXmlLoaderStateChanged();
    	}                    	
    }
    
    /**
     * Load or update an application from a .caxml format.
     *  
     * @param caXmlURL the URL to the master caxml
     * @param shouldCancel if true, the cached caXml for this URL is discarded first
     * @param restart if true the application is provisioned and parsed, otherwise only parsed
     * @param monitor a progress indicator where updates are posted and cancels are checked for
     * @return the id of the application that was loaded or updated
     * @throws CompositeApplicationException
     */
    public GUID loadCA( URL caXmlURL, boolean shouldCancel, boolean restart, IProgressMonitor monitor ) throws CompositeApplicationException
    {
      if ( logger.isLoggable(Level.FINER) ) {
        logger.entering(CLASSNAME, "loadCA", new Object[] {
          caXmlURL,
          Boolean.valueOf(shouldCancel),
          Boolean.valueOf(restart),
          monitor
        });
      }
      // All later steps use the monitor returned here rather than the argument.
      monitor = MonitorUtils.defaultIfNecessary( monitor );

      CaXml caXml;
     
      if ( shouldCancel ) {
      	// Discard the cached caXml so it is loaded again
      	caXmlFactory.remove( caXmlURL );
      }
      // When shouldCancel is set, this fetches a fresh caXml because the cached one was removed
      // above. The same flag is also passed on to provisioning.
      caXml = caXmlFactory.getCaXml( caXmlURL );
      
      // Cancellation is checked after the caXml is obtained and before any provisioning or
      // parsing.
      MonitorUtils.checkForCanceled( monitor );
      GUID appId = null; 
      
      try {
      	if ( restart ) {
      		appId = caXmlProcessor.provisionAndParseApplication( caXmlURL, caXml, shouldCancel, monitor );
      	}
      	else
      	{
      		appId = caXmlProcessor.parseApplicationNoBCs( caXmlURL, caXml, monitor );
      	}
      	notifyListeners();
      } catch (PendingRestartException t) {
          notifyListeners();
          logger.throwing(CLASSNAME, "loadCA", t);
          throw t;
      }
      logger.exiting(CLASSNAME, "loadCA", appId);
      return appId;
    }
    
    /**
     * get the list of all applications that are pending a restart.
     * 
     * @return the pending entries.
     */
    public CompositeApplicationEntry[] getPendedEntries()
    {
        return pendedInfoManager.getPendedEntries();
    }
    
    /**
     * Get the list of urls the user has selected to restart the app.
     * 
     * @return the list of URLs that the user has elected to restart the workspace.
     */
    public URL[] getUrlsUserRestartedToOpen(){
        return pendedInfoManager.getStartupUrls( true );
    }
    
    /**
     * removes a url from the pending info store.
     * 
     * @param url a ca to remove from pending.
     */
    public void removeStartupUrl(URL url) {
        CaXml state = CaXmlManager.getInstance().getCaXml( url );
        // A URL with no CaXml is ignored. Otherwise the startup action is removed by the CaXml
        // key.
        if ( state != null )
        {
            String info = state.getKey();
            pendedInfoManager.removeStartupAction( info );
        }
    }
    
    public void processPending() {
        logger.entering(CLASSNAME, "processPending");
        try{
			// Install any applications that were waiting for restart
			URL[] startupUrls = pendedInfoManager.getStartupUrls( false );
			if( startupUrls.length > 0 )
			{
				LoadApplicationsJob restartjob = new LoadApplicationsJob( Messages.str_caiplugin_processing_apps_after_restart, startupUrls );
				    
				// done() fires on every outcome, including failure and cancel, so the pending
				// startup actions are cleared only after the job finishes.
				JobChangeAdapter listener = new JobChangeAdapter()
				{
				    public void done( IJobChangeEvent event )
				    {
				        pendedInfoManager.removeStartupActions( false );
				        notifyListeners();
				    }
				};
				restartjob.addJobChangeListener( listener );
				// Stops the load that runs after a restart from asking for yet another restart.
				restartjob.setPromptForRestart( false );
				restartjob.schedule();
			}
			else
			{
				// With no startup URLs, the pending actions are cleared straight away and
				// listeners are not notified.
				pendedInfoManager.removeStartupActions( false );
			}
		} finally
		{
	        logger.exiting(CaiPlugin.class.getName(), "processPending");
		}
    }
    
    /**
     * whether the application at this URL has ever been installed successfully.
     * 
     * @param url the url of the caxml
     * @return true if a successful install has been recorded
     */
    public boolean isSuccessfullyLoaded( URL url ) {
        CaXml xml = caXmlFactory.getCaXml( url );
        // Unlike isPended, there is no null check here, so url must resolve to a CaXml. A time of
        // 0 or less counts as never loaded.
        long lastSuccessTime = xml.getLastSuccessTime();
        if ( lastSuccessTime > 0 ) return true;
        return false;
    }
    
    /**
     * does this have pending entries.
     * 
     * @return has pended entries
     */
    public boolean hasPendedEntries() {
        return pendedInfoManager.hasPendedEntries();
    }
    
    /**
     * is this url pending installation.
     * 
     * @param url the url of the caxml.
     * @return true/false
     */
    public boolean isPended( URL url ) {
    	CaXml caXml = caXmlFactory.getCaXml( url );
    	if ( caXml == null ) {
    		return false;
    	}
    	return pendedInfoManager.isPended( caXml.getKey() );
    }
    
    /**
     * Linear scan of the pending entries. id must be non-null. Returns null when nothing is
     * pending or no entry matches.
     */
    public CompositeApplicationEntry getPended( GUID id ) {
        if ( pendedInfoManager.hasPendedEntries() ) {
            CompositeApplicationEntry[] entries = pendedInfoManager.getPendedEntries();
                        
            for ( int xint = 0; xint < entries.length; xint++ ) {
                if ( id.equals( entries[xint].getId() ) ) {
                    return entries[xint];
                }
            }
        }
        return null;
    }
    
    public void remove( URL key ) {
      if ( logger.isLoggable(Level.FINER) ) {
          logger.entering(CLASSNAME, "remove", key);
      }

      caXmlFactory.remove( key );

      logger.exiting(CLASSNAME, "remove", key);
    }
    
    public void promptForRestart( CompositeApplicationEntry application ) {
        URL url = application.getURL();
        CaXml caXml = caXmlFactory.getCaXml( url );       
        ProvisioningService service = ProvisioningServiceFactory.getInstance();
        
        // Set to true before the prompt is shown, then replaced with the user's answer. Only
        // response code 1 counts as choosing to restart.
        caXml.setOpenOnRestart( true );
        
        IStatus response = service.restartPrompt( 0, 0,application.getTitle( Locale.getDefault() ),  null );
        
        boolean restartChoice = response.getCode() == 1;
        
        caXml.setOpenOnRestart( restartChoice );
    }
    
    /**
     * remove the cached content for this URL.
     * 
     * @param url the url whose cache entry is removed
     */
    public void removeUrlCache( URL url ) {
        URLCacheManager.getInstance().remove( url );        
    }    
}
