/*
 * Holds the id, name, icons and ordering number of one search results action, and forwards search
 * and setData calls to a delegate. It is built in one of two ways. From a descriptor, the delegate
 * is created lazily on the first search or setData call. Built directly, it takes a ready delegate
 * and has no descriptor. While a descriptor is present, getNum and isEnabled read it each time
 * instead of using the copied values.
 */
package com.ibm.rcp.search.ui.internal.results.actions;

import java.net.URI;

/**
 * This class is a template which holds basic
 * information about results actions
 */
public class SearchResultsAction {
    /**
     * Stays null until makeDelegate creates it. If creation fails it stays null, and search and
     * setData then do nothing.
     */
    private ISearchResultsActionDelegate delegate = null;
    private SearchResultsActionDescriptor desc;
    /**
     * Copied from the descriptor, but getNum ignores it whenever desc is set.
     */
    int num;
    private String id;
    private String name;
    private URI icon;
    private URI hotIcon;

    public SearchResultsAction(SearchResultsActionDescriptor desc) {	
        this.desc = desc;
        this.num = desc.getNum();
        this.id = desc.getId();
        this.name = desc.getLabel();
        this.icon = desc.getIcon();
        this.hotIcon = desc.getHotIcon();
    }

    public SearchResultsAction(String id, String name, URI icon, int num, ISearchResultsActionDelegate delegate) {
        this.delegate = delegate;
        this.desc = null;
        this.num = num;
        this.id = id;
        this.name = name;
        this.icon = icon;
        // With no descriptor here, isEnabled always returns true and the delegate is never
        // replaced.
        this.hotIcon = null;
    }
	
    public void search(SearchResultActionPage page) {
        makeDelegate();	
        if (delegate == null) {
            return;
        }
        delegate.run(page);
    }
	
    public void setData(String data) {
        makeDelegate();
        if (delegate == null) {
            return;
        }
        delegate.setData(data);	
    }
	
    public int getNum() {
        if (desc != null) {
            return desc.getNum();
        }
        return num;
    }
	
    /**
     * A null result from the descriptor leaves delegate null, so the next call tries to create it
     * again.
     */
    private void makeDelegate() {
        if (delegate == null && desc != null) {
            delegate = desc.createResultsActionDelegate();	
        }
    }
	
    public String getId() {
        return id;
    }
	
    public void setId(String id) {
        this.id = id;
    }
	
    public String getName() {
        return name;
    }
	
    public void setName(String name) {
        this.name = name;
    }
	
    public URI getIcon() {
        return icon;
    }
	
    public void setIcon(URI icon) {
        this.icon = icon;
    }
	
    public URI getHotIcon() {
        return hotIcon;
    }

    public void setHotIcon(URI hotIcon) {
        this.hotIcon = hotIcon;
    }
	
    public boolean isEnabled() {
        if (desc == null) {
            return true;
        }
        return desc.isEnabled();
    }
}
