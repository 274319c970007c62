package com.ibm.rcp.search.ui.history;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.search.ui.actions.SearchQueryAction;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.bar.SearchBarContribution;
import com.ibm.rcp.search.ui.internal.history.ISearchHistoryListener;
import com.ibm.rcp.search.ui.internal.history.SearchHistoryAction;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistable;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * A queue of previous search queries
 */
public class SearchHistory implements IAdaptable, IPersistableElement {

	/**
	 * Read from the resource bundle when the class loads; a non-numeric value throws
	 * NumberFormatException during class initialization.
	 */
	public static int DISPLAY_LIMIT = Integer.parseInt(SearchPlugin.getResourceString("SearchHistory.display.limit")); //$NON-NLS-1$
	
	private static final String FACTORY_ID = "com.ibm.rcp.search.ui.SearchHistory"; //$NON-NLS-1$
	private static String ENTRY_NAME = "entry"; //$NON-NLS-1$
	private static String ROOT_NAME = "search.history"; //$NON-NLS-1$
	private static String ENCODING = "UTF-8"; //$NON-NLS-1$

	private Vector<SearchHistoryEntry> queue = new Vector<SearchHistoryEntry>();
	/**
	 * Starts true so the isDirty() guard in restoreState() lets the first read from the
	 * constructor run. A successful read clears it, so later restoreState() calls return without
	 * reading.
	 */
	private boolean bNeedSave = true;

	private static final int TO_HIDE_SEARCH_HISTORY = 1;
	private static int _isSearchHistoryVisibilitySet = 0;

	private static SearchHistory _instance = null;

	private Vector<ISearchHistoryListener> listeners = new Vector<ISearchHistoryListener>();

	/**
	 * Construct a new search history. Instances of this class should not be
	 * constructed directly
	 */
	private SearchHistory() {
		super();
		restoreState();
	}

	/**
	 * Add a new entry to the history
	 * 
	 * @param entry
	 */

	public synchronized void add(SearchHistoryEntry entry) {
		/*
		 * Check to see if we should display this query
		 */
		if ((entry.getQuery().getText().contains(SearchBarContribution.lastWeekString))
				|| (entry.getQuery().getText().contains(SearchBarContribution.thisWeekString))
				|| (entry.getQuery().getText().contains(SearchBarContribution.thisMonthString))
				|| (entry.getQuery().getText().contains(SearchBarContribution.olderMessagesString))
				|| (entry.getQuery().getText().contains(SearchBarContribution.hasAttachmentString)) 
				|| (entry.getQuery().getText().toLowerCase().contains(" or ")) 
				|| (entry.getQuery().getText().toLowerCase().contains(" and ")) 
				|| (entry.getQuery().getText().toLowerCase().contains(" + ")) 
				|| (entry.getQuery().getText().toLowerCase().contains(" | ")) 
				|| (entry.getQuery().getText().isEmpty()))
		{
			return;
		}

		// Under the V11 theme, any entry with the same query text is removed whatever its id.
		// Otherwise equals() matches on id and query.
		if (ThemeUtils.isV11Theme()) {
			for (int i=0;i<queue.size(); i++) {
				if (queue.get(i).getQuery().getText().equals(entry.getQuery().getText())) {
					removeEntry(queue.get(i));
					i--;
				}
			}
		} else {
			/*
			 * Dup check
			 */
			if (queue.indexOf(entry) != -1) {
				removeEntry(entry);
			}
		}
		
		// New entries always go to the front, so the queue is newest first. saveState() and
		// getList() rely on that order.
		queue.add(0, entry);

		/**
		 * Reset the enabled check time of the entry
		 */
		entry.setEnabledChecked(true);

		bNeedSave = true;

		/*
		 * Notify our listeners.
		 */
		for (ISearchHistoryListener listener : listeners) {
			listener.entryAdded(entry);
		}
	}

	/**
	 * Restores the state from a memento
	 */
	private void restoreState(IMemento memento) {
		// Restoring replaces the queue instead of merging into it.
		queue.clear();

		IMemento[] children = memento.getChildren(ENTRY_NAME);
		for (int i = 0; i < children.length; i++) {
			SearchHistoryEntry entry = new SearchHistoryEntry(children[i]);

			// Restored entries without an id or with blank text are dropped.
			if ((entry.getId() != null) && (entry.getText() != null) && (entry.getText().trim().length()) > 0) {
				queue.add(entry);
			}
		}
	}

	/**
	 * Saves the state to a memento
	 */
	public void saveState(IMemento memento) {
		Iterator<SearchHistoryEntry> iterator = queue.iterator();

		// At most DISPLAY_LIMIT * 1.5 entries are written, and since add() inserts at index 0 they
		// are the newest ones. The bound is compared as a double, so a limit of 10 keeps 15
		// entries and a limit of 7 keeps 11 (i runs 0..10 while i < 10.5).
		for (int i = 0; i < (DISPLAY_LIMIT * 1.5); i++) {
			if (iterator.hasNext()) {
				iterator.next().saveState(memento.createChild(ENTRY_NAME));
			} else {
				break;
			}
		}
	}

