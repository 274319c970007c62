/*
 * Wraps a feed item identifier string as a key whose equality and hash depend only on that string.
 * Instances come only from fromString, because the constructor is private.
 */
package com.ibm.rcp.feedreader.core.internal.types;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItemKey;

public class FeedItemKey implements IFeedItemKey
{
	private String _itemKey = null;
	
	private FeedItemKey(String value)
	{
		_itemKey = value;		
	}
	
	/**
	 * Linear scan using the equals(IFeedItemKey) overload, so a key from any IFeedItemKey
	 * implementation matches when its toString text is the same.
	 */
	public boolean contains(IFeedItemKey[] keys)
	{
		if (keys == null) return false;		
		
		for (int i=0; i<keys.length; i++)
		{
			if (this.equals(keys[i]))
			{
				return true;
			}
		}		
		return false;
	}
	
	public boolean equals(IFeedItemKey key)
	{
		if (key == null) return false;
		if (this == key) return true;
		if (key.toString().compareTo(this.toString()) == 0) return true;
		return false;
	}
	
	/**
	 * Unlike the overload above, this requires the exact same class, so an IFeedItemKey from
	 * another implementation is never equal here.
	 */
	public boolean equals(Object o)
	{
		try
		{
			if (o == null) return false;
			if (this == o) return true;
			if (this.getClass() != o.getClass()) return false;
			FeedItemKey k = (FeedItemKey) o;
			if (k.toString().compareTo(_itemKey) != 0) return false;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}		
	}
	
	public int hashCode()
	{
		if (_itemKey != null)
		{
			return _itemKey.hashCode();
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * A null value is accepted and gives a key whose toString is null and whose hashCode is 0.
	 */
	public synchronized static IFeedItemKey fromString(String value)
	{
		FeedItemKey key = null;
		
		try
		{
			key = new FeedItemKey(value);
		}
		catch (Exception e)
		{
		}
		
		return key;
	}
	
	public String toString()
	{
		return _itemKey;
	}
}
