package com.ibm.rcp.jface.viewers;

import org.eclipse.jface.viewers.IContentProvider;

/**
 * IPagedContentProvider is the interface for client
 * to implement for callbacks when creating a TableViewer,
 * TreeViewer, etc, for paging based content providing.
 * 
 * 
 */


public interface IPagedContentProvider extends IContentProvider{
	
	/**
	 * getInitialPage returns the initial page.
	 * A client should return as many Pages as
	 * possible, unless the client wants to limit 
	 * the item number to pageSize for simplify 
	 * 
	 * 
	 * @param pageSize the fetch size
	 * @return the initial PagedContent
	 */
	PagedContent getInitialPage( int pageSize ) throws CpException;
	
	/**
	 * getNextPage returns the next page of contents.
	 * 
	 * @param startPos the position in which to request the next set of objects.
	 * @param pageSize the limit of objects to return. Note that less than this number of objects maybe returned.
	 */
	PagedContent getNextPage( int startPos, int pageSize ) throws CpException;
	
	/**
	 * getPreviousPage returns the previous page of contents.
	 * 
	 * @param startPos the position in which to request the previous set of objects.
	 * @param pageSize the limit of objects to return. Note that less than this number of objects maybe returned.
	 */
	PagedContent getPreviousPage( int startPos, int pageSize ) throws CpException;
	
	/**
	 * getPage returns page content starting at the specified index.
	 * 
	 * @param startingIndex index in which to start getting page items
	 * @param pageSize the limit of objects to return. Note that less than this number of objects maybe returned.
	 */
	PagedContent getPage( int startingIndex, int pageSize ) throws CpException;

	/**
	 * getPage returns page content starting at the specified object/element.
	 * 
	 * @param startingObject object in which to base the page on 
	 * @param pageSize the limit of objects to return. Note that less than this number of objects maybe returned.
	 */
	PagedContent getPage( Object startingObject, int pageSize ) throws CpException;

	/**
	 * Perform 'top-level' find operation
	 * Used when the Find In Column or Find As You Type (with 
	 * no expand all logic performed) functions are 
	 * invoked. This is a quick find to locate text.
	 * @param text	string expected as start of text in column
	 * @param columnName	column to match
	 * @param pageSize	the limit of objects to return. Note that less than this number of objects maybe returned.
	 * @return FindPagedContent 
	 * @throws CpException
	 */
	public FindPagedContent findInColumn( String text, String columnName, int pageSize ) throws CpException;
		
	/**
	 * Generic find. 
	 * @param property  Property to query.  Property must exist on all 
	 * 		elements in the viewer/model
	 * @param value  Value to match Property 
	 * @param options Miscellaneous options
	 * @param pageSize the limit of objects to return. Note that less than this number of objects maybe returned.
	 * @return FindPagedContent 
	 * @throws CpException
	 */	
	public FindPagedContent find( String property, Object value, 
									FindOptions options, int pageSize ) throws CpException;
	/**
	 * Find Again
	 * @param property  Property to query.  Property must exist on all 
	 * 		elements in the viewer/model 		 
	 * @param value  Value to match Property 
	 * @param options Miscellaneous options
	 * @param pageSize the limit of objects to return. Note that less than this number of objects maybe returned.
	 * @return FindPagedContent 
	 * @throws CpException
	 */
	public FindPagedContent findAgain( String property, Object value, 
			FindOptions options, int pageSize ) throws CpException;
	
	
	/**
	 * Use this to reset the range of the elements
	 * @param startElement the startElement
	 * @param endElement the endElement
	 */
	public void setRange(Object startElement, Object endElement);
	
}
