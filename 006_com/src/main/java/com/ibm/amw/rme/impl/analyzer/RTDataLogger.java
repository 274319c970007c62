package com.ibm.amw.rme.impl.analyzer;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.impl.common.HistoricalData;
import com.ibm.amw.rme.impl.common.InstanceLoggedData;
import com.ibm.amw.rme.impl.common.LogContextEntry;
import com.ibm.amw.rme.impl.common.LoggedCategoryImpl;
import com.ibm.amw.rme.impl.common.LoggedMetricImpl;
import com.ibm.amw.rme.impl.common.LoggerMessage;
import com.ibm.amw.rme.impl.dbms.DBMgr;
import com.ibm.amw.rme.impl.msgbus.MsgDispatcher;
import com.ibm.amw.rme.impl.rmspec.RMSpec;
import com.ibm.amw.rme.messages.Message;
import com.ibm.amw.rme.rmdata.LoggedCategory;
import com.ibm.amw.rme.rmdata.LoggedData;
import com.ibm.amw.rme.rmdata.LoggedMetric;

import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Design class to describe the Recent Trend Data Logger services principals operations
 *
 * <ul>
 * <li> The logged data of a cycle are stored in a local cache that is replaced at every commit. </li>
 * <li> If persistent resource logging is active (data log spec and database defined) then the data are also
 * collected as log entries and sent at every commit as a logging message through the message dispatcher. </li>
 * </ul>
 *
 * The cache is organized as resource -> context -> instance key -> logged data.
 */
public class RTDataLogger {

    /**
     * Constructor used to specify:<br>
     * - the resource model identifier for which the data will be logged<br>
     * - resource model specification
     */
    public RTDataLogger(RMIdentifier rmId, RMSpec rmSpec) {
        this.rmId = rmId;

        // logger is enabled if datalog spec is defined AND dbms conf is defined
        if ((rmSpec.getDataLogSpec() != null) && DBMgr.getInstance().isDBDefined()) {
            loggerEnabled = true;
            // These two stay null when persistent logging is off; every later use of them is
            // guarded by loggerEnabled.
            workingEntryToLogVector = new Vector();
            msgDisp = MsgDispatcher.getInstance();
        }
        // The definitions and the working cache are always created, so the in-memory cache works
        // even when persistent logging is off.
        loggingContextDefinition = new Hashtable();
        workingCycleCache = new Hashtable();

        try {
            svc = Config.getInstance().getServiceabilityUtility();
        } catch (Exception ex) {
        }
    }

