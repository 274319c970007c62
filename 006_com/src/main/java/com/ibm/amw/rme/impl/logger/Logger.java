package com.ibm.amw.rme.impl.logger;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.LogContextEntry;
import com.ibm.amw.rme.impl.common.LoggerMessage;
import com.ibm.amw.rme.impl.dbms.WriteSpooler;
import com.ibm.amw.rme.impl.msgbus.MsgDispatcher;
import com.ibm.amw.rme.impl.msgbus.MsgHandler;
import com.ibm.amw.rme.impl.rmspec.DataLogSpec;
import com.ibm.amw.rme.impl.rmspec.RMSpec;
import com.ibm.amw.rme.impl.util.ThreadReuser;
import com.ibm.amw.rme.impl.util.timer.TimedAction;
import com.ibm.amw.rme.impl.util.timer.TimingServer;
import com.ibm.amw.rme.impl.warehouse.WarehouseMgr;
import com.ibm.amw.rme.messages.Message;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Responsible for gathering data, processing and logging into database
 */
public class Logger implements MsgHandler {
    /**
     * returns the singleton instance of the logger
     * @return the reference to the singleton Logger
     */
    public static Logger getInstance() {
        // Built lazily on first call. After killLoggerer has cleared it, the next call constructs
        // a new Logger with a new spooler and timing server.
        if (singleton == null) {
        	singleton = new Logger();
        }
        return singleton;
    }

    /**
     * Kills the DB spooler and drops the singleton instance
     */
    public synchronized void killLoggerer() {
    	if (singleton == null)
    		return;
    	// The spooler is killed while the reference is still set. A second call finds singleton
    	// null and returns without touching the spooler again.
    	this.writeSpooler.killDBSpooler();
    	singleton = null;
    }
    

    /**
     * Loads a new RM for logging
     * @param rmId identifier of the RM
     * @param rmSpec contains logging and other specific (for a RM) info
     */
    public void loadRM(RMIdentifier rmId, RMSpec rmSpec) {

        String methodName = "loadRM";
        svc.entry(2,this,methodName,rmId, rmSpec);
        
        // A null id or spec loads nothing and leaves no trace beyond entry and exit.
        if ((rmId != null) && (rmSpec != null)) {

            String rmKey = rmId.getKey();
        
            svc.traceMsg(2,this,methodName, "Saving the DataLogSpec and the Category of the RM {0}", rmKey);
            
            //save the rm spec in the logspecs table
            registerRm(rmKey, rmSpec);
        
            svc.traceMsg(2,this,methodName, "DataLogSpec and the Category of the RM {0} have been successfully saved.", rmKey);
            
    
            //check if Warehouse is enabled for this rm
            DataLogSpec dlSpec = (DataLogSpec)this.logSpecTable.get(rmKey);
            // Reads back the spec registerRm just stored, so registration must come first.
            if (dlSpec.isWhData()) {
                //register wh enabled rm to WHMgr
                this.whMgr.addWhEnabledRm(rmKey);
            }

            svc.traceMsg(2,this,methodName, "Activates log timers for the RM {0}", rmKey);
            
            // Timers start before subscribing. No logging messages for this RM reach handle until
            // subscribeRm runs, so the first flushes may find no cache.
            activateRmLogTimers(rmKey);
            
            svc.traceMsg(2,this,methodName, "Log timers for the RM {0} have been successfully created", rmKey);

            svc.traceMsg(2,this,methodName, "Subscribing for logging messages of the RM {0}", rmKey);
            
            // Subscribing last means every handled message finds the spec and category already
            // registered. processLogEntries drops entries for an RM with no spec.
            subscribeRm(rmKey);
            
            svc.traceMsg(2,this,methodName, "Logging messages of the RM {0} have been successfully subscribed", rmKey);
        }
        
        svc.exit(2,this,methodName);
    }
    
