package com.ibm.rcp.search.ui.internal;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.SearchPerspective;
import com.ibm.rcp.search.ui.UISearchRegistry;
import com.ibm.rcp.search.ui.actions.IPersistableSearchAction;
import com.ibm.rcp.search.ui.actions.SearchQueryAction;
import com.ibm.rcp.search.ui.actions.SearchQueryEvent;
import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.history.SearchHistoryEntry;
import com.ibm.rcp.search.ui.internal.views.SearchView;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

/**
 * An action that is used make search queries to a search engine(and optionally add the query to the
 * search history.)
 * <p>
 * Search Query Actions can be added to the search bar using either preferences or the search view 
 * configuration dialog.
 * </p>
 * 
 * @ibm-api
 */
public class SearchEngineQueryAction extends SearchQueryAction implements IPersistableSearchAction {

	private UISearchEngine engine;
	private Event event;
	private boolean history;
	/**
	 * Create a new search query action.
	 * 
	 * @param engine the search engine to use.
	 * 
	 */
	public SearchEngineQueryAction(UISearchEngine engine) {
		// The icon helpers are static so they can run in the super call, before this object's
		// fields are set.
		super(engine.getId(), engine.getName(), getSearchEngineIcon(engine));
		super.setHoverImageDescriptor(getSearchEngineHotIcon(engine));
	    this.engine = engine;		
	    event = null;
	    history = false;
	}
	
	/**
	 * Run the action using the engine associated to the action to search for the query.
	 */
	public void run() {
		// With no event set, the action runs with an empty query rather than a null event.
		Event tmp_event = event;
		if (tmp_event == null) {
			tmp_event = new SearchQueryEvent(new SearchQuery(""));
		}
		runWithEvent(tmp_event);
	}
	
	/**
	 * Set the event this action will fire when run.
	 * 
	 * @param event The event to be fired when the action is run.
	 */
	public void setEvent(Event event) {
	    this.event = event;	    
	}
	
	/**
	 * When true, when the action is run it will also add an entry into the search history.
	 * 
	 * @param history The history flag
	 */
	public void setAddToHistory(boolean history) {
	    this.history = history;	    
	}
	
	/**
	 * Check to see if the action should be enabled: the action itself and its engine
	 * must both be enabled.
	 * @return true if the action and its engine are enabled
	 */
	public boolean isEnabled() {
		if (!super.isEnabled()) { //Check if the action is enabled
			return false;
		}		
		return engine.isEnabled(); // Check if the engine is enabled.		
	}
	
    public void search(final SearchQuery query) {
    	
    	// No engine, so don't do anything
        if (engine == null) {
        	return;
        }
        
        if (!engine.hasResults()) { // the engine handles the search itself
			engine.search(query);
		} else { // show the results for this query & engine in a search view
			// A UI job is used so the view is opened on the display thread, whichever thread calls
			// search.
			UIJob job = new UIJob(SearchPlugin.getResourceString("SearchEngineQueryAction.job_title")){ //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor) {

					try {
						// A random secondary id makes each search open a new view instance instead
						// of reusing an open one.
						SearchView view = (SearchView) SearchPerspective.showViewInPerspective(
								"com.ibm.rcp.search.ui.internal.views.SearchView", Double.toString(Math.random()),
								IWorkbenchPage.VIEW_ACTIVATE, UISearchRegistry.getInstance().getAction(engine.getId()));
						if (view != null) {
							view.setEngineQuery(engine,query);
						}
					} catch (PartInitException e) {
						e.printStackTrace();
					}
					// The title is set even when the view could not be opened.
					SearchPerspective.setPerspectiveTitle(query.getText() + "-" + engine.getName());
					
					return new Status(Status.OK, SearchPlugin.PLUGIN_ID, Status.OK, SearchPlugin.getResourceString("SearchQueryAction.search_complete"), null); //$NON-NLS-1$
				}
			};
			
			job.setSystem(true);
			job.schedule();
		}
        
        // The history entry is added right after the job is scheduled, so it may exist before the
        // results appear.
        if (history) { // add query to history
        	SearchHistory shistory = SearchHistory.getInstance();        	
    		if (shistory.isEnabled()) {
    			shistory.add(new SearchHistoryEntry(query,engine.getId(), this, null));            				    					
    		}    		
    	}
    } 
	
	public void saveState(IMemento memento) {
		// Only the engine id is stored. createElement uses it to look the action up again in the
		// registry.
		memento.putString("id",engine.getId()); //$NON-NLS-1$
	}
	
	public IAdaptable createElement(IMemento memento) {
		String id = memento.getString("id"); //$NON-NLS-1$
		// This returns the registry's existing action, not a new one. The cast fails if the
		// registry holds an action of another type for this id.
		return (SearchEngineQueryAction)UISearchRegistry.getInstance().getAction(id);
	}	
	
	/**
	 * Adapts only to this class and to IAction. Every other type gives null.
	 */
	public Object getAdapter(Class obj) {
		if (obj == SearchEngineQueryAction.class) {
			return this;
		}
		if (obj == IAction.class) {
		    return this;
		}
		return null;
	}
	
	public String getFactoryId() {
	    return engine.getId();
	}
	
	/*
	 * Gets the search engine icon.
	 * 
	 * @param engine
	 *            the search engine
	 * 
	 * @return the search engine icon.
	 */
	protected static ImageDescriptor getSearchEngineIcon(UISearchEngine engine) {
		// A theme icon takes precedence over the engine's own icon URI. loadImageFromURI falls
		// back to the default search image when that fails too.
		ImageDescriptor image = null;
		if (engine.getThemeIconName() != null) {
			image = SearchPlugin.getDefault().getThemeIcon(
					engine.getThemeIconName());
		}
		if (image == null) {
			image = SearchPlugin.loadImageFromURI(engine.getIcon());
		}
		return image;
	}

	/*
	 * Gets the search engine 'hot' icon.
	 * 
	 * @param engine
	 *            the search engine
	 * 
	 * @return the search engine 'hot' icon.
	 */
	protected static ImageDescriptor getSearchEngineHotIcon(UISearchEngine engine) {
		ImageDescriptor image = null;
		if (engine.getThemeHotIconName() != null) {
			image = SearchPlugin.getDefault().getThemeIcon(
					engine.getThemeHotIconName());
		}
		if (image == null) {
			image = SearchPlugin.loadImageFromURI(engine.getHotIcon());
		}
		return image;
	}	
}