    /**
  * Sets up the RTDataLogger by specifying a new context.
  *
  * Number of arguments will be checked as well as correctesses of the format
  *
  * @param resource the name of the resource for which the data is logged
  * @param context the name of this context
  * @param keyProps the comma separated list of properties to use as key for data instances
  * @param metricsNames the comma separated list of metrics that will be logged with this context
  * @param categoriesNames the comma separated list of states that will be logged with this context
  * @exception IllegalArgumentException An illegal defintion of the context is detected
     */
    public void defineLogContext(String resource, String context, String keyProps, String metricsNames, String categoriesNames) {

        String methodName = "defineLogContext";
        Object[] parameters = { resource, context, keyProps, metricsNames, categoriesNames };
        svc.entry(2, this, methodName, parameters);
        // Process key props in args

        if (keyProps == null) {
            // A null key is rejected before parsing because the tokenizer refuses null input.
            svc.traceMsg(0, trcComp, methodName, "empty key while definining the context {0} for the resource {1}", context, resource);
            throw new IllegalArgumentException("defineLogContext: empty key while defining the context " + context + " for the resource " + resource);
        }

        // Empty fields and surrounding blanks are dropped. A key such as ",," therefore parses to
        // an empty list and is rejected below.
        Vector keysVect = parseArgumentsString(keyProps);

        if (keysVect == null || keysVect.size() == 0) {
            svc.traceMsg(0, trcComp, methodName, "invalid key attribute while defining the context {0} for the resource ", context, resource);
            throw new IllegalArgumentException("defineLogContext: invalid key attribute while defining the context " + context + " for the resource " + resource);
        } else {
            // This array is reused by later trace messages. Slot 0 is overwritten with the metrics
            // list and then the categories list, and all three slots are overwritten with rmId,
            // resource and context before the definition is stored.
            Object[] msgParams = new Object[3];
            msgParams[0] = keyProps;
            msgParams[1] = context;
            msgParams[2] = resource;
            svc.traceMsg(3, trcComp, methodName, "defining key {0} for context {1} for resource {2}", msgParams);

            // Process metrics in args
            Vector metricsVect = null;
            // A null metrics list means the context has no metrics; an empty string gives the same
            // result.
            if (metricsNames == null) {
                metricsVect = new Vector();

            } else {
                metricsVect = parseArgumentsString(metricsNames);
                if (metricsVect == null) {
                    svc.traceMsg(0, trcComp, methodName, "invalid metrics while defining the context {0} for the resource {1}", context, resource);
                    throw new IllegalArgumentException("invalid metrics while defining the context " + context + " for the resource " + resource);
                } else {
                    msgParams[0] = metricsNames;
                    svc.traceMsg(3, trcComp, methodName, "defining metrics {0} for context {1} for resource {2}", msgParams);
                }

            }

            // Process categories in args
            Vector categoriesVect = null;
            if (categoriesNames != null) {
                categoriesVect = parseArgumentsString(categoriesNames);
                if (categoriesVect == null) {
                    svc.traceMsg(0, trcComp, methodName, "invalid categories while defining the context {0} for the resource {1}", context, resource);
                    throw new IllegalArgumentException("defineLogContext: invalid categories while defining the context " + context + " for the resource " + resource);
                } else {
                    msgParams[0] = categoriesNames;
                    svc.traceMsg(3, trcComp, methodName, "defining categories {0} for context {1} for resource {2}", msgParams);
                    // Check that metrics and categories names are disjoined
                    for (int i = 0; i < categoriesVect.size(); i++) {
                        // Metrics and categories share one value table keyed by name. A shared
                        // name would let a category String overwrite a metric Double, and the
                        // Double cast in insertLogContextEntry would then fail.
                        if (metricsVect.contains(categoriesVect.elementAt(i)) == true) {
                            svc.traceMsg(0, trcComp, methodName, "the names of metrics and categories must be disjoined to define the context {0} for the resource {1}", context, resource);
                            throw new IllegalArgumentException("defineLogContext: the names of metrics and categories must be disjoined to define the context " + context + " for the resource " + resource);
                        }
                    }
                }

            } else {
                categoriesVect = new Vector();

            }

            // Properties of the logged context
            LoggingContextProp loggingContextProp = null;
            // Check the key property definition
            if (!checkProps(keysVect, metricsVect, categoriesVect)) {
                throw new IllegalArgumentException("defineLogContext: Unknown key property in LogContext definition for: rmId=" + this.rmId + " resource=" + resource + " context=" + context);
            }
            msgParams[0] = rmId;
            msgParams[1] = resource;
            msgParams[2] = context;
            // Keeps defnitions that have already been checked for existence and validity
            Hashtable contextDefinitions;
            // Definitions are stored as resource -> context -> LoggingContextProp. A context can
            // be defined only once per resource; a second definition throws and the first one
            // stays in force.
            if (!loggingContextDefinition.containsKey(resource)) {
                svc.traceMsg(3, trcComp, methodName, "adding a new log definition: rmId={0} resource={1} context={2}", msgParams);
                contextDefinitions = new Hashtable();
                loggingContextProp = new LoggingContextProp(keysVect, metricsVect, categoriesVect);
                contextDefinitions.put(context, loggingContextProp);
                loggingContextDefinition.put(resource, contextDefinitions);
            } else {
                contextDefinitions = (Hashtable) loggingContextDefinition.get(resource);
                if (contextDefinitions.containsKey(context)) {
                    svc.traceMsg(0, trcComp, methodName, "definition already present: rmId={0} resource={1} context={2}", msgParams);
                    throw new IllegalArgumentException("defineLogContext: definition already present: rmId=" + rmId + " resource=" + resource + " context=" + context);

                } else {
                    svc.traceMsg(3, trcComp, methodName, "adding a new log definition: rmId={0} resource={1} context={2}", msgParams);
                    loggingContextProp = new LoggingContextProp(keysVect, metricsVect, categoriesVect);
                    contextDefinitions.put(context, loggingContextProp);
                    loggingContextDefinition.put(resource, contextDefinitions);
                }
            }

            svc.exit(2, this, methodName);
            return;
        } // end else from key null or empty test
    }

