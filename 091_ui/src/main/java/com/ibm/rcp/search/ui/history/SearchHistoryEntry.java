/*
 * Holds one search-history record: trimmed query text, id, container, timestamp, the query and an
 * action that is resolved lazily. Entries are written to and rebuilt from mementos. On save, a
 * persistable action is stored as a child memento and the field is cleared, so getAction later
 * resolves an action again, either from the search registry or through a workbench element
 * factory. Equality and hashing use only id and query. An enabled-check time lets callers skip
 * re-querying an action's enabled state for twenty minutes after the last check.
 */
package com.ibm.rcp.search.ui.history;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.UISearchRegistry;
import com.ibm.rcp.search.ui.actions.IPersistableSearchAction;
import com.ibm.rcp.search.ui.internal.history.PersistableSearchQuery;

import java.util.Date;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistable;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.actions.RetargetAction;

public class SearchHistoryEntry implements IPersistable {

	private final static String KEY_ID = "id"; //$NON-NLS-1$
	private final static String KEY_TIME = "timestamp"; //$NON-NLS-1$
	private final static String KEY_CONTAINER = "container"; //$NON-NLS-1$
	private final static String KEY_QUERY = "query"; //$NON-NLS-1$
	private final static String KEY_ACTION = "action"; //$NON-NLS-1$

	private String text;
	private String id;
	private Date timestamp;
	private String container;
	private SearchQuery query;

	private IAction action;

	private IMemento actionMemento = null;

	/**
	 * The timestamp attribute must be present, because Long.parseLong throws NumberFormatException
	 * on null. The action is not built here; only its memento is kept, for getAction.
	 */
	protected SearchHistoryEntry(IMemento memento) {
		text = memento.getTextData();

		id = memento.getString(KEY_ID);

		container = memento.getString(KEY_CONTAINER);

		timestamp = new Date();
		timestamp.setTime(Long.parseLong(memento.getString(KEY_TIME)));

		query = new PersistableSearchQuery(memento.getChild(KEY_QUERY));

		actionMemento = memento.getChild(KEY_ACTION);
	}

	/**
	 * Construct a new entry.
	 * 
	 * @param query
	 * @param id
	 * @param action
	 * @param container
	 * @param timestamp
	 */
	private SearchHistoryEntry(SearchQuery query, String id, IAction action, String container, Date timestamp) {
		super();

		// With a null query or id, every field stays null, so getText and toString return null for
		// such an entry.
		if (query == null || id == null)
		{
		    return;
		}
		
		if (query.getText() != null) {
			this.text = query.getText().trim();
		}

		this.id = id;
		this.timestamp = timestamp;
		this.container = container;
		this.query = query;

		// A retarget action is unwrapped to its current handler, so the persistable check below
		// sees the real action.
		if (action instanceof RetargetAction) {
			action = ((RetargetAction) action).getActionHandler();
		}

		// An action whose factory id is not registered is saved to a fresh memento and rebuilt
		// through the workbench element factory. With no factory id or no factory, the action ends
		// up null. The local memento shadows the field, which stays null here.
		if ((action instanceof IPersistableSearchAction) && (UISearchRegistry.getInstance().getAction(((IPersistableSearchAction)action).getFactoryId()) == null)) {
			IPersistableSearchAction persistanceAction = (IPersistableSearchAction) action;

			IMemento actionMemento = ((IMemento) XMLMemento.createWriteRoot(KEY_ACTION)).createChild(KEY_ACTION);
			persistanceAction.saveState(actionMemento);

			action = null;

			if (persistanceAction.getFactoryId() != null) {
				IElementFactory factory = PlatformUI.getWorkbench().getElementFactory(persistanceAction.getFactoryId());

				if (factory != null) {
					action = factory.createElement(actionMemento).getAdapter(IAction.class);
				}
			}
		}

		this.action = action;
	}