    /**
     * This method is used for cleaning resources and data after the RM has been removed.
     * @param rmId identifier of the RM
     */
    public void unloadRM(RMIdentifier rmId) {
        String methodName = "unloadRM";
        svc.entry(2,this,methodName,rmId);
        
        // rmId must be non-null and the RM must have been loaded, since its spec is read below
        // without a check.
        String rmKey = rmId.getKey();

        svc.traceMsg(2,this,methodName,"Unloading RM {0}", rmKey);
        
        //if WH is enabled for this rm - unregister it
        DataLogSpec dlSpec = (DataLogSpec)this.logSpecTable.get(rmKey);
        if (dlSpec.isWhData()) {
            //unregister wh enabled rm from WHMgr
            this.whMgr.unloadedRm(rmKey);
        }
        
        // Timers stop before the spec is removed. A task that still fires afterwards finds no spec
        // and returns false without writing.
        deactivateRmLogTimers(rmKey);

        this.writeSpooler.deleteRmDataFromDB(rmKey);
        
        svc.traceMsg(2,this,methodName, "Unregister the RM {0}", rmKey);
        
       	//remove rm and rm spec from the tables
        unregisterRm(rmKey);

        svc.traceMsg(2,this,methodName, "RM {0} has been successfully unregistered", rmKey);
        
        svc.traceMsg(2,this,methodName, "Unregistering the RM {0}", rmKey);
        
        // This runs after unregistering, so messages arriving in between are dropped by
        // processLogEntries for lack of a spec.
        unsubscribeRm(rmKey);
        
        svc.traceMsg(2,this,methodName, "RM {0} has been successfully unsubscribed", rmKey);
        
        svc.exit(2,this,methodName);
    }    

    /**
     * handles messages from Logger Agent
     * @param msg contains Logging information
     */
    public void handle(Message msg) {
        String[] type;
        type = msg.getType();
        // Only types whose first element is "Logging" are handled, and the second element is the
        // RM key, the same pair subscribeRm registers. Any other type is ignored.
        if (type[0].equals("Logging")) { // it is a logging message
            String rmKey = type[1];
            // For a logging message the info must be a LoggerMessage.
            LoggerMessage logMsg = (LoggerMessage)(msg.getInfo());
            Vector logEntries = logMsg.getLoggingInfoVector();
            processLogEntries(logEntries, rmKey);
        }
    }

    /**
     * Flushes data into database
     */
    public synchronized boolean logToDataBase(String rmKey) {
        String methodName = "logToDataBase";
        svc.entry(2,this,methodName,rmKey);
        
        //check if logger settings are available for this resource model
        DataLogSpec logSpec = (DataLogSpec)logSpecTable.get(rmKey);
        // A missing spec means the RM was never loaded or has been unloaded, e.g. a timer firing
        // after unloadRM.
        if (logSpec == null) {
            svc.traceMsg(0,this,methodName,"Unable to log to database because logger specifications are missing for the rm {0}",rmKey);
            svc.exit(2,this,methodName,new Boolean(false));
            return false; // return because there are no data logger settings
        }

        // The category is registered together with the spec, so it is present whenever the spec
        // is.
        String catName = (String)rmCategoryTable.get(rmKey);
        
        //log raw or aggregated data cache
        if (logSpec.isAggrData() || logSpec.isRawData()) {
            // Raw and aggregated data share one cache tree. Removing it hands the whole batch to
            // the spooler, and new entries start a fresh tree. Null means nothing arrived since
            // the last flush.
            Map rmCache = cache.removeRMCache(rmKey, false);
            if (rmCache != null) {
                svc.traceMsg(2,this,methodName,"Logging cache");
            
                this.writeSpooler.logRMCache(rmKey, catName, rmCache); 
            }
            else {
                svc.traceMsg(1,this,methodName, "No cache available for resmodel {0}", rmKey);
            }
        }
        
        svc.exit(2,this,methodName,new Boolean(true));
        return true;
    }

    /**
     * Called from timer to flush WH data into database
     */
    public synchronized boolean logWHToDataBase(String rmKey) {
        String methodName = "logWHToDataBase";
        svc.entry(2,this,methodName,rmKey);
        
        //check if logger settings are available for this resource model
        DataLogSpec logSpec = (DataLogSpec)logSpecTable.get(rmKey);
        if (logSpec == null) {
            svc.traceMsg(0,this,methodName,"Unable to log to database because logger specifications for the rm {0} are missing",rmKey);
            
            svc.exit(2,this,methodName,new Boolean(false));
            return false; // return because there are no data logger settings
        }

        String catName = (String)rmCategoryTable.get(rmKey);

        //log wh data cache
        if (logSpec.isWhData()) {
            // The warehouse tree is separate from the raw/aggregated one, so this flush leaves
            // that cache untouched.
            Map rmWhCache = cache.removeRMCache(rmKey, true);
            if (rmWhCache != null) {
                
                //Check for the first WH timer firing.
                if (((Boolean) firstWhLogTable.get(rmKey)).booleanValue()) {

                    svc.traceMsg(2,this,methodName,"Discarded warehouse data collected until now");
                

                    //First time in here because agent start
                    rmWhCache.clear();
                    //Set the firstLog flag to false.
                    firstWhLogTable.put(rmKey, new Boolean(false));
                }
                else {
                    svc.traceMsg(2,this,methodName,"Logging warehouse cache");
                    
                    this.writeSpooler.logRMCache(rmKey, catName, rmWhCache); 
                }
                
            }
            else {
                svc.traceMsg(1,this,methodName, "No warehouse cache available for resmodel {0}", rmKey);
            }
            
        }
        
        svc.exit(2,this,methodName,new Boolean(true));
        return true;
    }
    