    /**
  * Inserts an entry to the context data pool of the RTDataLogger.<br>
  * An entry is defined by the key as well as by the list of associated metrics
  * and/or states defined with the context.
  *
  * Values of states and metrics are supposed to be in the same order than the order of metrics and categories matching
  * the context that was previously defined (metrics first).<br>
  * Number of arguments will be checked as well as correctness of the format against the context definition.<br>
  * @param resourceName the name of the resource for which the data is logged
  * @param contextName the name of this context
  * @param props the comma separated list of metrics values and states values that are logged for this entry
  * @exception IllegalArgumentException An illegal defintion of the context is detected
  */
    public void logContextEntry(String resourceName, String contextName, String props) {
        String methodName = "logContextEntry";
        Object[] parameters = { resourceName, contextName, props };
        svc.entry(2, this, methodName, parameters);
        Hashtable contextDefinitions = (Hashtable) loggingContextDefinition.get(resourceName);
        if (contextDefinitions != null) {
            LoggingContextProp ctxProp = (LoggingContextProp) contextDefinitions.get(contextName);
            if (ctxProp != null) {
                // Process properties in args     
                Vector properties = parseArgumentsString(props);
                if (properties == null) {
                    svc.traceMsg(0, trcComp, methodName, "invalid properties while logging the context {0} for the resource {1}", contextName, resourceName);
                    throw new IllegalArgumentException("logContextEntry: invalid properties while logging the context " + contextName + " for the resource " + resourceName);
                } else if (properties.size() != (ctxProp.metricsVector.size() + ctxProp.categoriesVector.size())) {
                    svc.traceMsg(0, trcComp, methodName, "invalid number of properties while logging the context {0} for the resource {1}", contextName, resourceName);
                    throw new IllegalArgumentException("logContextEntry: invalid number of properties while logging the context " + contextName + " for the resource " + resourceName);
                } else {
                    // Convert metrics into Double; a non numeric value raises an IllegalArgumentException
                    Hashtable values = new Hashtable();
                    int size = ctxProp.metricsVector.size();
                    for (int i = 0; i < size; i++) {
                        String propName = (String) ctxProp.metricsVector.elementAt(i);
                        String strValue = (String) properties.elementAt(i);
                        Double doubleValue;
                        try {
                            // Parsing follows Double's string rules, so values such as 1e3, NaN or
                            // Infinity are accepted.
                            doubleValue = new Double(strValue);
                        } catch (NumberFormatException e) {
                            svc.traceException(trcComp, methodName, "Unexpected exception :", e);
                            svc.traceMsg(0, trcComp, methodName, "invalid metrics while logging the context {0} for the resource {1}", contextName, resourceName);
                            throw new IllegalArgumentException("logContextEntry: invalid metrics while logging the context " + contextName + " for the resource " + resourceName);
                        }
                        values.put((String) ctxProp.metricsVector.elementAt(i), doubleValue);
                    } // End check metrics            
                    // Convert states 

                    size = ctxProp.categoriesVector.size();
                    for (int i = 0; i < size; i++) {
                        // Category values start right after the metric values, at index
                        // metricsVector.size().
                        values.put((String) ctxProp.categoriesVector.elementAt(i), (String) properties.elementAt(i + ctxProp.metricsVector.size()));
                    } // End check categories
                    insertLogContextEntry(ctxProp, resourceName, contextName, values);
                } // end if valid number of property
                svc.exit(2, this, methodName);
                return;
            } else {
                svc.traceMsg(0, trcComp, methodName, "Context={0} unknown", contextName);
                throw new IllegalArgumentException("logContextEntry: Context=" + contextName + " unknown");
            } // End if context unknown
        }
        else {
            svc.traceMsg(0, trcComp, methodName, "Resource={0} unknown", resourceName);
            throw new IllegalArgumentException("logContextEntry: Resource=" + resourceName + " unknown");
        } // end if resource unknown        
    }

