package com.ibm.rcp.portal.app.internal.util;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.remote.api.PortalRemoteCompositeApplicationTemplateServiceImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.osgi.util.NLS;

/**
 * This class is the helper which defines the RemoteAPIJob Class and the job rule it uses, it 
 * maintains a list of listeners waiting for Remote API status updates and it manages the RemoteAPIJob
 * calls.
 *
 */
public class RemoteAPIAvailabilityHelper {
	/**
	 * RemoteAPI job name
	 */
	private static final String JOBNAME = "RemoteAPIJob";
	/**
	 * INSTANCE is the instance of the RemoteAPIAvailabilityHelper.  There is only one instance of this helper.
	 * 
	 * 
	 */
    public static RemoteAPIAvailabilityHelper INSTANCE = getInstance();
    /**
     * 
     * Stores all previously ran RemoteAPIJobs, findable by server.
     * 
     */
    private static HashMap jobs = new HashMap();
    /**
     * Maps each registration URL to an ArrayList of listeners; a key is dropped once its list
     * becomes empty.
     */
    private Hashtable listeners;
    /**
     * 
     * Stores the version set once the Remote API is found to be available
     * 
     * 
     */
    private String version = null;

    /**
     * return status code that indicates that the server is available
     * for use
     */
    public static final int RAPI_STATUS_AVAILABLE = 1;
    /**
     * return status code that indicates that the server is unavailable
     * for use
     */
    public static final int RAPI_STATUS_UNAVAILABLE = 0;
    /**
     * return status code that indicates that the availability of the
     * server cannot be determined at this time
     */
    public static final int RAPI_STATUS_UNKNOWN = -1;
    
    
    
    protected static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");

    private static final String CLASSNAME = RemoteAPIAvailabilityHelper.class.getName();
    /**
     * Protected so it can be subclassed, but not accessible via calls
     */
    protected RemoteAPIAvailabilityHelper() {
        listeners = new Hashtable();
    }

    /**
     * Adds a {@link RemoteAPIAvailabilityListener}.
     * @param l listener to be added
     * @param url target url that the given <code>listener</code> wants to track
     */
    public synchronized void addRemoteAPIAvailabilityListener(RemoteAPIAvailabilityListener l, URL url) {
    	logger.entering(CLASSNAME,"addRemoteAPIAvailabilityListener", new Object[]{l,url});
        // Duplicates are not filtered: a listener added twice is notified twice, and remove drops
        // both entries.
        if (listeners.containsKey(url)) {
        	if(logger.isLoggable(Level.FINEST)){
        		logger.logp(Level.FINEST, CLASSNAME,"addRemoteAPIAvailabilityListener", "adding " + l + " to list belonging to " + url);
        	}
            ArrayList list = (ArrayList) listeners.get(url);
            list.add(l);
            if(logger.isLoggable(Level.FINEST)){
            	logger.logp(Level.FINEST, CLASSNAME,"addRemoteAPIAvailabilityListener", "list belonging to " + url + " now has length:  " + list.size());
            }        
        } else {  
        	if(logger.isLoggable(Level.FINEST)){
        		logger.logp(Level.FINEST, CLASSNAME,"addRemoteAPIAvailabilityListener", "creating list for " + url + " to add " + l);
        	} 	
            ArrayList list = new ArrayList();
            list.add(l);
            if(logger.isLoggable(Level.FINEST)){
            	logger.logp(Level.FINEST, CLASSNAME,"addRemoteAPIAvailabilityListener", "list belonging to " + url + " now has length:  " + list.size());
            }
            listeners.put(url,list);           
        }
        logger.exiting(CLASSNAME,"addRemoteAPIAvailabilityListener");
    }

