package com.ibm.rcp.portal.app.internal.loader.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages the recording of times corresponding to when apps were successfully processed.
 */
public class SuccessfulTimeManager
{
    // Logging-related static values
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    private static String CLASS_NAME = SuccessfulTimeManager.class.getName();

    /**
     * Singleton key
     */
    private static SuccessfulTimeManager INSTANCE = null;

    /**
     * Modify and access the singleton instance.
     * 
     * @return the current instance
     */
    public static synchronized SuccessfulTimeManager getInstance()
    {
        // The instance is created lazily under the class lock, so the file is read once, on the
        // first call.
        if (INSTANCE == null)
        {
            INSTANCE = new SuccessfulTimeManager();
        }
        return INSTANCE;
    }

    /**
     * The name of the successful times file
     */
    private static final String SUCCESS_FILENAME = "SuccessTimes.props";

    /**
     * Current success times
     */
    private final Properties props;

    /**
     * The successful times file
     */
    private final File propsFile;

    /**
     * Produces the singleton SuccessfulTimeManager. This constructor will also load the
     * "SuccessTimes.props" file, if it exists.
     */
    private SuccessfulTimeManager()
    {
        props = new Properties();
        // Each entry maps an app key to its time as a decimal string, so 1500 is stored as "1500".
        propsFile = CAXmlFilesManager.getFile(SUCCESS_FILENAME);
        // If there's a times file, load the times from it
        if (propsFile.exists())
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(propsFile);
                props.load(fis);
            }
            // These shouldn't happen; a read error is logged and the file deleted
            catch (FileNotFoundException e)
            {}
            catch (IOException e)
            {
                logger.logp(Level.FINE, CLASS_NAME, "<constructor>", //$NON-NLS-1$
                        "IOException initializing from persisting SuccessTimes file:", e); //$NON-NLS-1$
                // propsFile stays the same object, so the next persist writes a new file at that
                // path. Entries read before the failure remain in props.
                propsFile.delete();
            }
            finally
            {
                try
                {
                    if (fis != null)
                    {
                        fis.close();
                    }
                }
                catch (Throwable t)
                {
                    // N/A
                }
            }
        }
    }

    /**
     * Saves the success times to the properties file.
     */
    public void persist()
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(propsFile);
            // The header is written as a comment line holding the current time; load skips it.
            props.store(fos, new Date().toString());
        }
        catch (Throwable e)
        {
            // Any failure, including unchecked ones, is only logged, so callers never see a write
            // error.
            logger.logp(Level.FINE, CLASS_NAME, "persist",
                    "An error occurred while saving the SuccessTimes file", e);
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch (Throwable t)
            {
                // N/A
            }
        }
    }

    /**
     * Retrieves the time an app was successfully processed given its key.
     *
     * @param key The app ID.
     * @return The time the app with the given key was successfully processed, or 0 if the app has not been processed successfully.
     */
    public long getProcessedSuccessfullyDate(String key)
    {
        long result = 0;
        String stringValue = (String)props.get(key);
        if (stringValue != null)
        {
            // A stored value that is not a decimal long throws NumberFormatException here.
            result = Long.valueOf(stringValue).longValue();
        }
        return result;
    }

    /**
     * Sets the time an app with the given ID was processed successfully. If time is 0, the entry is removed.
     *
     * @param key The app ID.
     * @param time The time the app was processed successfully.
     */
    public void setProcessedSuccessfullyDate(String key, long time)
    {
        // Remove if 0; otherwise put
        if (0L == time)
        {
            props.remove(key);
        }
        else
        {
            props.put(key, Long.toString(time));
        }
        // Every change is written to the file immediately.
        persist();
    }

    /**
     * Clears the timestamp assocated with an app's key
     *
     * @param key The app's key
     */
    public void clearProcessedSuccessfullyDate(String key)
    {
        props.remove(key);
        persist();
    }
}