    /**
  * Inserts an entry to the context data pool of the RTDataLogger.<br>
  *
  * @param resource the name of the resource for which the data is logged
  * @param context the name of this context
  * @param values an HashTable of the metric values (Double) and states (String) indexed by the property name
  * @exception IllegalArgumentException An illegal defintion of the context is detected
  */
    public void logContextEntry(String resource, String context, java.util.Hashtable values) {
        String methodName = "logContextEntry";
        Object[] parameters = { resource, context, values };
        svc.entry(2, this, methodName, parameters);
        Hashtable contextDefinitions = (Hashtable) loggingContextDefinition.get(resource);
        if (contextDefinitions != null) {
            LoggingContextProp ctxProp = (LoggingContextProp) contextDefinitions.get(context);
            if (ctxProp != null) {
                // Unlike the string form, the map is not checked here. Metric values must be
                // Double and category values String, or the casts in insertLogContextEntry throw
                // ClassCastException. Entries that are not metrics, categories or key properties
                // are ignored.
                insertLogContextEntry(ctxProp, resource, context, values);
            } else {
                svc.traceMsg(0, trcComp, methodName, "Context={0} unknown", context);
                throw new IllegalArgumentException("logContextEntry: Context=" + context + " unknown");
            } // End if context unknown
        } else {
            svc.traceMsg(0, trcComp, methodName, "Resource={0} unknown", resource);
            throw new IllegalArgumentException("logContextEntry: Resource=" + resource + " unknown");
        } // end if resource unknown
        svc.exit(2, this, methodName);
        return;
    }

    /**
     * Commit the entry to Log in this cycle. The data logged during the working
     * cycle become the stable data returned by getLoggedData().<br>
     * If persistent logger is active then the entry to be logged is sent to
     * the Message Dispatcher.
     */
    public void commit() {
        String methodName = "commit";
        svc.entry(2, this, methodName);

        // The working cache becomes the published one and a fresh cache starts, so getLoggedData
        // never sees a half-filled cycle. A commit with no entries publishes an empty cache, not
        // null.
        stableCycleCache = workingCycleCache;
        workingCycleCache = new Hashtable();

        // If logger enabled then 
        if (loggerEnabled) {
            svc.traceMsg(2, trcComp, methodName, "loggerEnabled"); //$NON-NLS-1$
            // The outgoing vector is swapped out before the message is built. Entries of the next
            // cycle go into the new vector and never into the one being sent.
            stableEntryToLogVector = workingEntryToLogVector;
            // Allocate new one for accumulation during this window
            workingEntryToLogVector = new Vector();
            // Create a new Message in a logger agent recognizable format
            Message msg = createLoggerMessage(stableEntryToLogVector);
            svc.traceMsg(2, trcComp, methodName, "LoggerMessage={0}", msg); //$NON-NLS-1$
            // While logging is on, a message is sent on every commit, even when the cycle logged
            // nothing.
            msgDisp.send(msg);
            svc.traceMsg(2, trcComp, methodName, "LoggerMessage SENDED"); //$NON-NLS-1$
        }
        svc.exit(2, this, methodName);
    }