    /**
     * Cleans data from database
     */
    public synchronized boolean cleanDataBase(String rmKey) {
        boolean result = false;
        String methodName = "cleanDataBase";
        svc.entry(2,this,methodName,rmKey);
        
        //check if logger settings are available for this resource model
        DataLogSpec logSpec = (DataLogSpec)logSpecTable.get(rmKey);
        if (logSpec != null) {
            // The cut-off is in seconds: now minus the full holding period, e.g. 24 h 30 min gives
            // now - 88200. The MAX_CLEAN_PERIOD cap only affects how often this runs, not this
            // age.
            long actTimeInSec = getTime()/1000;
            long refTime = actTimeInSec - (logSpec.getHpHours()*3600 + logSpec.getHpMin()*60);
            writeSpooler.cleanDbFromRMData(rmKey, refTime);
            result = true;
        }
        else {
            svc.traceMsg(0,this, "logToDataBase:\tUnable to clean the database because logger settings for the resource model {0} are missing", rmKey);
        }
        
        svc.exit(2,this,methodName,new Boolean(result));
        return result;
    }


    /**
     * Deletes resource model data from database
     */
    
    public synchronized boolean deleteRmDataFromDB(String rmKey) {
        boolean result = false;
        String methodName = "deleteRmDataFromDB";
        
        svc.entry(2,this,methodName,rmKey);
        //check if logger settings are available for this resource model
        DataLogSpec logSpec = (DataLogSpec)logSpecTable.get(rmKey);
        // Does nothing without a spec. unloadRM calls the spooler directly instead, before the
        // spec is removed.
        if (logSpec != null) {
            
            writeSpooler.deleteRmDataFromDB(rmKey);
            result = true;
        }
        else {
        	svc.traceMsg(0,this,methodName, "Unable to clean the database because logger settings for the resource model {0} are missing", rmKey);
        }
        
        svc.exit(2,this,methodName,new Boolean(result));
        return result;
    }

    /**
     * Parses the table of LoggerInfoEntries and store their content in hashtables
     * @param logEntries logger information from Agent Logger
     * @param rmKey identifier of the resource model
     */
    private void processLogEntries(Vector logEntries, String rmKey) {
        String methodName = "processLogEntries";
        
        svc.entry(2,this,methodName,logEntries,rmKey);
        
        DataLogSpec logSpec = (DataLogSpec)logSpecTable.get(rmKey);
        
        // Entries for an RM without a spec are dropped silently.
        if (logSpec != null) {
            
            int size = logEntries.size();

            // Each element must be a LogContextEntry. The spec's flags decide which caches it goes
            // to.
            for (int i = 0; i < size; i++) {
                LogContextEntry logContextEntry = (LogContextEntry)(logEntries.elementAt(i));
                
                //save data to cache 
                cache.addInstance(rmKey, logContextEntry.getResource(), logContextEntry.getContext(), 
                    logContextEntry.getInstKey(), logContextEntry.getMetrics(),
                    logContextEntry.getCategories(),
                    logSpec.isAggrData(),logSpec.isRawData(),logSpec.isWhData(),logSpec.getAggrType());
            }
        }
       
        svc.exit(2,this,methodName);
    } 