	/**
	 * Construct a new entry.
	 * 
	 * @param query
	 * @param id
	 * @param action
	 * @param container
	 */
	public SearchHistoryEntry(SearchQuery query, String id, IAction action, String container) {
		// The timestamp is the moment of construction.
		this(query, id, action, container, new Date());
	}

	/**
	 * The timestamp is written as milliseconds, the form that the memento constructor parses back.
	 */
	public void saveState(IMemento memento) {
		memento.putTextData(text);
		memento.putString(KEY_ID, id);
		memento.putString(KEY_CONTAINER, container);
		memento.putString(KEY_TIME, String.valueOf(timestamp.getTime()));

		new PersistableSearchQuery(query).saveState(memento.createChild(KEY_QUERY));

		if ((action != null) && (action instanceof IPersistableSearchAction)) {
			IPersistableSearchAction persistableAction = (IPersistableSearchAction) action;

			actionMemento = memento.createChild(KEY_ACTION);
			persistableAction.saveState(actionMemento);
            
			// Clearing the action means the next getAction call resolves it from actionMemento,
			// not from the old instance.
			action = null;
		}
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return Returns the text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return Returns the timestamp.
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * Modify the timestamp
	 * 
	 * @param date
	 */
	public void setTimestamp(Date date) {
		this.timestamp = date;
	}

	/**
	 * @return Returns the container.
	 */
	public String getContainer() {
		return container;
	}

	/**
	 * @return Returns the query.
	 */
	public SearchQuery getQuery() {
		return query;
	}

	/**
	 * @return Returns the action.
	 */
	public IAction getAction() {
		// Resolution order: with a saved memento, look up the registry by the memento's id and
		// fall back to that id's element factory; otherwise look up the registry by the entry id.
		if (action == null) {
			if (actionMemento != null) {

				if (actionMemento != null) {
					String elementId = actionMemento.getString("id"); //$NON-NLS-1$

					action = UISearchRegistry.getInstance().getAction(elementId);

					if (action == null) {
						IElementFactory factory = PlatformUI.getWorkbench().getElementFactory(elementId);

						if (factory != null) {
							action = factory.createElement(actionMemento).getAdapter(IAction.class);
						}
					}
				}
			} else {
				action = UISearchRegistry.getInstance().getAction(id);
			}
		}

		// Only persistable search actions are returned; any other action yields null.
		if (action instanceof IPersistableSearchAction) {
			return action;
		}

		return null;
	}

	/**
	 * A utility method to help this work well with hashing routines
	 */
	public boolean equals(Object c) {
		// The exact-class test means an instance of a subclass never equals a SearchHistoryEntry.
		if (c == null || !SearchHistoryEntry.class.equals(c.getClass())) {
			return false;
		}

		SearchHistoryEntry entry = (SearchHistoryEntry) c;

		String entryText = getId();
		String testText = entry.getId();

		if (entryText == null || testText == null || !entryText.equals(testText)) {
			return false;
		}

		return getQuery().equals(entry.getQuery());
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// This uses the same two fields as equals, so equal entries hash alike.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((query == null) ? 0 : query.hashCode());
		return result;
	}

	/**
	 * Provide a better toString() method for this class
	 */
	public String toString() {
		return getText();
	}

	private Date enabledTime = null;
    
	/**
	 * Set the the current enabled check time.
	 * @param enabled
	 */
	protected void setEnabledChecked(boolean enabled) {
		// Only the time of the check is recorded.
		enabledTime = new Date();
	}

	/**
	 * 20 minutes in milliseconds
	 */
	private static long CHECK_TIME = 1200000;
	
	/**
	 * Return whether the enabled state is due to be checked again.
	 */
    protected boolean checkEnabled() {
    	if (enabledTime == null) {
    		return true;
    	}
    	
    	// For example, a check 5 minutes ago gives 300000 ms, below 1200000, so false; after 25
    	// minutes, 1500000 ms gives true.
    	long currentTime = new Date().getTime() - enabledTime.getTime();
		return (currentTime < CHECK_TIME)?false:true;
    }
    
}
