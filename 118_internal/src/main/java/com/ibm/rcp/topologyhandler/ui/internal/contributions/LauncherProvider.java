/*
 * Keeps a launcher in step with the navigation elements that composite applications contribute to
 * it. Navigation change events add their deltas to a shared queue. A task on the UI thread then
 * drops removed items, rebuilds a persisted map from the current navigation tree, and recreates
 * launcher folders and pages from that map. The map key is a serialized navigation element and the
 * value is its application id. Delete, uninstall and load-failure events from the two adapter
 * services call cleanLauncher, which strips an application from the launcher, the map and the
 * topology caches. The services are found either when a launcher is first set or later through an
 * OSGi service listener.
 */
package com.ibm.rcp.topologyhandler.ui.internal.contributions;

import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListener;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationEvent;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.components.ExtensionProcessor;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeEvent;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeListener;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationDelta;
import com.ibm.rcp.topologyhandler.internal.store.Cache;
import com.ibm.rcp.topologyhandler.ui.internal.UIActivator;
import com.ibm.rcp.topologyhandler.ui.internal.launcher.handlers.CAILauncherItem;
import com.ibm.rcp.ui.launcher.FolderLauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

@SuppressWarnings("unchecked")
public class LauncherProvider implements NavigationChangeListener,
		CompositeApplicationUIAdapterListener,
		CompositeApplicationAdapterListener, ServiceListener {

	/**
	 * Result codes of getType: TYPE_PERSPECTIVE gives PERSPECTIVE, and every other type string
	 * gives LABEL.
	 */
	private static final int PERSPECTIVE = 0;
	private static final int LABEL = 1;

	/**
	 * Null until setLauncher receives one; the UI tasks in navigationChanged and cleanLauncher
	 * return early while it is null.
	 */
	private LauncherManager launcher;

	/**
	 * Makes the service lookup in setLauncher run once; later calls only swap the launcher.
	 */
	private boolean initialized;

	/**
	 * Each service field is filled only while it is still null, by setLauncher or serviceChanged,
	 * so this instance registers with each service once.
	 */
	private CompositeApplicationAdapterService cas;
	private CompositeApplicationUIService cauis;

	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.topologyhandler.ui");

	private static final String CLASS_NAME = LauncherProvider.class.getName();

	/**
	 * Static, so it is shared by all instances, and guarded by synchronizing on the list itself.
	 * Event threads append deltas, and the UI task removes only the prefix it has handled.
	 */
	private static List contributionQ = new ArrayList();

	// maps contributed items from CAI
	private PersistableMap launchItemsById = null;

	/**
	 * Starts with no launcher; navigation deltas queue up until setLauncher supplies one.
	 */
	public LauncherProvider() {
		this(null);
	}

	/**
	 * The map is created before setLauncher because a non-null launcher makes setLauncher read the
	 * map through fillLauncher. The service listener is added last, so services registered later
	 * still get picked up.
	 */
	public LauncherProvider(LauncherManager launcher) {
		launchItemsById = new PersistableMap("com.ibm.rcp.topologyhandler.ui",
				"launchitemsbyid.map", "Launcher items by id");
		setLauncher(launcher);
		// we are interested to know when
		// CompositeApplicationUIService/CompositeApplicationAdapterService
		// become available
		UIActivator.getBundleContext().addServiceListener(this);
	}

	/**
	 * Only REGISTERED events are handled. A service is kept if it fills an empty slot; one object
	 * implementing both interfaces can fill both. Otherwise it is released with ungetService, so
	 * no unused reference is held.
	 */
	public synchronized void serviceChanged(ServiceEvent event) {
		if (event.getType() == ServiceEvent.REGISTERED) {
			ServiceReference reference = event.getServiceReference();
			Object o = UIActivator.getBundleContext().getService(reference);
			if (o != null) {
				boolean kept = false;
				if (o instanceof CompositeApplicationUIService
						&& this.cauis == null) {
					this.cauis = (CompositeApplicationUIService) o;
					this.cauis.addListener(this);
					kept = true;
				}
				if (o instanceof CompositeApplicationAdapterService
						&& this.cas == null) {
					this.cas = (CompositeApplicationAdapterService) o;
					this.cas.addListener(this);
					kept = true;
				}
				if (!kept) {
					UIActivator.getBundleContext().ungetService(reference);
				}
			}
		}

		// Checked on every event type, so the listener detaches at the first event after both
		// services are held, including services found earlier by setLauncher.
		if (cas != null && cauis != null) {
			UIActivator.getBundleContext().removeServiceListener(this);
		}
	}

	/**
	 * For each cached topology file, asks the CAI service for the application by GUID.
	 * Applications it no longer knows are removed with cleanLauncher. Nothing is done when the
	 * service is absent.
	 */
	private void syncWithCAICache() {

		CompositeApplicationService cas = UIActivator.getDefault()
				.getCAService();
		if (cas == null)
			return; // CAI IS NOT HERE

		// check if each application which we have is still installed in CAI
		File[] topologies = Cache.INSTANCE.getTopologyFiles();
		for (int i = 0; i < topologies.length; i++) {

			String application = Cache.INSTANCE
					.getApplicationId(topologies[i]);
			if (cas.getApplication(new GUID(application)) == null) {
				cleanLauncher(application);
			}
		}
	}

	/**
	 * Synchronized with serviceChanged, so the two cannot both fill the same service field.
	 */
	public synchronized void setLauncher(LauncherManager launcher) {

		this.launcher = launcher;

		if (!initialized) {

			UIActivator activator = UIActivator.getDefault();

			if (cauis == null) {
				this.cauis = activator.getCaiUiService();
				if (cauis != null) {
					this.cauis.addListener(this);
				}
			}
			if (cas == null) {
				cas = activator.getCAAdapterService();
				if (cas != null) {
					cas.addListener(this);
				}
			}

			initialized = true;
		}

		// NewLauncherEvent carries no deltas, so this call only fills the new launcher and
		// schedules a UI rebuild.
		if (launcher != null) {
			syncWithCAICache();
			// make sure the flow of elements between portal and launcher has
			// started
			navigationChanged(new NewLauncherEvent());
		}
	}

	public LauncherManager getLauncher() {
		return launcher;
	}

	/**
	 * May be called from any thread. Deltas are always queued. When no launcher is set they stay
	 * queued until a later call schedules the UI task.
	 */
	public void navigationChanged(NavigationChangeEvent event) {
		logger.entering(CLASS_NAME, "navigationChanged( )");
		try {
			if (event instanceof NewLauncherEvent && launcher != null) {
				// populate a newly set launcher from the persisted map
				fillLauncher();
			}

			synchronized (contributionQ) {
				for (int i = 0; i < event.getDeltas().length; i++) {
					contributionQ.add(event.getDeltas()[i]);
				}
			}

			// Display.getCurrent is non-null only on the UI thread; on other threads the default
			// display is used.
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();

			}
			// see if launcher UI is available and build the controls of the UI
			if (launcher == null || display == null) {
				return;
			}
			// Runs later on the UI thread. The launcher is checked again because it may have been
			// set to null since the task was scheduled.
			display.asyncExec(new Runnable() {
				public void run() {
					if (launcher == null) {
						// no launcher to update
						return;
					}
					if (logger.isLoggable(Level.FINEST)) {
						String msg = "A valid launcher control has been found.";
						msg += " Spawning launcher UI job to repopulate the launcher";
						msg += " with the new navigation elements populated from portal";
						logger.finest(msg);
					}

					boolean changed = false;
					// Records the queue size at scan time, so the final clear removes only the
					// deltas seen here. For example, if 3 deltas were scanned and 2 arrived during
					// processTree, the clear leaves those 2 for the next task.
					int drained = 0;

					synchronized (contributionQ) {
						for (Iterator it = contributionQ.iterator(); it
								.hasNext();) {
							NavigationDelta delta = (NavigationDelta) it.next();

							// For removed deltas, the map key is rebuilt with the item's current
							// launcher path. It therefore matches only an entry stored under that
							// same path.
							if (delta.getType() == NavigationDelta.REMOVED) {
								// see if the root is still in launcher
								LauncherContributionItem li = (LauncherContributionItem) launcher.find(delta.getNavigation().getId());
								// Only REMOVED deltas whose item is still in the launcher are
								// acted on; additions come from reprocessing the whole tree below.
								if (li != null)
								{
									launcher.remove(li);
									String key = Util.serializeNavigation(delta.getNavigation(), li.getPath());
									launchItemsById.remove(key);
									logger.fine("Removed launcher item with id = "+ delta.getNavigation().getId());
									changed = true;
								}
							}
						}
						drained = contributionQ.size();

						// The map is stored and the launcher refreshed once per pass, not once per
						// delta.
						if (changed)
						{
							launchItemsById.store();
							launcher.update(true);
						}
					}
					// The whole tree is reread. Each root application's map entries are cleared
					// before processTree adds back those still contributed, so stale entries drop
					// out.
					Navigation[] contribs = Activator.getHandler()
							.getNavigationTree();
					for (int i = 0; i < contribs.length; i++) {
						Navigation root = contribs[i];
						cleanItemMap(root.getApplication());
					}
					processTree(contribs);
					fillLauncher();
					synchronized (contributionQ) {
						contributionQ.subList(0, drained).clear();
					}
				}

			});
		} finally {
			logger.exiting(CLASS_NAME, "navigationChanged( )");
		}
	}

	/**
	 * Walks the tree depth-first through getNavigation. A contributed element is put into the map
	 * under its serialized form and computed path. A non-contributed one is removed from the map
	 * and from the launcher by id. The map is stored after each element.
	 */
	private void processTree(Navigation[] nav) {

		for (int i = 0; i < nav.length; i++) {

			Navigation n = nav[i];
			if (n.contributeToLauncher()) {
				int type = getType(n);
				// getType yields only PERSPECTIVE or LABEL, so every contributed element reaches
				// the put.
				switch (type) {
				case PERSPECTIVE:
				case LABEL:
					String key = Util.serializeNavigation(n, calculatePath(n));
					logger.fine("Added navigation "+n.getId() +" to the map");
					launchItemsById.put(key, n.getApplication());
				}
			} else {
				
				// element is no longer contributed to the launcher
				String key = Util.serializeNavigation(n, calculatePath(n));
				launchItemsById.remove(key);
				launcher.remove(n.getId());
			}
			// at the end of any modify/add, we persist the map
			launchItemsById.store();
			// process this navigation's tree if any
			processTree(n.getNavigation());
		}

	}

	/**
	 * Walks up through NavigationFactory and joins the ids of ancestors that are contributed
	 * TYPE_LABEL elements, nearest last, with '/' between them. For example, with label A above
	 * non-label X above label B above the element, the result is "A/B". Returns null when there is
	 * no such ancestor. The walk stops at an ancestor the factory cannot find.
	 */
	private String calculatePath(Navigation n) {

		logger.entering(CLASS_NAME, "calculatePath()");
		try {
			String path = null;

			logger.finest("Calculating the path for element name = "
					+ n.getName() + " id = " + n.getId());
			logger.finest("Item type = " + n.getType());

			String parentId = n.getParent();
			if (parentId != null) {
				Navigation parent = NavigationFactory.INSTANCE
						.getNavigation(parentId);

				if (parent != null) {

					if (parent.contributeToLauncher()
							&& parent.getType().equals("TYPE_LABEL")) {
						path = parent.getId();
					}
					String grandParentId = parent.getParent();
					while (grandParentId != null) {
						Navigation grandParent = NavigationFactory.INSTANCE
								.getNavigation(grandParentId);
						if (grandParent == null) {
							break;
						}

						if (grandParent.contributeToLauncher()
								&& grandParent.getType().equals("TYPE_LABEL")) {
							path = grandParent.getId()
									+ (path != null ? "/" + path : "");
						}
						grandParentId = grandParent.getParent();
					}
				}
			}

			logger.fine("Calculated the path for element " + n.getName()
					+ " to be " + path);
			return path;
		} finally {
			logger.exiting(CLASS_NAME, "calculatePath()");
		}
	}

	/**
	 * Assumes a non-null type, since equals is called on it.
	 */
	private int getType(Navigation nav) {

		String type = nav.getType();

		if (type.equals("TYPE_PERSPECTIVE")) {
			return PERSPECTIVE;
		}
		return LABEL;
	}

	/**
	 * Handles ApplicationLoadFailed and ApplicationUninstalled from the UI service. Events without
	 * a GUID are ignored.
	 */
	public void event(CompositeApplicationUIEvent event) {

		logger.entering(CLASS_NAME, "event()");

		if (event == null)
			return;

		if (event.getType().equals("ApplicationLoadFailed")
				|| event.getType().equals("ApplicationUninstalled")) {

			if (event.getGuid() != null) {
				// clean launcher only if the event carries a GUID
				cleanLauncher(event.getGuid().toString());
			}
		}

		logger.exiting(CLASS_NAME, "event()");
	}

	/**
	 * Removes every launcher item of the application on the UI thread, waiting for each one, without
	 * holding this monitor. It then clears and persists the map and removes the application from
	 * the topology handler's caches. The entries are iterated from a copy.
	 */
	private void cleanLauncher(String application) {

		logger.entering(CLASS_NAME, "cleanLauncher()");
		GUID guid = new GUID(application);
		try {

			if (guid == null) {
				return;
			}

			Set entries;
			synchronized (this) {
				// The copy is taken under the monitor because cleanItemMap, which is synchronized,
				// changes the map. Releasing the monitor before syncExec avoids blocking on the UI
				// thread while that thread may need the same monitor.
				entries = new HashSet(launchItemsById.entrySet());
			}

			// iterate the entries of this application and clean the launcher
			for (Iterator iter = entries.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				// Map values are application id strings, matched against the GUID's string form;
				// the key is deserialized only to get the launcher item id.
				if (((String) entry.getValue()).equals(guid.toString())) {

					// found, remove from launcher
					Util.NavigationBean nav = Util
							.deserializeNavigation((String) entry.getKey());

					final String id = nav.getId();
					Display display = Display.getCurrent();
					if (display == null) {
						display = Display.getDefault();

					}
					// syncExec waits, so each item has left the launcher before the map entries
					// and caches are cleared below.
					display.syncExec(new Runnable() {
						public void run() {

							if (launcher == null) {
								return;
							}
							LauncherContributionItem launcherItem = (LauncherContributionItem) launcher
									.find(id);
							if (launcherItem != null) {
								logger.fine("Removed item name = "
										+ launcherItem.getLabel()
										+ " from launcher");
								launcher.remove(launcherItem);
								launcher.update(true);
							}
						}
					});

				}
			}
			// clean up maps
			cleanItemMap(application);
			launchItemsById.store();

			// CLEAN APP FROM TOPOLOGY CACHE
			ExtensionProcessor.removeContributionsFromMap(application);
			((TopologyHandlerImpl) Activator.getHandler())
					.deleteApplication(guid.toString());

			((TopologyHandlerImpl) Activator.getHandler())
					.cleanIdMap(guid.toString());

			((TopologyHandlerImpl) Activator.getHandler())
					.fireTopologyChangeEvent(
							2,
							guid.toString());
			
			logger.finest("Removed application topology from the cache with GUID "+guid.toString());
		} finally {
			logger.exiting(CLASS_NAME, "cleanLauncher()");
		}
	}

	/**
	 * Handles ApplicationDeleted and ApplicationLoadFailed from the adapter service.
	 */
	public void event(CompositeApplicationEvent event) {

		if (event == null)
			return;

		if (event.getType().equals("ApplicationDeleted")
				|| event.getType().equals("ApplicationLoadFailed")) {

			GUID appGuid = event.getGuid();

			if (appGuid != null) {
				cleanLauncher(appGuid.toString());
			}
		}
	}

	/**
	 * Does nothing while the workbench is closing. Folders are created before pages, so label
	 * folders are already in the launcher when pages that name them in their paths are added.
	 */
	private void fillLauncher() {

		if (PlatformUI.getWorkbench().isClosing()) {
			return;
		}

		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		display.syncExec(new Runnable() {

			public void run() {
				createFolders();
				createPages();
				launcher.update(true);
			}
		});

	}

	private void createPages() {

		for (Iterator iterator = launchItemsById.entrySet().iterator(); iterator
				.hasNext();) {

			Map.Entry entry = (Map.Entry) iterator.next();

			Util.NavigationBean nav = Util
					.deserializeNavigation((String) entry.getKey());

			if (nav == null)
				continue;

			String type = nav.getType();

			// do not process labels here
			if (type == null || !type.equals("TYPE_PERSPECTIVE")) {
				continue;
			}

			String navId = nav.getId();
			String path = nav.getLauncherPath();
			String label = nav.getName();
			boolean autoStart = nav.isAutoStart();

			String icon = nav.getImage();

			String url = "CAI:///" + nav.getApplication() + "/" + nav.getId();

			LauncherContributionItem existing = (LauncherContributionItem) launcher
					.find(nav.getId());

			if (existing != null) {
				// remove before re-adding
				launcher.remove(existing);
			}

			CAILauncherItem item = new CAILauncherItem();
			item.setAutoStart(String.valueOf(autoStart));
			item.setId(navId);
			item.setLabel(label);
			item.setUrl(url);
			item.setPath(path);

			// The icon is a file path turned into a URL. Any failure is logged as a warning, and
			// the item is added without an image.
			try {
				if (icon != null) {
					item.setImageDescriptor(ImageDescriptor
							.createFromURL((new File(icon)).toURL()));
				}
			}

			catch (Exception e) {
				logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			}
			
			logger.fine("Added item "+navId +" to launcher");
			// An item without a path goes into the top-level contributions group; otherwise it is
			// added by its path.
			if (path == null) {
				launcher.appendToGroup("com.ibm.rcp.ui.contributions",
						item);
			} else {
				launcher.add(item);
			}
			logger.finest("Added item name = "
					+ item.getLabel() + " to launcher");
		}
	}

	/**
	 * Linear scan that deserializes every key and returns the first entry with the id, or null. A
	 * null id matches nothing, which ends the ancestor walk in getFolderEntriesSorted.
	 */
	private Util.NavigationBean findEntryById(String id) {

		for (Iterator iterator = launchItemsById.entrySet().iterator(); iterator
				.hasNext();) {

			Map.Entry entry = (Map.Entry) iterator.next();

			Util.NavigationBean nav = Util.deserializeNavigation((String) entry.getKey());
			if (nav.getId().equals(id)) {
				return nav;
			}
		}
		return null;
	}

	/**
	 * Collects label ids, each put at the front once. Then every ancestor already in the list is
	 * inserted at the front again, so an ancestor's first occurrence comes before its descendants.
	 * For example, with labels A and child B seen as A then B, the list goes [A], then [B, A],
	 * then [A, B, A]. Seen as B then A, it becomes [A, B].
	 */
	private List getFolderEntriesSorted() {

		List finalList = new ArrayList();

		for (Iterator iterator = launchItemsById.entrySet().iterator(); iterator
				.hasNext();) {

			Map.Entry entry = (Map.Entry) iterator.next();
			Util.NavigationBean nav = Util.deserializeNavigation((String) entry.getKey());
			if (nav.getType().equals("TYPE_LABEL")) {
				if (!finalList.contains(nav.getId())) {
					finalList.add(0, nav.getId());
				}
				// move already listed ancestors to the front
				Util.NavigationBean parent = findEntryById(nav.getParent());
				while (parent != null) {
					if (finalList.contains(parent.getId())) {
						finalList.add(0, parent.getId());
					}
					parent = findEntryById(parent.getParent());
				}
			}
		}

		return finalList;
	}

	/**
	 * Walks the ordered label ids. A folder item is created for each id not yet in the launcher.
	 * An existing folder only gets its label updated; its path and icon are left as they are.
	 */
	private void createFolders() {

		List orderList = getFolderEntriesSorted();

		for (Iterator iter = orderList.iterator(); iter.hasNext();) {
			String elId = (String) iter.next();
			Util.NavigationBean nav = findEntryById(elId);
			if (nav == null) {
				continue;
			}
			String id = nav.getId();
			String path = nav.getLauncherPath();
			String label = nav.getName();

			LauncherContributionItem existing = (LauncherContributionItem) launcher
					.find(id);

			if (existing == null) {

				LauncherContributionItem item = new FolderLauncherContributionItem();
				item.setId(id);
				item.setLabel(label);
				item.setPath(path);

				try {
					String icon = nav.getImage();
					if (icon != null) {
						item.setImageDescriptor(ImageDescriptor
								.createFromURL((new File(icon)).toURL()));
					}
				}

				catch (Exception e) {
					logger.log(Level.WARNING, e.getLocalizedMessage(), e);
				}

				if (path == null) {
					launcher
							.appendToGroup(
									"com.ibm.rcp.ui.contributions",
									item);
				} else {
					launcher.add(item);
				}
			} else if (!existing.getLabel().equals(label)) {
				// update if changed
				existing.setLabel(label);
			}
		}
	}

	/**
	 * Synchronized and iterates a copy, so entries can be removed from the map during the loop;
	 * the result is stored afterwards.
	 */
	private synchronized void cleanItemMap(String application) {

		Map mapClone = new HashMap();
		mapClone.putAll(launchItemsById);

		for (Iterator iter = mapClone.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (((String) entry.getValue()).equals(application)) {
				// remove all the entries in the map which have the specified id
				launchItemsById.remove(entry.getKey());
				logger.fine("Removed launcher item "+entry.getKey() +" from map");
			}
		}
		launchItemsById.store();
	}
}
