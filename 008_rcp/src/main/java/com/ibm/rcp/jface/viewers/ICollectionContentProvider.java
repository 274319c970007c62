/*
 * Declares a structured content provider that reads a collection by position. It returns bounded
 * runs of ICollectionObject elements, either around an origin or between two bounds, and reports
 * the total count and the first and last positions. It also runs finds and holds an associated
 * paged content provider.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.CollectionPosition;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public interface ICollectionContentProvider extends IStructuredContentProvider
{
	/*
	 * Useful direction flags.
	 */
	public static final int NEXT = 0x01;
	public static final int PREVIOUS = 0x02;
	/**
	 * DIRECTION_MASK equals NEXT | PREVIOUS, so flags & DIRECTION_MASK isolates the direction bits
	 * of a combined flags value.
	 */
	public static final int DIRECTION_MASK = 0x03;
	
	/*
	 * Useful depth flags.
	 */
	public static final int PEERS = 0x04;
	public static final int CHILDREN = 0x08;
	public static final int DESCENDENTS = 0x10;
	/**
	 * DEPTH_MASK equals 0x04 | 0x08 | 0x10. For example, flags NEXT | CHILDREN gives 0x09, whose
	 * depth bits are 0x08. INCLUSIVE uses the sign bit, so any flags value that carries it is
	 * negative.
	 */
	public static final int DEPTH_MASK = 0x1c;

	/*
	 * Should the item be inclusive or exclusive?
	 */
	public final static int INCLUSIVE = 0x80000000;
	
	public IPagedContentProvider getPagedContentProvider();

	public void setPagedContentProvider(IPagedContentProvider provider);

	/**
	 * Get input to this CollectionContentProvider
	 * @return The input to this CollectionContentProvider
	 */
	public Object getInput();
	
	/**
	 * @return the objects from a starting point
	 * @throws CpException
	 */
	public ICollectionObject[] getElements( Object originElement, int flags, int count ) throws CpException;
	public ICollectionObject[] getElements( ICollectionObject firstElement, boolean isFirstInclusive, ICollectionObject lastElement, boolean isLastInclusive, int count ) throws CpException;
	
	public ICollectionObject[] getPreviousElements( ICollectionObject element, int flags, int count ) throws CpException;
	public ICollectionObject[] getNextElements( ICollectionObject element, int flags, int count ) throws CpException;

	public int getTotalCount( );

    public CollectionPosition getFirstPosition( );
    public CollectionPosition getLastPosition( );
    public ICollectionObject findInColumn( String text, String columnName ) throws CpException;
	public ICollectionObject find( String property, Object value, FindOptions options ) throws CpException;
	public ICollectionObject findAgain( String property, Object value, FindOptions options ) throws CpException;
}
