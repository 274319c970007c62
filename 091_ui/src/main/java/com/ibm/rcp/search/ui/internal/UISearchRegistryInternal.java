package com.ibm.rcp.search.ui.internal;

import com.ibm.rcp.search.engines.SearchDescriptor;
import com.ibm.rcp.search.engines.SearchRegistry;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.actions.SearchQueryEvent;
import com.ibm.rcp.search.ui.internal.bar.SearchBarContribution;
import com.ibm.rcp.search.ui.internal.bar.SearchBarItem;
import com.ibm.rcp.search.ui.internal.results.UISearchResult;
import com.ibm.rcp.search.ui.internal.results.actions.SearchPageAction;
import com.ibm.rcp.search.ui.internal.results.actions.SearchPageEvent;
import com.ibm.rcp.search.ui.internal.results.actions.SearchResultActionPage;
import com.ibm.rcp.search.ui.internal.results.actions.SearchResultsAction;
import com.ibm.rcp.search.ui.internal.results.actions.SearchResultsActionDescriptor;
import com.ibm.siapi.search.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;

/**
 * This class acts as the registry class for the UI piece for the Search RCP
 * (Search Internal API). Here we can find utility functions that allow search
 * providers to access other search providers or the search RCP UI itself.
 * 
 */
public class UISearchRegistryInternal {
  
  /**
   * The cached set of search bar items.
   */
  private volatile SearchBarItem[] items;

  /**
   * The cached set of search results actions.
   */
  private SearchResultsActionDescriptor[] results;
    
  /**
   * The single instance of this class.
   */
  private static UISearchRegistryInternal _uiInstance;

  /**
   * Constructor for this class.
   * <p>
   * This also adds a listener to the extension registry to catch any changes and
   * notify the external listeners as needed for that the search bar was
   * modified.
   * 
   */
  public UISearchRegistryInternal() {
    // The listener field is set by its initializer before this constructor body runs, so it is
    // already non-null here. Only registry changes in this plug-in's namespace reach it.
    Platform.getExtensionRegistry().addRegistryChangeListener(registryListener, SearchPlugin.PLUGIN_ID);
  }

  /**
   * This method builds the results actions descriptors list of elements.
   * @return The empty array if none were found in the registry. Never null.
   */
  private SearchResultsActionDescriptor[] getResults() {
    // Built on first use and then kept. The registry listener below never clears it, so results
    // actions added or removed later are not seen by this instance.
    if (results == null) {
      results = buildResultsActions();
    }
    return results;
  }

  /**
   * Registry change listener. If the "searchBarSets" extension point has changed
   * then this flags the search bar set has modified and informs all the listeners
   * registered through this class.
   */
  private IRegistryChangeListener registryListener = new IRegistryChangeListener() {
    // Only deltas for the searchBarSets point matter. Any other change in the namespace returns
    // without touching either cache.
    public void registryChanged(IRegistryChangeEvent event) {
      IExtensionDelta[] result;
      result = event.getExtensionDeltas(SearchPlugin.PLUGIN_ID, "searchBarSets"); //$NON-NLS-1$
      if ((result == null) || (result.length == 0)) {
        return;
      }
      // Dropping the cache makes the next getSearchBarItems call rebuild it, so a listener that
      // asks for the items from its run method sees the new set.
      items = null;
      notifySetChanged();
    }
  };

  /**
   * This list of the UI internal listeners.
   */
  private List listeners = new ArrayList();

  
  private static final String EXTENSION_POINT_RESULTS_ID = "searchResultsActions"; //$NON-NLS-1$
  /**
   * This is the tag name of the results action in the extension point
   */
  private static final String EXTENSION_TAG_RESULTS = "searchResultsAction"; //$NON-NLS-1$

  /**
   * This method notifies all the registered listeners when the search bar set
   * has changed through a call to their run method.
   */
  private synchronized void notifySetChanged() {
    Iterator each;
    Runnable runnable;

    // The list is iterated directly while the lock is held, so a listener must not add or remove
    // listeners from its run method.
    each = listeners.iterator();
    while (each.hasNext()) {
      runnable = (Runnable) each.next();
      runnable.run();
    }
  }

