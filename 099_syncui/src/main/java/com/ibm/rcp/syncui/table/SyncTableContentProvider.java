package com.ibm.rcp.syncui.table;

import com.ibm.rcp.jface.viewers.CpException;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.jface.viewers.FindPagedContent;
import com.ibm.rcp.jface.viewers.ITreePagedContentProvider;
import com.ibm.rcp.jface.viewers.PagedContent;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.SyncUnitHierarchy;
import com.ibm.rcp.sync.manager.SyncUnitWithHierarchy;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.events.SyncUnitEventListener;
import com.ibm.rcp.syncui.views.SyncView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.Viewer;

/**
 * Rows are kept in allRows, keyed by their URI. A unit that appears under a second parent gets a
 * cloned row keyed as child URI + URI_SEPARATOR + parent row key, so every row key stays unique in the
 * viewer.
 */
public class SyncTableContentProvider implements ITreePagedContentProvider {

	/** class name */
	private static final String CLASS_NAME = SyncTableContentProvider.class
			.getName();

	/** package */
	private static final String PKG = SyncTableContentProvider.class
			.getPackage().getName();

	/** logger */
	private static Logger logger = Logger.getLogger(PKG);

	/** separator for the parent's sync unit URI */
	public static final String URI_SEPARATOR = "<&>";

	/** syncManager */
	private SyncManager syncManager = SyncManagerFactory.getSyncManager();

	/** allRootRows */
	private SyncTableRow[] allRootRows = null;

	/**
	 * Holds the URIs of the root rows in load order, so resetToDefaultOrder can rebuild
	 * allRootRows after a sort.
	 */
	private String[] allRootRowsInDefaultOrder = null;

	/** allRows */
	private HashMap allRows = null;

	/** currentRow */
	private SyncTableRow currentRow = null;

	/** remember the listeners we added so we can remove them easier */
	private HashMap listeners = null;

	/** The page whose table shows these rows (each window's sync page has its own). */
	private final SyncView view;

	/**
	 * Constructor.
	 */
	public SyncTableContentProvider(SyncView view) {
		this.view = view;
		load();
	}

	/**
	 * Load.
	 */
	public void load() {

		// load replaces both maps. removeListeners can only reach listeners added by the latest
		// load, so call it before reloading.
		allRows = new HashMap();
		listeners = new HashMap();
		allRootRows = null;
		allRootRowsInDefaultOrder = null;

		// Load their syncUnits
		String[] uris = null;
		try {
			uris = syncManager.getSyncUnitUris();
		} catch (SyncException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "load",
					SyncPageMessages.err_syncui_getSyncUnitUris, e);
		}

