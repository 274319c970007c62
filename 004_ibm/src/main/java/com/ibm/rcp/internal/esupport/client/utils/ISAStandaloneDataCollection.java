package com.ibm.rcp.internal.esupport.client.utils;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

/**
 * This version of ISADataCollection starts the collection in a separate JVM and uses a ProgramLauncher to
 * allow the collector to be stopped by killing the separate JVM
 */
public class ISAStandaloneDataCollection extends ISADataCollection {
    private static final String PKG = ISAStandaloneDataCollection.class.getPackage().getName();
    private static final String CLASS = ISAStandaloneDataCollection.class.getName();
    private static Logger LOGGER = Logger.getLogger(PKG);
    /**
     * 15 * 60 = 900, passed to runCommand as the collector process timeout.
     */
    protected static final long DEFAULT_TIMEOUT = 15 * 60L; // Default timeout for the collector process
    protected ProgramLauncher launcher = null; // Used to execute the collector program in a separate JVM
    /**
     * This is matched as a line prefix in the collector output, and the file name starts one
     * character after it.
     */
    protected static final String PLEASE_SEND = "Please send the following file to support...";

    /**
     * Starts the collection in a separate JVM by calling {@link #startCollection()}.
     * 
     * @param devdata the collection instance for this source of collection data Parameter is ignored
     * @return True if the collection was started, false otherwise
     */
    public synchronized boolean startCollection(Vector devdata) {
        // devdata is ignored; this always starts the separate process.
        return startCollection();
    }

    /**
     * Call the startcollector.bat or startcollector.sh script to start the collector in a separate JVM
     * 
     * @return True if the collection was started, false otherwise
     */
    public synchronized boolean startCollection() {
        LOGGER.entering(CLASS, "run");
        try {
            launcher = new ProgramLauncher();
            // The launcher is assigned before runCommand, so stopCollection and isCollectionDone
            // have an object even when the start is interrupted. Only InterruptedException yields
            // false; other exceptions reach the caller.
            launcher.runCommand(getCommandLine(), getRcpHome(), DEFAULT_TIMEOUT);
        } catch (InterruptedException e) {
            LOGGER.logp(Level.WARNING, CLASS, "run", Messages.CWPSA2022E_RunningStandalone, e);
            LOGGER.exiting(CLASS, "run", false);
            return false;
        }
        LOGGER.exiting(CLASS, "run", true);
        return true;
    }

    /**
     * Stop the collection. This implementation uses the ProgramLauncher instance to destroy the collector process (to kill the
     * collector JVM)
     */
    public synchronized void stopCollection() {
        final String method = "stopCollection";
        LOGGER.entering(CLASS, method);
        // launcher is null until startCollection has run, so stop, done and output calls require a
        // start first.
        launcher.cancel();
        LOGGER.exiting(CLASS, method);
    }

    /**
     * Determines if the data collection is complete. This implementation uses the ProgramLauncher instance to determine if the
     * data collection is complete.
     * 
     * @return true if the collection is complete, false otherwise
     */
    public boolean isCollectionDone() {
        final String method = "isCollectionDone";
        LOGGER.entering(CLASS, method);
        LOGGER.logp(Level.FINEST, CLASS, method, "Checking if standalone process is done");
        boolean done = launcher.isDone();
        LOGGER.exiting(CLASS, method, done);
        return done;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.internal.esupport.client.utils.ISADataCollection#getFileNamesOfCollectionInstance(java.lang.String)
     */
    public String[] getFileNamesOfCollectionInstance(String key) {
        // Always a one-element array, whose element is null when no PLEASE_SEND line was found;
        // the parent class returns an empty array instead.
        return new String[] {
            getFileNameOfCollection()
        };
    }

    /**
     * Returns the file name of the result of a collection. This implementation parses the output of the collection and finds the
     * PLEASE_SEND line to return the collection data file name
     * 
     * The file contains the result of the ISA Collection and may or may not be successfully uploaded.
     * It is up to the caller to clean up this file.
     * 
     * @return The file name for ISA Collection, or null if no PLEASE_SEND line was found in the output
     */
    public synchronized String getFileNameOfCollection() {
        File f = null;
        // Output lines are cast to String, and the first line starting with PLEASE_SEND wins.
        List output = launcher.getOutput();

        int collectionFileIndex = -1;

        // Find the line starting with PLEASE_SEND to determine the index
        for (int i = 0; i < output.size(); i++) {
            if (((String) output.get(i)).startsWith(PLEASE_SEND)) {
                collectionFileIndex = i;
                break;
            }
        }
        // If a line starting with PLEASE_SEND was found in the output, the name of the
        // collection data file follows the PLEASE_SEND text on that line
        if (collectionFileIndex >= 0) {
            String temp = (String) output.get(collectionFileIndex);
            // Example: "Please send the following file to support... /tmp/c.zip" gives
            // "/tmp/c.zip", with the +1 skipping the one separating character. A line that is only
            // the marker throws StringIndexOutOfBoundsException.
            String fileName = temp.substring(PLEASE_SEND.length() + 1);
            f = new File(fileName);
        }
        return f != null ? f.getPath() : null;
    }

    /**
     * Returns the path to the RCP home directory for a collector
     * 
     * @return the path to the RCP home directory for a collector
     */
    protected String getRcpHome() {
        String rcpHome = null;

        // Platform specific path separator
        if (Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32)) {
            String temp = System.getProperty("rcp.home");
            rcpHome = temp + "\\rcp"; // <rcp.home>\rcp
        } else {
            String temp = System.getProperty("rcp.home");
            rcpHome = temp + "/rcp"; // <rcp.home>/rcp
        }

        return rcpHome;
    }

    /**
     * Constructs the command line to execute a specific collector
     * 
     * @return the command line to execute ISA collector
     */
    protected String getCommandLine() {
        String rcpHome = getRcpHome();
        String commandLine = null;
        // Construct the command line to run the DataCollector - platform specific
        if (Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32)) {
            String cmd = rcpHome + "\\startcollector.bat";
            // The quotes keep a script path containing spaces as one token for cmd.exe; the sh
            // form passes the path unquoted.
            commandLine = "cmd.exe /c \"" + cmd + "\"";
        } else {
            commandLine = "sh " + rcpHome + "/startcollector.sh";
        }
        return commandLine;
    }
}
