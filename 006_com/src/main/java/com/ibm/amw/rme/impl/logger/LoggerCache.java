package com.ibm.amw.rme.impl.logger;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.dbms.DataToLog;
import com.ibm.amw.rme.impl.dbms.DataToLogAgg;
import com.ibm.amw.rme.impl.dbms.DataToLogRaw;
import com.ibm.amw.rme.impl.dbms.DataToLogWarehouse;

import java.util.HashMap;
import java.util.Map;

/**
 * Class used for saving information from the Logger Agent before processing
 */
public class LoggerCache {
    private static final String trcComp = "LoggerCache"; 

    /** maps rm keys to their cache */
    private Map dataTable; //rmKey => Map of DataToLog objects
    /**
     * Both maps share the layout rmKey => resource => context => instkey => DataToLog. Warehouse
     * data is kept apart, so its flush neither sends nor empties the raw/aggregated tree.
     */
    private Map dataTableForWh; //rmKey => Map of DataToLog objects
    
    private Serviceability svc;
    
    /**
     * constructor
     */
    public LoggerCache() {
        dataTable = new HashMap();
        dataTableForWh = new HashMap();
        
        // Get handle to debug facility
        try {
            this.svc = Config.getInstance().getServiceabilityUtility();
        } catch (Exception e) {}
    }
    
    /**
     * adds new instance resource metrics to the cache
     * @param rmKey the id of the resource model
     * @param resource the id of the resource
     * @param context info about the context, could be empty or contain context info in the form name1=value1 name2=value2 ...
     * @param instkey info that identifies the instance
     * @param tableForMetrics table which stores metrics names and values (name=>value)
     * @param tableForCategories table which stores categories names and their state: "true" or "false" (name=>boolean)
     * @param aggregate true: be aggregated, false: no aggregation
     * @param raw true: keep raw date, false: no raw data
     * @param warehouse true: log wh data, false: no wh data
     * @param aggrType the type of aggregation to perform on data
     */
    public void addInstance(String rmKey, String resource, String context, String instkey, Map tableForMetrics, Map tableForCategories, boolean aggregate, boolean raw, boolean warehouse, int aggrType) {
        String methodName = "addInstance";
        Object [] parameters = {rmKey, resource, context, instkey, new Boolean(aggregate), new Boolean(raw), new Boolean(warehouse), new Integer(aggrType)};
        svc.entry(2,this,methodName,parameters);
     
        // One call can feed both trees. Each tree gets its own DataToLog object, updated with the
        // same metric and category maps.
        if (warehouse) {
            
            svc.traceMsg(2,this,methodName,"adding data for Warehouse");
            
            Map tmpWhRes,tmpWhCon,tmpWhInst;
            DataToLog data;
            
            tmpWhRes = (Map)dataTableForWh.get(rmKey);
            // first time for this rm => create its map
            if (tmpWhRes == null) {
                tmpWhRes = new HashMap();
                dataTableForWh.put(rmKey,tmpWhRes);
            }
            
            tmpWhCon = (Map)tmpWhRes.get(resource);
            // first time for this resource => create its map
            if (tmpWhCon == null) {
                tmpWhCon = new HashMap();
                tmpWhRes.put(resource, tmpWhCon);
            }
            
            // An empty context string is an ordinary key that groups all instances without
            // context.
            tmpWhInst = (Map)tmpWhCon.get(context);
            // first time for this context => create its map
            if (tmpWhInst == null) {
                tmpWhInst = new HashMap();
                tmpWhCon.put(context, tmpWhInst);
            }
            
            data = (DataToLog)tmpWhInst.get(instkey);
            //first time for this instkey => create its DataToLogWarehouse
            if (data == null) {
                data = new DataToLogWarehouse(instkey);
                tmpWhInst.put(instkey,data);
            }
            
            //update the instance metric data 
            data.updateInstanceData(tableForMetrics,tableForCategories);
        }
        
        if (raw || aggregate) {
            Map tmpRes,tmpCon,tmpInst;
            DataToLog data;
            
            tmpRes = (Map)dataTable.get(rmKey);
            
            // first time for this rm => create its map
            if (tmpRes == null) {
                tmpRes = new HashMap();
                dataTable.put(rmKey,tmpRes);
            }
            
            tmpCon = (Map)tmpRes.get(resource);
            // first time for this resource => create its map
            if (tmpCon == null) {
                tmpCon = new HashMap();
                tmpRes.put(resource, tmpCon);
            }

            tmpInst = (Map)tmpCon.get(context);
            // first time for this context => create its map
            if (tmpInst == null) {
                tmpInst = new HashMap();
                tmpCon.put(context, tmpInst);
            }

            data = (DataToLog)tmpInst.get(instkey);
            //first time for this instkey => create its DataToLog header
            if (data == null) {
                // When both aggregate and raw are set, only the aggregated object is kept. The
                // object's type is fixed when the instance key first appears, so later flag
                // changes don't affect an existing entry until its tree is removed.
                if (aggregate) {
                    svc.traceMsg(2,this,methodName,"adding aggregated data for RM {0}", rmKey);
                    data = new DataToLogAgg(instkey,aggrType);
                }
                else {
                    svc.traceMsg(2,this,methodName,"adding raw data for RM {0}", rmKey);
                    data = new DataToLogRaw(instkey);
                }
                tmpInst.put(instkey,data);
            }
            
            //update the instance metric data 
            data.updateInstanceData(tableForMetrics,tableForCategories);
        }        
        
        svc.exit(2,this,methodName);
        
    }

    /**
     * removes and returns the cache map for a resource model
     * @return the resource model cache data
     */
    public Map removeRMCache(String rmKey, boolean whflag) {
        String methodName = "removeRMCache";
        Map result = null;
        
        svc.entry(2,this,methodName,rmKey,new Boolean(whflag));
        
        if (whflag) {
            svc.traceMsg(2,this,methodName,"removing warehouse cache");
            // Removing hands the whole tree to the caller, and the next addInstance for the key
            // starts an empty one. The result is null when nothing was added since the last
            // removal.
            result = (Map)dataTableForWh.remove(rmKey);
        }
        else {
            svc.traceMsg(2,this,methodName,"removing cache");
            result = (Map)dataTable.remove(rmKey);
        }
        
        svc.exit(2,this,methodName);
        return result;
    }

    private static final String COPYRIGHT = Copyright.str;

}
