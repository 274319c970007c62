package com.ibm.rcp.toolbox.opensocial.provider.internal.util;

import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.toolbox.admin.utils.NotesCatalogUtils;
import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;
import com.ibm.rcp.toolbox.opensocial.provider.Activator;
import com.ibm.workplace.notes.dbhandler.IDbLifecycleListener;
import com.ibm.workplace.notes.dbhandler.internal.DbLifecycleService;

import java.net.URI;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import lotus.domino.Database;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that will check if local widget catalog contains the proxy rules for our new widgets. If not we will go check on the server side catalog to see if this rule exists.
 */
public class ProxyUpdateJob extends NotesSessionJob {

	private List<String> urls;

	private static final String GADGET_PROXY_VIEW = "GadgetProxyView";
	private static final String GADGET_PROXY = "GadgetProxy";
	private static final String GADGET_URL = "gadgetURL";
	private static final String FORM = "Form";
	private String CLASS_NAME;
	/**
	 * Shared by every instance. It is set when an update is scheduled and cleared by the
	 * replication listener or by shouldRun after five minutes.
	 */
	private static boolean isRunningUpdate = false;
	private static long lastUpdateExecution = 0;
	private static ReplicationListener replicationListener;

	/**
	 * Clears the running flag once the replicated database matches the catalog name for that
	 * server. Backslashes in the path are turned into forward slashes before comparing.
	 */
	class ReplicationListener implements IDbLifecycleListener {

		@Override
		public void dbReplicated(URI uri, String server, String path) {
			if (NotesCatalogUtils.getCatalogDatabaseName(server).equals(path.replaceAll("\\\\", "/"))) {
				isRunningUpdate = false;
			}
		}
	}

	/**
	 * A Job that takes a list of urls of new widgets to be contributed and checks the local widget catalog and then the server widget catalog to see if the proxy rules exist in the local catalog.
	 * 
	 * @param urls urls of the new widgets
	 */
	public ProxyUpdateJob(List<String> urls) {
		super("OpenSocialProxyUpdateJob");
		this.urls = urls;
		this.CLASS_NAME = this.getClass().getName();
		// Static, so only the first job registers a listener and later jobs reuse it.
		if (replicationListener == null) {
			replicationListener = new ReplicationListener();
			DbLifecycleService.getService().addListener(replicationListener);
		}
	}