    /**
     * Removes a {@link RemoteAPIAvailabilityListener}.
     * 
     * @param l
     *            listener to be removed
     */
    public synchronized void removeRemoteAPIAvailabilityListener(RemoteAPIAvailabilityListener l) {
    	logger.entering(CLASSNAME,"removeRemoteAPIAvailabilityListener", l);
        Enumeration en = listeners.keys();
        while(en.hasMoreElements()){
        	URL url = (URL)en.nextElement();
        	ArrayList list = (ArrayList)listeners.get(url);
        	if(logger.isLoggable(Level.FINEST)){
        		logger.logp(Level.FINEST, CLASSNAME,"removeRemoteAPIAvailabilityListener", "enumerating listeners for " + url);
        	}
        	for(int i=0; i < list.size(); i++){
        		if (((RemoteAPIAvailabilityListener)list.get(i)).equals(l)){
        			if(logger.isLoggable(Level.FINEST)){
        				logger.logp(Level.FINEST, CLASSNAME,"removeRemoteAPIAvailabilityListener", "removing " + l + "from list for " + url);
        			}            			
        			list.remove(i);
        			// stay on the same index so the element shifted into it is checked too
        			i--;
        			// Once the list is empty the loop ends by itself, because list.size() is now
        			// 0.
        			if(list.size() == 0){
        				if(logger.isLoggable(Level.FINEST)){
        					logger.logp(Level.FINEST, CLASSNAME,"removeRemoteAPIAvailabilityListener", "list for " + url + " is now empty:  removing");
        				}
        				listeners.remove(url);
        			}
        		}
        	}
        }
    }

    /**
     * This will notify all listeners that a Remote API request is complete
     * 
     * @param server
     *            The server the Remote API was called on
     * @param available
     *            The availability of the Remote API for this server
     */
    protected void notifyListeners(String server, boolean available) {
    	if(logger.isLoggable(Level.FINEST)){
    		logger.logp(Level.FINEST, CLASSNAME,"notifyListeners", "available is:  " + available + " for server " + server);
    	}    	
    	// Keys come from a clone so the enumeration is not disturbed if the table changes while
    	// listeners are being notified.
    	Hashtable clone = (Hashtable)listeners.clone();
        Enumeration en = clone.keys();
        while(en.hasMoreElements()){
        	URL url = (URL)en.nextElement();
        	
        	if(!server.equalsIgnoreCase(url.toExternalForm())){
        		continue;
        	}else{
        		ArrayList list = (ArrayList)clone.get(url);
	            // Listeners are called on a copy so they can add or remove themselves from inside
	            // the callback.
	            ArrayList copy;
	            synchronized (this) {
	                copy = (ArrayList)list.clone();
	            }
	            int size = copy.size();
               	if(logger.isLoggable(Level.FINEST)){
            		logger.logp(Level.FINEST, CLASSNAME,"notifyListeners", "list for:  " + url + "is:  " + copy);
            	}
	            for (int i = 0; i < size; i++) {
	                ((RemoteAPIAvailabilityListener) copy.get(i)).remoteAPIAvailabilityStatusReady(server, available);
	            }
        	}
        }    	
    }

    /**
     * Called by the static initializer of INSTANCE before jobs is assigned, so the constructor
     * must not touch static fields declared after INSTANCE.
     */
    public static RemoteAPIAvailabilityHelper getInstance() { 
        if (INSTANCE == null) {
            INSTANCE = new RemoteAPIAvailabilityHelper();
        }
        return INSTANCE;
    }