    /**
     * creates and actiates logger's timers for a rm
     * @param rmKey identifier of the RM
     */
    private void activateRmLogTimers(String rmKey) { 
        String methodName = "activateRmLogTimers";

        svc.entry(2,this,methodName,rmKey);
        
        long period;
        DataLogSpec logSpec = (DataLogSpec)logSpecTable.get(rmKey);
        
        if (logSpec != null) {
            
            Vector rmTimers = new Vector();
            
            //create timed action for flushing raw or aggregation cache to database    			
            if (logSpec.isAggrData()) {
                svc.traceMsg(2,this,methodName, "Creating a timer for RM {0} for flushing aggregated cache to the database", rmKey);
                //calculate action period in miliseconds
                period = 1000*(logSpec.getAggrHours()*3600 + logSpec.getAggrMin()*60);
                // The period in ms comes from the aggregation interval, e.g. 1 h 30 min gives
                // 1000*(3600+1800) = 5,400,000. With aggregation on, this single timer also
                // flushes raw data, because logToDataBase empties the shared cache for both. No
                // raw timer is created in this branch.
                TimedAction flushAction = createFlushTimedAction(period, rmKey);
                flushAction.start(period);
                rmTimers.add(flushAction);
            }
            else {
                if (logSpec.isRawData()) {	
                    svc.traceMsg(2,this,methodName, "Creating a timer for RM {0} for flushing raw cache to the database", rmKey);
                    //calculate action period in miliseconds
                    period = 1000*LoggerConstants.RAW_DATA_FLUSHING_PERIOD;
                    // 360 s gives 360,000 ms.
                    TimedAction flushAction = createFlushTimedAction(period, rmKey);
                    flushAction.start(period);
                    rmTimers.add(flushAction);
                }
            }
    
            //create timed action for flushing wheavouse data to database    			
            if (logSpec.isWhData()) {
                svc.traceMsg(2,this,methodName, "Creating a timer for RM {0} for flushing warehouse cache to the database", rmKey);
                
                //get the wh period from WHMgr
                long whPer = whMgr.getWhPeriod()*1000L;
                // getWhPeriod is in seconds. The 1000L factor makes the product long.
                TimedAction whFlushAction = createFlushWHTimedAction(whPer, rmKey);
                
                //get the WH timer delay
                long whDelay = getWHDelay(whPer);
                
                // Started with the delay from getWHDelay rather than whPer, unlike the other
                // timers.
                whFlushAction.start(whDelay);
                
                rmTimers.add(whFlushAction);
                
                //Set the firstLog Flag for this rm
                this.firstWhLogTable.put(rmKey, new Boolean(true));
            }

            svc.traceMsg(2,this,methodName, "Creating a timer for RM {0} for removing old data from database", rmKey);
            
            //create timed action for cleaning the database from old data
            long hpPer;
            
            // The cap tests hours only. 5 h 59 min stays 21540 s, while 6 h 30 min is cut to 21600
            // s. hpPer is in seconds.
            if (logSpec.getHpHours() >= LoggerConstants.MAX_CLEAN_PERIOD)
                hpPer = LoggerConstants.MAX_CLEAN_PERIOD * 3600;
            else
                hpPer = logSpec.getHpHours()*3600 + logSpec.getHpMin()*60;
            
            // The factor 1200 converts seconds to ms and adds 20%. A capped 21600 s gives
            // 25,920,000 ms, so the clean runs every 7.2 h.
            period = hpPer*1200L;
            TimedAction cleanAction = createCleanDbTimedAction(period, rmKey);
            cleanAction.start(period);
            rmTimers.add(cleanAction);
            
            //add to table timers table
            timersTable.put(rmKey, rmTimers);
        }
        
        svc.exit(2,this,methodName);
    }
    
    /**
     * deletes and deactivates logger's timers of the rm 
     * @param rmKey identifier of the RM
     */
    private void deactivateRmLogTimers(String rmKey) {
        String methodName = "deactivateRmLogTimers";
        
        svc.entry(2,this,methodName,rmKey);
        
        svc.traceMsg(2,this,methodName,"deactivating log timers for RM {0}", rmKey);
        
        TimedAction timedAction;
        Vector rmTimers = (Vector)timersTable.get(rmKey);
        // An unknown key, or a second call for the same key, finds no entry and does nothing.
        if (rmTimers != null) {
            int n = rmTimers.size();
            for (int i=0; i < n; i++) {
                timedAction = (TimedAction)rmTimers.elementAt(i);
                timedAction.stop();//stop all timers
            }
            
            //empty the timers vector
            rmTimers.removeAllElements();
            //remove the entry from timers table
            timersTable.remove(rmKey);
            
            svc.traceMsg(2,this,methodName,"all log timers for RM {0} have been deactivated", rmKey);
        }
        
        svc.exit(2,this,methodName);
    }
    