	protected IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException {
		final String methodName = "runInNotesThread";
		DbDirectory directory = null;
		boolean catalogNotReplicated = false;
		boolean localReplicaMissingRules = false;
		Database notesCatalogLocalDB = null;
		Database notesCatalogServerDB = null;
		final Set<String> prxyUrls = new HashSet<String>();
		try {
			directory = session.getDbDirectory("");
			notesCatalogLocalDB = directory.openDatabase(NotesCatalogUtils.getCatalogDatabaseName(""));

			// See if the new widgets are already in the catalog locally and if not the cat has not been replicated
			for (String url : this.urls) {
				if ("user.catalog".equals(FragmentManagement.getWidgetManagementUtil().getScope(url))) {  //$NON-NLS-1$
					if (url.startsWith("NRPC")) {
						// The UNID is the text between "/0/" and "/$file", so ".../0/ABC/$file/x"
						// gives "ABC". URLs lacking either marker are skipped.
						final int notesUnidBegin = url.indexOf("/0/");
						final int notesUnidEnd = url.indexOf("/$file");
						if (notesUnidBegin == -1 || notesUnidEnd == -1) {
							continue;
						}
						final String notesUnid = url.substring(notesUnidBegin + 3, notesUnidEnd);
						Document widgetDoc = null;
						try {
							widgetDoc = notesCatalogLocalDB.getDocumentByUNID(notesUnid);
							if (widgetDoc != null) {
								final String capabilitiesPath = widgetDoc.getItemValueString("capabilitiesUrl");
								if (capabilitiesPath != null && capabilitiesPath.length() != 0) {
									// Being a set, a capabilities URL shared by several widgets is
									// checked once.
									prxyUrls.add(CapabilitiesRegistry.buildURIForCompare(capabilitiesPath).toString());
								}
							}
						} catch (NotesException nex) {
							// widget document is missing from the local replica
							if (nex.id == 4091) {
								catalogNotReplicated = true;
								Activator.getLogger().logp(Level.FINEST, CLASS_NAME, methodName, "Installed OpenSocial widget does not exist in local replica of the Widget Catalog. Catalog needs to be replicated. " + url); //$NON-NLS-1$ //$NON-NLS-2$
								// Stop at the first missing widget, since replication is needed
								// anyway and later URLs would not change that.
								break;
							}
						} finally {
							try {
								if (widgetDoc != null)
									widgetDoc.recycle();
							} catch (NotesException ne) {
							}
						}
					}
				}
			}
			// After this check, prxyUrls holds only the rules the local catalog lacks.
			if (!catalogNotReplicated) {
				// checking if local proxy rule exists
				this.checkForProxyRules(notesCatalogLocalDB, prxyUrls);
				boolean resultLocalSearch = prxyUrls.isEmpty();
				Activator.getLogger().logp(Level.FINEST, CLASS_NAME, methodName, "Result of searching local widget catalog for local proxy rules: " + resultLocalSearch); //$NON-NLS-1$
				if (!resultLocalSearch) {
					// checking server rules
					notesCatalogServerDB = NotesCatalogUtils.OpenCatalogDatabase(session, false, false);
					if (notesCatalogServerDB != null && notesCatalogServerDB.isOpen()) {
						// Server matches are removed from the set, so a smaller set means the
						// server has rules the local replica does not. For example, 3 left locally
						// and 1 after the server check means replication is needed.
						int rulesBegin = prxyUrls.size();
						this.checkForProxyRules(notesCatalogServerDB, prxyUrls);
						localReplicaMissingRules = prxyUrls.size() < rulesBegin;
						Activator.getLogger().logp(Level.FINEST, CLASS_NAME, methodName, "Result of searching servers widget catalog for proxy rules: " + localReplicaMissingRules); //$NON-NLS-1$
					}
				}
			}
		} catch (NotesException ne) {
			Activator.getLogger().logp(Level.SEVERE, CLASS_NAME, methodName, ne.getMessage(), ne);
		} finally {
			try {
				if (directory != null)
					directory.recycle();
				if (notesCatalogLocalDB != null)
					notesCatalogLocalDB.recycle();
				if (notesCatalogServerDB != null)
					notesCatalogServerDB.recycle();
			} catch (NotesException ne) {

			}
		}
		// The running flag keeps a second update from being scheduled while one is still pending.
		if (!isRunningUpdate && (catalogNotReplicated || localReplicaMissingRules)) {
			Activator.getLogger().logp(Level.FINEST, CLASS_NAME, methodName, "Widget catalog needs to be replicated locally."); //$NON-NLS-1$
			// run meta data update to replicate Widget catalog
			Job job = new Job("OpenSocialRunUpdateJob") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					Activator.getLogger().logp(Level.FINEST, CLASS_NAME, "run", "Running job to replicate Widget catalog."); //$NON-NLS-1$
					CatalogManager.getProvider().runUpdate();
					return Status.OK_STATUS;
				}
			};
			isRunningUpdate = true;
			// shouldRun uses this time to expire the flag after five minutes.
			lastUpdateExecution = new Date().getTime();
			job.schedule();
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Checks database for rules and remove them from the proxy urls list.
	 * @param db Notes Catalog Database
	 * @param prxyUrls list proxy url rules to be checked for in the Widget Catalog
	 */
	private void checkForProxyRules(Database db, Set<String> prxyUrls) {
		View view = null;
		try {
			view = db.getView(GADGET_PROXY_VIEW);
			if (view != null) {
				Document currentDoc = view.getFirstDocument();
				// The loop ends early once every URL has been matched.
				while (currentDoc != null && !prxyUrls.isEmpty()) {
					// The form name is matched ignoring case, while the gadget URL must match
					// exactly.
					if (GADGET_PROXY.equalsIgnoreCase(currentDoc.getItemValueString(FORM))) {
						prxyUrls.remove(currentDoc.getItemValueString(GADGET_URL));
					}
					final Document nextDoc = view.getNextDocument(currentDoc);
					// Recycle only after fetching the next document, because getNextDocument
					// navigates from the current one.
					currentDoc.recycle();
					currentDoc = nextDoc;
				}
			}
		} catch (final NotesException ne) {
			Activator.getLogger().logp(Level.SEVERE, CLASS_NAME, "checkForProxyRules", ne.getMessage(), ne);
		} finally {
			try {
				if (view != null)
					view.recycle();
			} catch (NotesException ne) {
			}
		}
	}

	@Override
	public boolean shouldRun() {
		long currentTime = new Date().getTime();
		// 5*60*1000 = 300000 ms. If replication never clears the flag, the job may run again after
		// five minutes.
		if (isRunningUpdate && currentTime - lastUpdateExecution > 5*60*1000) {
			isRunningUpdate = false;
		}
		return !isRunningUpdate;
	}
}
