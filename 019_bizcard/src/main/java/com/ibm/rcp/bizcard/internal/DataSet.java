/*
 * Merges card fields from several data sources into one map of DataEntry objects keyed by field
 * name, and accumulates card links. update applies DataEntry's replacement rules per key and
 * returns only what changed. getCurrent builds a fresh content object from the merged state.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.api.BusinessCardContentImpl;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardLink;
import com.ibm.rcp.bizcard.data.BCDataImpl;
import com.ibm.rcp.bizcard.data.IBCData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataSet {
	
	private HashMap _values = new HashMap();
	private IBusinessCardLink[] _linkList = null;
	
	public DataSet() {}
	
	/**
	 * Seeds one entry per String key, all attributed to the given source; non-String keys are
	 * skipped.
	 */
	public DataSet(DataSourceEntry source, IBCData content) {
		Map map = content.getMap();
		Object[] keys = map.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] instanceof String) {
				String key = (String)keys[i];
				Object value = map.get(key);
				DataEntry entry = new DataEntry(source, key, value);
				_values.put(key, entry);
			}
		}
	}
	
	/**
	 * Builds a new data object on each call, so callers get a snapshot rather than the live
	 * entries, with the full accumulated link list attached.
	 */
	public IBusinessCardContent getCurrent() {
		BCDataImpl data = new BCDataImpl();
		Iterator it = _values.keySet().iterator();
		while (it.hasNext()) {
			DataEntry entry = (DataEntry)_values.get(it.next());
			data.set(entry._key, entry._value);
		}
		return new BusinessCardContentImpl(data, _linkList);
	}

	/**
	 * Returns null for null input, or when no value changed and no links came in. Otherwise the
	 * result carries only the keys that were added or replaced, plus only this call's links, while
	 * the stored link list grows by appending them.
	 */
	public IBusinessCardContent update(DataSourceEntry source, IBusinessCardContent content) {
		if (content == null) {
			return null;
		}
		IBCData data = null;
		IBCData newContent = content.getContent();
		if (newContent != null) {
			Map map = newContent.getMap();
			Object[] keys = map.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i].toString();
				Object value = map.get(key);				
				DataEntry entry = (DataEntry)_values.get(key);				
				if (entry == null) {
					entry = new DataEntry(source, key, value);
					if (data == null) {
						data = new BCDataImpl();
					}
					data.set(key, value);
					_values.put(key, entry);						
				} else if (entry.update(source, value)) {
					if (data == null) {
						data = new BCDataImpl();
					}
					data.set(key, value);
				} 
			}	
		}
		IBusinessCardLink[] linkList = content.getLinks();
		if (linkList != null) {
			if (_linkList != null) {
				// Old links come first: 2 stored links and 3 new ones give an array of 5, with the
				// new links at indexes 2 to 4.
				IBusinessCardLink[] list = new IBusinessCardLink[_linkList.length + linkList.length];
				int counter = 0;
				for (int i = 0 ; i < _linkList.length; i++) {
					list[counter++] = _linkList[i];
				}
				for (int i = 0 ; i < linkList.length; i++) {
					list[counter++] = linkList[i];
				}
				_linkList = list;
			} else {
				_linkList = linkList;
			}
		}
		if ((data == null) && (linkList == null)) {
			return null;
		} else {
			return new BusinessCardContentImpl(data, linkList);			
		}
	}

	/**
	 * Debug listing of each key's value and source, in sorted key order.
	 */
	public String dumpSource() {
		StringBuffer buff = new StringBuffer();
		Object[] keys = _values.keySet().toArray();
		Arrays.sort(keys);
		for(int i = 0; i < keys.length; i++) {
			DataEntry entry = (DataEntry)_values.get(keys[i]);
			buff.append("Source: ");
			buff.append(entry._source.getName());
			buff.append(", Key: ");
			buff.append(keys[i].toString());
			buff.append(", Value: ");
			buff.append(entry._value.toString());
			buff.append('\n');
		}
		return buff.toString();
	}
	
}
