package com.ibm.rcp.sync.manager.internal;

import com.ibm.rcp.sync.manager.internal.syncunit.SUManagerDataImpl;
import com.ibm.rcp.sync.manager.internal.syncunit.SUManagerPropsUtil;
import com.ibm.rcp.sync.manager.util.SUManagerData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

/**
 * Maintains a log of sync adjustment actions. 
 * This log can be replayed at a later date to update a SyncServiceApplication.
 *
 */
public class SyncManagerPlaybackLog
{

    static private final String CLASSNAME = SyncManagerPlaybackLog.class.getName();
    static private final String PKG = SyncManagerPlaybackLog.class.getPackage().getName();
    static private final Logger logger = Logger.getLogger(PKG);

    private static final String LOG_FILE_NAME = "SyncDataLog.props";
    private static SyncManagerPlaybackLog SINGLETON;

    private static final String LOG_ACTION_ID = "LOG_ACTION";
    private static final String SYNC_SERVICE_ID = "SYNC_SERVICE";

    /**
     * indicates Add action was taken against a SyncUnit.
     */
    public static final int LOG_ACTION_ADD = 1;
    /**
     * indicates Update action was taken against a SyncUnit.
     */
    public static final int LOG_ACTION_UPDATE = 2;
    /**
     * indicates Remove action was taken against a SyncUnit.
     */
    public static final int LOG_ACTION_REMOVE = 3;
    
    /**
     * indicates an Add action was taken as a result of an event.
     */
    public static final int LOG_ACTION_ADD_EVENT = 4;
    /**
     * indicates a Remove action was taken as a result of an event.
     */
    public static final int LOG_ACTION_REMOVE_EVENT = 5;

    private File logFile = null;
    private FileOutputStream logFileOutputStream = null;

    private int inLogCount = 0;
    private int outLogCount = 0;

    private String path;
    private Properties logProps = new Properties();

    /**
     * Return the singleton.
     * 
     * @return the singleton
     */
    static synchronized public SyncManagerPlaybackLog getSingleton()
    {
        if (SINGLETON == null)
        {
            // Creating the instance reads the log file, and that happens only once, inside this
            // synchronized method.
            SINGLETON = new SyncManagerPlaybackLog();
        }
        return SINGLETON;

    }

    /**
     * Private constructor. Reads persisted log data if it exists.
     */
    private SyncManagerPlaybackLog()
    {
        Bundle thisPlugin = Platform.getBundle("com.ibm.rcp.sync");
        // The trailing separator lets LOG_FILE_NAME be appended directly to form the file path.
        path = new StringBuilder(Platform.getStateLocation(thisPlugin).toOSString())
            .append(File.separator).toString();

        FileInputStream inPropsFile = null;
        try
        {
            // Sets logFile without deleting anything, so clearLogFile later has an existing file
            // to remove.
            inPropsFile = new FileInputStream(getLogFile(false));
            logProps.load(inPropsFile);

            // Each call passes the old value, so the index stays within getLogAction's range check
            // while the count grows. The loop stops at the first index whose action reads as -1.
            // For entries 0, 1 and 2 it probes 0 to 3, leaves inLogCount at 4, and the decrement
            // makes it 3.
            while (getLogAction(inLogCount++) != -1)
            {
            } /* read through props file to find starting out count */
            inLogCount--;
        } catch (FileNotFoundException e)
        {
            /* nothing to read */
        } catch (IOException e)
        {
            String msg = NLS.bind(Messages.PlaybackReadError, path);
            logger.logp(Level.WARNING, CLASSNAME, "<constructor>", msg, e);
        } finally
        {
            if (inPropsFile != null)
            {
                try
                {
                    inPropsFile.close();
                } catch (Throwable e)
                { /* ignore errors on close */
                }
            }
        }
    }