  /**
   * This method adds externally a listener into the list of the listeners for
   * the search bar set changes.
   * 
   * @param listener
   *          The listener to add
   */
  public synchronized void addListener(Runnable listener) {
    // Duplicates are not checked; a listener added twice runs twice per change, and each remove
    // drops only one occurrence.
    listeners.add(listener);
  }

  /**
   * This method removes a previously added search bar set changes listener.
   * 
   * @param listener
   *          The previously registered listener.
   */
  public synchronized void removeListener(Runnable listener) {
    listeners.remove(listener);
  }
    
  /**
   * This method builds the search bar items array.
   * 
   * @return Search bar items array
   */
  private SearchBarItem[] buildItems() {
    List result;
    
    // An empty list yields a zero-length array, never null.
    result = SearchBarItem.getItems();
    SearchBarItem[] items = new SearchBarItem[result.size()];
    for (int i = 0; i < items.length; i++) {
      items[i] = (SearchBarItem) result.get(i);
    }
    return items;
  }

  /**
   * This method returns the list of the search bar items. If the list was not
   * built then it will be, otherwise the cached list is returned.
   * 
   * @return The list of the items. If none was found, the array is zero length
   *         but never null.
   */
  public SearchBarItem[] getSearchBarItems() {
    SearchBarItem[] result = items;
    if (result == null) {
      result = buildItems();
      items = result;
    }

    return result;
  }

  /**
   * This method returns the search bar item registered with the id.
   * 
   * @return The SearchBarItem or null if the item was not found.
   */
  public SearchBarItem getSearchBarItem(String id) {
    SearchBarItem item = null;
    SearchBarItem[] items;

    if (id == null) {
      return null;
    }
    items = getSearchBarItems();
    for (int i = 0; i < items.length; i++) {
      // Ids match ignoring case and the first match wins, so "Web" and "web" resolve to the same
      // item.
      if (items[i].getId().compareToIgnoreCase(id) == 0) {
        item = items[i];
        break;
      }
    }
    return item;
  }

  /**
   * This method returns an action based upon an action ID. It looks the id up
   * as a search bar item, then as a search descriptor and finally as a search
   * results action descriptor.
   * 
   * @param actionId
   *          id of the action to retrieve
   * 
   * @return IAction the retrieved action or null if none was found.
   */
  public IAction getAction(String actionId) {
    SearchBarItem searchBarItem;
    IAction action;

    // The lookup order sets precedence: an id that is both a search bar item and a search
    // descriptor always yields the search bar item's action. A search descriptor hit creates a new
    // action on every call.
    searchBarItem = getSearchBarItem(actionId);
    if (searchBarItem != null) {
      action = searchBarItem.getAction();
    }
    else {
      SearchDescriptor sd = SearchRegistry.getInstance().getSearchDescriptor(actionId);
      if (sd != null) {
        action = getSearchAction(sd);
      }
      else {
        SearchResultsActionDescriptor srad = getSearchResultsActionDescriptor(actionId);
        if (srad != null) {
          action = srad.getAction();
        }
        else {
          action = null;
        }
      }
    }

    return action;
  }
  
  /**
   * This method returns an search results action based upon an ID. 
   * 
   * @param id
   *          search results action to retrieve
   * 
   * @return SearchResultsAction the created action or null.
   */
  public SearchResultsAction getSearchResultsAction(String id) {
    SearchResultsActionDescriptor srad;
    SearchResultsAction action;
    
    srad = getSearchResultsActionDescriptor(id);
    action = null;
    if (srad != null) {
      // A new action is created on every call; nothing is cached.
      action = srad.createSearchResultsAction();
    }
    return action;
  }

