/*
 * Runs a periodic warehouse export job, started the first time a resource manager registers for
 * it. That first registration calls init, which reads the timing settings from the "wh_settings"
 * resource, loads the data handler, and schedules a WarehouseTask on the shared TimingServer. The
 * settings must be read before the handler is loaded because the default handler is built from
 * them. The task reads the two key sets and the handler back through package-private accessors,
 * and calls updateWhEnabledRm after each run.
 */
package com.ibm.amw.rme.impl.warehouse;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.WHDataHandler;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.util.timer.TimedAction;
import com.ibm.amw.rme.impl.util.timer.TimingServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

public class WarehouseMgr {

    /**
     * The first call creates the instance with its timing server. Later calls return that same
     * instance and ignore their argument.
     */
    public static WarehouseMgr getInstance(TimingServer timeSrv) {
        if (singleton == null) {
            singleton = new WarehouseMgr(timeSrv);
        }
        return singleton;
    }
    
    public void addWhEnabledRm(String rmKey){
        // Init runs only when no key is registered yet and no task has started. If the handler
        // fails to load, started stays false, so init can run again only after the enabled set has
        // become empty.
        if (rmEnabled.isEmpty()) {
            if (!started) { 
                this.init();
            }
        }
        rmEnabled.add(rmKey);
    }

    public void unloadedRm(String rmKey){
        rmUnloaded.add(rmKey);
    }

    public int getFullHour() {
        return fullHour;
    }

    public int getHourDelay(){
        return hourDelay;
    }

    public int getMinutesDelay() {
        return minutesDelay;
    }

    public long getWhPeriod() {
        return whPeriod;
    }

    boolean isAnyRmEnabled() {
        return !rmEnabled.isEmpty();
    }

    WHDataHandler getXmlFormatter(){
        return formatter;
    }

    /*
     This method is called at the end of the WarehouseTask after the
     data are processed. It removes the whEnabled RM that have been unloaded.
     The whEnabled RM that are still loaded do not need to be removed from
     rmEnabled. 
     */
     void updateWhEnabledRm(){
        // Each unloaded key is removed from the enabled set and then from rmUnloaded, so the
        // unloaded set ends up empty. A key that was unloaded but never enabled is simply dropped.
        if (!rmUnloaded.isEmpty()) {
            Iterator iter = rmUnloaded.iterator();
            while (iter.hasNext()) {
                rmEnabled.remove(iter.next());
                iter.remove();
            }
            return;
        }        
    }

    private boolean loadWhDataHandler(){
        String methodName = "loadWhDataHandler";
        svc.entry(2, this, methodName);

        String formatterClassName = config.getScalarProperty("datalog.warehouse.datahandler");

        if (formatterClassName == null) {
            svc.traceMsg(1, trcComp, methodName, "Undefined WHDataHandler class name. The default one will be used");
            // The default handler takes the values that setWarehouseParameters has already filled
            // in, so that method must run first.
            formatter = new DefaultWHDataHandler(whPeriod, xmlPolicy, xmlBufferSize);
        }
        else {
            try {
                // The configured class must implement WHDataHandler and have a public no-argument
                // constructor. Any failure here, such as a missing class or a failed cast, leaves
                // formatter null, and then no task is scheduled.
                formatter = (WHDataHandler) Class.forName(formatterClassName).newInstance();
            }
            catch (Exception e) {
                svc.traceException(trcComp, methodName, "Unexpected exception :", e);
                svc.traceMsg(1, trcComp, methodName, "WHDataHandler class {0} not found. The warehouse data will not be retrieved", formatterClassName);
                formatter = null;
            }
        }
        svc.exit(2, this, methodName, new Boolean(formatter != null));
        return (formatter != null);
    }
    
    private void createWarehouseTask(TimingServer timeSrv){
        String methodName = "createWarehouseTask";
        svc.entry(2, this, methodName);
        
        WarehouseTask whTask = new WarehouseTask(this);
        // The period is stored in seconds and the timer takes milliseconds; with the default of
        // 3600 this gives 3,600,000 ms, one run per hour.
        TimedAction whAction = timeSrv.createTimedAction(whTask, whPeriod*1000, "WhXml");
        whAction.start(getInitialDelay());
        started = true;

        svc.exit(2, this, methodName);
    }

