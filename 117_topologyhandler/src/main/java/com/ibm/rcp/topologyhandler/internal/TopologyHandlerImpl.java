package com.ibm.rcp.topologyhandler.internal;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Label;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyChangeEvent;
import com.ibm.rcp.topology.TopologyChangeListener;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topologyhandler.internal.components.ComponentDataImpl;
import com.ibm.rcp.topologyhandler.internal.components.ComponentTreeBuilder;
import com.ibm.rcp.topologyhandler.internal.components.ExtensionProcessor;
import com.ibm.rcp.topologyhandler.internal.contribution.ContributionFactory;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;
import com.ibm.rcp.topologyhandler.internal.navigation.AbstractNavigationImpl;
import com.ibm.rcp.topologyhandler.internal.navigation.AppUpdater;
import com.ibm.rcp.topologyhandler.internal.navigation.Context;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationTreeBuilder;
import com.ibm.rcp.topologyhandler.internal.store.Cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * TopologyHandlerImpl
 * 
 * The topology handler implementation, see TopologyHandler for complete JavaDoc
 */
public final class TopologyHandlerImpl implements TopologyHandler {

    /** Loggger. */
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.th"); //$NON-NLS-1$

    /** Class name. */
    private final static String CLASS_NAME = TopologyHandlerImpl.class.getName();

    /** List of all currently-registered listeners. */
    private List listeners;

    /** Lock for syncronization. */
    private Object lock = new Object();

    /** Map that associates all component ids with the Application ids. */
    private PersistableMap appIdById;

    /** Shared map of topology models. */
    private Map models;

    /** True when all topologies have been loaded. */
    private boolean loaded = false;