  /**
   * This method returns the actions of all the enabled global search engines
   * for the given SearchQuery.
   * 
   * @param searchQuery The search query to be performed on
   * 
   * @return The actions for this SearchQuery.
   */
  public IAction[] getActions(SearchQuery searchQuery) {
    IAction[] actions;
    SearchQueryEvent event;

    event = new SearchQueryEvent(searchQuery);

    actions = getSearchActions(SearchRegistry.getInstance().
        getSearchDescriptors(), event, false);

    return actions;
  }
  
  /**
   * This method returns the actions of all the enabled global search engines
   * for the given SearchQuery, adding a shortcut to their text if requested.
   * 
   * @param searchQuery The search query to be performed on
   * @param addShortcuts indicates if the text of the actions should be amended with a shortcut
   * 
   * @return The actions for this SearchQuery.
   */
  public IAction[] getActions(SearchQuery searchQuery, boolean addShortcuts) {
    IAction[] actions;
    SearchQueryEvent event;

    event = new SearchQueryEvent(searchQuery);

    actions = getSearchActions(SearchRegistry.getInstance().
        getSearchDescriptors(), event, addShortcuts);

    return actions;
  }
  
  /**
   * Builds the query actions for the enabled global search descriptors.
   * @param sds the search descriptors
   * @param event the event given to each action
   * @param addShortcut indicates if a shortcut should be added to the action text
   * @return the actions
   */
  private IAction[] getSearchActions(SearchDescriptor[] sds, Event event, boolean addShortcut) {
    ArrayList actions = new ArrayList();
    IAction[] ret;

    // One ignore set, seeded with a single space, is passed to every addShortcut call in this loop
    // rather than one set per action.
    Vector ignoreSet = new Vector();
    ignoreSet.add(" ");  //$NON-NLS-1$

    for (int i = 0; i < sds.length; i++) {
      SearchUIElement sui = new SearchUIElement(sds[i].getConfigElement());
      // Only descriptors that are both global and enabled in their UI element contribute; the rest
      // are skipped silently.
      if (sds[i].isGlobal() && sui.isEnabled()) {
        // Each action is freshly built, so changing its text and event here does not affect
        // actions handed out elsewhere.
        SearchEngineQueryAction action = getSearchAction(sds[i]);
        String text;

        if (action != null) {
          if (addShortcut) {
            text = action.getText();
            if (text != null) {
              text = SearchBarContribution.addShortcut(ignoreSet, text);
              action.setText(text);

            }
          }
          // Every action in the result shares this one event instance and records its query in the
          // history.
          action.setEvent(event);
          action.setAddToHistory(true);
          actions.add(action);
        }
      }
    }

    ret = new IAction[actions.size()];

    for (int i = 0; i < ret.length; i++) {

      ret[i] = (IAction) actions.get(i);
    }
    return ret;
  }
  
  /**
   * Fills the given menu with the global results actions configuration 
   * elements.
   * 
   * @param menu 
   *          menu
   * 
   * @param page
   *          result page
   * 
   * @return <code>true</code> if the menu contains any contribution
   */
  public boolean fillMenu(Menu menu, SearchResultActionPage page) {
    boolean result = false;
    
    int pos = 0;
    int style = SWT.NONE;
    
    // One event is built up front with SWT.NONE and shared by the listeners of every menu item.
    final SearchPageEvent event = new SearchPageEvent(page, style, true);
    
    SearchResultsActionDescriptor[] actions = getResults();
    for (int i = 0; i < actions.length; i++) {
      SearchUIElement ui = new SearchUIElement(actions[i].getConfigElement());
      if (actions[i].isGlobal() && ui.isEnabled()) {
        SearchResultsAction action = new SearchResultsAction(actions[i]);
        final SearchPageAction searchAction;
        
        searchAction = new SearchPageAction(action);
                
        ui.getMenuItem(menu, pos++, false).
            addSelectionListener(new SelectionListener() {
              public void widgetDefaultSelected(SelectionEvent e) {}

              public void widgetSelected(SelectionEvent e) {
                ((IAction) searchAction).runWithEvent(event);
              }
            });
        
        // Becomes true once at least one global, enabled action has been added.
        result = true;
      }
    }

    return result;
  }

