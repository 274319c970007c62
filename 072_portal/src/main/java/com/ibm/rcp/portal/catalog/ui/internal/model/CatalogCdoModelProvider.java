/*
 * Connects the catalog UI to a composite application catalog. It computes the URLs of the
 * applications catalog and of its categories, loads or refreshes them on a background Eclipse job,
 * and answers content, search and subcategory queries from the loaded catalog together with the
 * locally installed applications. The constructor registers for adapter events, starts
 * offline-state tracking and schedules a job that attaches the account listener. Adapter events,
 * network changes and refreshModel all go through startUpdateJob, which reuses one
 * UpdateCatalogJob. That job runs loadCatalog, then buildModel, which fills the shared alias and
 * child-count maps and the sorted category name list, and then notifies listeners through
 * propertyChange.
 */
package com.ibm.rcp.portal.catalog.ui.internal.model;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListener;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationEvent;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.catalog.ui.internal.CatalogPlugin;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.exceptions.CdoActionException;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CategoryEntry;
import com.ibm.wps.app.catalog.CompositeApplicationCatalog;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.AbstractSequentialList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Model provider between the catalog UI and the composite application catalog of the home portal account.
 * Loads the catalog and its categories in the background and notifies registered listeners of changes.
 */
public class CatalogCdoModelProvider implements ICdoModelProvider,
                                                CompositeApplicationAdapterListener,
                                                AccountChangeListener {
    /**
     * One logger is shared by all instances. The entering, exiting and logp calls pass CLASSNAME
     * as the source class, so records are grouped under this class name.
     */
    private static Logger logger
                    = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");

    /**
     * The source class name for log records. NetworkAware hides it with its own constant, so
     * records from that inner class carry the inner class name.
     */
    private static final String CLASSNAME = CatalogCdoModelProvider.class.getName();

    /**
     * Fetched again from the plugin on every run of buildModel and getSubcategories.
     */
    protected CompositeApplicationService applicationService; // composite application service

    /**
     * Set in the constructor and fetched again in loadCatalog before a server update. It is the
     * source of the "CatalogUpdated" and "CatalogRefresh" events handled in event(), and the
     * target of the delete and offline-removal calls.
     */
    protected CompositeApplicationAdapterService adapterService; // adapter service
    /**
     * The composite application catalog service instance
     */
    protected CompositeApplicationCatalogService catalogService = null;

    /**
     * The composite application catalog instance
     */
    protected CompositeApplicationCatalog catalog = null;

    /**
     * When this is non-null, loadCatalog reports failures through its showServerErrorDialog. When
     * it is null, the local showServerErrorDialog of this class is used.
     */
    protected CompositeApplicationUIService catalogUIService = null;

    /**
     * The Catalog Plugin instance
     */
    protected static final CatalogPlugin catalogPlugin = CatalogPlugin.getDefault();

    /**
     * Localized labels of the three built-in categories. buildModel always places them first in
     * _categoryNames, and getContents compares the requested category against them with equals, so
     * a catalog category with the same title is handled as the built-in one.
     */
    private String ALL = Messages.Navigator_categories_allCatalogs;

    private String MY = Messages.Navigator_categories_myCatalogs;

    private String PUBLIC = Messages.Navigator_categories_publicCatalogs;

    /**
     * Replaced with a new array by each buildModel run and never changed in place. It stays empty
     * until the first build has finished.
     */
    private String[] _categoryNames = new String[] {};

    /**
     * Set to true after every completed run of UpdateCatalogJob, whether or not a catalog was
     * found. Nothing in this class sets it back to false.
     */
    private boolean _isInitialized = false;

    /**
     * The home portal account, or null when there is none. It is written by the listener job, by
     * every call to getHomePortalServerUrl and by accountChanged. While it is null,
     * UpdateCatalogJob builds a model without loading any catalog.
     */
    private Account _account = null;

    /**
     * Captured once at construction. It is used for the titles in buildModel, getContents and
     * getSubcategories, while searchInstalledApplication reads Locale.getDefault() afresh on each
     * call.
     */
    private Locale loc = Locale.getDefault();

    /**
     * Guarded by synchronizing on the list itself. propertyChange walks a clone, so a listener may
     * add or remove listeners while it is being notified.
     */
    private LinkedList propertyChangeListeners = new LinkedList();

    /**
     * Written only by setCategory. getContents does not read it; it takes the category as a
     * parameter instead.
     */
    private String _categoryName = ALL;

    /**
     * Holds the result of the last buildModel run or getContents query. NetworkAware.disconnected
     * reads it to mark entries as installed or not installed. getContents clears it at the start
     * of each call.
     */
    private Collection appCollection = null;

    /**
     * Explicit catalog URL set through setCatalogURL. When only one of the two fixed URLs is set,
     * the other is derived by swapping "application" and "category" in its text. When neither is
     * set, the plugin settings or the home portal server are used.
     */
    private URL fixedCatalogURL;
    private URL fixedCategoryURL;

    // a map of category titles to the actual category names of the current catalog
    HashMap categoryAliasSet = new HashMap();

    /**
     * Stops showServerErrorDialog from queuing a second dialog. It is cleared only when
     * loadCatalog starts a server update, not when the dialog closes.
     */
    private boolean showingErrorDialog = false;

    /**
     * External form of the URL last sent to a server update. It stays empty until the first
     * update, and while it is empty, event() accepts CatalogUpdated for any URL.
     */
    private String lastCatalogUrl = "";

    /**
     * A single reusable job. startUpdateJob creates it lazily, and buryDefunctJobs cancels it and
     * clears this field.
     */
    private UpdateCatalogJob updateJob;

    /**
     * network aware object that registers with offline service and listens for state change events,
     * so that catalog contents can be refreshed to show/hide app status when connectivity changes
     */
    private NetworkAware networkAware;

    /**
     * category titles mapped to the number of their child categories
     */
    private static HashMap categoryChildrenSet = new HashMap();

    /**
     * search string used for catalog search
     */
    private String _stext = null;

    /**
     * True when the model is actively loading it's contents
     */
    private boolean bDisplayInLoadingMsg = false;

    /**
     * Flag is true when going online
     */
    private static boolean bOnline = false;

    /**
     * Created by NetworkAware.init with the inner object as callback. dispose closes the offline
     * service through this helper.
     */
    private IOfflineServiceHelper offlineHelper;

    /**
     * Creates the model provider, registers with the adapter and offline services and adds
     * the account change listener in the background.
     */
    public CatalogCdoModelProvider() {
        // The services are read from the plugin instance that is resolved once when the class
        // loads, so that plugin must already be available when a provider is constructed.
        catalogService = catalogPlugin.getCompositeApplicationCatalogService();

        catalogUIService = catalogPlugin.getCompositeApplicationUIService();

        adapterService = catalogPlugin.getCompositeApplicationAdapterService();
        // From this point on, event() may be called for adapter events, even before the account
        // listener has been added.
        adapterService.addListener(this);

        // init sets the static bOnline flag for every provider from the helper's current state.
        // Before init runs, bOnline is false, and loadCatalog then returns without contacting the
        // server.
        networkAware = new NetworkAware();
        // invoke init to register network aware object
        networkAware.init();

        /**
         * add the account change listener ...
         */
        Job job = new Job(Messages.AddAccountChangeListener) {
            // _account stays null until this job has run, so an update job that starts before it
            // finishes takes the no-account branch. That branch builds only the built-in category
            // names.
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                addAccountListener();
                return Status.OK_STATUS;
            }
        };

        // The constructor returns without waiting for this job.
        job.schedule();
    }

    private void addAccountListener() {
        // Looks up the home portal account by name, which gives null when there is none. The
        // listener is added either way, so a later event for that account still reaches
        // accountChanged.
        AccountsManager am = AccountsManagerFactory.getAccountsManager();
        _account = am.getAccountByName(PortalCaiURL.getHomePortalAccountName());
        am.addAccountChangeListener(this, null);

    }

    /**
     * Runs the UpdateCatalogJob
     * @param updateFromServer - true to force the catalog from the server
     */
    private void startUpdateJob(boolean updateFromServer) {
        // Logs the forced flag and the current job, whose toString shows its state.
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASSNAME, "startUpdateJob", new Object[] {Boolean.valueOf(updateFromServer), updateJob});
        }
        // The first request creates the job with its flag and schedules it.
        if (updateJob == null) {
           updateJob = new UpdateCatalogJob(updateFromServer);
           updateJob.schedule();
        } else {
            // When the job is RUNNING or WAITING, the new request is dropped, flag included. For
            // example, refreshModel(true) while a non-forced update is still waiting does not
            // force the server reload.
            int state = updateJob.getState();
            if (state == Job.RUNNING || state == Job.WAITING) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "startUpdateJob", "updateJob is already scheduled");
                }
            } else {
                // When the job is idle or sleeping, the newest request's flag replaces the old one
                // before the job is scheduled again.
                updateJob.setUpdateFromServer(updateFromServer);
                updateJob.schedule();
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASSNAME, "startUpdateJob", updateJob);
        }
    }

    /**
     * Extension of Job to update the Catalog on a background thread
     */
    public class UpdateCatalogJob extends Job {

        /**
         * Passed on to loadCatalog through reloadCache. True forces a reload from the server.
         */
        private boolean updateFromServer;

        /**
         * Constructor
         * @param updateFromServer
         */
        public UpdateCatalogJob(boolean updateFromServer) {
            super(Messages.str_update_message);
            this.updateFromServer = updateFromServer;
        }

        @Override
        public boolean belongsTo(Object family) {
            // Only the owning CatalogCdoModelProvider instance is accepted as the family.
            // So Job.getJobManager().cancel(provider) cancels only that provider's update jobs.
            if (family == CatalogCdoModelProvider.this) {
                return true;
            }
            return false;
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            // With an account, the catalog is reloaded. Without one, the model is built from the
            // built-in names only, and listeners get "NoHomePortalAccount".
            if (_account != null) {
                reloadCache(updateFromServer, monitor);
            } else {
                // The model is built before the event fires, so listeners that read
                // getCategoryNames in response see the three built-in names.
                buildModel(null);
                CatalogCdoModelProvider.this.propertyChange(new PropertyChangeEvent(this,"NoHomePortalAccount",null,null));
                _isInitialized = true;
            }
            // Called on every path of run, because reloadCache does not call done itself.
            monitor.done();
            return Status.OK_STATUS;
        }

        public void setUpdateFromServer(boolean updateFromServer) {
            this.updateFromServer = updateFromServer;
        }

        @Override
        public String toString() {
            // Used by the log records in startUpdateJob to show whether the job was running,
            // waiting or idle.
            return super.toString() + ": state=" + printState(getState());
        }

        private String printState(int state) {
            // Maps the four Job state constants to names. Any other value gives an empty string.
            if (state == Job.NONE) {
                return "NONE";
            } else if (state == Job.RUNNING) {
                return "RUNNING";
            } else if (state == Job.SLEEPING) {
                return "SLEEPING";
            } else if (state == Job.WAITING) {
                return "WAITING";
            }
            return "";
        }
    }

    /**
     * Reload the cached contents of this model.
     */
    private void reloadCache(boolean updateFromServer, IProgressMonitor monitor) {
        // The loading flag is raised and announced first. While it is set, getContents returns
        // empty arrays and fires DisplayInLoading again.
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASSNAME, "reloadCache");
        }
        /**
         * Show the "loading items" message while the catalog is loaded
         */
        bDisplayInLoadingMsg = true;
        // The flag is set before this event fires, so a listener that calls getContents in
        // response already sees the loading state.
        CatalogCdoModelProvider.this.propertyChange(new PropertyChangeEvent(this,"DisplayInLoading",null,null));

        // loadCatalog catches every failure and still returns the URL it computed. Only a null
        // here means that no catalog URL could be determined.
        URL url = loadCatalog(updateFromServer, monitor);

        /**
         * loadCatalog returns null when no catalog URL is available; report the catalog as empty
         */
        if (url == null) {
            // On this path the event fires before buildModel runs. On the success path the model
            // is built first and the event follows.
            CatalogCdoModelProvider.this.propertyChange(new PropertyChangeEvent(this,"CatalogEmpty",null,null));
            buildModel(null);
            _isInitialized = true;
            /**
             * Since the catalog is empty, we shall not show the "loading item.." message to the user
             */
            bDisplayInLoadingMsg = false;
            // Unlike the other exit points, this one is logged without a level check.
            logger.exiting(CLASSNAME, "reloadCache");
            return;
        }

        // buildModel reads whatever catalog the service holds for this URL. When the platform is
        // offline, that is the previously cached catalog.
        buildModel(url);
        // Initialization is marked before the loading flag is cleared, so no moment exists where
        // the provider looks loaded but uninitialized.
        _isInitialized = true;

        /**
         * Since the catalog is loaded, we shall not show the "loading item.." message to the user
         */
        bDisplayInLoadingMsg = false;
        // The property name of this event is the catalog URL's external form, so listeners receive
        // the loaded catalog's URL as the event name.
        CatalogCdoModelProvider.this.propertyChange(new PropertyChangeEvent(this,url.toExternalForm(),null,null));
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASSNAME, "reloadCache");
        }
    }

    /**
     * Re-builds the model based on the collection of items. This method is reentrant.
     */
    private synchronized void buildModel(URL url) {
        // Synchronized like getContents, so a content query cannot run while the maps and the name
        // list are being rebuilt.
        logger.entering(CLASSNAME, "buildModel", url);
        CategoryEntry ce = null;
        Collection cc = null;
        // Collects only root category titles. Duplicate titles collapse into one entry, while
        // categoryAliasSet keeps the alias of the last root with that title.
        HashSet csset =  new HashSet();
        if (url != null) {
            /**
             * Get all applications from catalog
             */
            catalog = catalogService.getCatalog(url);
            if (catalog != null) {
                appCollection = catalog.getApplications();
            }
            /**
             * dump the catalogued apps we found ... ie the entries in this category
             */
            if (appCollection != null && !appCollection.isEmpty()) {
                int counter = 0;
                int size = appCollection.size();
                StringBuffer sb = null;
                if (logger.isLoggable(Level.FINEST)) {
                    sb = new StringBuffer(512);
                    sb.append(size).append(" applications found\n");
                }
                String[] catalogTitles = new String[size];
                Iterator iter = appCollection.iterator();
                while (iter.hasNext()) {
                    CompositeApplicationEntry sae = (CompositeApplicationEntry)iter.next();
                    String title = DisplayLocalizedDescriptor.getLocalizedTitle(sae, loc);
                    if (logger.isLoggable(Level.FINEST)) {
                        sb.append("\t[").append(counter).append("] title = ").append(title).append(" category id = ").append(sae.getCategoryId()).append('\n');
                    }
                    catalogTitles[counter++] = title;
                }
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "buildModel", sb.toString());
                }
            } else {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "buildModel", "no applications found");
                }
            }
            /**
             * Clear all the sets.
             */
            clearSets();

            applicationService = catalogPlugin.getCompositeApplicationService();
            /**
             * Get all categories
             */
            if (catalog != null) {
                // Root categories are visited in the catalog's iteration order. Their final order
                // comes from the sort further down.
                cc = catalog.getRootCategories();
                if (!cc.isEmpty()) {
                    int counter = 0;
                    int ccounter = 0;
                    int size = cc.size();
                    StringBuffer sb = null;
                    if (logger.isLoggable(Level.FINEST)) {
                        sb = new StringBuffer(512);
                        sb.append(size).append(" categories found\n");
                    }
                    Iterator iter = cc.iterator();
                    while (iter.hasNext()) {
                        ce = (CategoryEntry) iter.next();
                        String title = DisplayLocalizedDescriptor.getLocalizedTitle(ce, loc); // display localized title
                        String alias = ce.getName();
                        // When a category has no localized title, its name serves as the title.
                        // The title is then both what is displayed and the key of the map.
                        if (title == null)
                        title = alias;
                        if (logger.isLoggable(Level.FINEST)) {
                            sb.append("\t[").append(counter).append("] category title = ").append(title).append('\n');
                        }
                        csset.add(title);
                        // Maps each displayed title to the category name. getContents and
                        // getSubcategories later turn a selected title back into a name for
                        // catalog.getCategoryByName.
                        categoryAliasSet.put(title , alias);
                        counter++;
                        /**
                         * Also run through its child categories so that their titles are mapped too
                         */
                        Collection sc = ce.getChildCategories();
                        int s = sc.size();
                        if (logger.isLoggable(Level.FINEST)) {
                            sb.append("\t\t").append(s).append(" subcategories found\n");
                        }
                        Iterator citer;
                        String catName;
                        if (s > 0) {
                            citer = sc.iterator();
                            // The count is stored as a string under the parent's title, but
                            // getHasChildren only checks whether the key is present. Roots without
                            // children get no entry.
                            categoryChildrenSet.put(title, Integer.toString(s));
                            ccounter = 0;
                            while (citer.hasNext()) {
                                ce = (CategoryEntry) citer.next();
                                catName = DisplayLocalizedDescriptor.getLocalizedTitle(ce, loc);
                                String catAlias = ce.getName();
                                if (catName == null)
                                    catName = catAlias;
                                if (logger.isLoggable(Level.FINEST)) {
                                    sb.append("\t\t[").append(ccounter).append("] title = ").append(catName).append('\n');
                                    // This counter advances only while FINEST logging is on and
                                    // affects only the log indexes.
                                    ccounter++;
                                }
                                /**
                                 * don't allow the parent category title and the child category
                                 * title to match as this causes a circular reference
                                 */
                                if (!catName.equalsIgnoreCase(title))
                                    categoryAliasSet.put(catName, catAlias);
                            }
                        }
                    }
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, CLASSNAME, "buildModel", sb.toString());
                    }
                } else {
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, CLASSNAME, "buildModel", "no categories found");
                    }
                }
            }
        }
        /**
        * Create the category names sorted from their respective sets...
        */
        int ccount = csset.size();
        String[] catTab = new String[ccount];
        String[] names = (String[]) csset.toArray(catTab);
        // Arrays.sort on strings compares by char value and is case-sensitive, so for example
        // "Zeta" sorts before "alpha".
        Arrays.sort(names);

        // Assigning a new array rather than filling the old one leaves any array that callers
        // already hold unchanged.
        _categoryNames = new String[3+catTab.length];
        _categoryNames[0] = ALL;
        _categoryNames[1] = MY;
        _categoryNames[2] = PUBLIC;

        System.arraycopy(names, 0, _categoryNames, 3, names.length);
        logger.exiting(CLASSNAME, "buildModel");
    }

    /**
     * Clears the category maps.
     */
    private void clearSets() {
        // categoryChildrenSet is static, so clearing it also clears the child counts that every
        // other provider instance relies on.
        categoryAliasSet.clear();
        categoryChildrenSet.clear();
    }

    // Implementation of the ICdoModelProvider interface

    public String getId() {
        // This provider reports no id.
        return null;
    }

    /**
     * No favorites, local copies or promotion are offered. makeFavorite and promoteToShared
     * accordingly do nothing.
     */
    public boolean supportsFavorites() {
        return false;
    }

    public boolean supportsLocal() {
        return false;
    }

    public boolean supportsPromote() {
        return false;
    }

    /**
     * Synchronized with buildModel. It returns catalog entries for a built-in or catalog category,
     * optionally narrowed by the current search text.
     */
    public synchronized  Object[] getContents(String category) {
        logger.entering(CLASSNAME, "getContents", category);
        /**
         * Immediately show the "Loading items ..." on the screen and returning
         */
        if (bDisplayInLoadingMsg == true) {
            CatalogCdoModelProvider.this.propertyChange(new PropertyChangeEvent(this,"DisplayInLoading",null,null));
            logger.exiting(CLASSNAME, "getContents", "Returning Object[0]");
            return new Object[0];
        }
        if (category == null) {
            logger.exiting(CLASSNAME, "getContents", "Category = null, Returning Object[0]");
            return new Object[0];
        }
        CompositeApplicationEntry[] aes = null;
        // Reset at the start of each call. NetworkAware.disconnected reads this same field.
        appCollection = null;
        Collection resultsInUI = null;

        // in the "All" list include the installed apps; show only those when no catalog is loaded
        if (category.equals(ALL)) {
            // The installed applications come from the composite application service, not from the
            // catalog.
            resultsInUI = CatalogPlugin.getDefault().getCompositeApplicationService().getApplications();
            // Without a catalog, ALL shows the installed applications only. Every other category
            // then yields an empty result.
            if (catalog == null && resultsInUI != null && !resultsInUI.isEmpty()) {
                appCollection = resultsInUI;
            }
        }
        if (catalog != null) {
            // The built-in categories start from all catalog applications and are then narrowed
            // below.
            if (category.equals(ALL) || category.equals(MY) || category.equals(PUBLIC)) {
                appCollection = catalog.getApplications();
                if (category.equals(PUBLIC) && appCollection != null) {
                    /**
                    * Keep only the public applications, keyed by application id
                    */
                    HashMap appMap = new HashMap(17);
                    Iterator iterator = appCollection.iterator();
                    while (iterator.hasNext() ) {
                        CompositeApplicationEntry sae = (CompositeApplicationEntry) iterator.next();
                        if (sae.isPublic()) {
                            appMap.put(sae.getId(), sae);
                        }
                    }
                    // A read-only view. The search branch below only calls contains on it.
                    appCollection = Collections.unmodifiableCollection(appMap.values());
                } else if (category.equals(MY) && appCollection != null) {
                    String currentUser = null;
                    if (_account != null) {
                        // Ownership is decided by exact, case-sensitive equality with the
                        // account's "username" property. Without an account or a username, the MY
                        // category is empty.
                        currentUser = _account.getProperty("username");
                    }
                    if (currentUser == null || currentUser.length() == 0 ) {
                        appCollection = null;
                    } else {
                        HashMap appMap = new HashMap(1);
                        Iterator iterator = appCollection.iterator();
                        while (iterator.hasNext() ) {
                            CompositeApplicationEntry sae = (CompositeApplicationEntry) iterator.next();
                            if (sae.getOwnerName().equals(currentUser)) {
                                appMap.put(sae.getId(), sae);
                            }
                        }
                        appCollection = Collections.unmodifiableCollection(appMap.values());
                    }
                } else if (category.equals(ALL)) {
                    // Catalog entries are added first, then installed applications whose id is not
                    // yet present, so the catalog entry wins on a shared id. For example, catalog
                    // ids {1,2} and installed ids {2,3} give 1 and 2 from the catalog and 3 from
                    // the installed list.
                    HashMap resultsMap = new HashMap(1);

                    if (appCollection != null && !appCollection.isEmpty()) {
                        for (Iterator it = appCollection.iterator() ; it.hasNext(); ) {
                            CompositeApplicationEntry ae = (CompositeApplicationEntry) it.next();
                            resultsMap.put(ae.getId(), ae);
                        }
                    }

                    if (resultsInUI != null && !resultsInUI.isEmpty()) {
                        for (Iterator it = resultsInUI.iterator(); it.hasNext(); ) {
                            CompositeApplication ca = (CompositeApplication) it.next();
                            if (!resultsMap.containsKey(ca.getId())) {
                                resultsMap.put(ca.getId(), ca);
                            }
                        }
                    }
                    appCollection = Collections.unmodifiableCollection(resultsMap.values());
                }
            } else  if (categoryAliasSet.containsKey(category)) {
                // A catalog category title is turned back into its name through the alias map. A
                // title that is not in the map leaves appCollection null, so the result is empty.
                String alias = categoryAliasSet.get(category).toString();
                CategoryEntry ce = catalog.getCategoryByName(alias) ;
                appCollection = ce.getApplications();
            }
        }

        if (appCollection != null && !appCollection.isEmpty()) {
            /**
            * Collect the matching applications, keyed by application id
            */
            int counter = 0;
            // A null or empty collection skips this block, and unless a search is active, an empty
            // array is returned.
            int acsize = appCollection.size();
            StringBuffer sb = null;
            if (logger.isLoggable(Level.FINEST)) {
                sb = new StringBuffer(512);
                sb.append(acsize).append(" entries for category = ").append(category).append('\n');
            }

            HashMap resultsMap = new HashMap();
            CompositeApplicationEntry sae = null;
            String[] catalogTitles = new String[acsize];
            Iterator iterator = appCollection.iterator();
            while (iterator.hasNext()) {
                sae = (CompositeApplicationEntry) iterator.next();
                // The title comes from the plugin and falls back to the entry name. An entry with
                // neither is left out of the result.
                String appTitle = CatalogPlugin.getAppLocalizedTitle(sae, loc);

                if (appTitle == null) {
                    appTitle = sae.getName();
                }
                if (logger.isLoggable(Level.FINEST)) {
                    sb.append("\t[").append(counter).append("] title = ").append(appTitle).append('\n');
                }
                // Entries whose id string contains "LOCAL_PORTAL_SITE" are excluded here and again
                // in the search branch.
                if (appTitle != null && !sae.getId().toString().contains("LOCAL_PORTAL_SITE")) {
                    resultsMap.put(sae.getId(), sae);
                    catalogTitles[counter++] = appTitle;
                }
            }
            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CLASSNAME, "getContents", sb.toString());
            }
            // Entries are keyed by id, so each id appears once. The order follows HashMap
            // iteration and is not sorted here.
            aes = (CompositeApplicationEntry[]) resultsMap.values().toArray(new CompositeApplicationEntry[resultsMap.size()]);
        } else if (logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, CLASSNAME, "getContents", NLS.bind(Messages.info_no_apps_in_category, category));
        }
        /**
        * Have to search catalog
        */
        if (_stext != null) {
            // An active search replaces the category listing. From here on, appCollection serves
            // only as the filter for the search hits.
            aes = null;
            /**
             * A blank new line may be added after the last search,
             * so the last new line character is stripped out here.
             */
            // check for new line character and strip it from the search criteria
            String searchCriteria = _stext;
            // find the last new line character so only the text typed after it is used
            int nlIndex = searchCriteria.lastIndexOf("\n");
            int scSize = searchCriteria.length();
            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CLASSNAME, "getContents", "search text len=" +scSize+" NL index="+nlIndex);
            }
            // only save off the search text characters found after the last new line index
            if (scSize > nlIndex) {
                searchCriteria = _stext.substring(nlIndex+1);
            }
            // call replaceAll to make sure that there are no "embedded" new line chars in search string
            if (nlIndex > -1) {
                searchCriteria = searchCriteria.replaceAll("\n", "");
            }
            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CLASSNAME, "getContents", "search catalog for: " + searchCriteria);
            }

            // The stripped text is written back, so later calls and getSearch see the cleaned
            // value.
            _stext = searchCriteria;

            // if we're in "All" list and searching - include in the results apps that are installed but
            // not in the catalog
            Collection<CompositeApplicationEntry> installedAppsInUI = null;
            if (category.equals(ALL)) {
                // Installed applications are matched by title or description only when the
                // category is ALL.
                installedAppsInUI = searchInstalledApplication(_stext);
            }
            /**
             * Search the catalog when one is loaded, otherwise only the installed applications.
             */
            Collection searchResults = null;
            Object [] array = null;
            if (catalog != null) {
                // The catalog search comes first. Installed matches are then appended when the
                // collection does not already contain them by equals.
                searchResults = catalog.searchApplications(_stext);
                if (installedAppsInUI != null && installedAppsInUI.size() > 0) {
                    // use the search results returned from the catalog as the "master"
                    array = installedAppsInUI.toArray();
                    for (int jj=0; jj < array.length; jj++) {
                        Object obj = array[jj];
                        if (!searchResults.contains(obj)) {
                            searchResults.add(obj);
                        }
                    }
                }
            } else {
                // Without a catalog, only the installed matches are used. These are null unless
                // the category is ALL, so other categories then give no results.
                searchResults = installedAppsInUI;
            }
            if (searchResults == null || searchResults.isEmpty()) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "getContents", "catalog search: no match found for " + _stext);
                }
            } else {
                /**
                 * searchResults now contains the results for the search in the whole catalog.
                 * Restrict them to the applications of the selected category.
                 */
                int ctrTot = 0;
                int rSize = searchResults.size();
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "getContents", "catalog search: " + rSize + " matches found");
                }
                String[] searchTitles = new String[rSize];
                String searchTitle = null;
                HashMap resultsMap = new HashMap();
                Iterator sIterator = searchResults.iterator();
                CompositeApplicationEntry sae = null;
                while (sIterator.hasNext()) {
                    sae = (CompositeApplicationEntry) sIterator.next();
                    // Each hit must also belong to the current category's appCollection. For
                    // example, searching in PUBLIC keeps only public matches. When appCollection
                    // is null, every hit is skipped.
                    if (appCollection == null || !appCollection.contains(sae)) {
                        if (logger.isLoggable(Level.FINEST)) {
                            logger.logp(Level.FINEST, CLASSNAME, "getContents", "category search: current category does not contain " + sae.getCategoryId());
                        }
                        continue;
                    } else if (sae.getId().toString().contains("LOCAL_PORTAL_SITE")) {
                        continue;
                    }
                    searchTitle = CatalogPlugin.getAppLocalizedTitle(sae, loc);
                    if (searchTitle == null) {
                        searchTitle = sae.getName();
                    }
                    // The hit is skipped when it has neither a localized title nor a name, the
                    // same rule the listing above applies.
                    if (searchTitle == null) {
                        continue;
                    }
                    resultsMap.put(sae.getId(), sae);
                    searchTitles[ctrTot] = searchTitle;
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, CLASSNAME, "getContents", "category search: matched application[" + ctrTot + "] title=" + searchTitle + " category id=" + sae.getCategoryId());
                    }
                    ctrTot++;
                }

                // Keyed by id, so a hit found both in the catalog and among the installed
                // applications appears once.
                aes = (CompositeApplicationEntry[]) resultsMap.values().toArray(new CompositeApplicationEntry[resultsMap.size()]);
            }
        }

        // A null result becomes an empty array before it is wrapped and returned.
        CompositeApplicationEntry[] returnedApps  = (aes != null ? aes : new CompositeApplicationEntry[0]);
        logger.exiting(CLASSNAME, "getContents", new Integer(returnedApps.length));
        return new MergedCompositeApplicationEntries(returnedApps).asArray();
    }

    /**
     * Case-insensitive substring match, first on the localized title and then on the description.
     * Null or empty text gives an empty list.
     */
    private Collection searchInstalledApplication(String searchText) {
        Collection resultsInUI = new ArrayList(0);
        if (searchText == null || searchText.length() == 0) {
            return resultsInUI;
        }

        // The service's applications are cast to catalog entries so that the plugin's title lookup
        // can be applied to them.
        Collection<CompositeApplicationEntry> fullList = (Collection<CompositeApplicationEntry>) (Collection) CatalogPlugin.getDefault().getCompositeApplicationService().getApplications();
        Iterator<CompositeApplicationEntry> iter = fullList.iterator();
        while (iter.hasNext()) {
            CompositeApplicationEntry ca = iter.next();
            try {
                Locale locale = Locale.getDefault();

                // check if title matches criteria
                String title = CatalogPlugin.getAppLocalizedTitle(ca,locale).toLowerCase(locale);
                // A title match adds the application and skips the description check, so no
                // application is added twice.
                int index = title.indexOf(searchText.toLowerCase());
                if (index >= 0) {
                    resultsInUI.add(ca);
                    continue;
                }

                // check description
                String desc = DisplayLocalizedDescriptor.getLocalizedDescription(ca, locale);
                // The description is compared only when the title did not match. A null
                // description means the application does not match.
                if ((desc != null) && ((index = desc.toLowerCase(locale).indexOf(searchText.toLowerCase())) >= 0) ) {
                    resultsInUI.add(ca);
                }
            } catch (RuntimeException ex) {
                // A failure for one application, such as a null title, is logged and only that
                // application is skipped. Its description is then not checked.
                logger.logp(Level.FINER, CLASSNAME, "searchInstalledApplication", "Exception while searching " + ca + " for " + searchText, ex);
            }
        }
        return resultsInUI;
    }

    /**
     * Loads the catalog.
     * @param updateFromServer
     *            - True to force the catalog from the server
     */
    private URL loadCatalog(boolean updateFromServer, IProgressMonitor pm) {
        // Returns the computed catalog URL, including after a handled failure. It returns null
        // only when no URL could be computed, or when computing it threw.
        logger.entering(CLASSNAME, "loadCatalog", Boolean.valueOf(updateFromServer));
        URL url = null;
        try {
            url = computeCatalogURL();
            // The categories URL is derived before the null check below. It falls back to the
            // plugin setting or the portal server when the catalog URL is null.
            URL caturl = computeCategoriesURL(url);

            /**
             * Check for catalog URL
             */
            if (fixedCatalogURL == null && url == null) {
                logger.exiting(CLASSNAME, "loadCatalog", "Catalog URL is null");
                return null;
            }

            String url_str = url.toExternalForm();
            // The catalog the service currently caches for this URL. A missing or empty cached
            // catalog forces a server update below.
            CompositeApplicationCatalog cac = catalogService.getCatalog(url);

            // When offline, the server is not contacted. The URL is returned so that buildModel
            // uses whatever catalog the service already caches.
            if (!bOnline) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.WARNING, CLASSNAME, "loadCatalog", Messages.warn_platform_offline);
                }
                logger.exiting(CLASSNAME, "loadCatalog", url);
                return url;
            }
            /**
             * The catalog is updated from the server when forced, when the catalog URL changed,
             * or when the cached catalog is missing or empty.
             */

            if (updateFromServer == true ||
                (lastCatalogUrl.length() > 0 && !url_str.equalsIgnoreCase(lastCatalogUrl)) ||
                cac == null ||
                cac.getApplications().isEmpty() == true) {
                // While lastCatalogUrl is empty, the URL-change clause is false, so the first load
                // updates only when forced or when the cache is missing or empty. The URL
                // comparison ignores case.
                showingErrorDialog = false;
                // Recorded before the update, so CatalogUpdated events for this URL match in
                // event(). While this job is still running, startUpdateJob drops the resulting
                // request.
                lastCatalogUrl = url_str;
                adapterService = catalogPlugin.getCompositeApplicationAdapterService();
                /**
                 * Clear the cache - since the this catalog is about to get changed....
                 */
                CaXmlLoader loader = CaXmlLoader.getInstance();
                loader.removeUrlCache(url);

                adapterService.updateCatalog(url, pm);
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "loadCatalog", "catalog updated from " + url);
                }

                // Categories are updated after the applications. caturl may be null when no
                // categories URL could be derived.
                adapterService.updateCategories(caturl, pm);
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "loadCatalog", "categories updated from " + caturl);
                }
            }
        } catch (Throwable te) {
            // Every Throwable is caught, so a failure becomes an error dialog and the job still
            // goes on to buildModel.
            logger.logp(Level.FINE, CLASSNAME, "loadCatalog", "An unexpected exception occurred", te);
            String msg = Messages.err_catalog_update;
            String title = Messages.err_catalog_update_title;
            // When the catalog URL is unknown, the dialog refers to the home portal server URL
            // instead.
            URL authUrl = url;

            if (authUrl == null) {
                authUrl = getHomePortalServerUrl();
            }

            if (catalogUIService!=null){
                catalogUIService.showServerErrorDialog(te, authUrl, title, msg, 0);
            }else {
                showServerErrorDialog(title, NLS.bind(Messages.err_host_exception,getHomePortalServerUrl().toString()));
            }
        }
        logger.exiting(CLASSNAME, "loadCatalog", url);
        return url;
    }

    /**
     * Shows an error dialog with the given title and message, unless one is already shown.
     * @param mtitle
     * @param msg
     */
    private void showServerErrorDialog(final String mtitle, final String msg) {
        // The flag is checked and set on the calling thread. The dialog opens later on the UI
        // thread, on the shell that is active at that moment.
        if (!showingErrorDialog) {
            showingErrorDialog = true;
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    MessageDialog.openError(Display.getDefault().getActiveShell(),
                                    mtitle, msg);
                }
            });
        }
    }

    /**
     * Returns the sorted child titles of a category. It returns null when no catalog is loaded and
     * an empty array when the category cannot be found.
     */
    public String[] getSubcategories(String name) {
        String[] names = null;
        applicationService = catalogPlugin.getCompositeApplicationService();
        if (catalog != null) {
            String alias = null;
            // A title is turned into its category name through the alias map. An unmapped title is
            // used as the name directly.
            if (categoryAliasSet.containsKey(name)) {
                 alias = categoryAliasSet.get(name).toString();
            }
            if (alias == null) {
                alias = name;
            }
            CategoryEntry ce = catalog.getCategoryByName(alias);
            if (ce == null) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, CLASSNAME, "getSubcategories", NLS.bind(Messages.info_category_notlocated, name));
                }
                return new String[0];
            }
            String catName;
            String catAlias;
            HashSet categories =  new HashSet();
            Collection cc = ce.getChildCategories();
            Iterator iter;
            int size = cc.size();
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, CLASSNAME, "getSubcategories", new StringBuilder(String.valueOf(size)).append(" subcategories found").toString());
            }
            if (!cc.isEmpty()) {

                iter = cc.iterator();
                int counter = 0;
                while (iter.hasNext()) {
                    ce = (CategoryEntry) iter.next();
                    catName = DisplayLocalizedDescriptor.getLocalizedTitle(ce, loc);
                    catAlias = ce.getName();
                    if (catName == null)
                        catName = catAlias;

                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, CLASSNAME, "getSubcategories", new StringBuilder("subcategory[").append(counter++).append("] title=").append(catName).toString());
                    }
                    // Children whose title matches the parent, ignoring case, are skipped, the
                    // same rule buildModel applies to its alias map.
                    if (!catName.equalsIgnoreCase(name))
                        categories.add(catName);
                }
            }
            // The HashSet removes duplicate child titles before the case-sensitive sort.
            names = (String[]) categories.toArray(new String[categories.size()]);
            Arrays.sort(names);
        }
        return names;
    }

    public String[] getCategoryNames() {
        // Returns the internal array itself, not a copy.
        return _categoryNames;
    }

    public void makeFavorite(CompositeApplicationEntry app, boolean favorite) throws CdoActionException {
    }

    public void makeLocal(CompositeApplicationEntry app, IProgressMonitor paramMonitor, boolean arg2) throws CdoActionException {
        // Does no work itself. It only fires "makeAvailableOffline" to listeners and ignores the
        // monitor and the flag.
        propertyChange(new PropertyChangeEvent(this,"makeAvailableOffline",null,null));
    }

    public boolean makeUnavailableOffline(CompositeApplicationEntry ca) {
        boolean result = false;
        try {
            GUID guid = ca.getId();
            IProgressMonitor pm = new NullProgressMonitor();
            // Runs with a NullProgressMonitor, so no progress is reported. Any failure is logged
            // and the method returns false.
            adapterService.makeApplicationUnAvailableOffline(guid, pm);
            result = true;
            if (logger.isLoggable(Level.FINEST))
                logger.logp(Level.INFO, CLASSNAME, "makeUnavailableOffline", "makeUnavailableOffline returned success=" + result);
            // unInstall fires its own "UninstallApplication" event, so on success listeners get
            // that event first and then "makeUnAvailableOffline".
            result = unInstall(ca);
        } catch (Throwable te) {
            logger.logp(Level.INFO, CLASSNAME, "makeUnavailableOffline", te.getLocalizedMessage(), te);
        }
        if (result)
            this.propertyChange(new PropertyChangeEvent(this, "makeUnAvailableOffline", null, null));
        return result;
    }

    public boolean unInstall(CompositeApplicationEntry app) throws CdoActionException {
        boolean result = true;
        // Always returns true once the entry is marked and the event has fired.
        app.markNotOfflineAvailable();
        this.propertyChange(new PropertyChangeEvent(this, "UninstallApplication", null, null));
        return result;
    }

    /*
     * Method to delete application from inventory.
     * Throws CdoActionException if failure in delete
     */
    public boolean delete(GUID id) throws CdoActionException {
        boolean success = false;
        try {
            // The delete targets the home portal server URL, which may be null. Any failure is
            // wrapped in a CdoActionException, and the event fires only when the adapter reports
            // success.
            URL url = getHomePortalServerUrl();
            success=adapterService.deleteApplicationEntry(url, id);
            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CLASSNAME, "delete", "delete returned success="+success);
            }

        } catch(Throwable ioe) {
            logger.logp(Level.INFO, CLASSNAME, "delete", ioe.getLocalizedMessage(), ioe);
            throw new CdoActionException(ioe);
        }

        if (success)
            this.propertyChange(new PropertyChangeEvent(this, "DeleteApplication", null, null));
        return success;
    }

    public void addPropertyChangeListener(IPropertyChangeListener pcl) {
        synchronized (propertyChangeListeners) {
            // Duplicate registrations are ignored, so each listener is notified once per event.
            if (propertyChangeListeners.contains(pcl) == false) {
                propertyChangeListeners.add(pcl);
            }
        }
    }

    public void refreshInitialData(CompositeApplicationEntry app,
            IProgressMonitor paramMonitor) throws CdoActionException {

    }

    public void removePropertyChangeListener(IPropertyChangeListener pcl) {
        synchronized (propertyChangeListeners) {
            // Removes every equal entry, so nothing remains after one call.
            while (propertyChangeListeners.contains(pcl) == true) {
                propertyChangeListeners.remove(pcl);
            }
        }
    }

    public boolean isInitialized() {
        return _isInitialized;
    }

    public boolean allowsNew() {
        return false;
    }

    public void promoteToShared(CompositeApplicationEntry app,
            IProgressMonitor paramMonitor) throws CdoActionException {

    }

    public void refreshLocalData(CompositeApplicationEntry app,
            IProgressMonitor paramMonitor) throws CdoActionException {

    }

    public CompositeApplicationEntry[] getTemplates(String str) {
        return new CompositeApplicationEntry[0];
    }

    public int openApplication(CompositeApplicationEntry app) throws CdoActionException {
        this.propertyChange(new PropertyChangeEvent(this, "OpenApplication", null, null));
        return 0;
    }

    public int getUpdateStatus(CompositeApplicationEntry app) {
        return 0;
    }

    public int getCdoStatus(CompositeApplicationEntry app) {
        return 0;
    }

    public void setACL(CompositeApplicationEntry app,
            IProgressMonitor paramMonitor, Shell paramShell) throws CdoActionException {
    }

    public void refreshModel(boolean undoFavorites) {
        // The flag is passed on as updateFromServer. True forces a server reload of the catalog
        // and its categories.
        startUpdateJob(undoFavorites);
    }

    public void propertyChange(PropertyChangeEvent pce) {
        // Forward the event to all registered listeners
        String property = pce.getProperty();
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, CLASSNAME, "propertyChange", "property name= " + property);
        }
        AbstractSequentialList pCL;
        synchronized (propertyChangeListeners) {
            // The list is cloned under the lock, and listeners are called outside it. Notification
            // runs on the caller's thread, often the update job's thread rather than the UI
            // thread.
            pCL = (AbstractSequentialList) propertyChangeListeners.clone();
        }
        final ListIterator listenerIter = pCL.listIterator();
        while (listenerIter.hasNext()) {
            final IPropertyChangeListener cpcl = (IPropertyChangeListener) listenerIter.next();
            try {
                cpcl.propertyChange(pce);
            } catch (final Throwable t) {
                // A failing listener is logged, and the remaining listeners are still notified.
                logger.logp(Level.WARNING, CLASSNAME, "propertyChange", "Exception notifying listener "+cpcl+" of even "+pce, t);
            }
        }
    }

    public void selectionChanged(SelectionChangedEvent sce) {

    }

    /**
     * Implements method to set the current category and notify following actions to update
     * table based on category selection
     */
    public void setCategory(String category) {
        String oldValue = _categoryName;
        _categoryName = category;
        // The event carries the old and new titles. It fires even when they are equal.
        propertyChange(new PropertyChangeEvent(this, "CategoryName", oldValue, category));
    }

    /**
     * @see com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider#setCatalogURL(java.lang.String)
     */
    public void setCatalogURL(String url) {
        // processURL returns null on failure. The fixed URL is then cleared, and computed URLs are
        // used instead.
        fixedCatalogURL = processURL(url);
    }

    public void setCategoryURL(String url) {
        fixedCategoryURL = processURL(url);
    }

    /**
     * @param url - input string
     * @return valid URL, or null if none could be built; errors are logged and shown in a dialog
     */
    private URL processURL(String url) {
        URL caturl = null;
        Shell activeShell=null;
        try {
            /**
             * First, do variable substitution
             */
            url = doVariableSubstitution(url);

            caturl = new URL(url);
        } catch (MalformedURLException e) {
            logger.logp(Level.WARNING, CLASSNAME, "processURL", NLS.bind(Messages.err_invalid_URL, url), e);
            try {
                caturl = new URL("file:///" + url);
                if (logger.isLoggable(Level.INFO)) {
                    logger.logp(Level.INFO, CLASSNAME, "processURL", NLS.bind(Messages.info_URL_retry, caturl));
                }
            } catch (MalformedURLException e1) {
                logger.logp(Level.SEVERE, CLASSNAME, "processURL", NLS.bind(Messages.err_invalid_URL, url), e1);
                String msg = NLS.bind(Messages.info_URL_retry, url);
                logger.logp(Level.SEVERE, CLASSNAME, "processURL", msg, e1);
                activeShell = Display.getCurrent().getActiveShell();
                // Display.getCurrent() is non-null only on a UI thread, so this path expects the
                // URL setters to be called from one.
                MessageDialog.openError(activeShell, Messages.str_connection_error,  msg);
            }
        } catch (CompositeApplicationException e) {
            logger.logp(Level.SEVERE, CLASSNAME, "processURL", NLS.bind(Messages.err_invalid_URL, new Object[] { url, e }));
            Throwable cause = e.getCause();
            // The dialog title is the cause's text up to its first colon. For example,
            // "java.net.UnknownHostException: host" gives "java.net.UnknownHostException".
            String idxStr = cause.toString();
            String str = null;
            int idx = idxStr.indexOf(":");
            if (idx > 0) {
                str = idxStr.substring(0, idx);
            } else {
                str = idxStr;
            }
            Object[] messageArguments = { url };
            String msg = null;
            if (cause instanceof UnknownHostException) {
                msg = NLS.bind(Messages.err_host_exception, messageArguments);
                logger.logp(Level.SEVERE, CLASSNAME, "processURL", msg , e);
            } else if (cause instanceof IOException) {
                String eMsg = cause.getMessage();
                // An IOException whose message contains "401" selects the authentication message.
                // Other I/O failures use the literal text "IOException".
                if (eMsg != null && eMsg.indexOf("401") >= 0) {
                    msg = NLS.bind(Messages.err_server_authentication, url);
                } else {
                    msg = "IOException";
                }
                logger.logp(Level.SEVERE, CLASSNAME, "processURL", msg, e);
            } else {
                msg = NLS.bind(Messages.err_connection_exception, url);
                logger.logp(Level.SEVERE, CLASSNAME, "processURL", msg, e);
            }
            // show error dialog...
            activeShell=Display.getCurrent().getActiveShell();
            MessageDialog.openError(activeShell, str, msg);
        }
        // Null when both parse attempts fail or when substitution throws.
        return caturl;
    }

    /**
     * Creates and returns the categories URL, derived from the catalog URL or the environment.
     *
     * @param cacurl
     *            - Catalog URL
     * @return URL - Categories URL
     * @throws CompositeApplicationException
     */
    private URL computeCategoriesURL(URL cacurl) throws CompositeApplicationException {
        // Precedence: the fixed category URL, then the catalog URL with every "application"
        // replaced by "category" (for example "/catalog/application.xml" becomes
        // "/catalog/category.xml"), then the plugin setting, then the portal default. Otherwise
        // the result is null.
        URL caturl = fixedCategoryURL;
        if (caturl == null) {
            if (cacurl != null) {
                String caturlstr = cacurl.toExternalForm();
                caturlstr = caturlstr.replaceAll("application", "category");
                try {
                    caturl = new URL(caturlstr);
                } catch (MalformedURLException e) {
                    // Wrapped so that callers see only CompositeApplicationException. loadCatalog
                    // catches it together with every other failure.
                    throw new CompositeApplicationException(e);
                }
            } else {
                String cURLStr = catalogPlugin.getCategoryUrl();
                URL url = getHomePortalServerUrl();
                if (cURLStr != null && cURLStr.length() > 0) {
                    try {
                        caturl = new URL(cURLStr);
                    } catch (MalformedURLException e) {
                        throw new CompositeApplicationException(e);
                    }
                } else if (url != null) {
                    caturl = PortalCaiURL.getCategoriesCatalogURL(getHomePortalServerUrl(), null);
                }
            }
        }
        return caturl;
    }

    /**
     * Creates and returns a URL based on the input string and the environment location.
     * @return catalog URL
     * @throws IOException
     * @throws CompositeApplicationException
     */
    private URL computeCatalogURL() throws IOException, CompositeApplicationException {
        // The mirror of computeCategoriesURL: the fixed catalog URL, then the fixed category URL
        // with every "category" replaced by "application", then the plugin setting, then the
        // portal default.
        URL caturl = fixedCatalogURL;
        if (caturl == null) {
            if (fixedCategoryURL != null) {
                String caturlstr = fixedCategoryURL.toExternalForm();
                caturlstr = caturlstr.replaceAll("category", "application");
                // A MalformedURLException here is an IOException, which matches the throws clause.
                caturl = new URL(caturlstr);

            } else {
                String cURLStr = catalogPlugin.getCatalogUrl();
                // Besides returning the server URL, this call also refreshes _account from the
                // accounts manager.
                URL url = getHomePortalServerUrl();
                if (cURLStr != null && cURLStr.length() > 0)
                    caturl = new URL(cURLStr);
                else if (url != null)
                    caturl = PortalCaiURL.getApplicationsCatalogURL(getHomePortalServerUrl(), null);
            }
        }
        return caturl;
    }

    public void setSearch(String str) {
        // Null turns searching off. getContents strips newlines from the text and writes the
        // result back.
        _stext = str;
    }

    public String getSearch() {
        return _stext;
    }

    private URL getHomePortalServerUrl() {
        URL portalUrl = null;
        AccountsManager am = AccountsManagerFactory.getAccountsManager();
        // Every call overwrites _account with a fresh lookup, replacing whatever accountChanged
        // last stored.
        _account = am.getAccountByName(PortalCaiURL.getHomePortalAccountName());
        if (_account != null) {
            // The server address comes from the account's "server" property. A malformed value is
            // logged and gives null.
            String url = _account.getProperty("server");
            if (url != null && url.length() > 0) {
                try {
                    portalUrl = new URL(url);
                } catch (MalformedURLException e1) {
                    logger.logp(Level.SEVERE, CLASSNAME, "getHomePortalServerUrl", NLS.bind(Messages.err_serverURL_construct, url));
                }
            }
        }
        return portalUrl;
    }

    public boolean getHasChildren(String category) {
        // True only for root category titles that had child categories at the last build.
        return categoryChildrenSet.containsKey(category);
    }

    private static final String VARIABLE_SYSTEM_PROPERTY = "system_property";
    /**
     * The supported syntax is "${system_property:name}", which substitutes the value of the named
     * system property.
     */
    private static final String[] SUPPORTED_URL_VARIABLES = new String[] { VARIABLE_SYSTEM_PROPERTY };
    private static final char URL_VARIABLES_PREFIX_CHAR = '$';

    /**
     * This method will check the URL string passed to it for any instances of any of the supported
     * URL variables in SUPPORTED_URL_VARIABLES, and if it finds them, it will attempt to replace
     * the variable with the appropriate value, returning the new URL string with any appropriate
     * value substitutions made.
     *
     * @return -the processed URL string
     */
    private String doVariableSubstitution(String url) throws CompositeApplicationException {
        int varStartIdx;
        int varEndIdx;
        String var;
        for (int i=0; i<SUPPORTED_URL_VARIABLES.length; i++) {
            // Only the first occurrence of each variable is located, but processVariable then
            // replaces every occurrence with the same property name.
            varStartIdx = url.indexOf(URL_VARIABLES_PREFIX_CHAR+"{"+SUPPORTED_URL_VARIABLES[i]);
            if (varStartIdx >= 0) {
                varEndIdx = url.indexOf('}', varStartIdx);

                if (varEndIdx > varStartIdx) {
                    // The extracted text excludes the closing brace. For example,
                    // "${system_property:user.home}" yields "${system_property:user.home".
                    var = url.substring(varStartIdx, varEndIdx);
                    url = processVariable(url, SUPPORTED_URL_VARIABLES[i], var, varStartIdx, varEndIdx);
                }
            }
        }
        return url;
    }

    private String processVariable(String source, String curVariable, String str, int startIdx, int endIdx) {
        if (curVariable.equalsIgnoreCase(VARIABLE_SYSTEM_PROPERTY)) {
            // The property name is everything after the first colon. An unset property leaves the
            // variable text unchanged in the URL.
            int variableIdx = str.indexOf(':');
            if (variableIdx > 0) {
                String variableName = str.substring(variableIdx+1, str.length());
                String value = System.getProperty(variableName);
                // When rcp.home is unset, osgi.syspath is used, cut before the first "eclipse"
                // found past its start. For example, "/opt/app/eclipse/plugins" becomes
                // "/opt/app/".
                if ((variableName.equalsIgnoreCase("rcp.home")) && (value == null)) {
                    value = System.getProperty("osgi.syspath");
                    int pos = value.indexOf("eclipse");
                    if (pos > 0) {
                        value = value.substring(0,pos);
                    }
                }
                if (value != null) {
                    // need to replace all backward slashes with forward slashes
                    value = value.replace('\\', '/');
                    String replaceChar = Character.toString(URL_VARIABLES_PREFIX_CHAR);
                    // The pattern quotes the prefix and escapes the braces, so only the exact
                    // variable text is replaced.
                    source = source.replaceAll(
                                    Pattern.quote(replaceChar)+"\\{"+curVariable+":"+variableName+"\\}",
                                    value);
                }
            }
        }
        return source;
    }

    public void dispose() {
        try {
            // Adapter events are stopped before jobs are cancelled, so event() cannot schedule a
            // new update afterwards. Any failure during disposal is ignored. The account listener
            // stays, since ModelManager hands this provider to the next view that opens.
            adapterService.removeListener(this);
            buryDefunctJobs();
            if (networkAware != null) {
                networkAware.getOfflineServiceHelper().closeOfflineService();
                // Nulled so that a second dispose does not close the offline service again.
                networkAware = null;
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Performs a lookup of jobs registered with this class and call cancel on them.
     */
    private void buryDefunctJobs() {
        // cancels all jobs registered against this object
        Job.getJobManager().cancel(this);

        // cancel the update job
        if (updateJob !=null){
            // Clearing the field makes the next startUpdateJob create a fresh job instead of
            // rescheduling the cancelled one.
            updateJob.cancel();
            updateJob = null;
        }

    }

    public void event(CompositeApplicationEvent evt) {
        // CatalogUpdated triggers a non-forced update, but only for the last updated URL (ignoring
        // case) or before any URL has been recorded. A null URL is ignored.
        if (evt.getType() == "CatalogUpdated") {
            URL url = evt.getUrl();
            if (url != null){
                if (url.toExternalForm().equalsIgnoreCase(lastCatalogUrl) || lastCatalogUrl.length()==0){
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, CLASSNAME, "event", "Received catalog updated event for url: " + lastCatalogUrl);
                    }
                    startUpdateJob(false);
                }
            }
        }

        // CatalogRefresh forces a server update whatever URL was last loaded.
        if (evt.getType() == "CatalogRefresh") {
            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CLASSNAME, "event", "Received catalog refresh event for url: " + lastCatalogUrl);
            }
            startUpdateJob(true);

        }

        return;
    }

    /**
     * Inner class to implement INetworkAware.
     */
    public class NetworkAware implements INetworkAware {

        @SuppressWarnings("hiding")
        private final String CLASSNAME = NetworkAware.class.getName();

        /**
         * Constructor
         */
        public NetworkAware() {
        };

        /**
         * Invoke after instantiating to register this object with the offline service.
         * @return
         */
        public INetworkAware init() {
            // Assigns the outer offlineHelper and the static bOnline. The provider's constructor
            // calls this right after creating the object.
            offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this);
            bOnline = offlineHelper.isOnline();
            return this;
        }

        /**
         * called when network connection is broken
         */
        public void disconnected() {
            if (logger.isLoggable(Level.FINER)) {
                logger.entering(CLASSNAME, "disconnected");
            }
            // bOnline is static, so going offline affects every provider instance.
            bOnline = false;
            // for each app entry, set the "installed" attribute to false if the composite application
            // service does not know the application - otherwise, set to true

            CompositeApplicationService casvc = catalogPlugin.getCompositeApplicationService();
            // Marks the entries of the last queried collection as "installed" when the composite
            // application service knows their id, and as not installed otherwise.
            if (appCollection != null) {
                Iterator iter = appCollection.iterator();
                while (iter.hasNext() ) {
                    CompositeApplicationEntry ae = (CompositeApplicationEntry) iter.next();
                    if (casvc.getApplication(ae.getId()) == null) {
                        ae.setAttribute("installed", Boolean.FALSE);
                    } else {
                        ae.setAttribute("installed", Boolean.TRUE);
                    }
                }
            }

            // update the catalog
            refreshModel(false);
            if (logger.isLoggable(Level.FINER)) {
                logger.exiting(CLASSNAME, "disconnected");
            }
        }

        /**
         * called when network connection is reconnected
         */
        public void reconnected() {
            bOnline = true;

            // update the catalog
            refreshModel(false);
        }

        /**
         * Returns offline service helper
         */
        public IOfflineServiceHelper getOfflineServiceHelper() {
            return offlineHelper;
        }

        /**
         * Method that is invoked when going offline
         */
        public void goOffline() {
            // call disconnected()
            disconnected();
        }

        /**
         * Method that is invoked when going online
         */
        public void goOnline() {
            reconnected();
            // The refresh is scheduled while bOnline is true, and the flag is then replaced with
            // the helper's current state. The job reads whichever value is set when it actually
            // runs.
            bOnline = offlineHelper.isOnline();
        }

        /**
         * Always says a go.
         */
        public boolean offlineRequested() {
            // Agrees to every offline request without delay.
            return true;
        }

        /**
         * No op
         */
        public void offlineRequestCancelled() {

        }

        /**
         * No op
         */
        public void offlineStateChanged() {
        }

        /**
         * Always says a go.
         */
        public boolean onlineRequested() {
            // Agrees to every online request without delay.
            return true;
        }

        /**
         * No op.
         */
        public void onlineRequestCancelled() {

        }
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.accounts.AccountChangeListener#accountChanged(com.ibm.rcp.accounts.AccountEvent)
     */
    public void accountChanged(AccountEvent event) {
        Account acc = event.getAccount();
        // Only events for the home portal account, matched by name ignoring case, are handled.
        if ((acc != null) && (PortalCaiURL.getHomePortalAccountName().equalsIgnoreCase(acc.getName())) ) {
            int eventType = event.getEvent();
            switch(eventType) {
                // Event codes 100 and 102 store the account, and 104 clears both the account and
                // the catalog. Other codes are ignored, and no rebuild is scheduled, so the
                // category names stay until the next update.
                case 100 :
                case 102 :
                    _account = acc;
                    break;
                case 104 :
                    _account = null; // since account is closed. set it to null
                    catalog = null;
                    break;
            }
        }
    }

}
