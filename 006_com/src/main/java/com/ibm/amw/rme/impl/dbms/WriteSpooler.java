package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to execute some operations on the Database Management System asynchronously (namely historical data insertion)
 * 
 *
 */
public class WriteSpooler extends Thread {

	/**
	 * This class defines a basic operation to be done on the DBMS
	 * 
	 *
	 */
	private abstract class WorkItem {
		/**
		 * This method defines the operation that is executed by the spooler thread
		 */
		public abstract void execute ();
	}
	
	/**
	 * This class defines a delete on the Database of all data of a RM.
	 *  
	 *
	 */
	private class DeleteRmDataFromDBWorkItem extends WorkItem{
		
		private String rmKey;
		
		
		public DeleteRmDataFromDBWorkItem(String resModelKey){
			rmKey=resModelKey;
			
		}
		
		/**
		 * Defines the process of DeleteRmDataFromDBWorkItem.
		 * 
		 */
		public void execute(){
			final String methodName = "execute";
			
			
				// Uses the writer captured when the spooler was constructed, not one fetched from
				// DBMgr at run time.
				if(dbWriter.DeleteRmData(rmKey)){
					
					svc.traceMsg(
							2,
							this,
							methodName,
							"The database has been successfully cleaned from RM {0} data",
							rmKey);
							
								
				}else{
					svc.traceMsg(
							2,
							this,
							methodName,
							"Unable to clean database from RM {0} data ",
							rmKey);
				}
		
		
		}
		
		
		
	}

	/**
	 * This class defines a deletion on the Database of all old data from old resource models.
	 * 
	 *
	 */
	public class CleanRMDataWorkItem extends WorkItem{
	
		private String rmKey;
		private long refTimeFilter;
		
		private static final String trcComp = "CleanRMDataWorkItem";
		
		public CleanRMDataWorkItem(String resModelKey,long refTimeFilter){
			rmKey=resModelKey;
			this.refTimeFilter=refTimeFilter;
			
		}
		
		/**
		 * Defines the process of CleanRMDataWorkItem.
		 * 
		 */
		public void execute(){
			
			final String methodName = "execute";
			// Unlike the delete item, the writer is fetched from DBMgr each time the item runs.
			DBMgr dbMgr = DBMgr.getInstance();
			DBWriter dbWriter = dbMgr.getDBWriter();
			
			
			if(dbWriter.CleanDbFromRMValues(rmKey, refTimeFilter)){
				
				svc.traceMsg(
						2,
						this,
						methodName,
						"the database has been successfully cleaned from metrics and categories values");
				
				// Success is both traced and written to the message log under ARE1561I with the RM
				// key.
				svc.logMsg(
						-1,	
						this,	
						methodName,	
						"ARE1561I",	
						rmKey);
				
			}else{
				svc.traceMsg(
						0, 
						this,
						methodName,
						"unable to clean database from metric and categories values");
				
				svc.logMsg(
						-3,	
						this,	
						methodName,	
						"ARE1562E",	
						rmKey);
			}
			
			
			
			
		}
		
	}
	
	/**
	 * This class defines a logging on the Database of data recorded in the RM Cache.
	 * 
	 *
	 */
	public class LogRMCacheWorkItem extends WorkItem {

		
		private String rmKey;
		private String rmCatName;
		private Map rmDataCache;

		private static final String trcComp = "LogRMCacheWorkItem";
		
		
		public LogRMCacheWorkItem(String resModelKey, String catName,
				Map rmCache) {
			rmKey=resModelKey;
			rmCatName=catName;
			rmDataCache=rmCache;
		
		}
		
