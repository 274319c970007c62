package com.ibm.rcp.ui.launcher;

/**
 * Interface for providing searchable bookmarks or bookmark items.
 * 
 */
public interface ISearchableBookmarkProvider extends IBookmarkProvider {

    /**
     * Asks the searchable bookmark provider to return a list of bookmarks that match the given search criteria.
     * The provider should parse the input {@link IBookmarkSearchCallback#getFindString()} to determine the
     * scope of the search.
     * 
     * @param callback the callback
     */
    public void find(IBookmarkSearchCallback callback);
}