    /**
     * Method used to subscribe to Logging messages from Logger Agent (it uses the MsgDispatcher)
     * @param rmKey identifier of the RM
     */
    private void subscribeRm(String rmKey) {
        String methodName = "subscribeRm";
        svc.entry(2,this,methodName,rmKey);
        
        String[][] msgTypes = new String[1][];
        // The pair must match what handle checks: "Logging" first, the RM key second.
        msgTypes[0] = new String[] { "Logging", rmKey };
        msgDisp.subscribe(this,msgTypes);
        
        svc.exit(2,this,methodName);
    }

    /**
     * Method for unsubscribing for Logging messages
     * @param rmKey identifier of the RM
     */
    private void unsubscribeRm(String rmKey) {
        String methodName = "unsubscribeRm";
        svc.entry(2,this,methodName,rmKey);
        
        String[][] msgTypes = new String[1][];
        // This must be the same pair subscribeRm used, so the dispatcher can match it.
        msgTypes[0] = new String[] { "Logging", rmKey };
        msgDisp.unsubscribe(this,msgTypes);
        
        svc.exit(2,this,methodName);
    }
    
    /**
     * Create rm entry in the logging datastructures
     * @param rmKey identifier of the RM
     */
    private void registerRm(String rmKey, RMSpec rmSpec) {
        String methodName = "registerRm";
        svc.entry(2,this,methodName,rmKey, rmSpec);

        // Hashtable rejects null values, so rmSpec must supply both a DataLogSpec and a category,
        // or put throws NullPointerException.
        DataLogSpec logSpec = rmSpec.getDataLogSpec();
        //add the rm to the logspec table
        logSpecTable.put(rmKey,logSpec);
        //save the category info in the rmCategoryTable 
        rmCategoryTable.put(rmKey,rmSpec.getCategory());
        
        svc.exit(2,this,methodName);
    }

    /**
     * Remove rm entry from the logging datastructures
     * @param rmKey identifier of the RM
     */
    private void unregisterRm(String rmKey) {
        String methodName = "unregisterRm";
        svc.entry(2,this,methodName,rmKey);

        logSpecTable.remove(rmKey);
        rmCategoryTable.remove(rmKey);

        svc.exit(2,this,methodName);
    }

    private long getTime() {
        Date date = new Date();
        return date.getTime();
    }

    /**
     * Returns the delay for the WH timer.
     * If the full hour setting of the WH manager is 0 this returns the specified 
     * WH period, otherwise the time left until the next full hour.
     * 
     * @param whPeriod the wh period in milliseconds
     * @return the warehouse timer delay in milliseconds
     */
    private long getWHDelay(long whPeriod) {
        // Any non-zero full-hour setting aligns the first warehouse flush to the next full hour.
        // Zero keeps a plain delay of one period.
        if (whMgr.getFullHour() == 0) 
            return whPeriod;
        
        long dt;
        long currTimeMillis = getTime();
        Calendar cal = Calendar.getInstance();
        
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        // Zeroing minutes and seconds and then adding an hour gives the next full hour. At
        // 10:42:17 the delay is 17 min 43 s = 1,063,000 ms, and at exactly 10:00:00 it is a full
        // hour, never 0. Milliseconds are not zeroed, so the firing lands under a second after the
        // hour.
        cal.add(Calendar.HOUR_OF_DAY,1); //increment hour by 1
        
        dt = cal.getTime().getTime() - currTimeMillis;
        return dt;
    }

    /**
     * Creates the timed action for flushing OBR data into the database.
     * @param period the period for the timed action in millisconds
     * @param rmKey the rm key
     */
    private TimedAction createFlushTimedAction(long period, String rmKey) {
        // The task keeps only the key and looks the spec up at each firing, so it sees whatever is
        // registered at that moment.
        FlushTask flushTask = new FlushTask(rmKey, this);
        TimedAction timedAction;
        timedAction = timingServer.createTimedAction(flushTask, period, "FlushDB");
        return timedAction;
    }

    /**
     * Creates the timed action for cleaning old data from the database.
     * @param period the period for the timed action in millisconds
     * @param rmKey the rm key
     */
    private TimedAction createCleanDbTimedAction(long period, String rmKey) {
        CleanTask cleanTask = new CleanTask(rmKey, this);
        TimedAction timedAction;
        timedAction = timingServer.createTimedAction(cleanTask, period, "CleanDB");
        return timedAction;
    }
    
