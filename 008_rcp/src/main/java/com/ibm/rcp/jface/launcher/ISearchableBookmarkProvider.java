package com.ibm.rcp.jface.launcher;

/**
 * This interface extends the basic Bookmark provider by adding mechanism to perform 
 * searches for Bookmarks that match a given string. 
 */
public interface ISearchableBookmarkProvider extends IBookmarkProvider {

    /**
     * Searches the bookmark provider for a given search string.
     * @param searchCallback {@link IBookmarkSearchCallback} instance that is
     * used by this provider implementation to post the search results back with.
     */
    public void find(IBookmarkSearchCallback searchCallback);

}