		if (uris != null && uris.length > 0) {
			ArrayList tmpRootRows = new ArrayList(uris.length);
			for (int i = 0; i < uris.length; i++) {

				SyncUnit syncUnit = null;
				try {
					syncUnit = syncManager.getSyncUnit(uris[i]);
				} catch (SyncException e) {
					logger.logp(Level.SEVERE, CLASS_NAME, "load",
							SyncPageMessages.err_syncui_getSyncUnitUris, e);
					// A unit whose lookup fails gets no row and no listener.
					continue;
				}

				SyncTableRow row = new SyncTableRow(uris[i]);

				// Every unit gets a row, subordinate or not, so initRow can find it in allRows and
				// attach it as a child.
				allRows.put(uris[i], row);

				// Add a listener so we get various onscreen
				// things updated depending on what's going on with the sync
				SyncUnitEventListener listener = new SyncUnitEventListener(row, view);
				syncUnit.addSyncEventListener(listener);

				// Add the listener to the list so we can remove them later
				listeners.put(listener, syncUnit);

				// if this syncunit is subordinate, don't
				// add it to the root level
				if (syncUnit.isSubordinate()) {
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINE, CLASS_NAME, "load", syncUnit
								.getDisplayName()
								+ " is subordinate");
					}
				} else {
					// add the top level row to the tmp array
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLASS_NAME, "load", syncUnit
								.getDisplayName()
								+ " is not subordinate");
					}

					tmpRootRows.add(row);
				}

			}

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASS_NAME, "load", "Root rows size is " + tmpRootRows.size());
			}
			// set the root rows now that we know how many there are
			allRootRows = new SyncTableRow[tmpRootRows.size()];
			allRootRowsInDefaultOrder = new String[tmpRootRows.size()];
			allRootRows = (SyncTableRow[]) tmpRootRows.toArray(allRootRows);

			// find all children and remember the default order
			for (int i = 0; i < allRootRows.length; i++) {

				// find all children
				initRow(allRootRows[i]);

				allRootRowsInDefaultOrder[i] = allRootRows[i].getSyncUnitUri();
			}

		}

		currentRow = null;
	}

	/**
	 * Initialize row.
	 * 
	 * @param row
	 *            - the row
	 */
	private void initRow(SyncTableRow row) {
		SyncUnit syncUnit = null;
		String currentSyncUnitUri = null;
		try {
			currentSyncUnitUri = row.getSyncUnitUri();
			// A cloned row's key carries a parent suffix, so strip it to get the real unit URI.
			// For example, "B<&>A" becomes "B".
			int idx = currentSyncUnitUri.indexOf(URI_SEPARATOR);
			if (idx != -1)
				currentSyncUnitUri = currentSyncUnitUri.substring(0, idx);

			syncUnit = syncManager.getSyncUnit(currentSyncUnitUri);

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASS_NAME, "initRow",
						syncUnit.getDisplayName() + " syncUnit type is "
								+ syncUnit.getClass().getName());
			}

			if (syncUnit instanceof SyncUnitWithHierarchy) {

				if (logger.isLoggable(Level.FINEST)) {
					logger
							.logp(
									Level.FINEST,
									CLASS_NAME,
									"initRow",
									syncUnit.getDisplayName()
											+ " syncUnit type is a SyncUnitWithHierarchy");
				}

				SyncUnitHierarchy hierarchy = ((SyncUnitWithHierarchy) syncUnit)
						.getHierarchy();

				if (hierarchy != null) {
					// Grab the array of uris of the children.
					String[] uris = hierarchy.getChildrenSyncUnitUris(syncUnit
							.getUri());
					row.setChildrenUris(uris);

					if (logger.isLoggable(Level.FINEST)) {
						logger
								.logp(
										Level.FINEST,
										CLASS_NAME,
										"initRow",
										syncUnit.getDisplayName()
												+ " has "
												+ uris.length + " children");
					}

					// Loop through all child uris. If the child uris is already in use
					// we need to clone that row. The uris uniquely identifies each row
					// in the TableViewer.
					for (int i = 0; i < uris.length; i++) {
						// Look up the child row in the allRows map.
						SyncTableRow childRow = (SyncTableRow) allRows
								.get(uris[i]);

						// If the childRow already has a parent, the row is
						// in use elsewhere and has to be cloned.
						if (childRow != null) {
							String curParentUri = childRow.getParentUri();
							// The first parent to claim a child keeps the original row. Any later
							// parent gets a clone, built in the else branch.
							if (curParentUri == null || curParentUri.equals("")) {
								childRow.setParentUri(currentSyncUnitUri);
								
								initRow(childRow);
							} else {
								// For example, child "B" under parent "A" gets the key "B<&>A".
								String newUri = uris[i] + URI_SEPARATOR
										+ row.getSyncUnitUri();
								SyncTableRow newChildRow = new SyncTableRow(
										newUri);

								newChildRow.setParentUri(currentSyncUnitUri);

								allRows.put(newUri, newChildRow);

								// Add a listener so we get various onscreen
								// things updated depending on what's going on
								// with the sync
								SyncUnit unit = syncManager
										.getSyncUnit(uris[i]);
								SyncUnitEventListener listener = new SyncUnitEventListener(
										newChildRow, view);
								unit.addSyncEventListener(listener);
								listeners.put(listener, unit);

								// Point the parent's children array at the clone's key instead of
								// the original row's key. Without this, both parents would list
								// the same row.
								uris[i] = newUri;
								row.setChildrenUris(uris);

								initRow(newChildRow);
							}
						}
					}
				}
			}
		} catch (SyncException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "initRow",
					SyncPageMessages.err_syncui_getSyncUnit, e);
		}

	}

	/** getInitialPage */
	public PagedContent getInitialPage(int count) throws CpException {
		logger.entering(CLASS_NAME, "getInitialPage", Integer.valueOf(count));
		PagedContent pc = this.getPage(0, count);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "getInitialPage", this
					.getPageContentString(pc));
		}
		return pc;
	}

	/** getNextPage */
	public PagedContent getNextPage(int lastObject, int count)
			throws CpException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "getNextPage", new Object[] {
					Integer.valueOf(lastObject), Integer.valueOf(count) });
		}
		PagedContent pc = this.getPage(lastObject, count);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "getNextPage", this
					.getPageContentString(pc));
		}
		return pc;
	}

	/** getPreviousPage */
	public PagedContent getPreviousPage(int firstObject, int count)
			throws CpException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "getPreviousPage", new Object[] {
					Integer.valueOf(firstObject), Integer.valueOf(count) });
		}
		// Step back so the returned page ends at firstObject. For example, firstObject 20 with
		// count 10 gives 11, and the page runs from 11 to 20. The start is clamped at 0.
		firstObject = firstObject - count + 1;
		if (firstObject < 0)
			firstObject = 0;
		PagedContent pc = this.getPage(firstObject, count);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "getPreviousPage", this
					.getPageContentString(pc));
		}
		return pc;
	}

	/** getPage */
	public PagedContent getPage(int firstObject, int count) throws CpException {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "getPage", new Object[] {
					Integer.valueOf(firstObject), Integer.valueOf(count) });
		}

		SyncTableRow[] allRows = null;
		// currentRow is the row passed to inputChanged. If its URI is gone from allRows, or its
		// children no longer match the stored row's, fall back to the root level.
		if (currentRow != null) {

			SyncTableRow row = (SyncTableRow) this.allRows.get(currentRow.getSyncUnitUri());
			if (row == null) {
				// Row was deleted.
				currentRow = null;
			} else {
				// Check to see if the children has changed.
				String[] rowUris = currentRow.getChildrenUris();
				String[] curUris = row.getChildrenUris();
				if (rowUris != null && curUris != null) {
					if (rowUris.length == curUris.length) {
						for (int i = 0; i < curUris.length; i++) {
							if (rowUris[i] != null && !rowUris[i].equals(curUris[i])) {
								currentRow = null;
								break;
							}
						}
					} else {
						currentRow = null;
					}
				}
			}
		}

		if (currentRow == null) {
			allRows = this.allRootRows;
		} else {
			// get the child rows of the current selection
			String[] childUris = this.currentRow.getChildrenUris();
			if (childUris != null) {
				allRows = new SyncTableRow[childUris.length];
				for (int i = 0; i < childUris.length; i++) {
					allRows[i] = (SyncTableRow) this.allRows.get(childUris[i]);
				}
			}
		}

		// A null page means the end of the list. This covers no children, an offset out of range,
		// and a count of zero or less.
		if (allRows == null || firstObject < 0 || firstObject >= allRows.length
				|| count <= 0) {
			// End of list
			logger.exiting(CLASS_NAME, "getPage", "null");
			return null;
		}

		// create new array and copy in objects from allrows
		firstObject = Math.min(firstObject, allRows.length - 1);
		// Clip count to the rows that are left. For example, with 10 rows, firstObject 8 and count
		// 5, count becomes 2.
		if ((firstObject + count) > (allRows.length - 1)) {
			count = allRows.length - firstObject;
		}
		SyncTableRow[] rows = new SyncTableRow[count];
		System.arraycopy(allRows, firstObject, rows, 0, count);

		// create the paged content and return
		PagedContent pc = new PagedContent();
		pc.setObjects(rows);
		// Each call stamps a new Date, so every page reports itself as just modified.
		pc.setSourceLastModified(new Date());
		pc.setStartingOffset(firstObject);
		pc.setTotalObjectCount(allRows.length);

		logger.exiting(CLASS_NAME, "getPage", pc);

		return pc;
	}

	/** getPage */
	public PagedContent getPage(Object object, int firstIndex)
			throws CpException {
		// Paging by object and the find methods below are not provided, and they always return
		// null.
		return null;
	}

	/** findInColumn */
	public FindPagedContent findInColumn(String columnID, String pattern,
			int beginIndex) throws CpException {
		return null;
	}

	/** find */
	public FindPagedContent find(String searchString, Object root,
			FindOptions options, int firstObject) throws CpException {
		return null;
	}

	/** findAgain */
	public FindPagedContent findAgain(String searchString, Object root,
			FindOptions options, int startIndex) throws CpException {
		return null;
	}

	/** setRange */
	public void setRange(Object rangeStart, Object rangeEnd) {
		// nothing to do
	}

	/** dispose */
	public void dispose() {
		// nothing to do
	}

	/** inputChanged */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Input that is not a SyncTableRow leaves currentRow unchanged.
		if (newInput instanceof SyncTableRow) {
			currentRow = (SyncTableRow) newInput;
		}
	}

	/** getParent */
	public Object getParent(Object element) {

		if (element instanceof SyncTableRow) {
			String parentUri = ((SyncTableRow) element).getParentUri();

			if (parentUri != null) {
				// Parent URIs are stored without a separator suffix, so this returns the row keyed
				// by the parent's plain unit URI.
				return allRows.get(parentUri);
			}
		}

		return null;
	}

	/** hasChildren */
	public boolean hasChildren(Object element) {
		logger.entering(CLASS_NAME, "hasChildren", element);
		boolean has = false;

		if (element instanceof SyncTableRow) {
			has = ((SyncTableRow) element).hasChildren();
		}

		logger.exiting(CLASS_NAME, "hasChildren", new Boolean(has));
		return has;
	}

	/** getChildrenCount */
	public int getChildrenCount(Object element) {
		logger.entering(CLASS_NAME, "getChildrenCount", element);
		int count = 0;

		if (element instanceof SyncTableRow) {
			String[] uris = ((SyncTableRow) element).getChildrenUris();
			if (uris != null)
				count = uris.length;
		}

		logger.exiting(CLASS_NAME, "getChildrenCount", new Integer(count));
		return count;
	}

	/** Reload the content provider */
	public void reload() {
		this.load();
	}

	/**
	 * Sorts only the root rows, with null names last. Resetting currentRow makes the next page
	 * show the root level.
	 */
	public void sortByAppName() {
		if (allRootRows != null && allRootRows.length > 0) {
			Arrays.sort(allRootRows, new Comparator() {

				public int compare(Object o1, Object o2) {
					String app1 = ((SyncTableRow)o1).getAppName();
					String app2 = ((SyncTableRow)o2).getAppName();
					
					if (app1 == null && app2 == null) return 0;
					
					if (app1 == null) return 1;
					
					if (app2 == null) return -1;
					
					return app1.compareTo(app2);
				}
				
			});
			
			currentRow = null;
		}
	}

	/**
	 * Sorts root rows newest run first, with rows that never ran last.
	 */
	public void sortByLastRun() {
		if (allRootRows != null && allRootRows.length > 0) {
			Arrays.sort(allRootRows, new Comparator() {

				public int compare(Object o1, Object o2) {
					Date lastRun1 = ((SyncTableRow)o1).getLastRunTime();
					Date lastRun2 = ((SyncTableRow)o2).getLastRunTime();
					
					if (lastRun1 == null && lastRun2 == null) return 0;
					if (lastRun1 == null) return 1;
					if (lastRun2 == null) return -1;
					
					if (lastRun1.getTime() < lastRun2.getTime()) {
						return 1;
					} else if (lastRun1.getTime() > lastRun2.getTime()) {
						return -1;
					} else {
						return 0;
					}
				}
				
			});
			
			currentRow = null;
		}
	}

	/**
	 * currentRow is reset even when there is no default order to restore.
	 */
	public void resetToDefaultOrder() {
		if (allRootRowsInDefaultOrder != null && allRootRowsInDefaultOrder.length > 0) {
			allRootRows = new SyncTableRow[allRootRowsInDefaultOrder.length];
			
			for (int i = 0; i < allRootRowsInDefaultOrder.length; i++) {
				allRootRows[i] = (SyncTableRow)allRows.get(allRootRowsInDefaultOrder[i]);
			}
		}
		
		currentRow = null;
	}

	/**
	 * Asks the sync manager directly rather than the loaded rows. A failure counts as empty.
	 */
	public boolean isEmpty() {
		try {
			String[] uris = syncManager.getSyncUnitUris();
			return (uris == null || uris.length <= 0) ? true : false;
		} catch (SyncException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "isEmpty",
					SyncPageMessages.err_syncui_getSyncUnitUris, e);
			return true;
		}
	}

	/**
	 * The map is not cleared, so calling this twice removes the same listeners again.
	 */
	public void removeListeners() {
		Iterator iter = listeners.keySet().iterator();
		
		while (iter.hasNext()) {
			SyncUnitEventListener listener = (SyncUnitEventListener)iter.next();
			
			SyncUnit unit = (SyncUnit)listeners.get(listener);
			
			unit.removeSyncEventListener(listener);
		}
	}
	
	/**
	 * Any progress rate of zero or more counts as in progress, including 100.
	 */
	public boolean isAnySyncInProgress() {
		for (Iterator iter = allRows.values().iterator(); iter.hasNext();) {
			SyncTableRow row = (SyncTableRow)iter.next();
			
			if (row.getProgressRate() >= 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns text content string for the paged content
	 * 
	 * @param pagedContent
	 *            - the paged content that contains the objects
	 * 
	 * @return String - the string is text content
	 */
	private String getPageContentString(PagedContent pagedContent) {
		String trace = null;
		if (pagedContent != null) {
			StringBuilder sb = new StringBuilder(200);
			sb.append("[PagedContent: starting offset = ").append(
					pagedContent.getStartingOffset());
			sb.append(", total objects = ").append(
					pagedContent.getTotalObjectCount());
			sb.append(", count = ").append(pagedContent.getObjects().length)
					.append('\n');
			
			Object[] objs = pagedContent.getObjects();
			for (Object obj : objs) {
				sb.append('\t').append(obj.toString()).append('\n');				
			}
			
			sb.append("]");
			trace = sb.toString();
		}
		return (trace != null ? trace : "null");
	}
}
