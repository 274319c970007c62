/*
 * A search control that publishes itself to a view part as a workbench global action.
 * createPartControl builds the content and derives an engine id and title, with fallbacks. It then
 * registers an AppSearchAction under the given handler id, and records the engine id as the action
 * id used for history. The inner action sends searches to the abstract search method and takes its
 * text and enablement from the control. It forwards persistence calls to the explicitly set
 * persistable action, or else to the control itself if it implements that interface. A search
 * reaches the history only when such a persistable action is also an IAction.
 */
package com.ibm.rcp.search.ui.controls;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.actions.IPersistableSearchAction;
import com.ibm.rcp.search.ui.actions.SearchQueryAction;
import com.ibm.rcp.search.ui.history.SearchHistoryEntry;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Subclass of {@link AbstractSearchControl} that registers a search action
 * as global action handler of a view part.
 *
 */
public abstract class ApplicationSearchControl extends AbstractSearchControl {
    
    /**
     * This is an explicitly supplied persistence delegate. When it is set, it takes precedence
     * over the control's own implementation in getPersistableAction.
     */
    private IPersistableSearchAction persistableAction;    
    /**
     * This flag becomes true only after createPartControl has registered the action. It stays
     * false when the part or the handler id is missing.
     */
    private boolean inited = false;
    /**
     * The action id holds the engine id resolved in createPartControl. getHistoryEntry uses it as
     * the history engine id.
     */
    private String actionId;
        
    /**
     * Returns the elements title.
     * 
     * @return
     */
    public abstract String getTitle();
    
    /**
     * Runs the search.
     * 
     * @param query
     */
    public abstract void search(SearchQuery query);
    
    /**
     * Returns the path of the elements icon.
     * 
     * @return
     */
    public abstract String getIconPath();
    
    /**
     * Returns the ID of the plugin or bundle that contains the icon.
     * 
     * @return
     */
    public abstract String getIconPlugin();
    
    /**
     * Returns an ImageDescriptor that describes the icon.
     * 
     * @return
     */
    public ImageDescriptor getIcon() {
        String plugin = getIconPlugin();
        String path = getIconPath();
        
        // Both the plug-in id and the path are needed. If either is null, the action keeps the
        // default image of its superclass.
        if (plugin != null && path != null) {
            ImageDescriptor img = AbstractUIPlugin.imageDescriptorFromPlugin(plugin, path);
            // The descriptor is scaled to the square iconSize used by action contribution items,
            // so it matches other toolbar icons.
            return SActionContributionItem.scale(img, SActionContributionItem.iconSize, SActionContributionItem.iconSize);
        } else {
            return null;
        }
    }
    
    
    
    public ApplicationSearchControl(Composite parent, int style) {
        super(parent, style);
    }
    
    public void createPartControl(Composite parent, IViewPart part, String actionHandlerId) {
        
        // The content is always built. The action is registered only when a part and a non-empty
        // handler id are given.
        createPartControl(parent);
        
        if (part != null && actionHandlerId != null && actionHandlerId.length() > 0) {

            String title = getTitle();
            String engineId = getEngineId();
            
            if (engineId == null) {
                // When no engine id is set, it is derived from the part's site id. For example, a
                // site id of "my.view" gives "my.view.search". A null site id leaves the engine id
                // null.
                engineId = part.getSite().getId();
                if (engineId != null) 
                    engineId = engineId + ".search"; 
            }
            
            if (title == null)
                title = part.getTitle();

            // The title falls back in order: the control's own title, then the part's title, then
            // a localized default.
            if (title == null)
                title = SearchPlugin.getResourceString("ApplicationSearchControl.default_title"); 
            
            AppSearchAction action = new AppSearchAction(engineId, title, this);
            setActionId(engineId);
            
            // The action replaces whatever global handler the part's action bars had for this id.
            part.getViewSite().getActionBars().setGlobalActionHandler(actionHandlerId, action);
            
            if (ThemeUtils.isV11Theme()) {
                IViewPart viewPart = getNavigatorViewPart();
                // For one theme, the same action is also registered on a second view part, if such
                // a view is found.
                if (viewPart != null)
                viewPart.getViewSite().getActionBars().setGlobalActionHandler(actionHandlerId, action);
            }
            setInitialized(true);
        }
        
    }
    
    public boolean isInitialized() {
        return inited;
    }
    
    public void setInitialized(boolean inited) {
        this.inited = inited;
    }
    
    public void setPersistableAction(IPersistableSearchAction persistableAction) {
        this.persistableAction = persistableAction;
    }
    
    public String getActionId() {
        return actionId;
    }
    
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
    
