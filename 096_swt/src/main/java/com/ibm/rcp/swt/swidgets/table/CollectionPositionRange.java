/*
 * Pair of collection positions; the constructor puts the lesser by compareTo first, with ties
 * keeping the given order, but the setters store values without reordering.
 */
package com.ibm.rcp.swt.swidgets.table;

public class CollectionPositionRange {
	private CollectionPosition _first;
	private CollectionPosition _last;
	
	public CollectionPositionRange(CollectionPosition cp1, CollectionPosition cp2)
	{
		if (cp1.compareTo(cp2) <= 0)
		{
			_first = cp1;
			_last = cp2;
		}
		else
		{
			_first = cp2;
			_last  = cp1;
		}
	}
	
	public CollectionPosition getFirst()
	{
		return _first;
	}
	
	public CollectionPosition getLast()
	{
		return _last;
	}
	
	public void setFirst(CollectionPosition first)
	{
		_first = first;
	}
	
	public void setLast(CollectionPosition last)
	{
		_last = last;
	}
}