    /*
     * Return an instance of the LOG file.
     * @param clearExistingFile - clear existing LOG file before returning it (if it 
     *        exists).
     * @return a file representing thr LOG file.
     */
    synchronized private File getLogFile(boolean clearExistingFile)
    {
        logger.entering(CLASSNAME, "getLogFile", clearExistingFile);

        if (clearExistingFile && logFile != null)
        {
            if (logFile.exists())
            {

                // The stream is closed and nulled before deleting, so the next
                // getLogFileOutputStream opens a new stream instead of writing to the deleted
                // file.
                if (logFileOutputStream != null)
                {
                    try
                    {
                        logFileOutputStream.close();
                        logFileOutputStream = null;
                    } catch (IOException e)
                    { /* just log close error and continue */
                        String msg = NLS.bind(Messages.PlaybackCloseError, logFile);
                        logger.logp(Level.WARNING, CLASSNAME, "getLogFile", msg, e);
                    }
                }

                if (!logFile.delete())
                {
                    String msg = NLS.bind(Messages.PlaybackNotDeleted, logFile);
                    logger.logp(Level.WARNING, CLASSNAME, "getLogFile", msg);
                }
            }
            logFile = null;
        }

        if (logFile == null)
        {
            logFile = new File(new StringBuilder(String.valueOf(path)).append(LOG_FILE_NAME).toString());
        }

        logger.exiting(CLASSNAME, "getLogFile", logFile);
        return logFile;
    }

    /*
     * Returns the stream used to write the log data
     * @return stream on the log file for writing.
     */
    synchronized private FileOutputStream getLogFileOutputStream()
    {
        if (logFileOutputStream == null)
        {
            /*
             * If no file output stream exists then we need to clear the existing log file. 
             */
            try
            {
                // Opening a stream always deletes the previous log file first. So the first write
                // after startup replaces everything read in the constructor, and numbering starts
                // again from outLogCount.
                logFileOutputStream = new FileOutputStream(getLogFile(true));
            } catch (FileNotFoundException e)
            {
                logger.logp(Level.WARNING, CLASSNAME, "getLogFileOutputStream",
                    Messages.ErrorGettingOutputStream, e);
            }
        }
        return logFileOutputStream;
    }

    /*
     * Clear out the disk resident data, if available. 
     */
    public void clearLogFile()
    {
        logger.entering(CLASSNAME, "clearLogFile");

        // If a write stream is open, it is closed and the file deleted. The next log call then
        // creates a new file, but outLogCount keeps counting from where it was. The entries
        // already read into memory stay readable.
        getLogFile(true);

        logger.exiting(CLASSNAME, "clearLogFile");
    }

    /**
     * Returns the number of log entries.
     * 
     * @return number of log entries
     */
    public int getLogCount()
    {
        // Counts only the entries read from disk at construction. Entries written since are not
        // included.
        return inLogCount;
    }

    private static String createPropPrefix(int index)
    {
        // For example, index 3 gives the prefix "3.", which is shared by every key of that entry.
        return new StringBuilder().append(index).append(".").toString();
    }

    private void writeToFile(Properties props, String comment)
    {
        FileOutputStream fos = getLogFileOutputStream();
        try
        {
            // Every entry is stored as its own block, with its own comment header, on the same
            // open stream. The blocks load back as one Properties set because each key carries its
            // index prefix. If the stream could not be opened, the failure is caught and logged
            // here, and the entry is lost.
            props.store(fos, comment);
        } catch (Throwable t)
        {
            String msg = NLS.bind(Messages.SyncPersistenceFailure, getLogFile(false).getName());
            logger.logp(Level.WARNING, CLASSNAME, "writeToFile", msg, t);
        }
    }

    /**
     * Log a synchronization action intended to update SyncManager data.
     * <p>
     * This method logs actions independent of any events. When a log entry is intended to capture
     * an action taken independent of a request from a SyncService then use this API.
     * 
     * @param logActionType the type of action recorded
     * @param serviceId the SyncService id associated with the logged action
     * @param suManagerData the data being logged.
     */
    public synchronized void log(int logActionType, String serviceId, SUManagerData suManagerData)
    {
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(
                CLASSNAME,
                "log",
                new StringBuilder(
                    "Logging action for potential playback: ").append(logActionType)
                    .append(", ").append(serviceId).append(", ").append(suManagerData)
                    .append(")").toString());
        }

        Properties props = new Properties();

        // The index is used up even if the write fails, so the file may have gaps. Reading back at
        // startup stops at the first gap.
        String propPrefix = createPropPrefix(outLogCount++);