    private IPersistableSearchAction getPersistableAction() {
        // The explicitly set delegate takes precedence. Otherwise the control itself is used if it
        // implements the interface. Otherwise the result is null, and the persistence methods
        // below do nothing or return null.
        if (persistableAction != null)
            return persistableAction;
            
        if (this instanceof IPersistableSearchAction)
            return (IPersistableSearchAction) this;
                
        return null;
    }
    
    private class AppSearchAction extends SearchQueryAction implements IPersistableSearchAction {

        ApplicationSearchControl control;
        
        /**
         * @param engineId
         * @param title
         * @param control
         */
        public AppSearchAction(String engineId, String title, ApplicationSearchControl control) {
            super(engineId, title, null);
            
            ImageDescriptor img = control.getIcon();
            
            if (img != null)
                setImageDescriptor(img);
            
            this.control = control;
        }
        
        /* (non-Javadoc)
         * @see com.ibm.rcp.search.ui.actions.IPersistableSearchAction#setData(java.lang.String)
         */
        public void setData(String data) {
        }
        
        /* (non-Javadoc)
         * @see com.ibm.rcp.search.ui.actions.SearchQueryAction#search(com.ibm.rcp.search.engines.data.SearchQuery)
         */
        public void search(SearchQuery query) {
            // Each search is handed to the owning control's abstract search method.
            control.search(query);
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.jface.action.IAction#isEnabled()
         */
        public boolean isEnabled() {
            if (!super.isEnabled())
                return false;
            
            // The action is enabled only when both its own state and the control's widget state
            // are enabled.
            return control.isEnabled();
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.jface.action.IAction#getText()
         */
        public String getText() {
            // The control's title is read on every call, so the label follows later title changes.
            // The constructor's title is only a fallback for when getTitle returns null.
            String title = control.getTitle();
            if (title != null)
                return title;
            else
                return super.getText();
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.jface.action.IAction#getToolTipText()
         */
        public String getToolTipText() {
            return getText();
        }
        
        
        /* (non-Javadoc)
         * @see com.ibm.rcp.search.ui.actions.IPersistableSearchAction#getAdapter(java.lang.Class)
         */
        public Object getAdapter(Class adapter) {
            if (getPersistableAction() != null)
                return getPersistableAction().getAdapter(adapter);
            else
                return null;
        }
        
        /* (non-Javadoc)
         * @see com.ibm.rcp.search.ui.actions.IPersistableSearchAction#getFactoryId()
         */
        public String getFactoryId() {
            if (getPersistableAction() != null)
                return getPersistableAction().getFactoryId();
            else
                return null;
        }
        
        /* (non-Javadoc)
         * @see com.ibm.rcp.search.ui.actions.IPersistableSearchAction#saveState(org.eclipse.ui.IMemento)
         */
        public void saveState(IMemento memento) {
            if (getPersistableAction() != null)
                getPersistableAction().saveState(memento);
        }
        
    }
    
    
    
    /**
     * This replaces the base behavior. A search is recorded only when the persistable action is
     * also an IAction, and in every other case null is returned, so nothing is added.
     */
    protected SearchHistoryEntry getHistoryEntry(SearchQuery query) {
        IPersistableSearchAction action = getPersistableAction();
        
        // The resolved action id is preferred. When it is absent, the class name is used, so the
        // entry still has a non-null engine id.
        String engineId = getActionId();
        
        if (engineId == null)
            engineId = getClass().getName();
        
        if (action != null && action instanceof IAction) {
            // The action's current text is stored on the query as SCOPE_NAME, which WebLinkEngine
            // reads to build its browser title. Trimming changes the query object that listeners
            // receive, in place.
            String scope_name = ((IAction) action).getText();
            if (scope_name != null)
                query.setProperty("SCOPE_NAME", scope_name);
            query.setText(query.getText().trim());
            return new SearchHistoryEntry(query, engineId, (IAction) action, getClass().getName());
        }
        
        return null;
    }
    
    private IViewPart getNavigatorViewPart() {
    	IViewPart viewPart = null;
    	// Every view reference in every page of the active window is checked. If more than one
    	// matches, the last one wins; if none matches, null is returned.
    	for (IWorkbenchPage wpage : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages()) {
    		for (IViewReference ref : wpage.getViewReferences()) {
    			// getView(true) restores views that have not been created yet, so this scan can
    			// instantiate every listed view in order to read its site id.
    			if (ref.getView(true).getViewSite()
    					.getId().equals("com.ibm.rcp.csiviews.viewpart.CSINavViewPart")) {
    				viewPart = ref.getView(true);
    			}
    		}
    	}
		return viewPart;
    }
    
}
