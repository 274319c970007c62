/*
 * Performs one warehouse export each time the TimingServer fires it. If the manager still has an
 * enabled resource manager, it asks the database reader for the rows logged since a cutoff near
 * the start of the current hour. It hands the resulting iterator to the data handler, then has the
 * manager prune the keys that were unloaded. The handler is read from the manager only once, in
 * the constructor, so it must already be loaded when the task is created.
 */
package com.ibm.amw.rme.impl.warehouse;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.WHDataHandler;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.dbms.DBMgr;
import com.ibm.amw.rme.rmdata.WHElementIterator;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

class WarehouseTask implements Runnable {

    public WarehouseTask(WarehouseMgr mgr){
        try {
            config = Config.getInstance();
            svc = config.getServiceabilityUtility();
        } catch (RMEException ex) {
        }

        theMgr = mgr;
        // A null handler here means each run skips the data transfer but still prunes unloaded
        // keys.
        formatter = theMgr.getXmlFormatter();
    }

    public void run(){
        getWarehouseData();
    }
    
    /*
     * Determines the filter for the warehouse data that has been collected recently.
     * It returns the start of the current hour minus 5 minutes, in seconds.
     */
    private long getWarehouseTimeFilter() {
        String methodName = "getWarehouseTimeFilter";
        if (svc != null) svc.entry(2,this,methodName);

        long timeFilter = 0;
        Calendar cal = Calendar.getInstance();

        // Seconds and minutes are cleared, but milliseconds are not; the division by 1000 below
        // truncates them.
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        Date newDate = cal.getTime();
        long newDateInMillisec = newDate.getTime();

        if (svc != null) svc.traceMsg(2, trcComp, methodName, "Retrieving Warehouse data from {0}", newDate.toString());

        // Example: at 14:37:20 the calendar reads 14:00:00, which is converted to epoch seconds
        // and moved back 300 s to 13:55:00. The five-minute overlap picks up rows logged just
        // before the hour.
        timeFilter = newDateInMillisec / 1000 - 5 * 60;

        // this value is in seconds
        if (svc != null) svc.exit(2,this, methodName, new Long(timeFilter));
        return timeFilter;
    }

    private void getWarehouseData(){
        String methodName = "getWarehouseData";
        if (svc != null) svc.entry(2, this, methodName);

        // The pruning step runs only while at least one key is enabled, whether or not a handler
        // exists or any data was returned.
        if (theMgr.isAnyRmEnabled()) {
            if (formatter != null) {
                WHElementIterator whDataIterator = DBMgr.getInstance().getDBReader().getWarehouseData(getWarehouseTimeFilter());
                if (whDataIterator != null) {
                    formatter.handle(whDataIterator);
                }
                else {
                    if (svc != null) svc.traceMsg(3, trcComp, methodName, "No warehouse data provided available");
                }
            }
            theMgr.updateWhEnabledRm();
        }
        if (svc != null) svc.exit(2, this, methodName);
    }



    private WarehouseMgr theMgr;
    private BufferedOutputStream bos;
    private FileOutputStream fos;
    private Config config;
    private Serviceability svc;
    private ByteArrayOutputStream baos;
    private WHDataHandler formatter;
    private String xmlFileName;
    private int xmlBufferSize;
    private int xmlPolicy;

    private long lastCleanUp = 0;
    private long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;

    // Tracing and Version data

    private static final String trcComp = "WarehouseTask";

    private static final String COPYRIGHT = Copyright.str;

}
