package com.ibm.rcp.internal.esupport.client.utils;

import com.ibm.autopd.remote.AutoPDCollection;
import com.ibm.esupport.autopd.core.local.AutoPDLocalConstants;
import com.ibm.esupport.autopd.core.utils.AutoPDEsupportConstants;
import com.ibm.esupport.autopd.wb.collection.CollectionInstance;

import java.io.File;
import java.rmi.dgc.VMID;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.Project;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.util.NLS;

/**
 * The main class for running ISA Data Collection.
 * There should be one ISARunner object per taxonomy code/collector to be run. If
 * only one collection is needed, two constructors provide defaults:
 * {@link ISARunner#ISARunner()} uses the default product and collector.
 * {@link ISARunner#ISARunner(String, String)} uses the given product and collector.
 * 
 * Since the run method blocks, this class must be run outside of the UI thread. Cancellation will result
 * in an incomplete run. Nothing will be returned.
 * 
 */
public class ISARunner {
    private static final String PKG = ISARunner.class.getPackage().getName();
    private static final String CLASS = ISARunner.class.getName();

    private static Logger _logger = Logger.getLogger(PKG);

    private String taxonomy;

    private String collectorName;

    private volatile ISADataCollection dataCollection = null;

    /**
     * Set by cancel, possibly from a thread other than the one in run. run reads it after each
     * polling loop to decide whether to delete the output.
     */
    private volatile boolean cancelRequested = false;

    /** The collection file created as a result of running the ISA Runner. Set after a run is done */
    private String collectionFile = null;

    // Preference stuff
    private static final String PREF_NODE = "com.ibm.rcp.esupport.client";

    private static final String DEFAULT_TAXONOMY_PREF = "defaultTaxCode";

    private static final String DEFAULT_COLLECTOR_PREF = "defaultCollector";

    // Set defaults in case nothing is in the preference file.
    private static final String DEFAULT_XPD_COLLECTOR = "Expeditor_General_Collector";

    private static final String DEFAULT_XPD_TAXONOMY = "SSC4TNF!6!2";

    /** Object for synchronization in run methods */
    private static Object lock = new Object();

    /**
     * Constructor
     * 
     * Runs the default data collection (currently, System and Expeditor product data collector)
     */
    public ISARunner() {
        // Values under PREF_NODE override the built-in defaults; passing null searches the default
        // preference scopes.
        IPreferencesService service = Platform.getPreferencesService();

        taxonomy = service.getString(PREF_NODE, DEFAULT_TAXONOMY_PREF, DEFAULT_XPD_TAXONOMY, null);
        collectorName = service.getString(PREF_NODE, DEFAULT_COLLECTOR_PREF, DEFAULT_XPD_COLLECTOR, null);
    }

