package com.ibm.rcp.topologyhandler.ui.internal.shelf;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;
import com.ibm.rcp.topologyhandler.ui.internal.UIActivator;
import com.ibm.rcp.topologyhandler.ui.internal.activities.ActivityController;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.activities.ActivityEvent;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityListener;
import org.eclipse.ui.activities.NotDefinedException;
import org.eclipse.ui.progress.UIJob;

/**
 * <p>
 * Dynamically adds shelf contributions for CA's when a CA is opened, and sets up activity bindings
 * for those contributions.
 * </p>
 * 
 * <p>
 * Shelf IDs are derived from the application id of a CA. They reflect the scope
 * (open, activated).
 * </p>
 * 
 * <ul>
 * <li><code>"shelf_" + CA-aId + "_1."</code> - app open</li>
 * <li><code>"shelf_" + CA-aId + "_2."</code> - app activated</li>
 * </ul>
 * 
 * <p>
 * Shelf page memento strings (used to save state) are kept in a persistable map so that layouts
 * are persisted across sessions.
 * </p>
 */
public class ShelfController implements IActivityListener {

    private static final String CLASS_NAME = ShelfController.class.getName();
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.ui"); //$NON-NLS-1$

    /**
     * ShelfController singleton.
     */
    public final static ShelfController INSTANCE = new ShelfController();

    /**
     * This map contains references to the app open counts. Entry: key is the app id, value is an
     * int[] containing the page count.
     */
    private final Hashtable appPageCount = new Hashtable();

    /**
     * This map contains references to app activated states. Entry: key is the app id, value is a
     * Boolean.TRUE
     */
    private final Hashtable appActivated = new Hashtable();

    /**
     * Memento by CA Id map.
     */
    private final PersistableMap mementos = new PersistableMap("com.ibm.rcp.topologyhandler.ui", "shelfmementobyappid.map", "App. Id - side shelf mememnto map"); //$NON-NLS-1$

    /**
     * {0} is the activity id "shelf_" + app id, used as extension id, default enablement and
     * activity id, so the "shelf_" prefix match in removeContribution also removes this extension.
     */
    private final static String ACTIVITY = "<plugin><extension point=\"org.eclipse.ui.activities\" id=\"{0}\"><defaultEnablement id=\"{0}\"/><activity id=\"{0}\" name=\"CA {0} Activity\"/></extension></plugin>"; //$NON-NLS-1$

    /**
     * Binds the activity, whose id fills {0}, to view ids matching the escaped plug-in id in {1}
     * followed by "/{0}_2"; only app-activated shelf views ("shelf_<id>_2_<n>") fall under it, so
     * app-open ("_1") views are not governed by the activity.
     */
    private final static String ACTIVITY_BINDING = "<plugin><extension point=\"org.eclipse.ui.activities\" id=\"{0}\"><activityPatternBinding activityId=\"{0}\" pattern=\"{1}/{0}_2.*\"/></extension></plugin>"; //$NON-NLS-1$

