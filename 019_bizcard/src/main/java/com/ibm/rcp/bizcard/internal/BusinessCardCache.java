package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.IBCPersonId;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The cache for business cards - it delegates writes to an implementing cache class (ICache)
 */
public class BusinessCardCache {
	/**
	 * Lookups and writes synchronize on this object.
	 */
	private ICache cache;

	/**
	 * How long the listener overload of getFromCache waits for the background read before
	 * returning null.
	 */
	private static final int READ_TIME_OUT_IN_MILLIS = 750;

	public String getEmailIdFromMap(String strEmail) {

		if (emailMap != null) {
			// emailMap is only tested for null here. The lookup itself goes through static
			// EmailCacheMap methods.
			return (EmailCacheMap.getFromMap(strEmail));
		}

		return null;

	}

	public String getUserIdFromMap(String strUserId) {

		if (emailMap != null) {
			return (EmailCacheMap.getUserIdFromMap(strUserId));
		}

		return null;

	}
   
   public void addToEmailToMap(String strUserId, String strEmail) {
   	
		if (emailMap != null){
			 EmailCacheMap.addToMap(strUserId, strEmail);
		}
   }

	private EmailCacheMap emailMap;

	/**
	 * Private, so use getInstance. Reads the expiration time from Activator's default instance.
	 */
	private BusinessCardCache() {
		cache = new XMLCache( Activator.getDefault().getCacheExpirationTimeInMillis());
		emailMap = new EmailCacheMap();
	}

	public void clearCache() {
		if (cache != null) {
			synchronized (cache) {
				cache.clearCache();
			}
		}

		if (emailMap != null) {
			emailMap.clear();
		}
    }
	
	public boolean cacheHasContents() {
		
		if (cache != null) {
			return (cache.cacheHasContents());
		}
		
		return false;
	}

	/**
	 * Uses the same id derivation as addToCache, so the entry removed is the one stored for this
	 * person.
	 */
	public void clearCache(IBCPersonId personID) {
		String id = getCacheId(personID);
		synchronized (cache) {
			cache.clearCache(id);
		}
	}

	private static BusinessCardCache instance;

	public static BusinessCardCache getInstance() {
		if (instance == null) {
			instance = new BusinessCardCache();
			// Set right after construction and read only once. While it is 0, addToCache stores
			// nothing.
			instance.maximumNumberOfCachingThreads = Activator.getDefault().getNumberOfCacheThreads();
		}
		return instance;
	}
	
	// characters replaced in cache ids so they can be used as file names
	public final static char[] FILENAME_RESERVED_CHARS = { 
		'\\', '/', ',',
		':', '*', '<', '>', '|', '?',
		'"', '%',
		'\n', '\b', '\t', '\r', '\f',				// control chars
		'"', '\'',
		'\\', '@'
	};

	
	private static String getCacheId(IBCPersonId personID) {
		String ret = null;
		if (personID != null) {
			// try email addresses first
			Object email = personID.get(IBCPersonId.EMAIL);
			if (email instanceof String) {
				ret = (String) email;
			} else {
				email = personID.get(IBCPersonId.NOTESID);
				if (email instanceof String) {
					ret = (String) email;
				}
			}
			
			if (ret != null) {
				//clean up ret string of chars not good for file name
				for (int i=0; i<FILENAME_RESERVED_CHARS.length;i++){
					ret = ret.replace(FILENAME_RESERVED_CHARS[i], '_');
				}
				return ret;
			}

		}
		return ret;
	}

	/**
	 * Upper bound on the number of cache writes that may be pending at once
	 */
	private int maximumNumberOfCachingThreads = 0;
	
	/**
	 * Number of cache writes currently pending
	 */
	private volatile int numberofObjectsInWaiting = 0;
	
	/**
	 * Returns true if the given content is still valid in the cache.
	 * @param content {@link IBusinessCardContent}
	 * @return true if content is valid, false if cache needs an update
	 */
	public boolean isValidCache( IBusinessCardContent content){
		// Null content always counts as invalid.
		boolean retVal = false;
		if( content != null ){
			synchronized( cache ){
				retVal = cache.isValidCache( content );
			}
		}
		
		return retVal;
	}
	
	/**
	 * Job that reads the card content from the cache
	 * so the caller can wait for it with a time out.
	 *
	 */
	class GetFromCacheJob extends Job {

