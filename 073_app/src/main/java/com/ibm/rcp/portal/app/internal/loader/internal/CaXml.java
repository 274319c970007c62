package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class manages registration of an individual CaXml. This includes a method to check
 * and get the latest modification date for the file.
 *
 */
public abstract class CaXml
{

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	private static final String CLASSNAME = CaXml.class.getName();
	
	public static final boolean SUPPRESS_ERRORS = true;

	/** Status constants */
	public static final int STATUS_UNINSTALLED  = 0;
	public static final int STATUS_RESTART_REQUIRED  = 1;
	public static final int STATUS_INSTALLED = 2;
	public static final int STATUS_INSTALLED_RESTART_FOR_UPDATE = 3;
	
	/** key to associate component */
	private final String key;
	
	/** the URL to obtain the CA XML */
	private URL url;
	
	/** the currently known last modification timestamp */
	private long currentLastModTime = 0;
	
	/** the timestamp of the last time we processed this CA XML successfully */
	private long lastSuccessTime = 0;
	
	/** the timestamp of the last time we processed this CA XML */
	private long lastAttemptTime = 0;
	
	/** pended entry */
	private PendedCompAppEntry pendedEntry = null;

	/** whether the pended entry is to be opened on restart */
	private boolean openOnRestart = false;
	
	/**
	 * @param key must be unique for the cache in question
	 * @param url URL of the file being addressed
	 */
	public CaXml(String key, URL url)
	{
		this.url = url;		
		this.key = key;
		
		// Retrieve from persisted state the processed successfully date (if any) to take into account restart cases
		SuccessfulTimeManager STMInstance = SuccessfulTimeManager.getInstance();
		
		// Restores the persisted success time so that a restart does not treat an already
		// processed CA XML as new. Zero means nothing was recorded. The mod time then starts out
		// equal to it.
		lastSuccessTime = STMInstance.getProcessedSuccessfullyDate( this.key );
		
		// sets the in memory date to be equal to the "persisted" one upon startup 
		currentLastModTime = lastSuccessTime;
		
	}
	
	/** getter for URL */
	public URL getUrl() 
	{
		return url;
	}

	/** setter for URL */
	public void setUrl(URL url) 
	{
		this.url = url;
	}
	
	/**
	 * Returns the URL to read the CA XML from. Subclasses may return a locally cached copy.
	 * @param monitor progress monitor for the retrieval
	 * @return URL pointing to the CA XML content
	 * @throws CompositeApplicationException if there is a problem with loading
	 */
	public URL getLocalUrl(IProgressMonitor monitor) throws CompositeApplicationException
	{ 
		return url;
	}
	
	/** getter for key */
	public String getKey() 
	{
		return key;
	}
	
	/**
	 * update current lastMod value with latest value
	 * @return true if the lastModified value has changed
	 * @throws IOException 
	 * @throws CompositeApplicationException
	 */
	public boolean update(IProgressMonitor monitor) throws IOException, CompositeApplicationException
	{
		logger.entering(CLASSNAME,"update",new Object[]{monitor});
		// retrieve the old value for comparison
		long oldLastModTime = currentLastModTime;

		// perform file or URL specific activities to check the file status
		URL localURL = getLocalUrl(monitor);
		// If no local URL is available, currentLastModTime is left untouched and update reports no
		// change.
		if (null != localURL)
		{
			URLConnection urlcon = openConnection(localURL);		
			if (null != urlcon)
			{
				// A zero here means the time is unknown. Once a URL exists, zero on either side
				// counts as a change, so an unknown time is reported as changed on every update.
				// For example, old 5000 and new 5000 gives false, old 0 and new 5000 gives true,
				// and old 5000 and new 0 gives true.
				currentLastModTime = determineLastModifiedTime( urlcon);
			}
		}
		
		// either the last mod time used to be zero or now it's zero, so the value has changed,
		// or the old value is not the same as the new value
		boolean changed = (null != localURL) &&  ( (currentLastModTime == 0) || (oldLastModTime==0) || oldLastModTime != currentLastModTime );
		
		logger.exiting(CLASSNAME, "update", changed);
		return changed;
	}
	