        String actionString = null;
        if (LOG_ACTION_ADD == logActionType)
        {
            actionString = "Add";
        } else if (LOG_ACTION_UPDATE == logActionType)
        {
            actionString = "Update";
        } else if (LOG_ACTION_REMOVE == logActionType)
        {
            actionString = "Remove";
        } else if (LOG_ACTION_ADD_EVENT == logActionType)
        {
            actionString = "Event initiated Add";
        } else if (LOG_ACTION_REMOVE_EVENT == logActionType)
        {
            actionString = "Event initiated Remove";
        } else
        {
            // Unknown action types are still written, with their own number and this label.
            actionString = "Action?";
        }

        /*
         * The logged action type stored in the log data should be independent of how the action
         * request was generated. Convert different action types based on how they were initiated
         * into the action alone (e.g., add, update, remove).
         */
        if (LOG_ACTION_ADD_EVENT == logActionType)
        {
            logActionType = LOG_ACTION_ADD;
        } else if (LOG_ACTION_REMOVE_EVENT == logActionType)
        {
            logActionType = LOG_ACTION_REMOVE;
        }

        SUManagerPropsUtil.addProperty(props, propPrefix, LOG_ACTION_ID, logActionType);
        SUManagerPropsUtil.addProperty(props, propPrefix, SYNC_SERVICE_ID, serviceId);
        SUManagerPropsUtil.writeSUDataToProps(props, propPrefix, suManagerData);

        // The comment keeps the "Event initiated" label, while the stored action id has already
        // been reduced to plain Add or Remove.
        writeToFile(props, new StringBuilder(String.valueOf(actionString)).append("  ")
            .append(suManagerData.getUri()).toString());

        logger.exiting(CLASSNAME, "log");
    }

    /**
     * Log a synchronization action intended to update SyncManager data.
     * <p>
     * This method logs actions independent of any events. When a log entry is intended to capture
     * an action taken independent of a request from a SyncService then use this API.
     * 
     * @param logActionType the type of action recorded
     * @param serviceId the SyncService id associated with the logged action
     * @param uri SyncUnit uri
     * @param type SyncUnit type 
     */
    public void log(int logActionType, String serviceId, String uri, String type)
    {
        /*
         * Wrap the uri and type in a data object and log that.
         */
        SUManagerDataImpl suManagerData = new SUManagerDataImpl();
        // Only uri and type are set. Every other field is logged as a new SUManagerDataImpl leaves
        // it.
        suManagerData.setUri(uri);
        suManagerData.setType(type);

        // Locking comes from the delegate, which is synchronized.
        log(logActionType, serviceId, suManagerData);
    }

    /**
     * Return the logged synchronization action type.
     * 
     * @param index The index of the logged action to return.
     * @return The type of action logged at the given index
     */
    public int getLogAction(int index)
    {
        // Returns -1 for a negative index, an index past the read range, or a missing entry.
        int actionId = -1;

        if (index >= 0 && index <= inLogCount)
        {
            actionId = SUManagerPropsUtil.getIntProperty(logProps,
                createPropPrefix(index), LOG_ACTION_ID);
        }

        return actionId;
    }

    /**
     * Return the logged SyncService id.
     * 
     * @param index - the index of the logged SyncService id to return.
     * @return the ServiceId string logged at the given index.
     */
    public String getSyncServiceId(int index)
    {
        // Out-of-range indexes give an empty string rather than null.
        String id = "";
        if (index >= 0 && index <= inLogCount)
        {
            id = SUManagerPropsUtil.getProperty(logProps, createPropPrefix(index),
                SYNC_SERVICE_ID);
        }
        return id;
    }

    /**
     * Return the logged data. Convert back to SUManagerDataImpl.
     * 
     * @param index the index of the data to return.
     * @return the data at the given index.
     */
    public SUManagerDataImpl getSUManagerDataImpl(int index)
    {
        // Out-of-range indexes give null.
        SUManagerDataImpl suData = null;
        if (index >= 0 && index <= inLogCount)
        {
            suData = SUManagerPropsUtil.getSUManagerDataImpl(logProps, createPropPrefix(index));
        }
        return suData;
    }
}
