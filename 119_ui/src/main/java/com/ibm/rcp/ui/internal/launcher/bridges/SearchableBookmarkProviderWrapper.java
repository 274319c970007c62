/*
 * Adds search to the bookmark provider wrapper. The ui search callback is adapted into a jface
 * callback, and the wrapped jface provider runs the search. Each batch of jface results is
 * converted to ui bookmarks before it reaches the caller. Cancel, completion, the find string and
 * the progress monitor pass straight through to the ui callback.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.IBookmark;
import com.ibm.rcp.jface.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.IBookmarkSearchCallback;
import com.ibm.rcp.ui.launcher.ISearchableBookmarkProvider;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class SearchableBookmarkProviderWrapper extends
		BookmarkProviderWrapper implements ISearchableBookmarkProvider {

	SearchableBookmarkProviderWrapper(IBookmarkProvider provider) {
		super(provider);
	}

	com.ibm.rcp.jface.launcher.ISearchableBookmarkProvider getSearchableBookmarkProvider() {
		// find relies on this cast, so the wrapped provider must implement the jface searchable
		// interface or ClassCastException is thrown.
		return (com.ibm.rcp.jface.launcher.ISearchableBookmarkProvider) getBookmarkProvider();
	}

	public void find(final IBookmarkSearchCallback callback) {
		com.ibm.rcp.jface.launcher.IBookmarkSearchCallback searchCallback =new com.ibm.rcp.jface.launcher.IBookmarkSearchCallback() {

			public void addResults(IBookmark[] results) {
				com.ibm.rcp.ui.launcher.IBookmark[] bookmarks=null;
				// A null batch reaches the caller as null, not as an empty array. For example,
				// three results give a ui array of length three in the same order.
				if(results!=null)
				{
					bookmarks = new com.ibm.rcp.ui.launcher.IBookmark[results.length];
					for (int i = 0; i < results.length; i++) {
						// Each element is converted by the inherited createBookmarkWrapper.
						bookmarks[i]= createBookmarkWrapper(results[i]);	
					}
					
				}
					
				callback.addResults(bookmarks);
			}

			public void cancel() {
				callback.cancel();
			}

			public IStatus done() {
				return callback.done();
			}

			public String getFindString() {
				return callback.getFindString();
			}

			public IProgressMonitor getProgressMonitor() {
				return callback.getProgressMonitor();
			}

			public boolean isCancelled() {
				return callback.isCancelled();
			}
		};
		// The jface provider drives the search and decides when addResults and done are called.
		getSearchableBookmarkProvider().find(searchCallback);
		
	}
}
