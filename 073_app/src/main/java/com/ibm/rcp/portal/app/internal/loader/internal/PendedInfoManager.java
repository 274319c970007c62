package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Manages the pended startup actions, providing methods for making changes and accessing information relevant to the current actions.
 */
public class PendedInfoManager
{
    // Logging-related static values
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    private static String CLASS_NAME = PendedInfoManager.class.getName();

    /**
     * Singleton key
     */
    private static PendedInfoManager INSTANCE = null;

    /**
     * Modify and access the singleton instance.
     * 
     * @return the current instance
     */
    public static synchronized PendedInfoManager getInstance()
    {
        // The instance is created lazily under the class lock. The constructor reads the actions
        // file, so that read happens once, on the first call.
        if (INSTANCE == null)
        {
            INSTANCE = new PendedInfoManager();
        }
        return INSTANCE;
    }

    /**
     * The name of the task file
     */
    private static final String STARTUP_ACTIONS_FILENAME = "StartupActions.props";

    /**
     * The key for a show action
     */
    private static final String ACTION_SHOW = "SHOW:";

    /**
     * The key for a load action
     */
    private static final String ACTION_LOAD = "LOAD:";

    /**
     * The tasks file
     */
    private File actionsFile;

    /**
     * Current tasks
     */
    private final Properties startupActions;

    /**
     * Pending Actions.
     */
    private final Properties pendedActions;

    /**
     * Pending Entries. If an entry is pended then the action defined in startupActions is skipped
     */
    private final HashMap pendedEntries;

    /**
     * Produces the singleton PendedInfoManager. This constructor will also load the
     * "StartupActions.props" file, if it exists.
     */
    private PendedInfoManager()
    {
        // actionsFile has to be assigned before loadActions runs, because loadActions reads it.
        actionsFile = CAXmlFilesManager.getFile(STARTUP_ACTIONS_FILENAME);
        startupActions = loadActions();
        // Pended actions and entries start empty on every run; only the startup actions are read
        // back from the file.
        pendedActions = new Properties();
        pendedEntries = new HashMap();
    }

    /**
     * Load the actions from file into a properties object.
     * 
     * @return the properties in the action file
     */
    public Properties loadActions()
    {
        // A missing file yields an empty set. After a read error the file is deleted, and the
        // result may still hold the entries that were read before the failure.
        Properties actions = new Properties();
        // If there's a tasks file, load the tasks from it
        if (actionsFile.exists())
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(actionsFile);
                actions.load(fis);
            }
            // These shouldn't happen; a read error is logged and the file deleted
            catch (FileNotFoundException e)
            {}
            catch (IOException e)
            {
                logger.logp(Level.FINE, CLASS_NAME, "loadActions", //$NON-NLS-1$
                        "IOException initializing from persisting StartupActions file:" + e, e); //$NON-NLS-1$
                actionsFile.delete();
                // The File is fetched again for the same name, so a later persist call writes a
                // new file there.
                actionsFile = CAXmlFilesManager.getFile(STARTUP_ACTIONS_FILENAME);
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
        return actions;
    }

    /**
     * Converts a "show" flag into the action describing how another class should process it. If show is true,
     * the prefix "SHOW:" is returned, otherwise "LOAD:" is returned.
     *
     * @param show The show flag.
     * @return The appropriate action prefix.
     */
    private static String getActionPrefix(boolean show)
    {
        return (show) ? ACTION_SHOW : ACTION_LOAD;
    }

    /**
     * Pending the given CA.xml for later processing, either loading or showing it, depending on show.
     *
     * @param caXml The CA.xml.
     * @param show true: show it, false: load only.
     */
    public void pend(CaXml caXml, boolean show)
    {
        // Use the key if we have one, otherwise use the URL string's external form
        String key = caXml.getKey();
        if (key == null)
        {
            key = caXml.getUrl().toExternalForm();
        }

        // Add the entry to the pended actions and set the pended entry for later use when processing
        pendedActions.setProperty(key, getActionPrefix(show) + caXml.getUrl().toExternalForm());
        // A second pend with the same key replaces both the action and the entry.
        pendedEntries.put(key, caXml.getPendedEntry());
        // The file is rewritten before listeners are told of the change.
        persist();
        CaXmlLoader.getInstance().notifyListeners();
    }

    /**
     * Remove the given CA.xml's pend information.
     *
     * @param caXml The CA.xml.
     */
    public void removePend(CaXml caXml)
    {
        // A null CA.xml is ignored, with no write and no notification.
        if (caXml == null)
        {
            return;
        }

        // Use the key if we have one, otherwise use the URL string's external form
        String key = caXml.getKey();
        if (key == null)
        {
            key = caXml.getUrl().toExternalForm();
        }

        // Remove the entries from the action and entries lists and then persist it
        pendedActions.remove(key);
        pendedEntries.remove(key);
        removeStartupAction(key);
        persist();
        CaXmlLoader.getInstance().notifyListeners();
    }

