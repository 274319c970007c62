/*
 * Mutable position with a level and an offset, where hashCode, equals and compareTo look only at
 * the offset, so (1, 4) and (2, 4) are equal and hash alike. Changing the offset of a position
 * already used as a hash key leaves it stored under its old hash.
 */
package com.ibm.rcp.swt.swidgets.table;

public class CollectionPosition implements Comparable {
	private int _level;
    private int _offset;

	public int hashCode() {
		return _offset;
	}
	
	public CollectionPosition(int offset)
	{
		_level = 0;
		_offset = offset;
	}

	public CollectionPosition()
	{
		this(0, 0);
	}

	public CollectionPosition(int level, int offset)
	{
		_level = level;
		_offset = offset;
	}

	public int getOffset()
	{
		return _offset;
	}

	public int getLevel()
	{
		return _level;
	}

	public void setOffset(int offset)
	{
		_offset = offset;
	}

	public void setLevel(int level)
	{
		_level = level;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof CollectionPosition)
		{
			if (this == obj)
			{
				return true;
			}
		}

		if (obj == null)
			return false;

		// Exact class match is required, so a subclass instance never equals a plain
		// CollectionPosition.
		if (getClass() != obj.getClass())
			return false;

		CollectionPosition cp = (CollectionPosition) obj;

		if (getOffset() != cp.getOffset())
		{
			return false;
		}

		return true;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("");

		sb.append(getClass().getName());
		sb.append("[level=");
		sb.append(getLevel());
		sb.append(":");
		sb.append(getOffset());
		sb.append("]");

		return sb.toString();
	}

	public int compareTo(Object o2)
	{
		if (this == o2)
		{
			return 0;			
		}
		else
		{
			// Null compares as offset 0, matching CPComparator.
			if (o2 == null)
				return getOffset();
			
		}
		
		CollectionPosition cp2 = (CollectionPosition)o2;
		return getOffset() - cp2.getOffset();
	}
}
