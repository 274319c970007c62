/*
 * Wraps a HashMap so each value sits in a ValueBlob that records whether the entry was modified or
 * soft-deleted since the last resetModFlags call. Removal only flags the blob, so get,
 * containsKey, containsValue, keySet, values, size and entrySet all filter out deleted blobs.
 * getModified and getDeleted let a caller find which keys changed. A typical cycle is: edit the
 * map, read those two lists to persist the changes, then call resetModFlags. Deleted blobs stay in
 * the inner map until clear, put or putAll replaces them.
 */
package com.ibm.rcp.ca.utils.internal.caapi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class TrackMap implements Map
{
	private static Logger logger = Logger.getLogger(TrackMap.class.getPackage().getName());
	private static final String CLAZZ = TrackMap.class.getName();

	/**
	 * Per-key record with isDeleted starting false; the outer map reads and writes both flags
	 * directly rather than through accessors.
	 */
	private class ValueBlob
	{
		private Object value;
		private boolean isModified;
		private boolean isDeleted;
		public ValueBlob(Object value, boolean isModified)
		{
			logger.entering(CLAZZ, "ValueBlob", new Object[]{value, Boolean.valueOf(isModified)});
			this.value = value;
			this.isModified = isModified;
			logger.exiting(CLAZZ, "ValueBlob");
		}
		public ValueBlob(Object value)
		{
			logger.entering(CLAZZ, "ValueBlob", new Object[]{value});
			new ValueBlob(value, false);
			logger.exiting(CLAZZ, "ValueBlob");
		}
		public Object getValue()
		{
			logger.exiting(CLAZZ, "getValue", this.value);
			return this.value;
		}
		/**
		 * Writing a value both marks the blob modified and undeletes it.
		 */
		public void setValue(Object value)
		{
			logger.entering(CLAZZ, "setValue", new Object[]{value});
			this.value = value;
			this.isModified = true;
			this.isDeleted = false;
			logger.exiting(CLAZZ, "setValue");
		}
		/**
		 * Only sets the flag and keeps the value and isModified, so remove can still return the
		 * old value afterwards.
		 */
		public void delete()
		{
			logger.exiting(CLAZZ, "delete");
			this.isDeleted = true;
		}
		public String toString()
		{
			logger.exiting(CLAZZ, "toString", String.valueOf(this.value));
			return String.valueOf(this.value);
		}
		public boolean equals(Object obj)
		{
			logger.entering(CLAZZ, "equals", new Object[]{obj});
			boolean retval = this.value.equals(obj);
			logger.exiting(CLAZZ, "equals", Boolean.valueOf(retval));
			return retval;
		}
	}
	/**
	 * Every value here is a ValueBlob, which the casts throughout the class rely on, and
	 * soft-deleted entries are included.
	 */
	private Map map;

	public TrackMap()
	{
		this.map = new HashMap();
	}
	
	/**
	 * Every copied entry is marked modified, so a caller wanting a clean baseline calls
	 * resetModFlags after construction.
	 */
	public TrackMap(Map map)
	{
		logger.entering(CLAZZ, "TrackMap", new Object[]{map});
		this.map = new HashMap();
		putAll(map);
		logger.exiting(CLAZZ, "TrackMap");
	}
	
	/**
	 * Drops all blobs outright, so deleted and modified keys are forgotten too, unlike remove.
	 */
	public void clear()
	{
		logger.exiting(CLAZZ, "clear");
		this.map.clear();
	}

	public boolean containsKey(Object key)
	{
		logger.entering(CLAZZ, "containsKey", new Object[]{key});
		if (this.map.containsKey(key))
		{
			// A key still present in the inner map counts as absent once its blob is flagged
			// deleted.
			boolean retval = !((ValueBlob)this.map.get(key)).isDeleted;
			logger.exiting(CLAZZ, "containsKey", Boolean.valueOf(retval));
			return retval;
		}
		logger.exiting(CLAZZ, "containsKey", Boolean.FALSE);
		return false;
	}

	public boolean containsValue(Object value)
	{
		logger.entering(CLAZZ, "containsValue", new Object[]{value});
		Iterator itr = this.map.keySet().iterator();

		while (itr.hasNext())
		{
			ValueBlob blob = (ValueBlob)this.map.get(itr.next());
			// Null-aware match on the unwrapped value; deleted blobs are skipped even if their
			// value matches.
			if (!blob.isDeleted && (blob.getValue() == null ? value == null : blob.getValue().equals(value)))
			{
				logger.exiting(CLAZZ, "containsValue", Boolean.TRUE);
				return true;
			}
		}
		logger.exiting(CLAZZ, "containsValue", Boolean.FALSE);
		return false;
	}

	/**
	 * Builds a detached, read-only snapshot from the live keys, so later changes to this map do
	 * not show in it.
	 */
	public Set entrySet()
	{
		Map live = new HashMap();
		Iterator itr = keySet().iterator();
		while (itr.hasNext())
		{
			Object key = itr.next();
			live.put(key, get(key));
		}
		Set retval = Collections.unmodifiableSet(live.entrySet());
		logger.exiting(CLAZZ, "entrySet", retval);
		return retval;
	}

	public Object get(Object key)
	{
		logger.entering(CLAZZ, "get", new Object[]{key});
		ValueBlob blob = ((ValueBlob) this.map.get(key));
		if (blob != null && !blob.isDeleted)
		{
			Object retval = blob.getValue();
			logger.exiting(CLAZZ, "get", retval);
			return retval;
		}
		else
		{
			logger.exiting(CLAZZ, "get", null);
			return null;
		}
	}

	public boolean isEmpty()
	{
		boolean retval = size() == 0;
		logger.exiting(CLAZZ, "isEmpty", Boolean.valueOf(retval));
		return retval;
	}

	public Set keySet()
	{
		// A copy with soft-deleted keys removed, so edits to the returned set do not affect this
		// map.
		Set retval = new HashSet(this.map.keySet());
		retval.removeAll(getDeleted());
		logger.exiting(CLAZZ, "keySet", retval);
		return retval;
	}

	public Object put(Object key, Object value)
	{
		logger.entering(CLAZZ, "put", new Object[]{key, value});
		// A fresh blob replaces any old one, so putting a removed key makes it live again and
		// marks it modified; the previous unwrapped value is returned.
		ValueBlob o = (ValueBlob)this.map.put(key, new ValueBlob(value, true));
		if (o != null)
		{
			logger.exiting(CLAZZ, "put", o.getValue());
			return o.getValue();
		}
		logger.exiting(CLAZZ, "put", o);
		return o;
	}

	public void putAll(Map map)
	{
		logger.entering(CLAZZ, "putAll", new Object[]{map});
		Object obj;
		Iterator itr = map.keySet().iterator();

		while (itr.hasNext())
		{
			Object key = itr.next();
			// Values that are already ValueBlobs are unwrapped so blobs are never nested; either
			// way each copied key is marked modified.
			if ((obj = map.get(key)) instanceof ValueBlob)
			{
				this.map.put(key, new ValueBlob(((ValueBlob)obj).getValue(), true));
			}
			else
			{
				this.map.put(key, new ValueBlob(obj, true));
			}
		}
		logger.exiting(CLAZZ, "putAll");
	}

	/**
	 * Soft delete: the blob stays in place and is listed by getDeleted(). A key that is already
	 * deleted returns null.
	 */
	public Object remove(Object key)
	{
		logger.entering(CLAZZ, "remove", new Object[]{key});
		if (containsKey(key))
		{
			ValueBlob blob = (ValueBlob)this.map.get(key);
			blob.delete();
			logger.exiting(CLAZZ, "remove", blob.getValue());
			return blob.getValue();
		}
		logger.exiting(CLAZZ, "remove", null);
		return null;
	}

	public int size()
	{
		logger.entering(CLAZZ, "size", new Object[]{});
		// Live count is total blobs minus deleted ones, e.g. 5 blobs with 2 deleted gives 3;
		// getDeleted scans the whole map on each call.
		int deletedRecs = this.getDeleted().size();
		int retval = this.map.size() - deletedRecs;
		logger.exiting(CLAZZ, "size", String.valueOf(retval));
		return retval;
	}

	public Collection values()
	{
		logger.entering(CLAZZ, "values");
		Iterator itr;
		Collection col = new ArrayList();

		itr = this.map.keySet().iterator();
		while (itr.hasNext())
		{
			ValueBlob blob = (ValueBlob)this.map.get(itr.next());
			if (!blob.isDeleted)
			{
				col.add(blob.getValue());
			}
		}
		col = Collections.unmodifiableCollection(col);
		logger.exiting(CLAZZ, "values", col);
		return col;
	}

	/**
	 * Clears only the modified flags; deletion flags survive, so getDeleted still lists removed
	 * keys afterwards.
	 */
	public void resetModFlags()
	{
		logger.entering(CLAZZ, "resetModFlags");
		ValueBlob blob;
		Object key;
		Iterator itr = this.map.keySet().iterator();

		while (itr.hasNext())
		{
			blob = (ValueBlob)this.map.get(key = itr.next());
			if (blob.isModified)
			{
				blob.isModified = false;
			}
		}
		logger.exiting(CLAZZ, "resetModFlags");
	}

	/**
	 * Includes keys that were later soft-deleted, since delete leaves isModified set.
	 */
	public List getModified()
	{
		logger.entering(CLAZZ, "getModified");
		Iterator itr;
		Object key;
		List modList = new ArrayList();
		itr = this.map.keySet().iterator();	
		while (itr.hasNext())
		{
			if (((ValueBlob)this.map.get(key = itr.next())).isModified)
			{
				modList.add(key);
			}
		}
		modList = Collections.unmodifiableList(modList);
		logger.exiting(CLAZZ, "getModified", modList);
		return modList;
	}

	public List getDeleted()
	{
		logger.entering(CLAZZ, "getDeleted");
		Iterator itr;
		Object key;
		List delList = new ArrayList();
		itr = this.map.keySet().iterator();	
		while (itr.hasNext())
		{		
			if (((ValueBlob)this.map.get(key = itr.next())).isDeleted)
			{
				delList.add(key);
			}
		}
		delList = Collections.unmodifiableList(delList);
		logger.exiting(CLAZZ, "getDeleted", delList);
		return delList;
	}
	public String toString()
	{
		logger.exiting(CLAZZ, "toString", this.map.toString());
		return this.map.toString();
	}
}