		private IBusinessCardContent content;
		private String id;

		/**
		 * Constructor
		 * 
		 * @param name
		 * @param id
		 */
		public GetFromCacheJob(String name, String id) {
			super(name);
			this.id = id;
		}

		/**
		 * Reads the requested content and notifies waiters if it was found
		 */
		protected IStatus run(IProgressMonitor monitor) {
			synchronized (cache) {
				content = cache.getFromCache(id);
			}
			
			// Only a hit wakes the waiter. If this runs before the caller starts waiting, the
			// notify is lost, but the caller still reads content after its time-out.
			if (content != null) {
				synchronized (this) {
					this.notifyAll();
				}
			}

			return Status.OK_STATUS;
		}

		/**
		 * Returns the Business Card Content from the Job if it ever ran
		 * @return IBusinessCardContent
		 */
		public IBusinessCardContent getBusinessCardContent() {
			return content;
		}
	}
	
	/**
	 * puts a business card into the cache
	 * @param personID IBCPersonId
	 * @param content IBusinessCardContent
	 * @param ignoreNullContent Boolean, true or false
	 */
	public void addToCache(IBCPersonId personID, IBusinessCardContent content, Boolean ignoreNullContent) {
		
		// At or above the limit the write is dropped, not queued.
		if( numberofObjectsInWaiting >= maximumNumberOfCachingThreads ){
			return;
		
		}
		
		synchronized (this) {
			numberofObjectsInWaiting += 1;
		}
		
		try {
			// A null ignoreNullContent throws NullPointerException when unboxed; the finally block
			// still releases the slot. When it is true, null content is passed on to the cache.
			if( ignoreNullContent || content != null ){
				
				String id = null; 
				if( personID != null ){
					id = getCacheId(personID);
				} 
				
				if (id != null) {
					synchronized (cache) {
						cache.addToCache(id,content,ignoreNullContent);
					}
				
				}
			}
		} finally {
			// Always releases the slot taken above, even when the write throws.
			synchronized (this) {
				numberofObjectsInWaiting -= 1;
				if (numberofObjectsInWaiting < 0) { //don't let this get below zero
					numberofObjectsInWaiting = 0;
				}
			}
		}
	}
	
	/**
	 * gets a business card from the cache
	 * @param personID IBCPersonId
	 * @param parentListener ContentListener
	 * @param provider IBusinessCardContentProvider
	 * @return IBusinessCardContent
	 */
	public IBusinessCardContent getFromCache(IBCPersonId personID, ContentListener parentListener, IBusinessCardContentProvider provider) {
		
		if (personID != null) {
			String id = getCacheId(personID);
			
			if (id != null) {
				//attempt to get job to execute within a READ_TIME_OUT_IN_MILLIS
				GetFromCacheJob bg = new GetFromCacheJob("GetFromCache",id);
				bg.schedule();
				// Waits on the job's own monitor, the one run() notifies on a hit.
				synchronized (bg) {
					try {
						bg.wait(READ_TIME_OUT_IN_MILLIS);
					} catch (InterruptedException e) {
						Logger logger = Activator.getLogger();
						if (logger.isLoggable(Level.SEVERE)) {
							logger.log(Level.SEVERE, "err.generic.error", e);
						}
					}
				}
				
				// Content that arrived after the time-out but before this line is still used.
				IBusinessCardContent content = bg.getBusinessCardContent();
				if (content != null) {
					return content;
				}
				
				//don't let any errors with cancelling the lookup hold up the caller
				if (bg != null) {
					try{
						// Cancelling does not stop a read already running; its result is simply
						// discarded.
						bg.cancel();
					} catch (Throwable t){
						Logger logger = Activator.getLogger();
						if (logger.isLoggable(Level.SEVERE)) {
							logger.log(Level.SEVERE, "err.generic.error", t);
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * gets a business card from the cache
	 * @param personID IBCPersonId
	 * @return IBusinessCardContent
	 */
	public IBusinessCardContent getFromCache(IBCPersonId personID ) {
		
		// Blocking read on the calling thread with no time-out, unlike the listener overload.
		IBusinessCardContent content  = null;
		if( personID != null ){
			String id = getCacheId(personID);
			
			if (id != null) {
				synchronized(cache) {
					content = cache.getFromCache(id);
				}
			}
		}
		
		return content;
	}
}
