/*
 * Reads one results-action extension element and builds the objects that carry it out. The integer
 * attribute resultsNum is optional and defaults to 0. Delegates are instantiated from the class
 * named in the action attribute. getAction wraps a new SearchResultsAction in a SearchPageAction,
 * so each call yields a fresh template. That template creates its delegate from this descriptor on
 * first use.
 */
package com.ibm.rcp.search.ui.internal.results.actions;

import com.ibm.rcp.search.engines.SearchDescriptor;
import com.ibm.rcp.search.ui.internal.SearchPlugin;

import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.IAction;

/**
 * A custom class for search results action extensions
 */
public class SearchResultsActionDescriptor extends SearchDescriptor {

    private static final String EXTENSION_TAG_NUM_ATTRIB = "resultsNum";
    private static final String EXTENSION_TAG_ACTION_ATTRIB = "action";
    private Logger logger = Logger.getLogger(this.getClass().getPackage().getName());
    private int num = 0;

    public SearchResultsActionDescriptor(final IConfigurationElement element) {
        super(element);
        // A missing or unparsable value keeps num at 0; for example "3" gives 3, while "abc" gives
        // 0.
        String numString = element.getAttribute(EXTENSION_TAG_NUM_ATTRIB);
        if (numString != null) {
            try {
                this.num = Integer.parseInt(numString);
            } catch (NumberFormatException e) {
                // invalid number: keep the default
            }
        }
    }
	
    /**
     * Each call instantiates a new delegate object. On CoreException it logs the reason and
     * returns null, which callers treat as no delegate.
     */
    public ISearchResultsActionDelegate createResultsActionDelegate() {
        ISearchResultsActionDelegate action = null;
        IConfigurationElement element = getConfigElement();
        if (element != null) {
            try {
                action = (ISearchResultsActionDelegate)element.createExecutableExtension(EXTENSION_TAG_ACTION_ATTRIB);
            } catch (CoreException e) {
                logger.severe(new StringBuilder(String.valueOf(SearchPlugin.getResourceString("SearchBar.failreason"))).append(e.getLocalizedMessage()).toString());	 //$NON-NLS-1$
            } 
        }
        // The configuration data is handed over before the delegate is returned, so it is in place
        // before any run call.
        if (action != null) {
            action.setData(getData());
        }
        return action;
    }
	
    /**
	 * Creates a SearchResultsAction template for this descriptor.
	 */
    public SearchResultsAction createSearchResultsAction() {
        return new SearchResultsAction(this);
    }
	
    /**
     * Creates an action that runs a SearchResultsAction created from this descriptor.
     * @return the new action
     */
    public IAction getAction() {
        // Every call creates a new template and action, so they share no delegate.
        return new SearchPageAction(createSearchResultsAction());	
    }
	
    public int getNum() {
        return this.num;
    }
}