    /**
     * This operation allows to retrieve the data that have been logged
     * during the last committed cycle, or null if nothing was committed yet
     */
    public LoggedData getLoggedData() {
        LoggedData result = null;
        String methodName = "getLoggedData";
        svc.entry(2, this, methodName);

        if (stableCycleCache != null) { // build an instance of HistoricalData
            // Each call wraps the same stable cache in a new HistoricalData. A later commit
            // replaces the reference and does not modify this table.
            result = new HistoricalData(stableCycleCache);
        }
        svc.exit(2, this, methodName, result);
        return result;
    }

    /**
     * This operation handles insert of new entry in cache
     */
    private void insertLogContextEntry(LoggingContextProp ctxProp, String resource, String context, java.util.Hashtable values) {

        Hashtable metricsTable = new Hashtable();
        Hashtable categoriesTable = new Hashtable();

        String methodName = "insertLogContextEntry";
        Object[] parameters = { ctxProp, resource, context, values };
        svc.entry(2, this, methodName, parameters);

        // Time in seconds
        Date date = new Date();
        // Whole seconds since the epoch, truncated: 1500 ms gives 1. All values of one entry share
        // this timestamp.
        long time = date.getTime() / 1000;

        // Key : properties + values separated by ;
        StringBuffer key = new StringBuffer();
        // The key lists each key property with its value in definition order, each followed by
        // ';'. With key props host,port and values host=a, port=80.0, the key is
        // "host=a;port=80.0;". Values appear in their string form, so a metric logged as 80 shows
        // as 80.0.
        int size = ctxProp.keyPropsVector.size();
        String propertyName;
        for (int i = 0; i < size; i++) {
            propertyName = (String) ctxProp.keyPropsVector.elementAt(i);
            if (values.containsKey(propertyName)) {
                key.append(propertyName + "=" + values.get(propertyName) + ";");
            } else {
                throw new IllegalArgumentException("insertLogContextEntry: Key Property " + propertyName + " : missing value");
            }
        }

        // Create categories table for instance
        size = ctxProp.categoriesVector.size();
        for (int i = 0; i < size; i++) {
            propertyName = (String) ctxProp.categoriesVector.elementAt(i);
            if (values.containsKey(propertyName)) {
                LoggedCategory loggedCategory = new LoggedCategoryImpl(propertyName, time, (String) values.get(propertyName));
                // Each category and each metric is wrapped in a one-element Vector holding the
                // single sample of this cycle.
                Vector loggedCategoriesVector = new Vector();
                loggedCategoriesVector.addElement(loggedCategory);
                categoriesTable.put(propertyName, loggedCategoriesVector);
            } else {
                throw new IllegalArgumentException("insertLogContextEntry: Category " + propertyName + " : missing value");
            }
        }

        // Create Metrics table for instance  
        size = ctxProp.metricsVector.size();
        for (int i = 0; i < size; i++) {
            propertyName = (String) ctxProp.metricsVector.elementAt(i);
            if (values.containsKey(propertyName)) {
                // Metrics are stored with type "RAW"; the cast fails unless the value is a Double.
                LoggedMetric loggedMetric = new LoggedMetricImpl(propertyName, time, "RAW", ((Double) values.get(propertyName)).doubleValue());
                Vector loggedMetricsVector = new Vector();
                loggedMetricsVector.addElement(loggedMetric);
                metricsTable.put(propertyName, loggedMetricsVector);
            } else {
                throw new IllegalArgumentException("insertLogContextEntry: Metric " + propertyName + " : missing value");
            }
        }

        String instanceKey = key.toString();

        // All checks run before anything is cached or queued, so an entry with a missing value
        // leaves both the cache and the log vector unchanged.
        InstanceLoggedData instLoggedData = new InstanceLoggedData(instanceKey, metricsTable, categoriesTable);
        // A second entry with the same instance key in the same cycle replaces the first one in
        // the cache, while the log vector below keeps both.
        updateRTLoggerCache(resource, context, instanceKey, instLoggedData);

        // If logger enabled then
        if (loggerEnabled) {
            // The same metrics and categories tables are handed to both the cache entry and the
            // log entry.
            LogContextEntry entryToLog = new LogContextEntry(resource, context, instanceKey, metricsTable, categoriesTable);
            workingEntryToLogVector.addElement(entryToLog);
        }
        svc.exit(2, this, methodName);
    }

