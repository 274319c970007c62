/*
 * Declares a collection input that carries a starting position, coded by the POSITION constants,
 * and a count of elements to return.
 */
package com.ibm.rcp.jface.viewers;

public interface ICollectionInput
{
	public static final int POSITION_UNKNOWN = 0;
	public static final int POSITION_FIRST = 1;
	public static final int POSITION_LAST = 2;
	public static final int POSITION_OBJECT = 3;
	
	public int getInitialPosition( );
	
	public void setInitialPosition( int initialPosition );
	
	public int getReturnCount( );
	
	public void setReturnCount( int returnCount );
}