    /**
     * Constructor.
     */
    public TopologyHandlerImpl() {
        // Listeners are kept in insertion order; every access to this list synchronizes on the
        // list itself.
        this.listeners = new ArrayList();
        // The id-to-application map is persistent: put and remove change it in memory, and only
        // store() writes it out.
        this.appIdById = new PersistableMap("com.ibm.rcp.topologyhandler", //$NON-NLS-1$
                                            "appbyid.map", "Application ids by id"); //$NON-NLS-1$ //$NON-NLS-2$
        this.models = new HashMap();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#getComponentData(java.lang.String)
     */
    public ComponentData getComponentData(String id) {
        if (id == null)
            return null;

        // Fast path: a component that is already built is returned without touching the topology.
        ComponentData viewData = ComponentDataImpl.getViewData(id);
        if (viewData != null)
            return viewData;

        // On a miss, the id map names the owning application. An id with no mapping gets no load
        // and goes straight to the second lookup.
        String appId = (String) appIdById.get(id);
        try {
            if (appId != null)
                loadTopology(appId);
        } catch (IOException e) {
            TopologyHandlerImpl.logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
        // return null if we still don't find it, it might have been a bogus id
        return ComponentDataImpl.getViewData(id);
    }

    public File getResource(String appId, String name, Object defaultValue) {
        return Activator.getResourceManager().getResource(appId, name, defaultValue);
    }

    /**
     * The anonymous event captures type and guid. This class fires type 1 after an application's
     * extensions are rebuilt and type 4 when its topology file is missing.
     */
    public void fireTopologyChangeEvent(final int type, final String guid) {
        notifyListeners(new TopologyChangeEvent() {
            public String getApplication() {
                return guid;
            }

            public int getType() {
                return type;
            }
        });
    }

    /**
     * Loads the topologies of all cached applications.
     * 
     * @return A map of the application ids that failed to load to the exception raised.
     */
    public Map load() {
        TopologyHandlerImpl.logger.entering(CLASS_NAME, "loadTopology( )"); //$NON-NLS-1$
        try {
            // Keyed by application id, with the IOException that application raised; an empty map
            // means every cached topology loaded.
            Map failures = new HashMap();
            Cache cache = Cache.INSTANCE;
            File[] topologyFiles = cache.getTopologyFiles();
            // One application failing does not stop the loop; the remaining topology files are
            // still loaded.
            for (int i = 0; i < topologyFiles.length; i++) {
                String applicationId = cache.getApplicationId(topologyFiles[i]);
                logger.finer("Loading topology for application '" + applicationId + "'"); //$NON-NLS-1$ //$NON-NLS-2$
                try {
                    loadTopology(applicationId);
                } catch (IOException e) {
                    TopologyHandlerImpl.logger.log(Level.WARNING,
                                                   Messages.key_failedToLoadTopology,
                                                   applicationId);
                    logger.warning(e.getLocalizedMessage());
                    failures.put(applicationId, e);
                }
            }
            return failures;
        } finally {
            TopologyHandlerImpl.logger.exiting(CLASS_NAME, "loadTopology( )"); //$NON-NLS-1$
            // These run in finally, so the shared init flag is cleared and isLoaded() turns true
            // even if an unchecked exception escapes the loop.
            Activator.sharedInitFlag = false;
            loaded = true;
        }
    }

    /**
     * Add an id to application id mapping.
     * 
     * @param id The id to map from.
     * @param appId The application id to map to.
     * @noreference This method is not intended to be referenced by clients.
     */
    public synchronized void addIdToAppIdMap(String id, String appId) {
        this.appIdById.put(id, appId);
    }

    /**
     * Modify the components extension points, components, navigations
     * 
     * @param topologyModel The topology model to be based on.
     * @param appId The applicationId.
     */
    private void loadExtensions(TopologyModel topologyModel, String appId) {
        // The order matters. Stale contributions are dropped before the trees are rebuilt, so old
        // and new entries for appId do not mix. The id map is persisted after both builders have
        // run, and listeners hear of the change last.
        TopologyHandlerImpl.logger.entering(CLASS_NAME, "loadExtensions"); //$NON-NLS-1$
        // Remove previously cached contributions
        ExtensionProcessor.removeContributionsFromMap(appId);
        // Generate navigations & components from the topology.xml.
        new NavigationTreeBuilder(topologyModel, appId).buildNavigationTree();
        new ComponentTreeBuilder(topologyModel, appId).buildComponentTree();
        this.appIdById.store();
        // Notify all registered topology listeners
        fireTopologyChangeEvent(1, appId);
        TopologyHandlerImpl.logger.exiting(CLASS_NAME, "loadExtensions"); //$NON-NLS-1$
    }

    /**
     * loadTopology helper method.
     * 
     * @param appId The application id to load the topology for.
     * @param build The build flag indicating whether or not to build the extensions.
     * @throws IOException Thrown if the topology can not be read.
     * 
     * @noreference This method is not intended to be referenced by clients.
     */
    public void _loadTopology(final String appId, final boolean build) throws IOException {
        logger.entering(CLASS_NAME, "loadTopology()"); //$NON-NLS-1$
        try {
            // The work runs in a Job, but the caller blocks on join() below, so loading is
            // synchronous from the caller's point of view.
            Job job = new Job("LOAD_TOPOLOGY_JOB") { //$NON-NLS-1$ 
                protected IStatus run(IProgressMonitor monitor) {
                    try {
                        File topology = Cache.INSTANCE.getTopology(appId);
                        AppUpdater appUpdater = new AppUpdater(appId);
                        // Left at 0 only until a model exists; in both branches it is overwritten
                        // with the model's recorded timestamp before it is compared.
                        long modified = 0;
                        TopologyModel topologyModel = getTopologyModel(appId);
                        if (topologyModel == null) {
                            // If no model, this must be the first launch
                            topologyModel = new TopologyModel(appId);
                            // The timestamp is read before createExtension() so the comparison
                            // below sees the model's state from before this load.
                            modified = topologyModel.getLastModified();
                            topologyModel.createExtension();
                            // The model is published before the build, so lookups made while the
                            // extensions are being built already find it.
                            synchronized (models) {
                                models.put(appId, topologyModel);
                            }
                            if (build) {
                                // If the topology has never been loaded or if the
                                // topology file has been modified (updated), run the
                                // post-load actions.
                                if (topology.lastModified() > modified)
                                    appUpdater.processApplication(1);
                                // Post-load actions bracket the rebuild: processApplication(1)
                                // runs first and only when the file is newer,
                                // processApplication(0) always runs afterwards, and loadExtensions
                                // is serialized on the lock in between.
                                synchronized (lock) {
                                    loadExtensions(topologyModel, appId);
                                }
                                appUpdater.processApplication(0);
                            }
                        } else {
                            // Ensure that the topology file has been modified (updated);
                            // install the new model
                            modified = topologyModel.getLastModified();
                            // A known application is rebuilt only when its topology file is newer
                            // than the model's timestamp; otherwise nothing is redone.
                            if (topology.lastModified() > modified) {
                                topologyModel.createExtension();
                                // With build false the model is still refreshed, but no extensions
                                // are rebuilt and no event is fired.
                                if (build) {
                                    appUpdater.processApplication(1);
                                    synchronized (lock) {
                                        loadExtensions(topologyModel, appId);
                                    }
                                    appUpdater.processApplication(0);
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // Listeners receive type 4 for a missing topology file. The failure goes
                        // into the job's status and is logged below, not thrown to the caller.
                        fireTopologyChangeEvent(4, appId);
                        TopologyHandlerImpl.logger.logp(Level.SEVERE,
                                                        TopologyHandlerImpl.CLASS_NAME,
                                                        "loadTopology", //$NON-NLS-1$
                                                        e.getLocalizedMessage(),
                                                        e);
                        String message = Messages.bind(Messages.key_noTopologyFound, appId);
                        return new Status(IStatus.ERROR, "com.ibm.rcp.topologyhandler", message, e); //$NON-NLS-1$
                    }
                    return Status.OK_STATUS;
                }
            };

            job.setSystem(true);
            // Each call makes a new rule instance, but every instance belongs to this one
            // anonymous class. Because of that, any two topology-load jobs conflict, and the job
            // manager runs them one at a time across threads.
            job.setRule(new ISchedulingRule() {
                /**
                 * Return true when the rule contains the given rule. A rule is said to contain another
                 * if the bounds of the first one are larger than or equal to the bounds of the second
                 * one.
                 * 
                 * @param rule The rule to check
                 * @return <code>true</code> if this rule contains the given rule, and
                 *         <code>false</code> otherwise
                 */
                public boolean contains(ISchedulingRule rule) {
                    // Matches by class rather than by identity, which is what lets separate
                    // instances exclude each other.
                    if (rule.getClass().equals(this.getClass()))
                        return true;
                    return false;
                }

                /**
                 * Return true when the rule cannot be modified in parallel to this one. Although the
                 * method name suggests otherwise, this method is not commutative.
                 * 
                 * @param rule The rule to check
                 * @return <code>true</code> if this is rule is conflicting with the given rule, and
                 *         <code>false</code> otherwise
                 */
                public boolean isConflicting(ISchedulingRule rule) {
                    if (rule.getClass().equals(this.getClass()))
                        return true;
                    return false;
                }
            });

            job.schedule();
            try {
                job.join();
                IStatus status = job.getResult();
                // A job that failed is only logged here; the caller still returns normally.
                if (!status.isOK()) {
                    TopologyHandlerImpl.logger.logp(Level.SEVERE,
                                                    TopologyHandlerImpl.CLASS_NAME,
                                                    "_loadTopology()", //$NON-NLS-1$
                                                    status.getMessage(),
                                                    status.getException());

                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException(e.getLocalizedMessage());
            }
        } finally {
            logger.exiting(CLASS_NAME, "_loadTopology()"); //$NON-NLS-1$
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#loadTopology(java.lang.String)
     */
    public void loadTopology(String appId) throws IOException {
        logger.entering(CLASS_NAME, "loadTopology()"); //$NON-NLS-1$
        _loadTopology(appId, true);
        logger.exiting(CLASS_NAME, "loadTopology()"); //$NON-NLS-1$
    }

    /**
     * Helper method to gather all Labels from the NavigationList.
     * 
     * @return the navigation tree
     */
    private Navigation[] _getNavigationTree() {
        List list = new ArrayList();
        Navigation[] nList = NavigationFactory.INSTANCE.getNavigationList();
        for (int i = 0; i < nList.length; i++) {
            Navigation nav = nList[i];
            String parent = nList[i].getParent();
            // Roots of the tree are Labels with a null or empty parent; every other navigation is
            // reached through its root.
            if ((parent == null || parent.length() == 0) && nav instanceof Label) {
                list.add(nav);
            }
        }
        return (Navigation[]) list.toArray(new Navigation[] {});
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#getNavigationTree()
     */
    public Navigation[] getNavigationTree() {
        Navigation[] tree = _getNavigationTree();
        // An empty first result gets one more read of the navigation list before an empty array is
        // returned.
        if (tree.length > 0)
            return tree;
        tree = _getNavigationTree();
        return tree;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#getApplicationNavigationTree(java.lang.String)
     */
    public Navigation getApplicationNavigationTree(String appId) {
        if (appId == null || appId.length() == 0)
            return null;
        // Tries the navigations already built first; the topology is loaded and searched again
        // only on a miss.
        Navigation app = _findApplication(appId);
        if (app != null)
            return app;
        try {
            loadTopology(appId);
        } catch (IOException e) {
            TopologyHandlerImpl.logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
        return _findApplication(appId);
    }

    /**
     * Helper method to aid in the case of a cache miss.
     * 
     * @param appId THe applicationId
     * @return the found navigation or null if one could not be found
     */
    private Navigation _findApplication(String appId) {
        Navigation[] nList = _getNavigationTree();
        for (int i = 0; i < nList.length; i++) {
            Navigation nav = nList[i];
            if (nav.getApplication().equals(appId))
                return nav;
        }
        return null;
    }

    /**
     * Helper method to extract a Navigation from the NavigationFactory if it exists.
     * Used for cache misses.
     * 
     * @param id The ID of the navigation to find
     * @return The navigation, or null if one could not be found
     */
    private Navigation _getNavigation(String id) {
        if (id == null || id.length() == 0)
            return null;

        // Ids are stored with dots as underscores, and "_original" together with everything after
        // it is cut off. For example, "a.b.view.original2" becomes "a_b_view_original2" and then
        // "a_b_view".
        String name = id.replace('.', '_');

        // Strip an '_original' suffix and anything after it from the id
        int index = name.indexOf("_original"); //$NON-NLS-1$
        if (index != -1)
            name = name.substring(0, index);

        return NavigationFactory.INSTANCE.getNavigation(name);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#getNavigation(java.lang.String)
     */
    public Navigation getNavigation(String id) {
        if (id == null)
            return null;
        Navigation nav = _getNavigation(id);
        if (nav != null)
            return nav;

        String appId = (String) appIdById.get(id);
        try {
            if (appId != null)
                loadTopology(appId);
        } catch (IOException e) {
            TopologyHandlerImpl.logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
        // return null if we still don't find it, it might have been a bogus id
        return (_getNavigation(id));
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#getApplicationGUIDs()
     */
    public String[] getApplicationGUIDs() {
        List list = new ArrayList();
        Navigation[] nList = getNavigationTree();
        for (int i = 0; i < nList.length; i++)
            list.add(nList[i].getApplication());
        return (String[]) list.toArray(new String[] {});
    }

    /**
     * Internal version of findPage for cache misses.
     * 
     * @param appId The application id to find the page for.
     * @param target The map of properties to target.
     * @return the found Page
     */
    private Page _findPage(String appId, Map target) {
        Navigation appNav = getApplicationNavigationTree(appId);
        if (appNav == null)
            return null;
        List list = new ArrayList();
        // Results are in depth-first pre-order, so the first entry is the earliest match along the
        // first branch. A first entry that is not a Page yields null even if a later entry is one.
        findPageRecursive(appNav, target, list);
        // return the first, if any
        if (list.size() > 0 && list.get(0) instanceof Page)
            return (Page) list.get(0);
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#findPage(java.lang.String, java.util.Map)
     */
    public Page findPage(String appId, Map target) {
        Page page = _findPage(appId, target);
        if (page != null)
            return page;
        try {
            loadTopology(appId);
        } catch (IOException e) {
            TopologyHandlerImpl.logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
        return _findPage(appId, target);
    }

    /**
     * Find page helper.
     * 
     * @param nav The Navigation to start search at
     * @param contr The contract to find
     * @param list The list to put results in
     */
    public void findPageRecursive(Navigation nav, Map contr, List list) {
        // targeted is not reset between keys. A node is added only when every key in contr has at
        // least one preference value and some key's values contain the requested value. A key with
        // no values excludes the node, and an empty contr matches nothing.
        Navigation[] nList = nav.getNavigation(); // check all the Navigations off this one
        for (int i = 0; i < nList.length; i++) {
            boolean targeted = false;
            Iterator iter = contr.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String[] vals = nList[i].getPreference((String) entry.getKey());
                if (vals != null && vals.length > 0) {
                    for (int j = 0; j < vals.length; j++) {
                        if (vals[j].equals(entry.getValue())) {
                            targeted = true;
                            break;
                        }
                    }
                } else {
                    targeted = false;
                    break;
                }
            }
            if (targeted)
                list.add(nList[i]);
            // continue to walk the tree even if this one was considered previously
            findPageRecursive(nList[i], contr, list);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#addTopologyChangeListener(com.ibm.rcp.topology.TopologyChangeListener)
     */
    public void addTopologyChangeListener(TopologyChangeListener listener) {
        synchronized (this.listeners) {
            // Registering the same listener twice has no effect, so it is notified once per event.
            if (this.listeners.contains(listener)) {
                return;
            }
            this.listeners.add(listener);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#removeTopologyChangeListener(com.ibm.rcp.topology.TopologyChangeListener)
     */
    public void removeTopologyChangeListener(TopologyChangeListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    /**
     * Notifies topology listeners of any changes to Applications.
     * 
     * @param event The TopologyChangeEvent
     */
    public void notifyListeners(TopologyChangeEvent event) {
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners during its callback without disturbing this iteration.
        List list = new ArrayList();
        synchronized (this.listeners) {
            list.addAll(this.listeners);
        }
        for (Iterator it = list.iterator(); it.hasNext();) {
            TopologyChangeListener listener = (TopologyChangeListener) it.next();
            listener.topologyChanged(event);
        }
    }

    /**
     * Helper method for modifyContribution. It extracts an Extension into a Map and combines it with the given
     * patch.
     * 
     * @param patch The Map of patches to apply to the extracted extension.
     * @param id The ID of the contribution to be modified.
     * @return A Map representing the extracted and patched Extension.
     */
    @SuppressWarnings("unchecked")
    private Map getExtensionAsMap(Map patch, String id) {
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        // Check if id contains plugin id, if it does trim it off
        // to get the actual contribution id
        int indexOff = id.indexOf(':');
        // A "plugin:" prefix is dropped and dots become underscores. For example, "p:my.view" is
        // looked up as extension "com.ibm.rcp.topologyhandler.my_view".
        if (indexOff != -1)
            id = id.substring(indexOff + 1, id.length());
        // change the given id to the convention used when using
        // extension id's for org.eclipse.ui.navigationlist
        id = id.replace('.', '_');
        IExtension extension = registry.getExtension("com.ibm.rcp.topologyhandler." + id); //$NON-NLS-1$
        Map m = new HashMap();
        if (extension != null) {
            // Only the first configuration element's attributes are copied.
            IConfigurationElement elem = extension.getConfigurationElements()[0];
            String[] attrList = elem.getAttributeNames();
            List attributeNames = Arrays.asList(attrList);
            for (Iterator it = attributeNames.iterator(); it.hasNext();) {
                String attrName = (String) it.next();
                m.put(attrName, elem.getAttribute(attrName));
            }
        }
        // The patch is applied last, so its values override attributes read from the registry.
        // When no extension exists the result is just the patch.
        m.putAll(patch);
        return m;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#modifyComponent(java.util.Map, java.lang.String)
     */
    public void modifyComponent(Map map, String id) {
        // The prefix is stripped here as well because createExtension below receives this id too;
        // the strip inside getExtensionAsMap then has nothing left to remove.
        int indexOff = id.indexOf(':');
        if (indexOff != -1)
            id = id.substring(indexOff + 1, id.length());
        Map m = getExtensionAsMap(map, id);
        createExtension(m, "components", "viewData", id); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.topology.TopologyHandler#modifyNavigation(java.util.Map, java.lang.String)
     */
    public void modifyNavigation(Map map, String id) {
        Map m = getExtensionAsMap(map, id);
        // The live navigation is updated before the extension is recreated, and both receive the
        // id exactly as the caller passed it.
        NavigationFactory.INSTANCE.modifyNavigation(id, m);
        createExtension(m, "navigation", "navigation", id); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Helper method that contains any common calls to ContributionFactory.createExtension for the
     * TopologyHandler.
     * 
     * @param map The Map of attributes and values for the Extension.
     * @param extPoint The name of the Extension Point.
     * @param qText The Query string to find and update the Extension.
     * @param id The unique ID of the Extension.
     * @return The configuration element associated with the created Extension, otherwise null.
     */
    private IConfigurationElement createExtension(Map map, String extPoint, String qText, String id) {
        return ContributionFactory.INSTANCE.createExtension(map,
                                                            "com.ibm.rcp.topologyhandler", //$NON-NLS-1$
                                                            extPoint,
                                                            id,
                                                            qText,
                                                            Activator.getDefault().getBundle().getSymbolicName(),
                                                            false);
    }

    /**
     * Removes all id mappings to the given application id and stores the map.
     * 
     * @param appId The application id.
     */
    public synchronized void cleanIdMap(String appId) {
        Map idMapCopy = new HashMap();
        // Iterates a copy so entries can be removed from the persistent map during the loop; the
        // map is stored once, after all removals.
        idMapCopy.putAll(appIdById);
        Iterator iter = idMapCopy.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (((String) entry.getValue()).equals(appId)) {
                this.appIdById.remove(entry.getKey());
            }
        }
        this.appIdById.store();
    }

    /**
     * Removes an id from the id to application id mapping.
     * 
     * @param id The id to remove
     * @noreference This method is not intended to be referenced by clients.
     */
    public void removeFromIdMap(String id) {
        // Not persisted here; the removal is written on the next store(), as in loadExtensions or
        // cleanIdMap.
        this.appIdById.remove(id);
    }

    /**
     * get the TopologyModel for this application id.
     * 
     * @param appId The applicationId.
     * @return The topologyModel.
     * @noreference This method is not intended to be referenced by clients.
     */
    public TopologyModel getTopologyModel(String appId) {
        synchronized (models) {
            return (TopologyModel) models.get(appId);
        }
    }

    /**
     * Returns whether or not all topologies have been loaded.
     * 
     * @return True when all topologies have been loaded, otherwise false.
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Removes the navigations, extensions, cached topology and model of an application.
     * 
     * @param appId The application id.
     */
    public void deleteApplication(String appId) {
        // Removal order: navigations, registry extensions, the cached topology, the model's entry,
        // and finally the model itself.
        Navigation[] nList = NavigationFactory.INSTANCE.getNavigationList();
        for (int i = 0; i < nList.length; i++) {
            Context context = ((AbstractNavigationImpl) nList[i]).getContext();
            if (context != null && nList[i].getApplication().equals(appId)) {
                context.destroy();
            }
            if (nList[i].getApplication().equals(appId))
                NavigationFactory.INSTANCE.removeNavigation(nList[i].getId());
        }
        ContributionFactory.removeExtension("com.ibm.rcp.topologyhandler", appId); //$NON-NLS-1$
        Cache.INSTANCE.delete(appId);

        TopologyModel model = getTopologyModel(appId);
        if (model != null) {
            model.clearEntry();
        }

        synchronized (models) {
            this.models.remove(appId);
        }
    }

    /**
     * Gets the application id related to compontent Id
     * 
     * @param id the id to map from.
     * @return The application id to map to.
     */
    public String getAppId(String id) {
        return (String) appIdById.get(id);
    }

}