	/**
	 * Prepare a connection to the file in question
	 * @param localurl the URL to connect to
	 * @return the connection allowing access to the content
	 * @throws IOException
	 */
	protected URLConnection openConnection(URL localurl) throws IOException
	{
		return localurl.openConnection();
	}

	/**
	 * retrieve the date/time of the modification of the named file
	 * @param urlcon the URL connection agent in question
	 * @return the last modified timestamp, or zero if not known
	 */
	protected long determineLastModifiedTime(URLConnection urlcon)
	{
		long lastModified = urlcon.getLastModified();
		// reading the header connected, so release the socket or stream it holds
		if (urlcon instanceof HttpURLConnection)
		{
			((HttpURLConnection) urlcon).disconnect();
		}
		else
		{
			try
			{
				urlcon.getInputStream().close();
			}
			catch (IOException e)
			{
				// nothing was opened
			}
		}
		return lastModified;
	}

	/** getter for the last mod time */
	public long getCurrentLastModTime() 
	{
		return currentLastModTime;
	}		
	
	/** setter for the last mod time */
	protected void setCurrentLastModTime(long time) 
	{
		currentLastModTime = time;
	}
	
	/** getter for the last successful processing time */
	public long getLastSuccessTime() 
	{
		return lastSuccessTime;
	}
	
   /**
     * setter for the last success time
     * in case of success , also update the last attempt time
     * @param time
     */
	protected void setLastSuccessTime(long time) 
	{
		lastSuccessTime = time;
		// A success is also an attempt with the same timestamp, which makes the two times equal
		// for getStatus.
		setLastAttemptTime( time );
		
		
		// Stored under the key so that the constructor can restore it after a restart.
		SuccessfulTimeManager STMInstance = SuccessfulTimeManager.getInstance();
		
		// Keep the value with the lastSuccessTime inside the persisted state file
		STMInstance.setProcessedSuccessfullyDate( this.key , time );
		
	}
	
	/** getter for the last processing attempt time */
	public long getLastAttemptTime() 
	{
		return lastAttemptTime;
	}
	
	/** setter for the last attempt time */
	protected void setLastAttemptTime(long time) 
	{
		lastAttemptTime = time;
	}
	
	/** getters for pended entry */
	public PendedCompAppEntry getPendedEntry()
	{
		return pendedEntry;
	}
	
	/**
	 * Update internal properties and notify to update the persisted properties of the framework
	 * @param caXml the CA XML being pended
	 * @param parser the parser with the introspected requirements for the CA XML
	 * @param status the provisioning status
	 */
	public void updateBasedOnProvisioningResults(
			CaXml caXml,
			RequirementsParser parser,
			IStatus status)
	{
		logger.entering(CLASSNAME,"updateBasedOnProvisioningResults",new Object[]{parser,status});
		// unless OK or WARNING status, we have a problem
		if ( ! ( status == Status.OK_STATUS || status.getSeverity() == IStatus.OK || status.getSeverity() == IStatus.WARNING )  )
		{
			markAsPendedCancelled();
		}
		else
		{
			// The code selects the action: -1 pends and prompts for a restart, 0 records success,
			// 1 pends without prompting, and 2 and 3 cancel. Any other code changes nothing.
			switch ( status.getCode() )
			{
				case -1:
					// pend the entry and prompt for a restart
					if ( pendedEntry != null)
					{
						// The existing entry is refreshed in place, so holders of it see the new
						// data.
						pendedEntry.setInstanceData(url, currentLastModTime, parser);
					}
					else
					{
						// create the component
						pendedEntry = new PendedCompAppEntry(url, currentLastModTime, parser);
					}
					
					// The second argument is the open-on-restart flag, the same one
					// setOpenOnRestart passes.
					PendedInfoManager.getInstance().pend(this, false);
					new PendingRestartException(caXml, parser, status).promptForRestart();
					break;

				case 0:
					// processed successfully
					setLastAttemptTime(currentLastModTime);
					// Afterwards the attempt and success times are equal, and the success time is
					// persisted under the key.
					setLastSuccessTime(currentLastModTime);
					break;

				case 1:
					// pend the entry without prompting
					if ( pendedEntry != null)
					{
						pendedEntry.setInstanceData(url, currentLastModTime, parser);
					}
					else
					{
						// create the component
						pendedEntry = new PendedCompAppEntry(url, currentLastModTime, parser);
					}
					PendedInfoManager.getInstance().pend(this, false);
					break;

				case 2:
					markAsPendedCancelled();
					break;
					
				case 3:
					markAsPendedCancelled();
					break;

				default:
					break;
			}
		}
		logger.exiting(CLASSNAME,"updateBasedOnProvisioningResults");
	}
	