	/**
	 * Adapts this history to the persistence interfaces.
	 */
	public Object getAdapter(Class adapterType) {
		if (IPersistable.class.equals(adapterType))
			return this;
		if (IPersistableElement.class.equals(adapterType))
			return this;
		return null;
	}

	/**
	 * Return the id of this factory. 
	 */
	public String getFactoryId() {
		return FACTORY_ID;
	}

	/**
	 * This gets the state file for the search history
	 */
	private synchronized static File getStateFile() {
		File parent = SearchPlugin.getDefault().getStateLocation().toFile();
		// Creates the state directory so the later FileOutputStream can open the file.
		parent.mkdirs();

		return new File((parent.toString() + File.separator + "searchHistory.xml")); //$NON-NLS-1$		
	}

	//
	// Now, it is time to add this sucker into a file system store utilizing the
	// memento API.
	//

	/**
	 * Saves the state to the persistent store
	 */
	public void saveState() {
		if (!isDirty()) {
			return;
		}

		File file = getStateFile();
		File backupFile = null;

		// The old file is moved to .bak before writing so that a failed open or write can put it
		// back. The backup is deleted only after close() succeeds.
		if (file.exists()) {
			backupFile = new File((file.getPath() + ".bak")); //$NON-NLS-1$
			backupFile.delete();
			file.renameTo(backupFile);
		}

		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), ENCODING);
		} catch (UnsupportedEncodingException error) {
			error.printStackTrace();

			if (backupFile != null) {
				file.delete();
				backupFile.renameTo(file);
			}
			return;
		} catch (FileNotFoundException error) {
			error.printStackTrace();

			if (backupFile != null) {
				file.delete();
				backupFile.renameTo(file);
			}

			return;
		}

		XMLMemento memento = XMLMemento.createWriteRoot(ROOT_NAME);
		this.saveState(memento);

		try {
			memento.save(writer);
			writer.close();

			// Cleared only after a complete write, so a failed save leaves the history dirty and
			// the next saveState() tries again.
			bNeedSave = false;
			if (backupFile != null) {
				backupFile.delete();
			}
		} catch (IOException error) {
			error.printStackTrace();

			try {
				writer.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}

			if (backupFile != null) {
				file.delete();
				backupFile.renameTo(file);
			}
			return;
		} 
	}

	/**
	 * Restores the state from the persistent store
	 */
	public void restoreState() {
		if (!isDirty()) {
			return;
		}

		File file = getStateFile();

		if (!file.exists()) {
			return;
		}

		InputStreamReader reader = null;
		XMLMemento memento = null;

		try {
			reader = new InputStreamReader(new FileInputStream(file), ENCODING);

			memento = XMLMemento.createReadRoot(reader);
		} catch (WorkbenchException error) {
			error.printStackTrace();
			return;
		} catch (FileNotFoundException error) {
			error.printStackTrace();
			return;
		} catch (UnsupportedEncodingException error) {
			error.printStackTrace();
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}

		if (memento != null) {
			restoreState(memento);
			bNeedSave = false;
		}
	}

	/**
	 * Clears the history
	 */
	public synchronized void clear() {
		File file = getStateFile();

		if (file.exists()) {
			bNeedSave = true;
			file.delete();
		}

		queue.clear();
		for (ISearchHistoryListener listener : listeners) {
			// Listeners get an entry built with a null query and id, so they must cope with
			// getQuery() returning null.
			listener.entryAdded(new SearchHistoryEntry(null, null, null, "")); //$NON-NLS-1$
		}
	}

	/**
	 * Is the history dirty?
	 * 
	 * @return
	 */
	private boolean isDirty() {
		return bNeedSave;
	}

	/**
	 * Return the only instance of this class
	 * 
	 * @return
	 */
	public static SearchHistory getInstance() {
		// The first call builds the instance, which reads the state file.
		if (_instance == null) {
			_instance = new SearchHistory();
		}

		return _instance;
	}

	/**
	 * Get a list of the entries. This method will return a list of unique
	 * items by text.
	 * 
	 * @param limit the maximum number of items to return.
	 * 
	 * @return
	 */
	public synchronized SearchHistoryEntry[] getList(int limit) {
		List<SearchHistoryEntry> returnList = new ArrayList<SearchHistoryEntry>();

		/*
		 * Skip entries whose text has already been added
		 */
		Set<String> dupCheck = new HashSet<String>(limit);

		Iterator<SearchHistoryEntry> iterator = queue.iterator();
		// The test is <= limit, so up to limit + 1 entries can be returned; a limit of 5 yields at
		// most 6. Duplicates by text keep the first, and therefore newest, occurrence.
		while (iterator.hasNext() && (returnList.size() <= limit)) {
			SearchHistoryEntry entry = iterator.next();

			if (!dupCheck.contains(entry.getText())) {
				returnList.add(entry);
				dupCheck.add(entry.getText());
			}
		}

		return returnList.toArray(new SearchHistoryEntry[returnList.size()]);
	}

	/**
	 * Remove an entry from the list of previous searches.
	 * 
	 * @param entry
	 */
	public synchronized void removeEntry(SearchHistoryEntry entry) {
		queue.remove(entry);

		for (ISearchHistoryListener listener : listeners) {
			// This sends the same placeholder entry as clear() rather than the removed one.
			listener.entryAdded(new SearchHistoryEntry(null, null, null, "")); //$NON-NLS-1$
		}
	}

	/**
	 * Get the size of the search history
	 * 
	 * @return
	 */
	public int size() {
		return queue.size();
	}

	static IPreferenceStore pref = SearchPlugin.getDefault().getPreferenceStore();

	/**
	 * Is the search history enabled?
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		return isSearchHistoryVisible();
	}

	/**
	 * Add a listener of events from this history.
	 * 
	 * @param listener
	 */
	public void addSearchHistoryListener(ISearchHistoryListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a listener from the history.
	 * 
	 * @param listener
	 */
	public void removeListener(ISearchHistoryListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Get the array of historical search actions
	 * 
	 * @param maxCount
	 * @return
	 */
	public synchronized SearchHistoryAction[] getSearchActions(int maxCount) {
        List<SearchHistoryAction> returnList = new ArrayList<SearchHistoryAction>();
        
	    Iterator iterator = queue.iterator();
	 
        HashMap<String, Boolean> enabledMap = new HashMap<String, Boolean>();
        
        while (iterator.hasNext() && (returnList.size() < maxCount)) {
        	SearchHistoryEntry entry = (SearchHistoryEntry) iterator.next();
        	
        	IAction action = entry.getAction();
        	if (action != null) {
        		/*
        		 * The enabled state of an action is rechecked at most every 20
        		 * minutes, so that slow providers are not queried too often.
        		 */
        		Boolean enableCheck;
            	if (!entry.checkEnabled()) {
            		enableCheck = new Boolean(true);
            	} else {
            		String id = action.getId();
            		// Results are cached per action id for this call only, so an action shared by
            		// many entries is asked isEnabled() at most once per call.
            		enableCheck = enabledMap.get(id);
            		if (enableCheck == null) {
            			boolean enableChecked = action.isEnabled();
            			enableCheck = new Boolean(enableChecked);
            			enabledMap.put(id,enableCheck);
            		}
            		entry.setEnabledChecked(enableCheck);
            	}
            	
            	// Disabled actions, and entries whose getAction() is null, are skipped and do not
            	// count toward maxCount.
            	if (enableCheck) {
            		returnList.add(new SearchHistoryAction((SearchQueryAction) action, entry.getQuery(), entry));
            	}
        	}
        }
        
        return returnList.toArray(new SearchHistoryAction[returnList.size()]);
	}
    
	/*
	 * Determine if search history is visible.
     */
    public boolean isSearchHistoryVisible()  {
        // The desktop-set check runs at most once per process because the static flag is set
        // before the lookup. Hiding also sets forcehistoryset, so later sessions skip the desktop
        // set.
        if (_isSearchHistoryVisibilitySet == 0) {
            _isSearchHistoryVisibilitySet = TO_HIDE_SEARCH_HISTORY;
            
            /*
             * Has the history setting already been forced?
             */
            boolean isSet = pref.getBoolean("com.ibm.rcp.search.ui.forcehistoryset");  //$NON-NLS-1$
            /*
             * When the history setting has not been forced yet, consult the desktop set
             */
            if (!isSet) {
                /*
                 * Get the desktop set
                 */
                ManagedSettingsScope scope = new ManagedSettingsScope();
                IEclipsePreferences desktopSetNode = scope.getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
                
                // A missing node or key gives "-1", which never matches TO_HIDE_SEARCH_HISTORY, so
                // the preference alone decides. A non-numeric value makes Integer.valueOf throw
                // NumberFormatException.
                String hideSearchHistoryStr = desktopSetNode == null ? "-1" : desktopSetNode.get("HideSearchHistory", "-1");  //$NON-NLS-1$ //$NON-NLS-2$
                Integer hideSearchHistoryInt = Integer.valueOf(hideSearchHistoryStr);
                
                /*
                 * Should we hide the search history
                 */
                if (hideSearchHistoryInt.intValue() == TO_HIDE_SEARCH_HISTORY) {
                    pref.setValue("com.ibm.rcp.search.ui.forcehistoryset", true); //$NON-NLS-1$
                    pref.setValue("SEARCH_HISTORY_ENABLE_PREFERENCE", false); //$NON-NLS-1$
                    clear();
                }
            }       
            
        }
        
        return pref.getBoolean("SEARCH_HISTORY_ENABLE_PREFERENCE"); //$NON-NLS-1$
    }
    
}