    /**
     * Removes an action from the list of startup actions and saves changes to file.
     *
     * @param key The action key to remove from the startup actions.
     */
    public void removeStartupAction(String key)
    {
        // Each call rewrites the whole file, so removing several keys writes the file once per
        // key.
        startupActions.remove(key);
        persist();
    }

    /**
     * Saves the pending actions (if any) to the task file.
     */
    private synchronized void persist()
    {
        FileOutputStream fos = null;
        try
        {
            // Opening the stream truncates the file, so every call replaces all of its content.
            // Failures are only logged at FINE, and the in-memory state is kept.
            fos = new FileOutputStream(actionsFile);

            // When there are no startup actions, only the pended ones are written.
            if (startupActions.size() > 0)
            {
                getMergedActions().store(fos, "Processing Startup Actions"); //$NON-NLS-1$
            }
            else
            {
                pendedActions.store(fos, "Restart Processing Complete"); //$NON-NLS-1$
            }
        }
        catch (FileNotFoundException e)
        {
            logger.logp(Level.FINE, CLASS_NAME, "persist", "FileNotFoundException persisting StartupActions file:" + e, e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (IOException e)
        {
            logger.logp(Level.FINE, CLASS_NAME, "persist", "IOException persisting StartupActions file:" + e, e); //$NON-NLS-1$ //$NON-NLS-2$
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
            catch (IOException e)
            {
                // N/A
            }
        }
    }

    /**
     * Creates a properties object containing the startupActions with the pendedActions to the main list. Does not modify either list; only copies.
     *
     * @return The merged properties.
     */
    private Properties getMergedActions()
    {
        // startupActions is copied into the new object. getProperty on the result returns
        // a pended value ahead of a startup value with the same key, and neither source object is
        // changed.
        Properties mergedActions = new Properties();
        mergedActions.putAll(startupActions);
        Enumeration pendedNames = pendedActions.propertyNames();
        while (pendedNames.hasMoreElements())
        {
            String key = (String)pendedNames.nextElement();
            mergedActions.setProperty(key, pendedActions.getProperty(key));
        }
        return mergedActions;
    }

    /**
     * @return The current pended entries, or a new array with 0 entries if no pended entries exist.
     */
    public CompositeApplicationEntry[] getPendedEntries()
    {
        Collection collection = pendedEntries.values();
        // The order follows HashMap iteration, not pend order. A null entry stored by pend appears
        // as a null element.
        return (CompositeApplicationEntry[])collection.toArray(new CompositeApplicationEntry[collection.size()]);
    }

    /**
     * @param guid The app's guid
     * @return true if the app is pended; false if otherwise.
     */
    public boolean isPended(String guid)
    {
        // The key is formed the same way as in pend: the CA.xml key, or its URL form when it has
        // none. A key pended with a null entry counts as not pended here, though hasPendedEntries
        // still counts it.
        if (pendedEntries.get(guid) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * @return Whether there are any pended apps.
     */
    public boolean hasPendedEntries()
    {
        if (pendedEntries.size() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Retrieves the current startup actions of the type given by "show" and converts them to URLs
     *
     * @param show whether to retrieve show or load actions
     * @return the current startup actions of the type
     */
    public URL[] getStartupUrls(boolean show)
    {
        String prefix = getActionPrefix(show);
        // Both prefixes are five characters, so a value of "LOAD:" followed by a URL yields just
        // that URL.
        int prefixLength = prefix.length();
        List urls = new ArrayList(20);
        // Only startupActions are scanned, so actions pended during this run are not returned.
        Enumeration startupNames = startupActions.propertyNames();
        // Loop through the startupnames
        while (startupNames.hasMoreElements())
        {
            String key = (String)startupNames.nextElement();
            String value = startupActions.getProperty(key);
            // Only process if the show key described by "show" is found
            if (value.startsWith(prefix))
            {
                value = value.substring(prefixLength);
                try
                {
                    // A value that does not parse as a URL is logged at WARNING and skipped; the
                    // remaining URLs are still returned.
                    urls.add(new URL(value));
                }
                catch (MalformedURLException e)
                {
                    logger.logp(Level.WARNING, CLASS_NAME, "getStartupUrls", //$NON-NLS-1$
                            NLS.bind(Messages.warning_startupactions_badurl, value), e);
                }
            }
        }
        return (URL[])urls.toArray(new URL[urls.size()]);
    }

    /**
     * Removes all of the current startup actions of given type.
     *
     * @param show true: show action, false: load action.
     */
    public void removeStartupActions(boolean show)
    {
        String valuePrefix = getActionPrefix(show);
        String value;
        Enumeration startupNames = startupActions.propertyNames();
        // Loop through the startupnames
        while (startupNames.hasMoreElements())
        {
            String key = (String)startupNames.nextElement();
            value = startupActions.getProperty(key);
            // Only process if the show key described by "show" is found
            if (value.startsWith(valuePrefix))
            {
                removeStartupAction(key);
            }
        }
    }
}
