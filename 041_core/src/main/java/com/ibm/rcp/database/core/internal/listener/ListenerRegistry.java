package com.ibm.rcp.database.core.internal.listener;

import com.ibm.rcp.database.core.internal.Messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * A registry of listener for a given data source
 *
 */
public class ListenerRegistry {

    private static final String CLASS_NAME = ListenerRegistry.class.getName();

    /** Logger for this plugin. */
    private static final String PACKAGE_NAME = ListenerRegistry.class.getPackage().getName();
    private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);

    /** The root of the extension ID for database. */
    private static final String EXTENSION_ROOT = "com.ibm.rcp.database.core"; //$NON-NLS-1$

    /**
     * The fully qualified name of the listener extension
     * point.
     */
    private static final String EXTENSION_LISTENER = EXTENSION_ROOT + ".listener"; //$NON-NLS-1$

    /** The listener extension element. */
    private static final String ELEMENT_LISTENER = "listener"; //$NON-NLS-1$
    /** The name of the data source ID attribute. */
    private static final String ATTRIBUTE_DATASOURCEID = "jndiName";              //$NON-NLS-1$
    /** The name of the class attribute for the listener. */
    private static final String ATTRIBUTE_MONITOR_CLASS = "class";                  //$NON-NLS-1$

    /**
     * Keys are data source IDs and values are Vectors of IProgressMonitor. Each map call is
     * synchronized on its own.
     */
    private Map registeredMonitors = Collections.synchronizedMap(new HashMap());
    private static ListenerRegistry listenerRegistry = null;

    /**
     * Constructs a new <code>ListenerRegistry</code>.
     */
    private ListenerRegistry() {
        super();
    }

 /**
 * Returns the singleton instance, creating it on first use.
 *
 * @return the singleton instance.
 */