    /**
     * Creates the timed action for flushing WH data into the database.
     * @param interval the period for the timed action in millisconds
     * @param rmKey the rm key
     */
    private TimedAction createFlushWHTimedAction(long interval, String rmKey) {
        FlushWHTask flushWhTask = new FlushWHTask(rmKey, this);
        TimedAction timedAction;
        timedAction = timingServer.createTimedAction(flushWhTask,interval,"FlushWH");
        return timedAction;
    }

    /**
     * FlushTask class that provides the method performed every time the flush timer for an OBR fires.
     */
    private class FlushTask implements Runnable {
        private String rmKey;
        
        private Logger theLogger;
        
        public FlushTask(String rmKey, Logger logger) {
            this.rmKey = rmKey;
            theLogger = logger;
        }
        
        public void run() { // performed by the timedaction
            String methodName = "run";
            svc.entry(2,this,methodName);
            
            svc.traceMsg(2,trcComp,methodName, "FlushTimerAction: Flushing data for the RM {0}", rmKey);
            
            theLogger.logToDataBase(rmKey);

            svc.exit(2,this,methodName);
        }
    }

    /**
     * FlushWHTask class that provides the method performed every time the flush timer for an WH fires.
     */
    private class FlushWHTask implements Runnable {
        private String rmKey;
        
        private Logger theLogger;
        
        public FlushWHTask(String rmKey, Logger logger) {
            this.rmKey = rmKey;
            theLogger = logger;
        }
        
        public void run() { // performed by the timedaction
            String methodName = "run";
            svc.entry(2,this,methodName);
            
            java.util.Date date = new java.util.Date();
            svc.traceMsg(2,this,methodName, "FlushWHTimerAction: Flushing warehouse data for the RM {0} Time: {1}", rmKey, date.toString());
            
            theLogger.logWHToDataBase(rmKey);

            svc.exit(2,this,methodName);
        }
    }

    /**
     * CleanTask class that provides the method performed every time the clean timer for an OBR fires.
     */
    private class CleanTask implements Runnable {
        private String rmKey;
        
        private Logger theLogger;
        
        public CleanTask(String rmKey, Logger logger) {
            this.rmKey = rmKey;
            theLogger = logger;
        }
        
        public void run() { // performed by the timedaction
            String methodName = "run";
            svc.entry(2,this,methodName);
            
            svc.traceMsg(2,this,methodName, "CleanTimerAction: Cleaning the database for the RM {0}", rmKey);
            
            theLogger.cleanDataBase(rmKey);
            
            svc.exit(2,this,methodName);
        }
    }
    
    /**
     * Constructor
     */
    private Logger() {
        // Get handle to debug facility
        String methodName = "Logger";
        try {
            svc = Config.getInstance().getServiceabilityUtility();
        }
        catch (RMEException e) 
        {
        }
         
        svc.entry(2,this,methodName);
        cache = new LoggerCache();
                
        // All per-RM tables are keyed by the string from RMIdentifier.getKey().
        firstWhLogTable = new Hashtable();
        logSpecTable = new Hashtable();
        rmCategoryTable = new Hashtable();
        timersTable = new Hashtable();
        
        writeSpooler = WriteSpooler.openDBSpooler();
        // The timing server created next must exist before WarehouseMgr.getInstance, which
        // receives it.
        msgDisp = MsgDispatcher.getInstance();
        
        //create request timing server
        timingServer = new TimingServer(ThreadReuser.getInstance());

        //get the WH manager
        whMgr = WarehouseMgr.getInstance(timingServer);
            
        svc.exit(2,this,methodName);
    }

    
    //Singleton Object
    protected static Logger singleton = null;
    
    // store the logger info received by the agent logger before processing
    private LoggerCache cache;
    
    //write spooler object
    private WriteSpooler writeSpooler;

    //first wh log table (rmKey=>Boolean)
    private Hashtable firstWhLogTable;

    //Timers Table 
    private Hashtable timersTable; //rmKey => vector of TimedAction objects
    
    //Log Specs Table which stores the data log specs for each rm
    private Hashtable logSpecTable; // rm key => DataLogSpec object
    
    //Notification Source Category Table (rmKey => category)
    private Hashtable rmCategoryTable;

    //MessageDispatcher object
    private MsgDispatcher msgDisp;
    
    //TimingServer
    private TimingServer timingServer;

    //Warehouse Manager
    private WarehouseMgr whMgr;

    private Serviceability svc;

    private static final String trcComp = "Logger"; // Trace component name

    private static final String COPYRIGHT = Copyright.str;
}