    /**
     * Construct a shelf controller.
     */
    public ShelfController() {

        /**
         * Remove any dangling reference to applications that have been removed.
         */
        CompositeApplicationService appService = UIActivator.getDefault().getCAService();
        // Entries whose key no longer names an application in the CA service are dropped and the
        // map is stored; every key must parse as a GUID.
        Enumeration e = mementos.keys();

        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            GUID guid = new GUID(key);
            if (appService.getApplication(guid) == null) {
                mementos.remove(key);
            }
        }
        mementos.store();
    }

    private IWorkbenchWindowWithShelfPages getShelfWindow(IWorkbenchPage page) {
        return Platform.getAdapterManager().getAdapter(
                page.getWorkbenchWindow(), IWorkbenchWindowWithShelfPages.class);
    }

    /**
     * A CA page has been opened. Retrieve the app id and increment the open count associated with
     * it.
     * 
     * @param page
     *        the window page who contains the opened perspective
     * @param p
     *        the opened topology page
     */
    public void pageOpened(IWorkbenchPage page, Page p) {

        /* only create a shelf if the window supports it */
        if (getShelfWindow(page).getShelfPages().length == 0) {
            // A window without shelf pages is not counted, so pageClosed later finds no count for
            // this app.
            return;
        }

        String id = p.getApplication();
        int[] count = (int[])appPageCount.get(id);
        // On the first open the counter starts at zero before the increment below, and the
        // app-open ("_1") wires are enabled once per app, not once per page.
        if (count == null) {
            count = new int[1];
            appPageCount.put(id, count);
            id = id + "_1"; //$NON-NLS-1$
            PropertyBrokerFactory.getBroker().enableWires(id);
        }
        count[0]++;
    }

    /**
     * A CA page has been closed. Retrieve the app id and decrement the open count. If the count is
     * zero, remove the shelf.
     * 
     * @param page
     *        the window page who contains closed perspective
     * @param p
     *        the closed topology page
     */
    public void pageClosed(final IWorkbenchPage page, Page p) {

        final String app = p.getApplication();

        final int[] count = (int[])appPageCount.get(app);

        // No count means the page was never counted, for example because its window has no shelf
        // pages.
        if (count == null) {

        } else if (count[0] == 1) {
            /*
             * Last page of the application: save the state if the closing perspective is the
             * active one.
             */
            IPerspectiveDescriptor desc = page.getPerspective();
            // State is saved only when the closing page's perspective is the window's current one,
            // so the layout reflects that page.
            if ((desc != null) && (desc.getId().equals(p.getId()))) {
                saveState(page, app);
            }
            mementos.store();
            /*
             * Remove the shelf after a delay.
             */
            UIJob job = new UIJob("CA_REMOVE_SHELF_JOB") { //$NON-NLS-1$
                        // The count is read again when the job runs two seconds later; if another
                        // page of the app opened in between, the count is above 1 and the shelf
                        // stays. The decrement runs in both cases.
                        public IStatus runInUIThread(IProgressMonitor monitor) {

                            int[] c = (int[])appPageCount.get(app);
                            if (c != null) {
                                if (c[0] == 1) {
                                    appPageCount.remove(app);
                                    // The shelf is removed only if pageActivated marked it as
                                    // added; clearing the flag lets a later activation add it
                                    // again.
                                    if (appActivated.remove(app) != null) {
                                        removeShelf(app);
                                    }
                                } else {
                                    PropertyBrokerFactory.getBroker().enableWires(app + "_1"); //$NON-NLS-1$
                                }
                                c[0]--;
                            }
                            return Status.OK_STATUS;
                        }
                    };
            job.setSystem(true);
            // Delay of 2000 ms before the shelf is taken down.
            job.schedule(2*1000L);
            String id = app + "_1"; //$NON-NLS-1$
            // The app-open wires are disabled immediately, not after the delay.
            PropertyBrokerFactory.getBroker().disableWires(id);

        } else {
            // Other pages of this app are still open, so only the count drops.
            count[0]--;
        }
    }

    /**
     * A CA page has been activated. Retrieve the app id and build a shelf if one is not already
     * built.
     * 
     * @param page
     *        the window page who contains the activated perspective
     * @param p
     *        the activated topology page
     */
    public void pageActivated(IWorkbenchPage page, Page p) {
        final String id = p.getApplication();
        // An activation can arrive without a prior open, so the page is counted here first.
        if (appPageCount.get(id) == null) {
            pageOpened(page, p);
        }

        if (appActivated.get(id) == null) {
            final IWorkbenchWindowWithShelfPages shelfWindow = getShelfWindow(page);

            /* only add a shelf if the window supports it */
            if (shelfWindow.getShelfPages().length != 0) {
                // The flag is set before the job runs, so another activation in the meantime does
                // not schedule a second add.
                appActivated.put(id, Boolean.TRUE);
                UIJob job = new UIJob("CA_ADD_SHELF_JOB") { //$NON-NLS-1$
                            public IStatus runInUIThread(IProgressMonitor monitor) {

                                addShelf(shelfWindow, id);
                                return Status.OK_STATUS;
                            }
                        };
                job.setSystem(true);
                job.schedule();
            }
        }

        /* Enable the shelf activity */
        String activityId = "shelf_" + id; //$NON-NLS-1$
        // The activity and "_2" wires are enabled on every activation, even when the shelf already
        // exists, to pair with the disables in pageDeactivated.
        ActivityController.INSTANCE.enable(activityId);

        /* Enable the wires in the broker for this shelf */
        String wired = id + "_2"; //$NON-NLS-1$
        PropertyBrokerFactory.getBroker().enableWires(wired);

    }

    /**
     * A CA page has been deactivated. Retrieve the app id and store the state of page.
     * 
     * @param page
     *        the window page who contains the deactivated perspective
     * @param p
     *        the deactivated topology page
     */
    public void pageDeactivated(IWorkbenchPage page, Page p) {
        String id = p.getApplication();
        // saveState writes only if the app already has a saved layout.
        saveState(page, id);

        /* disable the shelf activity */
        String activityId = "shelf_" + id; //$NON-NLS-1$
        ActivityController.INSTANCE.disable(activityId);

        /* Disable the wires for this shelf in the broker */
        String wired = id + "_2"; //$NON-NLS-1$
        PropertyBrokerFactory.getBroker().disableWires(wired);
    }

    /**
     * Add the shelves for the component, and register an activity for them.
     * 
     * @param window
     * @param id
     *        the id of the application
     */
    private void addShelf(IWorkbenchWindowWithShelfPages window, String id) {
        logger.entering(CLASS_NAME, "addShelf"); //$NON-NLS-1$
        try {
            String cviewId;

            TopologyModel tm = ((TopologyHandlerImpl)Activator.getHandler()).getTopologyModel(id);

            if (tm == null) {
                logger.warning("ShelfController.addShelf - TopologyModel is null"); //$NON-NLS-1$
                return;
            }
            int index = 0; // index at which to insert the ShelfState
            int uniqueID = 0; // id for the shelf extension points
            int count1 = 0; // number of shelf views added

            IConfigurationElement[] child = tm.getComponentTree().getChildren();
            int i = child.length;

            // The saved value has the form "<lastModified>:<memento xml>", as written by
            // setMemento; for example "1200:<shelfstate/>" gives marks 4, time 1200 and the XML
            // after the colon.
            String savedMemento = (String)mementos.get(id);
            XMLMemento memento = null;

            // Side state mementos, one per shelf page side
            IMemento[] sideStates = null;
            boolean freshen = false;
            if (savedMemento != null && savedMemento.length() > 0) {
                int marks = savedMemento.indexOf(':');

                /* check that the saved memento matches the topology, otherwise ignore it. */
                if (tm.getLastModified() == Long.parseLong(savedMemento.substring(0, marks))) {
                    savedMemento = savedMemento.substring(marks + 1);
                    try {
                        memento = XMLMemento.createReadRoot(new StringReader(savedMemento));
                    } catch (WorkbenchException we) {
                        we.printStackTrace();
                    }
                }
            }

            if (memento == null) {
                memento = XMLMemento.createWriteRoot("shelfstate"); //$NON-NLS-1$
                freshen = true;
                sideStates = new IMemento[2];
            }
            boolean[] restored = new boolean[2];
            int expanded = 0;

            while (i-- > 0) {
                if (child[i].getAttribute("portletDefinitionRef") == null) { //$NON-NLS-1$
                    continue;
                }
                String instanceId = Util.getObjectId(child[i]);
                ComponentData cd = Activator.getHandler().getComponentData(instanceId);
                if (cd == null) {
                    continue;
                }
                String[] pref = cd.getPreference("com.ibm.rcp.shelfView"); //$NON-NLS-1$
                // Only components whose shelfView preference is present and not "false" become
                // shelf views; any value other than "LEFT" goes to the right page.
                if (pref.length > 0 && !pref[0].equals("false")) { //$NON-NLS-1$
                    // The view id and instance id are joined with ":" in the Eclipse
                    // primary:secondary view id form.
                    cviewId = cd.getViewId() + ":" + instanceId; //$NON-NLS-1$
                    int side = 0;
                    String aId = "_2"; //$NON-NLS-1$
                    String mappedId = "RIGHT"; //$NON-NLS-1$
                    String mappedRegion = "TOP"; //$NON-NLS-1$
                    String mappedMode = "RESTORED"; //$NON-NLS-1$

                    /* PREFERENCE SHELFPAGE */
                    if (pref[0].equals("LEFT")) { //$NON-NLS-1$
                        side = 1;
                        mappedId = "LEFT"; //$NON-NLS-1$
                    }

                    /* PREFERENCE REGION */
                    pref = cd.getPreference("com.ibm.rcp.shelfView.region"); //$NON-NLS-1$
                    // An unknown region value keeps the default TOP.
                    if (pref.length > 0) {
                        if (pref[0].equals("MIDDLE")) { //$NON-NLS-1$
                            mappedRegion = "MIDDLE"; //$NON-NLS-1$
                        } else if (pref[0].equals("TOP")) { //$NON-NLS-1$
                            mappedRegion = "TOP"; //$NON-NLS-1$
                        } else if (pref[0].equals("BOTTOM")) { //$NON-NLS-1$
                            mappedRegion = "BOTTOM"; //$NON-NLS-1$
                        }
                    }

                    /* PREFERENCE STATE */
                    pref = cd.getPreference("com.ibm.rcp.shelfView.state"); //$NON-NLS-1$
                    if (pref.length > 0) {
                        // The value is taken as given; only "MAXIMIZED" and "MINIMIZED" are
                        // checked below, and anything else behaves as restored.
                        mappedMode = pref[0];
                    }

                    /* PREFERENCE VISIBILITY */
                    pref = cd.getPreference("com.ibm.rcp.shelfView.visibility"); //$NON-NLS-1$
                    if (pref.length > 0 && "APP_OPEN".equals(pref[0])) { //$NON-NLS-1$
                        aId = "_1"; //$NON-NLS-1$

                    }
                    // Numbering is per app, so two app-activated views of app "abc" get
                    // "shelf_abc_2_1" and "shelf_abc_2_2".
                    uniqueID++;
                    String shelfID = "shelf_" + id + aId + "_" + uniqueID; //$NON-NLS-1$ //$NON-NLS-2$
                    count1++;

                    /*
                     * Only add it if the shelf page exists.
                     */
                    ShelfPage shelfPage = window.getShelfPage(mappedId);
                    if (shelfPage == null) {
                        logger.logp(Level.SEVERE, CLASS_NAME, "addShelf", "Could not find ShelfPage: " + mappedId); //$NON-NLS-1$ //$NON-NLS-2$
                        continue;
                    }

                    /* We'll be modifying the memento each time */
                    shelfPage.setMode(3);
                    if (freshen) {
                        // The shelf page's current state is captured once per side; later views on
                        // the same side edit that same SidebarState. Index 0 is the right page, 1
                        // the left.
                        if (sideStates[side] == null) {
                            shelfPage.saveState(memento);

                            /* find the side state memento of this shelf page */
                            IMemento[] states = memento.getChildren("SidebarState"); //$NON-NLS-1$

                            for (int shelfState = 0; shelfState < states.length; shelfState++) {
                                if (mappedId.equalsIgnoreCase(states[shelfState]
                                        .getString("id"))) { //$NON-NLS-1$
                                    sideStates[side] = states[shelfState];
                                    break;
                                }
                            }

                        }
                        // The region picks the insertion index: TOP 0, MIDDLE half, BOTTOM the
                        // end. With 5 existing states, MIDDLE inserts at 2 and BOTTOM at 5.
                        IMemento[] state = sideStates[side].getChildren("ShelfState"); //$NON-NLS-1$
                        if (mappedRegion.equals("BOTTOM")) { //$NON-NLS-1$
                            index = state.length;
                        } else if (mappedRegion.equals("MIDDLE")) { //$NON-NLS-1$
                            index = state.length / 2;
                        } else {
                            index = 0;
                        }

                        // << binds tighter than &, so this tests bit 2 for side 0 and bit 4 for
                        // side 1 of expanded.
                        boolean previouslyExpanded = (expanded & 2 << side) > 0;
                        boolean expandHonored = false;

                        // A MAXIMIZED view collapses every existing shelf state on its side, so it
                        // is the only expanded one there.
                        if (!previouslyExpanded && mappedMode.equals("MAXIMIZED")) { //$NON-NLS-1$
                            expandHonored = true;
                        }

                        for (int j = 0; j < state.length; j++) {
                            IMemento st = state[j];
                            if (expandHonored) {
                                st.putString("collapsed", "true"); //$NON-NLS-1$ //$NON-NLS-2$
                                st.putString("expanded", "false"); //$NON-NLS-1$ //$NON-NLS-2$
                                st.putString("ratio", null); //$NON-NLS-1$
                            }
                            /* move existing items down to create room */
                            int x = st.getInteger("index").intValue(); //$NON-NLS-1$
                            if (x >= index) {
                                st.putInteger("index", x + 1); //$NON-NLS-1$
                            }
                        }
                        IMemento shelfState = sideStates[side].createChild("ShelfState"); //$NON-NLS-1$
                        shelfState.putString("id", shelfID); //$NON-NLS-1$
                        shelfState.putBoolean("collapsed", !previouslyExpanded //$NON-NLS-1$
                                && mappedMode.equals("MINIMIZED")); //$NON-NLS-1$
                        shelfState.putBoolean("expanded", expandHonored); //$NON-NLS-1$
                        shelfState.putInteger("index", index); //$NON-NLS-1$
                        shelfState.putString("bottomIconBarIndex", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
                        shelfState.putString("topIconBarIndex", "-1"); //$NON-NLS-1$ //$NON-NLS-2$

                    } else if (!restored[side]) {
                        shelfPage.restoreState(memento);
                        restored[side] = true;
                    }
                    // Append the view reference into a buffer to be added to the
                    // plugin.xml
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("<plugin><extension point=\"com.ibm.rcp.ui.shelfViews\" id=\""); //$NON-NLS-1$
                    buffer.append(shelfID);
                    buffer.append("\">"); //$NON-NLS-1$
                    buffer.append("<shelfView showTitle=\"true\" id=\""); //$NON-NLS-1$
                    buffer.append(shelfID);
                    buffer.append("\" ");
                    buffer.append("view=\""); //$NON-NLS-1$
                    buffer.append(cviewId);
                    buffer.append("\" ");
                    buffer.append("page=\""); //$NON-NLS-1$
                    buffer.append(mappedId);
                    buffer.append("\" ");
                    buffer.append("region=\""); //$NON-NLS-1$
                    buffer.append(mappedRegion);
                    buffer.append("\"/>"); //$NON-NLS-1$
                    buffer.append("</extension></plugin>"); //$NON-NLS-1$
                    addContribution(buffer.toString());
                }
            }

            // Nothing is saved, restored or registered when no component asked for a shelf view.
            if (count1 > 0) {
                if (freshen) {
                    // The new layout is saved before the pages are restored from it, so the next
                    // run can reuse it while the topology is unchanged.
                    setMemento(id, memento);
                    /* restore the side states into their shelf pages */
                    IMemento[] states = memento.getChildren("SidebarState"); //$NON-NLS-1$
                    for (int j = 0; j < states.length; j++) {
                        // Every SidebarState id is expected to name a shelf page of this window.
                        window.getShelfPage(states[j].getString("id")).restoreState( //$NON-NLS-1$
                                memento);
                    }
                }
                String activityId = "shelf_" + id; //$NON-NLS-1$
                IActivity activity = PlatformUI.getWorkbench().getActivitySupport().getActivityManager()
                        .getActivity(activityId);

                // The activity is contributed only once; the listener waits for it to become
                // defined before adding the pattern binding.
                if (!activity.isDefined()) {
                    activity.addActivityListener(this); // set a listener on the activity to set a
                                                        // url filter to it
                    addContribution(MessageFormat.format(ACTIVITY, new Object[] {activityId}));
                }
            }
        } finally {
            logger.exiting(CLASS_NAME, "addShelf"); //$NON-NLS-1$
        }

    }
    
    /**
     * Listen for shelf (CA) activity changes to set a URL filter criteria for the shelf activity
     *
     * {@inheritDoc}
     */
    public void activityChanged(ActivityEvent e) {
        IActivity activity = e.getActivity();
        try {
            // Only the change that defines the activity contributes its binding, so it is
            // contributed once per definition; the listener stays, because the workbench
            // notifies the activity's listeners from their list itself.
            if (e.hasDefinedChanged() && activity.isDefined() && activity.isDefaultEnabled()) {
                // Initialize a shelf activity with a URL filter pattern
                String pattern = "com.ibm.rcp.topologyhandler".replace( ".", "\\." ); //$NON-NLS-1$
                addContribution(MessageFormat.format(ACTIVITY_BINDING,
                		new Object[] { activity.getId(), pattern}));
            }
        } catch (NotDefinedException ex) {
            // should not get here
        }
    }

    /**
     * Does the dynamic removal of all contributions to shelf views and shelf activities.
     * 
     * @param id
     *        the GUID of the CA
     */
    private void removeShelf(String id) {
        logger.entering(CLASS_NAME, "removeShelf"); //$NON-NLS-1$
        try {
            removeContribution(id, "com.ibm.rcp.ui.shelfViews"); //$NON-NLS-1$
            removeContribution(id, "org.eclipse.ui.activities"); //$NON-NLS-1$
        } finally {
            logger.exiting(CLASS_NAME, "removeShelf"); //$NON-NLS-1$
        }
    }

    /**
     * Removes a contribution for this application.
     * 
     * @param id
     *        the ID of the application
     * @param handlerId
     *        the id of the extension point
     */
    private void removeContribution(String id, String handlerId) {
        String refStr = "shelf_" + id; //$NON-NLS-1$
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtension[] contributions = registry.getExtensionPoint(handlerId).getExtensions();
        for (int i = 0; i < contributions.length; i++) {
            String internalId = contributions[i].getSimpleIdentifier();
            // Any extension whose simple id starts with "shelf_" + app id is removed, which covers
            // the app's shelf views and its activity.
            if ((internalId != null) && internalId.startsWith(refStr)) {
                registry.removeExtension(contributions[i], null);
            }
        }
    }

    /**
     * Helper method to add a contribution.
     * 
     * @param text
     *        the xml that defines the contribution.
     */
    private void addContribution(final String text) {
        Job job = new Job("CA_SHELF_JOB") { //$NON-NLS-1$
                    protected IStatus run(IProgressMonitor monitor) {
                        logger.finer("Creating extensions :\n" + text); //$NON-NLS-1$
                        boolean result = false;

                        try {
                            // Java always supports UTF-8, so the catch below does not run in
                            // practice.
                            byte[] bytes = text.getBytes("UTF-8"); //$NON-NLS-1$
                            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                            IContributor consumer = ContributorFactoryOSGi.createContributor(Activator.getDefault().getBundle());
                            IExtensionRegistry registry = RegistryFactory.getRegistry();

                            // The contribution is not persisted, and it is registered under this
                            // bundle's contributor.
                            result = registry
                                    .addContribution(stream, consumer, false, null, null, null);
                        } catch (UnsupportedEncodingException e) {
                            /* should never get here */
                        }
                        if (!result) {
                            logger
                                    .severe("Unable to dynamically create shelf and/or activity contributions for CA."); //$NON-NLS-1$
                        }
                        // A failure is only logged; the job still reports OK.
                        return Status.OK_STATUS;
                    }
                };
        job.setSystem(true);
        job.schedule();
    }

    /**
     * Saves the state.
     */
    private void saveState(IWorkbenchPage page, String id) {
        // Only apps that already have a saved layout are updated here; the first layout comes from
        // addShelf.
        if (mementos.containsKey(id)) {
            ShelfPage[] shelfPages = getShelfWindow(page).getShelfPages();

            if (shelfPages.length != 0) {
                XMLMemento memento = XMLMemento.createWriteRoot("shelfstate"); //$NON-NLS-1$
                for (int i = 0; i < shelfPages.length; i++) {
                    shelfPages[i].saveState(memento);
                }
                setMemento(id, memento);
            }
        }
    }

    /**
     * Store the shelf memento for the application.
     */
    private void setMemento(String id, XMLMemento memento) {
        StringWriter writer = new StringWriter();
        TopologyModel tm = ((TopologyHandlerImpl)Activator.getHandler()).getTopologyModel(id);
        try {
            memento.save(writer);
            /*
             * Prefix the memento with the topology's last modified time.
             */
            mementos.put(id, "" + tm.getLastModified() + ":" + writer.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