public static synchronized ListenerRegistry getInstance(){
        // Creation is lazy and happens under the class lock, so concurrent first calls still get
        // one instance.
        if(listenerRegistry == null){
            listenerRegistry = new ListenerRegistry();
        }
    return listenerRegistry;
}
    /**
     * Adds a monitor for a given data source ID.
     *
     * @param aDataSourceId The data source ID.
     * @param aMonitor The <code>IProgressMonitor</code> to add.
     */
    public void addMonitor(final String aDataSourceId, final IProgressMonitor aMonitor) {
        LOGGER.entering(CLASS_NAME, "addMonitor", aDataSourceId);

        synchronized (registeredMonitors) {
        List monitors = getMonitors(aDataSourceId);
        // There is no duplicate check, so a monitor added twice is called twice on each event.
        monitors.add(aMonitor);
        // This put is needed for a first monitor, because the Vector from getMonitors is new and
        // not yet in the map. For a known ID it puts back the same list.
        registeredMonitors.put(aDataSourceId, monitors);
        }

        LOGGER.exiting(CLASS_NAME, "addMonitor");
    }

    /**
     * Returns the list of progress monitors registered with the provided
     * data source ID, or a new empty vector if none are registered.
     *
     * @param aDataSourceId The data source ID to look up the registered monitors for.
     * @return the list of registered IProgressMonitor's for this data source ID.
     */
    public List getMonitors(final String aDataSourceId) {
        List list = null;
        // When a list exists, the stored list itself is returned, so changes made by a caller go
        // straight into the registry. An unknown ID gets a fresh Vector that is not stored; only
        // addMonitor stores it.
        if (registeredMonitors.containsKey(aDataSourceId)) {
            list = (List) registeredMonitors.get(aDataSourceId);
        }

        if (list == null) {
            list = new Vector();
        }
        return list;
    }

    //  ===== Methods for calling the listener method on the monitor =========

    /**
     * Invokes the beginTask of a registered IProgressMonitor.
     *
     * @param aDataSourceId the data source ID.
     * @param aTaskName the name of the task.
     * @param aTotalWork the total units of work.
     */
    public void fireBeginTask(final String aDataSourceId, final String aTaskName, final int aTotalWork) {
        // The guard skips building the message string unless FINER is enabled.
        if (LOGGER.isLoggable(Level.FINER)) {
           LOGGER.entering(CLASS_NAME, "fireBeginTask", "DataSource: "+aDataSourceId+" Taskname: "+aTaskName);
        }

        List monitors = getMonitors(aDataSourceId);
        // The indexed loop over the Vector calls monitors in registration order, and each get is
        // synchronized on its own.
        for (int i = 0; i < monitors.size(); i++) {
            ((IProgressMonitor) monitors.get(i)).beginTask(aTaskName, aTotalWork);
        }
        LOGGER.exiting(CLASS_NAME, "fireBeginTask");
    }

    /**
     * Invokes the done of a registered IProgressMonitor.
     *
     * @param aDataSourceId the data source ID.
     */
    public void fireDone(final String aDataSourceId) {
        LOGGER.entering(CLASS_NAME, "fireDone", aDataSourceId);
        List monitors = getMonitors(aDataSourceId);
        for (int i = 0; i < monitors.size(); i++) {
            ((IProgressMonitor) monitors.get(i)).done();
        }
        LOGGER.exiting(CLASS_NAME, "fireDone");
    }

    /**
     * Invokes the internalWorked of a registered IProgressMonitor.
     *
     * @param aDataSourceId the data source ID.
     * @param aWorkedAmount the work amount units.
     */
    public void fireInternalWorked(final String aDataSourceId, final double aWorkedAmount) {
        List monitors = getMonitors(aDataSourceId);
        for (int i = 0; i < monitors.size(); i++) {
            ((IProgressMonitor) monitors.get(i)).internalWorked(aWorkedAmount);
        }
    }

    /**
     * Invokes the isCanceled of a registered IProgressMonitor.
     *
     * @param aDataSourceId the data source ID.
     * @return true if cancelled, otherwise false.
     */
    public boolean fireIsCanceled(final String aDataSourceId) {
        List monitors = getMonitors(aDataSourceId);
        for (int i = 0; i < monitors.size(); i++) {
            // Stops at the first monitor that reports cancel, so later monitors are not asked.
            if (((IProgressMonitor) monitors.get(i)).isCanceled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invokes the setCanceled of a registered IProgressMonitor.
     *
     * @param aDataSourceId the data source ID.
     * @param aFlag the canceled flag, if true, then cancel, if false then don't cancel.
     */
    public void fireSetCanceled(final String aDataSourceId, final boolean aFlag) {
        List monitors = getMonitors(aDataSourceId);
        // Sets the flag on every registered monitor, not just the first.
        for (int i = 0; i < monitors.size(); i++) {
            ((IProgressMonitor) monitors.get(i)).setCanceled(aFlag);
        }
    }

    /**
     * Invokes the setTaskName of a registered IProgressMonitor.
     *
     * @param aDataSourceId the data source ID.
     * @param aTaskName the task name.
     */
    public void fireSetTaskName(final String aDataSourceId, final String aTaskName) {
        List monitors = getMonitors(aDataSourceId);
        for (int i = 0; i < monitors.size(); i++) {
            ((IProgressMonitor) monitors.get(i)).setTaskName(aTaskName);
        }
    }

    /**
     * Invokes the subTask of a registered IProgressMonitor.
     *
     * @param aDataSourceId the data source ID.
     * @param aTaskName the task name.
     */
    public void fireSubTask(final String aDataSourceId, final String aTaskName) {
        if (LOGGER.isLoggable(Level.FINER)) {
           LOGGER.entering(CLASS_NAME, "fireSubTask", "DataSource: "+aDataSourceId+" Taskname: "+aTaskName);
        }
        List monitors = getMonitors(aDataSourceId);
        for (int i = 0; i < monitors.size(); i++) {
            ((IProgressMonitor) monitors.get(i)).subTask(aTaskName);
        }
        LOGGER.exiting(CLASS_NAME, "fireSubTask");
    }

    /**
     * Invokes the worked of a registered IProgressMonitor.
     *
     * @param aDataSourceId the data source ID.
     * @param aWork number of work units.
     */
    public void fireWorked(final String aDataSourceId, final int aWork) {
        LOGGER.entering(CLASS_NAME, "fireWorked", aDataSourceId);
        List monitors = getMonitors(aDataSourceId);
        for (int i = 0; i < monitors.size(); i++) {
            ((IProgressMonitor) monitors.get(i)).worked(aWork);
        }
        LOGGER.exiting(CLASS_NAME, "fireWorked");
    }

    /**
     * Process the extension registry to find all the listeners.
     * For each extension found, a IProgressMonitor is registered with the 
     * given data source ID. 
     *
     * @param dataSourceID  The data source ID to locate the listeners for.
     */
    public void processListeners(final String dataSourceID) {
        LOGGER.entering(CLASS_NAME, "processListeners", dataSourceID);      //$NON-NLS-1$

        IProgressMonitor monitor = null;

        //Process each listener.
        final IConfigurationElement[] extensions = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_LISTENER);
        for (int i = 0; i < extensions.length; i++) {
            // Only listener elements are read; other element names under the extension point are
            // ignored.
            if (extensions[i].getName().equals(ELEMENT_LISTENER)) {
                // The match on the jndiName attribute is exact, so an element without it never
                // matches. A null dataSourceID throws NullPointerException here.
                if (dataSourceID.equals(extensions[i].getAttribute(ATTRIBUTE_DATASOURCEID))) {
                    try {
                        // Each call builds new instances, so processing the same ID twice
                        // registers every listener twice. Any failure, including a class of the
                        // wrong type, is logged and skipped so the remaining extensions still
                        // load.
                        monitor = (IProgressMonitor) extensions[i].createExecutableExtension(ATTRIBUTE_MONITOR_CLASS);
                        //add the monitor to the registry
                        addMonitor(dataSourceID, monitor);
                    } catch (Throwable t) {
                        // The message arguments are the data source ID, the configured class name
                        // and the contributor name, in that order.
                        final String message = NLS.bind(Messages.ListenerRegistry_FailedToLoadListener,
                                                        new String[] { dataSourceID,
                                                                       extensions[i].getAttribute(ATTRIBUTE_MONITOR_CLASS),
                                                                       extensions[i].getContributor().getName()} );
                        LOGGER.logp(Level.SEVERE, CLASS_NAME, "processListeners", message, t);
                    }
                }
            }
        }
        LOGGER.exiting(CLASS_NAME, "processListeners");
    }

}