    /**
     * This operation updates the caches structures with a new entry
     */
    private void updateRTLoggerCache(String resource, String context, String instanceKey, InstanceLoggedData instLoggedData) {

        String methodName = "updateRTLoggerCache";
        Object[] parameters = { resource, context, instanceKey, instLoggedData };
        svc.entry(2, this, methodName, parameters);

        // Cache structure: resource -> context -> instance key -> InstanceLoggedData
        Hashtable contextCache = (Hashtable) workingCycleCache.get(resource);
        Hashtable instanceCache;
        if (contextCache == null) { // First entry for this resource => create the hastable 
            contextCache = new Hashtable();
            instanceCache = new Hashtable();
        } else { // resource already known 
            // Get Instance Hashtable
            instanceCache = (Hashtable) contextCache.get(context);
            if (instanceCache == null) { // First entry for this context => create the hastable 
                instanceCache = new Hashtable();
            }
        }
        // Missing levels are created on demand. These puts run every time, which also links newly
        // created tables into the cache.
        instanceCache.put(instanceKey, instLoggedData);
        contextCache.put(context, instanceCache);
        workingCycleCache.put(resource, contextCache);

        svc.exit(2, this, methodName);

    }

    /**
     * This operation creates a message for the logger agent from the given LogContext entry vector
     */
    private Message createLoggerMessage(Vector entryToLogVect) {

        String methodName = "createLoggerMessage";
        svc.entry(2, this, methodName, entryToLogVect);
        Message msg = null;
        LoggerMessage logMsg = new LoggerMessage(entryToLogVect);
        // The message type pairs the fixed "Logging" tag with this resource model's key.
        String[] logMsgType = new String[2];
        logMsgType[0] = "Logging";
        logMsgType[1] = rmId.getKey();
        msg = new Message(logMsgType, logMsg);

        svc.exit(2, this, methodName, msg);
        return msg;
    }

    // Utility Methods
    private HashSet stringToSet(String input) {
        HashSet result = new HashSet();
        StringTokenizer st = new StringTokenizer(input, ",");
        while (st.hasMoreTokens()) {
            result.add(st.nextToken());
        }
        return result;
    }

    /**
     * @return always true; key properties not defined as metrics or categories are only traced
     */
    private boolean checkProps(Vector keyProps, Vector metrics, Vector categories) {
        // Key props are explicitly provided by user: We just check their type
        int size = keyProps.size();
        String methodName = "checkProps";
        for (int i = 0; i < size; i++) {
            String key = (String) keyProps.elementAt(i);
            // check that all key property are defined in metrics and/or categories 
            if (!(metrics.contains(key) || categories.contains(key))) {
                svc.traceMsg(0, trcComp, methodName, "key property: {0} is not a numeric or string properties", key);
            }

        }
        return true;
    }

    /**
     * Returns an empty Vector rather than null for an empty or all-comma string. Tokens are
     * trimmed after unescaping.
     */
    private Vector parseArgumentsString(String inpStr) {
        Vector resVect = new Vector();
        ParamTokenizer tokens = new ParamTokenizer(inpStr);
        while (tokens.hasMoreTokens()) {
            String arg = tokens.nextToken().trim();
            resVect.add(arg);
        }
        return resVect;
    }