	/**
	 * clear the cached caXml stuff, this would normally force a replacement; subclasses
	 * may clear additional cached state
	 */
	public void clearCache()
	{
		// The persisted state is touched only when a success time is held.
		if (lastSuccessTime != 0)
		{
			SuccessfulTimeManager.getInstance().clearProcessedSuccessfullyDate( this.key );
			lastSuccessTime = 0;
		}
		if (pendedEntry != null)
		{
			PendedInfoManager.getInstance().removePend(this);
			pendedEntry = null;
		}
		// With every time at zero, the next update reports a change and getStatus returns
		// STATUS_UNINSTALLED.
		currentLastModTime = 0;
		lastAttemptTime = 0;
	}
	/**
	 * atomic function to calculate status
	 * @return one of the STATUS_ constants
	 */
	public int getStatus()
	{
		// assume the worst case, not successfully installed
		int status = STATUS_UNINSTALLED;
		
		// No attempt gives UNINSTALLED. An attempt without a success gives RESTART_REQUIRED. Equal
		// attempt and success times give INSTALLED. Differing times give
		// INSTALLED_RESTART_FOR_UPDATE.
		if (lastSuccessTime == 0 &&
			lastAttemptTime == 0)
		{
			status = STATUS_UNINSTALLED;
		}
		else
		{
			// never attempted to install
			if (lastAttemptTime == 0)
			{
				status = STATUS_UNINSTALLED;
			}
			else 
			{
				// attempted to install but not successfully
				if (lastSuccessTime == 0)
				{
					status = STATUS_RESTART_REQUIRED;
				}				
				else
				{
					// the attempt and success dates differ when an update was attempted since the last success
					if (lastSuccessTime != lastAttemptTime)
					{
						status = STATUS_INSTALLED_RESTART_FOR_UPDATE;
					}
					else
					{
						// the attempt and success timestamp being the same means that no update was attempted since the last
						// successful installation
						status = STATUS_INSTALLED;
					}
				}
			}
		}
		return status;
	}
	
	/**
	 * Reset the timestamps and remove any pended entry so that the CA XML can be tried again
	 */
	public void markAsPendedCancelled()
	{
        // lastSuccessTime is kept. A zero attempt time makes getStatus return UNINSTALLED, and a
        // zero mod time makes the next update report a change.
        currentLastModTime = 0;
        lastAttemptTime = 0;
        
        if (pendedEntry != null)
        {
            PendedInfoManager.getInstance().removePend(this); 
            pendedEntry = null;
        }
	}

	public void setOpenOnRestart(boolean pOpen)
	{	
		// Without a pended entry the flag is not stored at all.
		if ( pendedEntry == null) return;
		// The manager is re-notified only when the value actually changes.
		if ( openOnRestart != pOpen )		// only if active on restart has changed then update model 
			PendedInfoManager.getInstance().pend(this,pOpen);
		
		openOnRestart = pOpen;
	}

	public void continueIgnoringProvisioningResults()
	{
        // Records the current mod time as a success whatever the provisioning result was, and
        // persists it like a normal success.
        setLastAttemptTime(currentLastModTime);
        setLastSuccessTime(currentLastModTime);
	}

}