    /**
     * Get the status of the Remote API on the server that contains the given application. If the status is currently
     * unknown, the process of finding it out will be started.
     * 
     * @param url
     *            the url of the server
     * @param listener
     *            listener to be notified when status changes from unknown to available or unavailable
     * @return one of {@link #RAPI_STATUS_AVAILABLE}, {@link #RAPI_STATUS_UNAVAILABLE}, or
     *         {@link #RAPI_STATUS_UNKNOWN}
     */
    public synchronized int getRemoteAPIAvailabilityStatus(final URL url,
    		RemoteAPIAvailabilityListener listener) {
    	logger.entering(CLASSNAME,"getRemoteAPIAvailabilityStatus", url);
        
    	RemoteAPIJob remoteAPIJob  = null;
     	Account a = null;
     	
         
     	// Jobs are keyed by the account's "server" property, not by the given url; this is null
     	// when no account matches.
     	String accountURL = getAccountURL(url);
 
         try {
	         synchronized (jobs){
	        	 	remoteAPIJob = (RemoteAPIJob) jobs.get(accountURL);
         	}
	         if(logger.isLoggable(Level.FINEST)){
         		logger.logp(Level.FINEST, CLASSNAME,"getRemoteAPIAvailabilityStatus", "got job for url:  " + remoteAPIJob);
         	}
	         
	        if (remoteAPIJob == null) {
	        	a = getAccount(url);
	        	
	        	// Without an account no job is created and no listener is registered, so the
	        	// listener is never called back.
	        	if (a == null){
	        			logger.logp(Level.SEVERE, CLASSNAME, "getRemoteAPIAvailabilityStatus", Messages.err_remoteapiavailabilityhelper_noserver);
	        			return RAPI_STATUS_UNAVAILABLE;
	        	}
	 
        		 // The constructor registers the job in jobs, so later calls for the same server
        		 // find it instead of starting another.
        		 remoteAPIJob = new RemoteAPIJob(url, a);
        		 remoteAPIJob.addJobChangeListener(new JobChangeAdapter() {
        			 	
        			 	public void done(IJobChangeEvent event) {
        			 		RemoteAPIJob job = (RemoteAPIJob) event.getJob();
        			 		RemoteAPIAvailabilityHelper.getInstance().notifyListeners(job.getServer(), job.isAvailable());
        		 		}
        		 });
				 
                 // The listener is registered before scheduling so a job that finishes quickly
                 // cannot notify before the listener is in place.
                 addRemoteAPIAvailabilityListener(listener, url);
        		 remoteAPIJob.schedule();
        		 
                 logger.exiting(CLASSNAME,"getRemoteAPIAvailabilityStatus", "unknown");
                 return RAPI_STATUS_UNKNOWN;
	
		        }else{
		             // A finished job answers from its stored result and the listener is not
		             // registered. Failed jobs remove themselves from jobs, so the next call
		             // starts a new check.
		             if (remoteAPIJob.getFinished()) {
		                 if (remoteAPIJob.isAvailable()) {
		                     logger.exiting(CLASSNAME,"getRemoteAPIAvailabilityStatus", "available");
		                     return RAPI_STATUS_AVAILABLE;
		                 }
		                 logger.exiting(CLASSNAME,"getRemoteAPIAvailabilityStatus", "unavailable");
		                 return RAPI_STATUS_UNAVAILABLE;
		             }
	            
		             // Still running: the listener will be called from the job's done handler.
		             addRemoteAPIAvailabilityListener(listener, url);
		             logger.exiting(CLASSNAME,"getRemoteAPIAvailabilityStatus", "unknown");
		             return RAPI_STATUS_UNKNOWN;
		        }
	         }catch(Exception e){
	        	 	logger.logp(Level.SEVERE, CLASSNAME, "getRemoteAPIAvailabilityStatus", e.getLocalizedMessage(), e);
		            logger.exiting(CLASSNAME,"getRemoteAPIAvailabilityStatus", "unknown");
		            return RAPI_STATUS_UNKNOWN;
	         }     
    }
    
    /**
     *  Responsible for retrieving the account in cases where just the URL is known
     */
    private static Account getAccount(URL url){
    	Account a = null;
    	List accounts = AccountsManagerFactory.getAccountsManager().getAccountsByServer(url.toExternalForm());
 
    	if((accounts!=null) && !accounts.isEmpty()){
    		a = (Account) accounts.get(0);
    	}
    	return a; 	
    }
    
    private static String getAccountURL(URL url){
    	String accountURL = null;
    	
    	Account a = getAccount(url);
    	
    	if (a != null) {
			accountURL = a.getProperty("server");   		
    	}
    	
    	return accountURL;
    }
    