    /**
     * Takes a string and parses it. The commas are delimiters.
     * If the comma is prefixed with '\', the comma will be added to the string.<br>
     * Examples:<br>
     * "a,b,c" will give "a", "b", "c"<br>
     * "a,b\,,c" will give "a", "b,", "c"
     */
    private class ParamTokenizer {
        /**
         * pos is the index of the next unread character. When ahead is true, token and lastCheck
         * already hold the result of a search done by hasMoreTokens.
         */
        private int pos = 0;
        private String str;
        private String token;
        private boolean ahead = false;
        private boolean lastCheck;

        //--------------------------------------------------------------------------
        // Constructor
        //        string must not be null
        //--------------------------------------------------------------------------
        public ParamTokenizer(String string) {
            if (string == null) {
                throw new IllegalArgumentException("ParamTokenizer: empty string");
            }
            str = string;
        }

        //--------------------------------------------------------------------------
        // Public method: hasMoreTokens
        //--------------------------------------------------------------------------
        public boolean hasMoreTokens() {
            // Searching only once per lookahead lets hasMoreTokens be called repeatedly without
            // skipping tokens.
            if (!ahead) {
                lastCheck = search();
                ahead = true;
            }
            return lastCheck;
        }

        //--------------------------------------------------------------------------
        // Public method: nextToken
        //--------------------------------------------------------------------------
        public String nextToken() {
            if (ahead) {
                ahead = false;
                return token;
            } else {
                // Without a prior hasMoreTokens call, this returns null once the input is used up.
                return (search()) ? token : null;
            }
        }

        //--------------------------------------------------------------------------
        // Private method: search
        //--------------------------------------------------------------------------
        private boolean search() {
            // End of input; an empty string gives no tokens at all.
            if (pos == str.length()) {
                return false;
            }

            StringBuffer strBuf = new StringBuffer();
            char chr;
            int i = pos;

            for (; ; i++) {
                chr = str.charAt(i);

                if (chr == ',') {
                    // A comma closes a non-empty token. Leading and repeated commas are skipped,
                    // and a trailing run of commas ends the search.
                    if (strBuf.length() > 0) {
                        pos = i + 1;
                        token = new String(strBuf);
                        return true;
                    }
                    if (i == str.length() - 1) {
                        pos = i + 1;
                        return false;
                    }
                } else if (chr == '\\') {

                    // A backslash as the very last character is kept as a literal backslash in the
                    // final token.
                    if (i == str.length() - 1) {
                        pos = i + 1;
                        strBuf.append('\\');
                        token = new String(strBuf);
                        return true;
                    }
                    char nextChr = str.charAt(i + 1);
                    // Only a comma is unescaped. A backslash before any other character stays in
                    // the token, so a\b stays a\b.
                    if (nextChr == ',') {
                        strBuf.append(',');
                        i++;
                        if (i == str.length() - 1) {
                            pos = i + 1;
                            token = new String(strBuf);
                            return true;
                        }
                    } else {
                        strBuf.append('\\');
                    }
                } else {
                    strBuf.append(chr);
                    // The last character closes the final token, so input need not end with a
                    // comma.
                    if (i == str.length() - 1) {
                        pos = i + 1;
                        token = new String(strBuf);
                        return true;
                    }
                }
            } // end for
        } // end method search

    } // end ParamTokenizer                         

    // Members
    private boolean loggerEnabled = false;
    private Serviceability svc;
    private RMIdentifier rmId;
    private MsgDispatcher msgDisp;
    //keeps the entry to log to the agent for the working cycle
    private Vector workingEntryToLogVector;
    //keeps the stable entry while the agent is logging it
    private Vector stableEntryToLogVector;
    //keeps the LoggingContextProp indexed by resource name / context name
    private Hashtable loggingContextDefinition = null;
    // The data received for the working cycle
    private Hashtable workingCycleCache = null;
    // The data received for the stable cycle (aimed to be published)
    private Hashtable stableCycleCache = null;

    private static final String trcComp = "RTDataLogger";
    private static final String COPYRIGHT = Copyright.str;
}
