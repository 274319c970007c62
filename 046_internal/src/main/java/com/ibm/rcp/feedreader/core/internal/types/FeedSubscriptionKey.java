/*
 * Builds subscription identifiers from a millisecond timestamp. createFeedSubscriptionKey issues
 * new keys and fromString rebuilds a key from its decimal text. Both are synchronized on the class
 * and report failures through a logger created on first use, returning null in that case. Equality
 * and hashing depend only on the stored number.
 */
package com.ibm.rcp.feedreader.core.internal.types;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

public class FeedSubscriptionKey implements IFeedSubscriptionKey
{
	/**
	 * Package-visible boxed value; toString and hashCode dereference it.
	 */
	Long _ticks = null;
	private static final String CLASS_NAME = FeedSubscriptionKey.class.getName();
	private static LoggingHelper _loggingHelper = null;
	/**
	 * Last value handed out by createFeedSubscriptionKey, read and written only inside that
	 * synchronized method; keys parsed by fromString do not advance it.
	 */
	private static long _lastTicks = 0;
	
	private static LoggingHelper getLogger()
	{
		if (_loggingHelper == null)
		{
			_loggingHelper = new LoggingHelper(FeedSubscriptionKey.class.getPackage().getName());
		}
		
		return _loggingHelper;
	}
	
	private FeedSubscriptionKey(long ticks)
	{
		_ticks = new Long(ticks);
	}
	
	/**
	 * Uses the current wall-clock time, moved past the last issued key so each call gives a distinct key.
	 */
	public synchronized static FeedSubscriptionKey createFeedSubscriptionKey()
	{
		FeedSubscriptionKey key = null;
		long ticks = 0;
		
		try
		{
			long current = System.currentTimeMillis();
			// Two calls in the same millisecond both read, say, 1000; the second is bumped to
			// 1001. A clock that steps backward is bumped the same way.
			if (current <= _lastTicks) current = _lastTicks + 1;
			_lastTicks = current;
			key = new FeedSubscriptionKey(current);
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, "createUNID", e);
		}
		
		return key;
	}

	public synchronized static FeedSubscriptionKey fromString(String value)
	{
		FeedSubscriptionKey key = null;
		
		try
		{
			// Null or non-numeric text makes parseLong throw; the exception is logged and null is
			// returned.
			key = new FeedSubscriptionKey(Long.parseLong(value));
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, "fromString", e);
		}
		
		return key;
	}
	
	public String toString()
	{
		return _ticks.toString();
	}
	
	public boolean contains(IFeedSubscriptionKey[] keys)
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
	
	/**
	 * Compares decimal text, which for two FeedSubscriptionKeys is the same as comparing the
	 * numbers. The argument is dereferenced, so null throws.
	 */
	public boolean equals(IFeedSubscriptionKey key)
	{
		if (key.toString().compareTo(this.toString()) == 0) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		
		try
		{
			// For ticks 5 this gives 31 * 1 + Long.valueOf(5).hashCode() = 36, which stays
			// consistent with equals(Object) below.
			result = prime * result + _ticks.hashCode();
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, "hashCode", e);
		}

		return result;
	}

	/**
	 * Compares the boxed numbers directly and requires the exact same class.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (this == obj) return true;
		if (getClass() != obj.getClass()) return false;
		FeedSubscriptionKey other = (FeedSubscriptionKey) obj;

		if (_ticks == null)
		{
			if (other._ticks != null)
				return false;
		}
		else if (!_ticks.equals(other._ticks))
			return false;

		return true;
	}	
}