    private static String getAccountURL(Account a){
    	String accountURL = null;
    	if (a != null) {
			accountURL = a.getProperty("server");   		
    	}
    	
    	return accountURL;
    }
    
    /**
     * This adds a RemoteAPIJob to the list of jobs
     * 
     * @param job
     *            the job to add
     */
    protected synchronized void addJob(RemoteAPIJob job) {
        // Replaces any earlier job under the same server key.
        jobs.put(job.getServer(), job);
    }

    /**
     * This removes a RemoteAPIJob from the list of jobs
     */
    protected synchronized void removeJob(RemoteAPIJob job) {
        jobs.remove(job.getServer());
    }

    /**
     * <code>RemoteAPIJob</code> checks whether the user can create applications on the server
     */
    public class RemoteAPIJob extends Job {
        private boolean                     available          = false;
        /**
         * Each job gets its own rule instance, and a rule conflicts only with itself, so this rule
         * never makes two RemoteAPIJobs wait for each other.
         */
        private final RemoteAPIJobRule myRule             = new RemoteAPIJobRule();
        private static final String         MY_FAMILY          = "com.ibm.rcp.portal.app.internal.util.RemoteAPIJob";
        private final String CLASSNAME = RemoteAPIJob.class.getName();

        private boolean finished;
		private Account account;

        /**
         * @param url
         *            the url this job is started for
         * @param account
         *            the account whose server this job runs against, used to distinguish one
         *            RemoteAPIJob from another
         */
        public RemoteAPIJob(URL url, Account account) {
            super(JOBNAME);
            
            setFinished(false);
            setRule(myRule);
            this.account = account;
            logger.entering(CLASSNAME, "<constructor>", url);
            // System jobs are hidden from the progress UI.
            setSystem(true);
            setUser(false);
            // Registered at construction, before it is scheduled, so
            // getRemoteAPIAvailabilityStatus sees it while it is pending.
            addJob(this);
            logger.exiting(CLASSNAME, "<constructor>");
         }

        /**
         * isAvailable tells if the RemoteAPI available status is available or not.
         */
        public boolean isAvailable() {
            return available;
        }

        /**
         * This gets the server the RemoteAPI is running against as a string
         * 
         * @return the server name for this RemoteAPI
         */
        protected String getServer() {
        	return getAccountURL(account);
        }

        protected synchronized void setFinished(boolean finishedStatus) {
            finished = finishedStatus;
        }
        
        /**
         * The finished attribute is used so listeners can know when this job is complete, until this is set the 
         * available status of this RemoteAPIJob is unknown
         */
        protected synchronized boolean getFinished() {
            return finished;
        }

