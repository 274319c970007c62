package com.ibm.rcp.internal.esupport.client.utils;

import com.ibm.esupport.autopd.core.utils.AutoPDEsupportConstants;
import com.ibm.esupport.autopd.wb.collection.CollectionInstance;
import com.ibm.esupport.autopd.wb.collection.DataCollection;
import com.ibm.esupport.autopd.wb.collection.DataCollectionController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps the DataCollection class to make it easier to call
 */
public class ISADataCollection {
    private static final String PKG = ISADataCollection.class.getPackage().getName();
    private static final String CLASS = ISADataCollection.class.getName();
    private static Logger _logger = Logger.getLogger(PKG);
    /**
     * Set only after a start that did not throw. While it is null, isCollectionDone reports true,
     * so a poller never waits on a collection that never started.
     */
    private DataCollectionController collectioncontroller;

    /** The map of CollectionInstances (one entry per collection instance)- is a map with the key being the instance id */
    private Map<String, CollectionInstance> allCollectionInstanceObjects;

    /**
     * The map starts empty and is filled only by startCollection, so stopCollection on a fresh
     * object does nothing.
     */
    public ISADataCollection() {
        allCollectionInstanceObjects = new HashMap<String, CollectionInstance>();
    }

    /**
     * Starts an ISA Collection given a Vector of CollectionInstance objects
     * 
     * @param v a vector of CollectionInstance objects
     * @return a true if the collection was started, false otherwise
     */
    public synchronized boolean startCollection(Vector v) {
        final String method = "startCollection";
        _logger.entering(CLASS, method);
        boolean returnVal = true;
        try {
            DataCollection data = new DataCollection();
            // An empty vector returns false without touching the map or the controller. A null
            // vector throws inside the try and also ends as false.
            if (v.size() > 0) {
                ArrayList<CollectionInstance> instanceList = data.startDataCollectionForUI(v);
                mapAllCollectionInstances(instanceList);
                collectioncontroller = data.getCollectioncontroller();
            } else {
                _logger.exiting(CLASS, method, "false");
                return false;
            }
        } catch (Exception e) {
            // Any exception during the start is logged and turned into a false result rather than
            // passed to the caller.
            _logger.logp(Level.SEVERE, CLASS, method, Messages.CWPSA2005E, e);
            returnVal = false;
        }
        _logger.exiting(CLASS, method, Boolean.toString(returnVal));
        return returnVal;
    } 

    /**
     * Stop the collection. The {@link CollectionInstance} object provides a stopCollection method that will cause the appropriate
     * DataCollector object that invoked the collection (that is, LocalDataCollector or DataCollector) to stop the collection by
     * calling stopCollection on that object.
     */
    public synchronized void stopCollection() {
        final String method = "stopCollection";
        _logger.entering(CLASS, method);
        // Each instance is stopped on its own; a Throwable from one is logged and does not keep
        // the rest from being stopped.
        for (CollectionInstance instance : allCollectionInstanceObjects.values()) {
            try {
                instance.stopCollection();
            } catch (Throwable t) {
                _logger.logp(Level.FINE, CLASS, method, "Call to stop collection failed", t);
                // Ignore this error and move on
            }
        }
        _logger.exiting(CLASS, method);
    }

    /**
     * Determines if the data collection is complete
     * 
     * @return true if the collection is complete, false otherwise
     */
    public boolean isCollectionDone() {
        final String method = "isCollectionDone";
        _logger.entering(CLASS, method);
        if (collectioncontroller == null) {
            _logger.exiting(CLASS, method, true);
            return true;
        }
        boolean done = collectioncontroller.isDone();
        _logger.exiting(CLASS, method, done);
        return done;
    }

    /**
     * For a certain collection instance get each individual file that was collected
     * 
     * @return an array of files that were collected for this collection instance
     */
    public String[] getFileNamesOfCollectionInstance(String key) {
        final String method = "getFileNamesOfCollectionInstance";
        _logger.entering(CLASS, method, key);
        String fileName = null;
        String[] fileNames = null;
        // An unknown key gives an empty array, never null.
        CollectionInstance ci = allCollectionInstanceObjects.get(key);
        if (ci == null) {
            _logger.exiting(CLASS, method, "CollectionInstance not found");
            return new String[0];
        }
        fileName = ci.getCollectionFile();
        if (_logger.isLoggable(Level.FINEST))
            _logger.logp(Level.FINEST, CLASS, method, "CollectionFile: " + fileName);

        if (fileName != null) {
            String sPathSep = ci.getRequest().getStatus().getProperty(AutoPDEsupportConstants.COLLECTIONRESULTSPATHSEP);

            if (_logger.isLoggable(Level.FINEST))
                _logger.logp(Level.FINEST, CLASS, method, "Status properties: " + ci.getRequest().getStatus().getProp().toString());

            // The collection file may hold several paths joined by the status separator. With ";"
            // as the separator, "a.zip;b.zip" gives {"a.zip", "b.zip"}, and "a.zip;" gives
            // {"a.zip", ""}.
            if (fileName.indexOf(sPathSep) != -1) {
                ArrayList<String> fileNameList = new ArrayList<String>();
                while (fileName.indexOf(sPathSep) != -1) {
                    fileNameList.add(fileName.substring(0, fileName.indexOf(sPathSep)));
                    fileName = fileName.substring(fileName.indexOf(sPathSep) + sPathSep.length(), fileName.length());
                    // The last piece has no separator after it, so it is added once no separator
                    // remains.
                    if (fileName.indexOf(sPathSep) == -1) {
                        fileNameList.add(fileName);
                    }
                }
                fileNames = fileNameList.toArray(new String[fileNameList.size()]);
            } else {
                fileNames = new String[1];
                fileNames[0] = fileName;
            }
        } else {
            fileNames = new String[0];
        }
        _logger.exiting(CLASS, method, Arrays.toString(fileNames));
        return fileNames;
    }

    /**
     * Instances are keyed by instance id, so a duplicate id replaces the earlier entry. A null
     * list leaves the map unchanged, and entries are never removed, so repeated starts accumulate.
     */
    private void mapAllCollectionInstances(ArrayList list) {
        final String method = "mapAllCollectionInstances";
        _logger.entering(CLASS, method);
        if (list == null) {
            _logger.exiting(CLASS, method);
            return;
        }
        for (CollectionInstance iter : (ArrayList<CollectionInstance>) list) {
            allCollectionInstanceObjects.put(iter.getInstanceid(), iter);
        }
        _logger.exiting(CLASS, method);
    }
}