    private void setWarehouseParameters() {
        String methodName = "setWarehouseParameters";
        svc.entry(2, this, methodName);

        Properties prop = new Properties();
        // The file is looked up through the system class loader. If it is missing, or loading it
        // fails, each key below falls back to its default.
        InputStream whCfgStream = ClassLoader.getSystemResourceAsStream(whSettingsFileName);
        if ( whCfgStream !=  null ) {
            try {
                prop.load(whCfgStream);
            }
            catch ( IOException ioe) {
                // it will use defaults
            }
            finally {
                try { whCfgStream.close(); } catch (IOException ioe) { }
            }
        }
        // A value that is not a number makes the Integer or Long constructor throw
        // NumberFormatException out of this method.
        fullHour = (new Integer(prop.getProperty("FULL_HOUR", new Integer(DEFAULT_FULL_HOUR).toString()))).intValue();
        minutesDelay = (new Integer(prop.getProperty("DELAY", new Integer(DEFAULT_MINUTES_DELAY).toString()))).intValue();
        whPeriod = (new Long(prop.getProperty("WH_PERIOD", new Long(DEFAULT_WH_PERIOD).toString()))).longValue();
        xmlPolicy = (new Integer(prop.getProperty("XML_POLICY", new Integer(DEFAULT_XML_POLICY).toString()))).intValue();
        xmlBufferSize = (new Integer(prop.getProperty("XML_BUFFER_SIZE", new Integer(DEFAULT_XML_BUFFER_SIZE).toString()))).intValue();
        
        Object[] msgParams = {new Integer(fullHour), new Integer(minutesDelay), new Long(whPeriod)};

        Object[] msgParam = {new Integer(xmlPolicy), new Integer(xmlBufferSize)};

        svc.traceMsg(3, trcComp, methodName, "Warehouse parameters: FULL_HOUR (1/0) = {0} DELAY (Min) = {1} WH_PERIOD (Sec) = {2}", msgParams);

        svc.traceMsg(3, trcComp, methodName, "Warehouse parameters: XML_POLICY (1/0) = {0} XML_BUFFER_SIZE = {1}", msgParam);
        
        // Only an explicit 0 turns off alignment to the full hour; 1 and any other value give a
        // delay of 2.
        switch (fullHour) {
            case 1 : hourDelay = 2;
                      break;
            case 0 : hourDelay = 0;
                      break;
            default: hourDelay = 2;
        }

        svc.exit(2, this, methodName);
    }

    private long getInitialDelay(){

        String methodName = "getInitialDelay";
        // When aligned to full hours, the timer starts hourDelay hours later,
        // hourDelay minutes after the hour; otherwise it starts after minutesDelay minutes.
        // The returned delay is in milliseconds.

        if (hourDelay > 0) {
            // Example: at 10:37:30 with hourDelay 2, the hour becomes 12 and the minute 2, giving
            // 12:02:00 and a delay of 5,070,000 ms. A lenient Calendar rolls hour 25 over to 01 on
            // the next day. Milliseconds are left unchanged, so they cancel out in the
            // subtraction.
            Calendar cal = Calendar.getInstance();
            Date origDate = cal.getTime();
            long origDateInMillisec = origDate.getTime();

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            hour = hour + hourDelay;

            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, hourDelay);
            cal.set(Calendar.SECOND, 0);

            Date newDate = cal.getTime();

            svc.traceMsg(2, trcComp, methodName, "The WarehouseManager Timer will start at {0}", newDate.toString());
            long newDateInMillisec = newDate.getTime();
            return (newDateInMillisec - origDateInMillisec);
        }
        return minutesDelay * 60 * 1000L;
    }

    private void init(){
        setWarehouseParameters();
        if ( loadWhDataHandler() ) {
            createWarehouseTask(timeSrv);
        }
    }

    /**
     * The constructor only stores the timing server; settings, handler and task are created later,
     * in init.
     */
    private WarehouseMgr(TimingServer timeSrv){
        String methodName = "WarehouseMgr";
        try {
            config = Config.getInstance();
            svc = config.getServiceabilityUtility();
        } catch (RMEException ex) {
        }

        svc.entry(2,this,methodName);

        this.timeSrv = timeSrv;
        
        svc.exit(2,this,methodName);
    }

    private final String whSettingsFileName = "wh_settings";
    private String warehouseDirName = null;
    private Config config;
    private Serviceability svc;
    private WHDataHandler formatter = null;
    /**
     * Keys of the resource managers that currently want warehouse data; the task skips its work
     * while this set is empty.
     */
    private HashSet rmEnabled = new HashSet();
    /**
     * Keys reported by unloadedRm, held here until the end of the next task run removes them from
     * rmEnabled.
     */
    private HashSet rmUnloaded = new HashSet();

    private TimingServer timeSrv = null;
    /**
     * This flag is set only once a task has been scheduled, and it stops init from running twice.
     */
    private boolean started = false;
    
    protected static WarehouseMgr singleton = null;

    static final int DEFAULT_FULL_HOUR = 1;
    /**
     * This value is used only when FULL_HOUR is 0, as the number of minutes before the first run.
     */
    static final int DEFAULT_MINUTES_DELAY = 20;
    static final long DEFAULT_WH_PERIOD = 3600; // this value is in secs
    static final int DEFAULT_XML_POLICY = 1;
    static final int DEFAULT_XML_BUFFER_SIZE = 10240;
    
    private int fullHour;
    private int minutesDelay;
    private int hourDelay;
    private long whPeriod;
    private int xmlPolicy;
    private int xmlBufferSize;


    // Tracing and version data

    private static final String trcComp = "WarehouseMgr";

    private static final String COPYRIGHT = Copyright.str;

}