    /**
     * Constructor
     * 
     * Run a data collection using the given taxonomy code and collector
     * 
     * @param taxonomy the taxonomy code
     * @param collector the data collector to use
     */
    public ISARunner(String taxonomy, String collector) {
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLASS, "<constructor>", taxonomy + " " + collector);
        // No null checks are made; the values go unchanged into the CollectionInstance.
        this.taxonomy = taxonomy;
        this.collectorName = collector;
        _logger.exiting(CLASS, "<constructor>");
    }

    /**
     * Run the collection.
     * 
     * Blocks until completion or {@link ISARunner#cancel()} is called.
     * 
     * @return the name of the file to be uploaded or null if collection failed or was canceled
     */
    public String run() {

        return run(new NullProgressMonitor());
    }

    /**
     * Run the collection
     * 
     * Blocks until completion or cancellation. Can send information back to progress monitor.
     * 
     * @param monitor the monitor used to track progress of the collection
     * @return the name of the file to be uploaded or null if collection failed or was canceled
     */
    public synchronized String run(IProgressMonitor monitor) {
        _logger.entering(CLASS, "run");
        // Both checks come before the state reset, so a rejected call leaves the previous result
        // in collectionFile.
        if (monitor == null) {
            throw new IllegalArgumentException("The IProgressMonitor parameter must not be null");
        }
        // A thread named "main" is treated as the UI thread; the check looks at the name only.
        if (Thread.currentThread().getName().equals("main")) {
            throw new IllegalStateException("ISA Collection can not be invoked on the UI thread");
        }
        // Resetting here lets one runner be reused. A cancel that arrives before this point is
        // cleared and has no effect.
        dataCollection = null;
        cancelRequested = false;
        collectionFile = null;
        // Progress budget: 5 units for setup, up to maxUnits (95) while polling, and 5 more if the
        // separate-JVM collection runs.
        int totalUnits = 100;
        float maxUnits = 95;
        float totalWorked = 0;
        monitor.beginTask(Messages.progress_collecting, totalUnits);
        monitor.setTaskName(Messages.progress_beginning);
        // Only one collection request runs at a time
        synchronized (lock) {
            // This id keys the instance in ISADataCollection and is used to fetch the result files
            // and to remove the collection afterwards.
            String vmID = getUniqueId();
            CollectionInstance ci = new CollectionInstance(vmID, "localhost", 0,
                                                           "localhost", // host (machine id)
                                                           taxonomy, collectorName, null);
            ci.setPort(0);
            ci.setProductDesc(collectorName);
            ci.setProblemTypeDesc(collectorName);
            Locale loc = Locale.getDefault();
            String lang = loc.getLanguage();
            String country = loc.getCountry();
            ci.setLang(lang);
            ci.setCountry(country);

            Vector<CollectionInstance> movex = new Vector<CollectionInstance>();
            movex.add(ci);

            monitor.worked(5);
            dataCollection = new ISADataCollection();
            dataCollection.startCollection(movex);
            String pathName;
            String[] cis;

            // The loop polls every 3 seconds. An interrupt is swallowed, so the loop ends only
            // when the collection reports done.
            while (!dataCollection.isCollectionDone()) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // Ignore exception
                }
                // Propagate any cancellation from the IProgressMonitor
                if (monitor.isCanceled()) {
                    if (!cancelRequested) {
                        cancel();
                    }
                } else {
                    String status = ci.getStatusString();
                    if (!AutoPDEsupportConstants.COMPLETE.equals(status)) {
                        // Example: at progress 40 the target is 0.40 * 95 = 38; with 30 already
                        // counted, work is 8 and totalWorked becomes 38. Fractions are cut off by
                        // the int cast but kept in totalWorked.
                        float product = (((float) ci.getProgress()) / 100) * maxUnits;
                        float work = product - totalWorked;
                        totalWorked += work;
                        monitor.worked((int) work);
                        monitor.setTaskName(Messages.progress_running_product);
                    }
                }
            }
            // Only the first file is taken as the result, even when the instance reports several.
            cis = dataCollection.getFileNamesOfCollectionInstance(vmID);
            File file = null;
            if (cis.length >= 1) {
                pathName = cis[0];
                file = new File(pathName);
            }
            // On cancel the output is deleted and the result becomes null.
            if (cancelRequested) {
                deleteFileAfterCancel(file, vmID);
                file = null;
            }
            collectionFile = (file != null) ? collectionFile = file.getPath() : null;
            // Clean up AutoPD internal structures
            if (vmID != null) {
                // This removes the in-process collection registered under this id whether the run
                // succeeded, failed or was canceled.
                AutoPDCollection.removeInstance(vmID);
            }
            //
            // If the collector has not returned the name of the collection file, perform the collection of the
            // system data AND the data for the collector in a separate JVM
            if (collectionFile == null && !cancelRequested) {
                // Update the progress monitor to inform the user that progress has been made, then start the collection
                // in a separate JVM as a standalone collector
                monitor.setTaskName(Messages.progress_running_product);
                monitor.worked(5);
                _logger.logp(Level.WARNING, CLASS, "run", Messages.CWPSA2021W_StartingStandalone);
                // Reassigning dataCollection lets a cancel() from another thread stop the separate
                // process instead of the finished in-process collection.
                dataCollection = new ISAStandaloneDataCollection();
                ISAStandaloneDataCollection standaloneCollection = (ISAStandaloneDataCollection) dataCollection;
                standaloneCollection.startCollection();
                while (!standaloneCollection.isCollectionDone()) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // Ignore exception
                    }
                    // Propagate any cancellation from the IProgressMonitor
                    if (monitor.isCanceled()) {
                        if (!cancelRequested) {
                            cancel();
                        }
                    }
                }
                String collectionFileName = standaloneCollection.getFileNameOfCollection();
                file = null;
                if (collectionFileName != null) {
                    file = new File(collectionFileName);
                }
                if (cancelRequested) {
                    // Canceled
                    deleteFile(file);
                    file = null;
                }
                collectionFile = (file != null) ? collectionFile = file.getPath() : null;
            } // perform collection in separate JVM as a standalone collector
            // After a cancel, done is not called on the monitor here.
            if (!cancelRequested) {
                monitor.setTaskName(Messages.progress_complete);
                monitor.done();
            }
            _logger.logp(Level.INFO, CLASS, "run", NLS.bind(Messages.CWPSA2024I_CollectionResults, collectionFile));
            _logger.exiting(CLASS, "run", collectionFile);
            return collectionFile;
        } // synchronized
    }

    /**
     * Returns the file name of the result of a collection
     * 
     * If ISA Runner is still running or if ISARunner has been cancelled, return will be null. Otherwise, it is the name of the file
     * that contains the result of the ISA Collection. This file is created when ISA runs and may or may not be successfully uploaded.
     * It is up to the caller to clean up this file.
     * 
     * @return The file name for ISA Collection, or null if collection was canceled
     */

    public synchronized String getCollectionFile() {
        return collectionFile;
    }

    /**
     * Stops the collection if ISARunner is running. Results are not available. If collection is not running, nothing will happen.
     */
    public void cancel() {
        // cancel is not synchronized, so it can run while run holds the instance lock. The flag is
        // set before stopping so that run's checks after the loop see it.
        cancelRequested = true;
        if (dataCollection != null) {
            dataCollection.stopCollection();
        }
    }

    /**
     * Try to delete the given file name
     * 
     * @param collectionFile the file to delete
     */
    private void deleteFile(File collectionFile) {
        // The boolean from delete is ignored, as is any Throwable, so a failed delete is silent.
        try {
            collectionFile.delete();
        } catch (Throwable e) {
            // Ignore exception
        }
    }

    /**
     * Try to remove the collectionFile from the filesystem and remove lingering autopd structures
     * 
     * @param collectionFile the file to delete
     * @param uniqueID the unique id for autopd collection
     */
    private void deleteFileAfterCancel(File collectionFile, String uniqueID) {
        // Prefer use of collectionFile to query AutoPDCollection object - it's known
        if (collectionFile != null) {
            deleteFile(collectionFile);
        } else if (uniqueID != null) {
            // Try to clean up the filesystem and collection instance
            AutoPDCollection autopdCollection = AutoPDCollection.getAutoPDCollection(uniqueID, false);
            if (autopdCollection != null) {
                Project proj = autopdCollection.getProject();
                if (proj != null) {
                    String fileName = proj.getProperty(AutoPDEsupportConstants.PMRFILENAME);
                    if (fileName != null) {
                        deleteFile(new File(fileName));
                    }
                }
            }
        }
    }

    // Generate a unique ID from a VMID, stripped of its separator characters
    private String getUniqueId() {
        String vmID = new VMID().toString();
        // This strips the literals "VMID" and "UID" and the characters | [ ] : - so, for example,
        // "ab-12:cd" becomes "ab12cd".
        vmID = vmID.replaceAll("VMID|UID|\\||\\[|\\]|\\:|\\-", "");
        return vmID;
    }

    /**
     * Sets AutoPDLocalConstants.setLogDir (autopdwbconsole.log) to {@link System#getProperty(String)} using the
     * key <code>autopd.instance.area</code> and adds the sub-directory <code>log</code>
     * for the autopdwbconsole.log file.
     */
    public static void setupAutoPDLogDirectory() {
        // If the property is unset, the parent is null and the path is the relative "log",
        // resolved against the working directory.
        File log = new File(System.getProperty("autopd.instance.area"), "log");
        AutoPDLocalConstants.setLogDir(log.getAbsolutePath());
    }
}
