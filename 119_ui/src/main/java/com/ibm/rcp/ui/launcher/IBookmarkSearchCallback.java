package com.ibm.rcp.ui.launcher;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Callback handler used by {@link ISearchableBookmarkProvider}.
 * 
 * <br><b>IN PROGRESS</b> - This interface is currently a work in progress. It may be modified without 
 * notice.
 *
 */
public interface IBookmarkSearchCallback {
    
    /**
     * Get the progress monitor associated with this search
     * @return the progress monitor
     */
    public IProgressMonitor getProgressMonitor();
    
    /**
     * Should be checked by the searching operation to determine
     * if the outer operation has been cancelled. 
     * 
     * @return true if cancelled
     */
    public boolean isCancelled();
    
    /**
     * Get the string used for searching.
     * @return the string or null
     */
    public String getFindString();
    
    /**
     * The searchable bookmark provider will call this method to add searched bookmark items
     * to the view.
     * 
     * @param items an array of bookmark items (cannot be null)
     */
    public void addResults(IBookmark[] items);
       
    /**
     * The searchable bookmark provider should call this to signify
     * that the search is done.
     * 
     * @return the status associated with completing the search. 
     */
    public IStatus done();
    
	/**
	 * The searchable bookmark provider should call this to signify that this 
	 * search was cancelled. This is normally done when {@link #isCancelled()}
	 * returns true.
	 */
    public void cancel();
    
}