        protected IStatus run(IProgressMonitor monitor) {
            logger.entering(CLASSNAME, "run", monitor);
            IStatus status = Status.OK_STATUS;
            
            try{
	            String message = null;
	            String server = getServer();
	            
	            URL url = null;
	            
				// Both checks only record a message; the error return below handles either case.
				if (server == null) {
					message = Messages.err_remoteapiavailabilityhelper_noserver;
					logger.logp(Level.SEVERE, CLASSNAME, "run", message);		
				}
				
				try {
					url = new URL(server);
				} catch (MalformedURLException e) {
				    message = NLS.bind(Messages.err_remoteapiavailabilityhelper_badserver, server);
				    logger.logp(Level.SEVERE, CLASSNAME, "run", message, e);
				}				
				
	            // if we have an error message return an error status
	            if (message != null) {
		            available = false;
		            // The job is dropped from jobs so the next status request retries. It is still
		            // marked finished so that holders of this object read it as unavailable.
		            removeJob(this);
		            setFinished(true);
		            return new Status(IStatus.ERROR, "com.ibm.rcp.portal.app", -1, message, new IllegalArgumentException(message));
	            }
	            
	            // For "CatalogHandler" accounts no remote check runs. available stays false and
	            // the job stays registered, so later status calls for this server return
	            // RAPI_STATUS_UNAVAILABLE.
	            if(account.getName().startsWith("CatalogHandler")){
	            	new CreateMasterAccount(url,account).init();
	            	setFinished(true);
	            	return status;
	            }
            	if(logger.isLoggable(Level.FINEST)){
            		logger.logp(Level.FINEST, CLASSNAME,"run", "serverURL is " + server);
            	}
            	PortalRemoteCompositeApplicationTemplateServiceImpl service = new PortalRemoteCompositeApplicationTemplateServiceImpl(url);
            	available = service.canUserCreateApplications();
            	// version belongs to the helper and is shared by all servers. The last successful
            	// check sets it, and it is never cleared.
            	if (available){
            		//stuff the version
            		version = "6.11";
            	}
                setFinished(true);
	            
            }catch (Exception e){
            	String err = Messages.err_remoteapiavailabilityhelper_unexpected;	
            	logger.logp(Level.SEVERE, CLASSNAME, "run", err, e);		

            	// An unexpected failure drops the job so the next request retries. It still
            	// returns OK, and listeners are told available is false unless it had already been
            	// set.
            	removeJob(this);
            	return status;
            }finally {
            	// Runs on every path, including the early returns and exceptions.
            	setFinished(true);
            	logger.exiting(CLASSNAME, "run");
            }
            return status;
        }

        /**
         * Verifies that this job should be scheduled: it should not be if a job of the same family is
         * already running.
         * 
         * @return Boolean object telling whether this job should be scheduled
         */
        public boolean shouldSchedule() {
            logger.entering(CLASSNAME, "shouldSchedule");
            Boolean shouldSchedule = Boolean.TRUE;

            Job[] jobs = Job.getJobManager().find(getMyFamily());
            for (int i = 0; i < jobs.length; i++) {
                Job job = jobs[i];
                if (job.getState() == Job.RUNNING) {
                    shouldSchedule = Boolean.FALSE;
                    break;
                }
            }
            logger.exiting(CLASSNAME, "shouldSchedule", shouldSchedule);
            return shouldSchedule;
        }

        /**
         * getMyFamily creates the family name for jobs of this class.
         * 
         * @return String the family name including the server, to distinguish one job from another.
         */
        public Object getMyFamily() {
            String myFamily = MY_FAMILY + "&server=" + this.getServer();

            logger.exiting(CLASSNAME, "getMyFamily", myFamily);
            return myFamily;
        }

        /**
         * Tells whether this job belongs to the given family.
         * 
         * @param family
         *            to check
         * @return boolean to indicate if this job belongs to this family or not.
         */
        public boolean belongsTo(Object family) {
        	logger.entering(CLASSNAME, "belongsTo", family);
            Boolean belongsTo;
            if (family instanceof String) {
                belongsTo = Boolean.valueOf(((String) family).equalsIgnoreCase(getMyFamily().toString()));
            } else {
                // Only String families can match: a non-String object is never identical to the
                // String built by getMyFamily.
                belongsTo = Boolean.valueOf(family == getMyFamily());
            }
            logger.exiting(CLASSNAME, "belongsTo", belongsTo);
            return belongsTo.booleanValue();
        }
    }

    /**
     * This class defines a rule for the RemoteAPIJob. The rule only conflicts with and contains
     * itself.
     * 
     * 
     * 
     */
    static class RemoteAPIJobRule implements ISchedulingRule {
        /**
         * Matches by identity only, so each job's rule conflicts with nothing but itself.
         */
        public boolean isConflicting(ISchedulingRule rule) {
            if (rule == this) {
                return true;
            }
            return false;
        }

        public boolean contains(ISchedulingRule rule) {
            if (rule == this) {
                return true;
            }
            return false;
        }
    }

    /**
     * Return the release
	 * @return the version
     */
    public String getVersion() {
		// null until some server's check has found the Remote API available.
		return version;
	}
}
