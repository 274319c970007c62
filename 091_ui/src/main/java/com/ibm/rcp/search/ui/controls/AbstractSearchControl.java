package com.ibm.rcp.search.ui.controls;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.actions.SearchQueryEvent;
import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.history.SearchHistoryEntry;
import com.ibm.rcp.search.ui.internal.ISearchListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Base class for search controls. The abstract class defines the
 * functionality that is required by other parts. Every search query
 * reported to the listeners is recorded in the search history.
 * 
 * @see ApplicationSearchControl
 */
public abstract class AbstractSearchControl extends Composite {

    private String engineId;

    private List listeners = new ArrayList();

    /**
     * Creates the content of this control.
     * 
     * @param parent
     */
    public abstract void createPartControl(Composite parent);

    /**
     * Returns the preferred control height.
     * 
     * @return
     */
    public abstract int getControlHeight();

    /**
     * Configures the search query to search for.
     * 
     * @param query
     */
    public abstract void setQuery(SearchQuery query);

    /**
     * Returns the search query.
     * 
     * @return
     */
    public abstract SearchQuery getQuery();

    /**
     * Returns an entry for SearchQuery to store in history. The default
     * implementation returns an entry for this control's engine id.
     * Subclasses can override this; returning null prevents the search
     * from being added to the search history.
     * 
     * @param query
     * @return
     */
    protected SearchHistoryEntry getHistoryEntry(SearchQuery query) {
        return new SearchHistoryEntry(query, getEngineId(), null, getClass()
                .getName());
    }

    public AbstractSearchControl(Composite parent, int style) {
        super(parent, style);

        // The history recorder is registered in the constructor, so it is always the first
        // listener notified. It calls the overridable getHistoryEntry only when a query is
        // reported, not while the object is being built, so subclass fields are set by then. It
        // records only non-null queries while history is enabled, and a null entry skips
        // recording.
        addSearchListener(new ISearchListener() {
            public void search(SearchQueryEvent event) {
                SearchHistory history = SearchHistory.getInstance();

                SearchQuery query = event.getQuery();

                if (query != null && history.isEnabled()) {
                    SearchHistoryEntry entry = getHistoryEntry(query);

                    if (entry != null)
                        history.add(entry);
                }

            }
        });
    }

    /**
     * Returns the engine id this control uses to run the search.
     * @return
     */
    public String getEngineId() {
        return engineId;
    }

    /**
     * Sets the engine id this control uses to run the search.
     * <p>  
     * @param engineId
     */
    public void setEngineId(String engineId) {
        this.engineId = engineId;
    }

    /**
     * Adds a search query listener.
     * @param listener
     */
    public void addSearchListener(ISearchListener listener) {
        // Duplicate registrations are ignored, so each listener hears a query at most once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Removes a search query listener.
     * @param listener
     */
    public void removeSearchListener(ISearchListener listener) {
        while (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Notifies all listeners on a new query
     * to search for.
     * <p>
     * This is useful when the abstract search control 
     * implementation determines out of user actions
     * that we must search for some other thing.
     *   
     * @param query
     */
    protected void notifyListeners(SearchQuery query) {
        // Each listener gets its own event object. Listeners must not add or remove listeners from
        // within search(), or the ArrayList iterator throws ConcurrentModificationException.
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ISearchListener l = (ISearchListener) i.next();
            l.search(new SearchQueryEvent(query));
        }
    }
}