		/**
		 * Defines the process of LogRMCacheWorkItem.
		 * 
		 */
		public void execute(){
		
			final String methodName = "execute";
			svc.entry(2, this, methodName);
			boolean logResult=true;

			//enumeration on the resources
			Iterator iterResMod = rmDataCache.entrySet().iterator();
			// Cache layout is resource to context to instance key to DataToLog; all three loops
			// stop at the first failed insert, so later entries are not attempted.
			while (logResult && iterResMod.hasNext()) {
				Map.Entry eResMod = (Map.Entry) iterResMod.next();

				String resource = (String) eResMod.getKey();
				// Reads the value by key again; this gives the same map the entry holds.
				Map tmpRes = (Map) rmDataCache.get(resource);
				
				//enumeration on the context
				Iterator iterRes = tmpRes.entrySet().iterator();

				while (logResult && iterRes.hasNext()) {
					Map.Entry eRes = (Map.Entry) iterRes.next();

					String context = (String) eRes.getKey();
					Map tmpCon = (Map) tmpRes.get(context);
					//enumeration on the instance key
					Iterator iterCon = tmpCon.entrySet().iterator();

					while (logResult && iterCon.hasNext()) {
						Map.Entry eCon = (Map.Entry) iterCon.next();

						String instKey = (String) eCon.getKey();
						boolean whflag=false;

						DataToLog data =  (DataToLog) tmpCon.get(instKey);
						Object[] msgParams = {
								resource,
								context,
								instKey					
								};
						
						//logging process
						if(DBMgr.getInstance().getDBWriter().LogInstanceData(rmKey,rmCatName,resource,context,instKey,data)){
						
							svc.traceMsg(
									2,
									this,
									methodName,
									"information has been logged: resource: {0}, context: {1}, instance key: {2}",
									msgParams);
						}else{
							svc.traceMsg(
									0,
									this,
									methodName,
									"an error has occurred during logging: resource: {0}, context: {1}, instance key: {2}",
									msgParams);
							// Ends all three loops, leaving what was already inserted in place.
							logResult=false;
						}
						
					}
				}
			}

			//return log results 
			if(logResult){
				svc.traceMsg(
						2,
						this,
						methodName,
						"Historical data for the Resource Model RM {0} has been successfully inserted in the database.",
						rmKey);
			}else{
				// One error for the whole cache, whatever number of instances were inserted before
				// the failure.
				svc.logMsg(
						-3, 
						this,
						methodName,
						"ARE1559E",
						rmKey);
			}

			svc.exit(2, this, methodName);
			
		}

	}


	
	// Spooling Queue
	private SpoolingQueue theQueue = null;

	// Serviceability utility
	private Serviceability svc;

	// Run indication
	private boolean run = true;
	
	// DBMgr
	private DBMgr dbMgr = null;
	
	// DBWriter
	private DBWriter dbWriter = null;
	
	// The WriteSpooler instance
	private static WriteSpooler theInstance = null;

	// Max queue size
	private static final int MAX_QUEUE_SIZE = 100;

	// Trace component
	private static final String trcComp = "WriteSpooler";

	// Copyright string
	private static final String COPYRIGHT = Copyright.str;
	
	// age, in milliseconds, beyond which data is removed at startup (30 hours)
	private static final int CLEAN_ALL_PERIOD=30*60*60*1000;

	// Spooling Queue Class
	/**
	 * The scope of this class is to manage an internal operation queue that will be managed by the consumer thread
	 * 
	 *
	 */
	private class SpoolingQueue {

		// FIFO buffer
		private ArrayList buf;

		// Maximum size
		private int ms;
		
		/**
		 * Set only by delete; getElement checks it before each wait on an empty buffer.
		 */
		private boolean dead=false;

		/***********************************************************************
		 * The basic constructor.
		 * 
		 * @param maxSize
		 **********************************************************************/
		public SpoolingQueue(int maxSize) {
			ms = maxSize;
			buf = new ArrayList(maxSize);
		}

		/***********************************************************************
		 * Insert a work item into the queue. This method will block until the
		 * queue has been shrunk enough to insert new elements.
		 * 
		 * @param e -
		 *            The work item
		 **********************************************************************/
		public synchronized void putElement(final Object e) {

			final String methodName = "putElement";

			// A while rather than an if, because the buffer can be full again when a blocked
			// producer wakes; an interrupt is traced and the wait retried, so the caller keeps
			// blocking.
			while (buf.size() >= ms) {

				try {
					wait();

				} catch (InterruptedException ie) {

					svc.traceException(
							this,
							methodName,
							"Unexpected exception :",
							ie);
				}
			}
			buf.add(e);
			// Wakes one thread waiting on this queue.
			notify();
		}

		/***********************************************************************
		 * Returns the next work item from the queue. If the queue is empty, this
		 * method will block until a work item is entered, or return null once
		 * the queue has been deleted.
		 * 
		 * @return A Work item
		 **********************************************************************/
		public synchronized Object getElement() {
			
			final String methodName = "getElement";

			while (buf.size() == 0) {
				// Returns null only when the buffer is empty after delete.
				if(dead){
					return null;
				}
				try {

					wait();

				} catch (InterruptedException ie) {

					svc.traceException(
							this,
							methodName,
							"Unexpected exception :",
							ie);
				}
			}

			// Removing index 0 keeps FIFO order; the buffer holds at most ms items, 100 for the
			// singleton.
			Object o = buf.remove(0);
			// Frees a slot for a producer blocked in putElement.
			notify();
			return o;
		}

		/***********************************************************************
		 * Abandon all of the work that is in the queue. This will not notify
		 * anyone that the work was abandoned.
		 **********************************************************************/
		public synchronized void flush() {
			// Drops pending items without marking the queue dead, so the consumer keeps waiting.
			clean();

		}
		
		public synchronized void delete(){
			// Set before clean so the consumer woken by notifyAll already sees dead.
			dead=true;
			clean();
		}