  /**
   * This method constructs the SearchEngineQueryAction for a given SD.
   */
  private SearchEngineQueryAction getSearchAction(SearchDescriptor sd) {
    SearchEngineQueryAction action;

    action = new SearchEngineQueryAction(new UISearchEngine(sd));
    
    return action;
  }

  /**
   * This method builds the list of results actions descriptors from the
   * configuration elements registered in the extension point.
   */
  private SearchResultsActionDescriptor[] buildResultsActions() {
    IConfigurationElement elements[];
    IConfigurationElement element;
    IExtension extensions[];
    List list;

    list = new ArrayList();
    IExtensionRegistry reg = Platform.getExtensionRegistry();
    IExtensionPoint point = reg.getExtensionPoint(SearchPlugin.PLUGIN_ID, EXTENSION_POINT_RESULTS_ID);
    // A missing extension point yields an empty array rather than null.
    if (point != null) {
      extensions = point.getExtensions();
      for (int i = 0; i < extensions.length; i++) {
        elements = extensions[i].getConfigurationElements();
        for (int j = 0; j < elements.length; j++) {
          element = elements[j];

          // Elements with any other tag under the extension point are ignored.
          if (element.getName().equals(EXTENSION_TAG_RESULTS)) {
              list.add(new SearchResultsActionDescriptor(element));
          }
        }
      }
    }

    SearchResultsActionDescriptor[] results = new SearchResultsActionDescriptor[list.size()];
    for (int i = 0; i < results.length; i++) {
      results[i] = (SearchResultsActionDescriptor) list.get(i);
    }
    return results;
  }

  /**
   * This method returns the results action descriptor registered with the given
   * id.
   * 
   * @return The SearchResultsActionDescriptor or null if not found.
   */
  public SearchResultsActionDescriptor getSearchResultsActionDescriptor(String id) {
    int i;
    SearchResultsActionDescriptor result = null;

    if (id == null) {
      return null;
    }

    SearchResultsActionDescriptor[] descs = getResults();
    for (i = 0; i < descs.length; i++) {
      // Same rule as for search bar items: case-insensitive, first match wins.
      if (descs[i].getId().compareToIgnoreCase(id) == 0) {
        result = descs[i];
        break;
      }
    }
    
    return result;
  }

  /**
   * This method returns the maximum 'num' parameter setup by the search
   * results actions.
   * 
   * @return The maximum num value of the existing results actions.
   */
  public int getSearchResultsActionNum() {
    int size = 0;
    SearchResultsActionDescriptor[] descs = getResults();
    int num;

    // Starts at 0, so with no descriptors or only non-positive values the result is 0. Nums 3, 7
    // and 5 give 7.
    for (int i = 0; i < descs.length; i++) {
      num = descs[i].getNum();
      if (num > size) {
        size = num;
      }
    }
 
    return size;
  }
  
  /**
   * This method will check whether this extension still
   * has any search results actions.  If it has it will return
   * true otherwise false
   * 
   * @return true if there are actions
   */
  public boolean hasSearchResultsActions() {
    SearchResultsActionDescriptor[] actions;
    boolean result = false;
    
    actions = getResults();
    // getResults never returns null, so only the length decides the result.
    if (actions != null && actions.length > 0) {
      result = true;
    }
    return result;
  }
  
  public static void launchResult(Result result, Composite parent) {
    UISearchResult.launchResult(result, parent);
  }
  
  public static ImageDescriptor getResultIcon(Result result, Composite parent) {
    return UISearchResult.getIcon(result, parent);
  }
  
  /**
   * This method returns the single instance of this class.
   * @return The InternalRegistry instance. Never null.
   */
  public static UISearchRegistryInternal getInstance() {
    // The first call also registers the registry listener through the constructor.
    if (_uiInstance == null) {
      _uiInstance = new UISearchRegistryInternal();
    }
    return _uiInstance;
  }

}
