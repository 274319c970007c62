/*
 * Presents one preferences node as a read-only Map whose entries are the node's keys and their
 * string values. Only entrySet is supplied. Lookups such as get and containsKey come from
 * AbstractMap scanning that set, and every mutator throws UnsupportedOperationException.
 */
package com.ibm.rcp.portletcontainer.policy.internal;

import com.ibm.policy.manager.PolicyValueSet;
import com.ibm.portal.MetaData;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Proxy to a set of preferences
 */
public class PolicyValueSetImpl extends AbstractMap implements PolicyValueSet {
	
	private static final Logger logger = Logger.getLogger(PolicyValueSetImpl.class.getPackage().getName());
	private static final String CLASSNAME = PolicyValueSetImpl.class.getName();
	
	private Set entrySet;
	
	PolicyValueSetImpl(Preferences prefs) {
		entrySet = new PreferencesSet(prefs);
	}
	
	public Set entrySet() {
		return entrySet;
	}
	
	private static class PreferencesSet extends AbstractSet {
		Preferences preferences;
		/**
		 * The key count is taken once at construction and never refreshed, so the iterator stops
		 * after this many entries. It stays 0 if the keys cannot be read, which makes the map look
		 * empty.
		 */
		int         size = 0;
		
		private PreferencesSet(Preferences prefs) {
			preferences = prefs;
			
			try {
				size = preferences.keys().length;
			}
			catch (BackingStoreException e) {
				logger.logp(Level.FINE, CLASSNAME, "<constructor>", "An error occurred accessing preferences", e);
			}
		}
		
		public Iterator iterator() {
			return new Iterator() {
				// Position in the keys array, which is fetched again on each next. With keys a and
				// b, size is 2, next yields a and then b, and hasNext turns false once the index
				// reaches 2.
				int keyIndex = 0;
				
				public void remove() {
					throw new UnsupportedOperationException();
				}
				
				public Object next() {
					String key = null;
					try {
						key = preferences.keys()[keyIndex++];
					}
					catch (BackingStoreException e) {
						// the entry cannot be built if the keys cannot be read
						throw new RuntimeException("An error occurred accessing preferences", e);
					}
					final String name = key;
					// The value is read when the entry is built, not when getValue is called, so
					// each entry keeps a fixed snapshot even if the preference later changes.
					final String value = preferences.get(name, null);
					return new Map.Entry() {
						public Object setValue(Object paramObject) {
							throw new UnsupportedOperationException();
						}
						
						public Object getValue() {
							return value;
						}
						
						public Object getKey() {
							return name;
						}
					};
				}
				
				public boolean hasNext() {
					if (keyIndex < size)
						return true;
					else
						return false;
				}
			};
		}
		
		public int size() {
			return size;
		}
		
	}
	
	/**
	 * Descriptive metadata and attribute-status queries are not available from a plain preferences
	 * node, so these methods all throw.
	 */
	public String getDisplayDescription(Object attributeName) {
		throw new UnsupportedOperationException();
	}
	
	public String getDisplayName(Object attributeName) {
		throw new UnsupportedOperationException();
	}
	
	public String getPVSPath() {
		throw new UnsupportedOperationException();
	}
	
	public String getPVSProfiler() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isAttributeInherited(Object attributeName) {
		throw new UnsupportedOperationException();
	}
	
	public boolean isAttributeLocked(Object attributeName) {
		throw new UnsupportedOperationException();
	}
	
	public boolean isPolicyAttribute(Object attributeName) {
		throw new UnsupportedOperationException();
	}
	
	public MetaData getMetaData(Object arg0) {
		throw new UnsupportedOperationException();
	}
	
	public void clear() {
		throw new UnsupportedOperationException();
	}
	
	public Object put(Object key, Object value) {
		throw new UnsupportedOperationException();
	}
	
	public void putAll(Map t) {
		throw new UnsupportedOperationException();
	}
	
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Wrapped so that these views refuse changes, in the same way as the map itself.
	 */
	public Set keySet() {
		return Collections.unmodifiableSet(super.keySet());
	}
	
	public Collection values() {
		return Collections.unmodifiableCollection(super.values());
	}
	
}