		/***********************************************************************
		 * Cleans the internal buffer.
		 **********************************************************************/
		private void clean() {
			int s = buf.size();
			// Removing from the end avoids shifting the remaining elements.
			while (s > 0) {
				buf.remove(--s);
			}
			// Wakes all waiters: blocked producers now have room and the consumer can see dead.
			notifyAll();
		}

	}

	/***************************************************************************
	 * Insure only one instance of WriteSpooler is created
	 * 
	 * @return WriteSpooler
	 **************************************************************************/
	public static synchronized WriteSpooler openDBSpooler() {
		// Class-level lock, so only one spooler and one consumer thread are created and started.
		if (theInstance == null) {
			theInstance = new WriteSpooler(MAX_QUEUE_SIZE);
			theInstance.start();
		}
		return theInstance;
	}
	
	/**
	 * Method used to kill the WriteSpooler instance
	 *
	 */
	public synchronized void killDBSpooler(){
		synchronized (WriteSpooler.class) {
		if(theInstance == null){
			return;
		}
		// Clearing theInstance lets a later openDBSpooler build and start a fresh spooler; pending
		// items of this one are dropped.
		this.run=false;
		// Wakes the consumer blocked in getElement so run receives null and ends.
		this.theQueue.delete();
		if(theInstance == this){
			theInstance=null;
		}
		}
	}
	
	/**
	 * Simple method to force the Spooler to make a CleanDBFromRMData operation
	 * @param resModelKey
	 * @param refTimeFilter
	 */
	public void cleanDbFromRMData(String resModelKey,long refTimeFilter){
		// Blocks the caller while 100 items are already pending.
		theQueue.putElement(new CleanRMDataWorkItem(resModelKey,refTimeFilter));
	}
	
	/**
	 * Simple method to force the WriteSpooler to delete all data of a RM
	 * @param resModelKey
	 */
	public void deleteRmDataFromDB(String resModelKey){
		theQueue.putElement(new DeleteRmDataFromDBWorkItem(resModelKey));
	}
	
	
	/**
	 * Simple method to force the Spooler to make a LogRMCache operation
	 * @param resModelKey
	 * @param catName
	 * @param rmCache
	 */
	public void logRMCache(String resModelKey, String catName,Map rmCache){
		// rmCache is stored as given, not copied; it is read later on the spooler thread, so
		// changes the caller makes afterwards are seen when the item runs.
		theQueue.putElement(new LogRMCacheWorkItem(resModelKey,catName,rmCache));
	}

	/***************************************************************************
	 * Protected WriteSpooler constructor
	 * 
	 * @param maxSize
	 **************************************************************************/
	 protected WriteSpooler(int maxSize) {

		theQueue = new SpoolingQueue(maxSize);
		
		dbMgr = DBMgr.getInstance();
		// This writer serves the startup cleanup and every delete item.
		dbWriter = dbMgr.getDBWriter();
		try {
			Config conf = Config.getInstance();
			svc = conf.getServiceabilityUtility();

		} catch (Exception ex) {
		}
	}

	/**
	 * Method run defines the operation realized by the consumer thread of the operation queue
	 * 
	 * 
	 */
	public void run() {
		
		final String methodName = "run";
		svc.entry(2, this, methodName);
		svc.traceMsg(
				2,
				this,
				methodName,
				"Entering. Thread: {0}",
				getName());
		// Startup cutoff in seconds: now minus 30 hours (108,000,000 ms, well within int); for now
		// = 1,000,000,000,000 ms the cutoff is 999,892,000.
		long oldtime=new Date().getTime();
		long oldCleanTime=oldtime;
		
		
		//we first clean the old data
		if(dbWriter.CleanDbOldData(((oldtime-(long)CLEAN_ALL_PERIOD)/1000))){
			svc.traceMsg(2,this,methodName,"The database has been successfully cleaned from old data");
		}else{
			svc.traceMsg(2,this,methodName,"Unable to clean database from old data " );
		}

		// Loop waiting for work. if run becomes false, then we proceed no
		// further.
		while (run) {

			// Retrieve the next work item..
			WorkItem wi = (WorkItem) theQueue.getElement();

			// Process if possible
			if (wi != null) {
				
				svc.traceMsg(2,this,methodName,"begin workitem processing");
				
				// An unchecked exception from execute is traced and the loop goes on.
				try {
					wi.execute();
				} catch (RuntimeException re) {
					svc.traceException(this, methodName, "Unexpected exception :", re);
				}
				
				svc.traceMsg(2,this,methodName,"end workitem processing");
			} else {
				svc.traceMsg(2,this,methodName,"run exiting");
				// Null comes only from a deleted queue.
				run = false;
			}

		}
		
		svc.traceMsg(
				2,
				this,
				methodName,
				"Exiting. Thread: " + getName());
		svc.exit(2, this, methodName);
	}
}
