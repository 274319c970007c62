/*
 * Pairs a wrapped object with its position in the collection.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.CollectionPosition;

public interface ICollectionObject
{
	public Object getObject( );
	
	public CollectionPosition getCollectionPosition( );
}
