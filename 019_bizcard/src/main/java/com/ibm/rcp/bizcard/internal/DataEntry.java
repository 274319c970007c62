/*
 * Holds one card field together with the data source that supplied it, and decides whether a new
 * value should replace it. The rules run in order. Null, equal and blank values are ignored, and
 * any non-cache provider may replace a cached value. The name field then gets provider-priority
 * checks based on each provider's toString text, and a name that looks like an address or an ID is
 * refused. Otherwise the value is accepted when the new source compares at least equal to the
 * current one.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;

public class DataEntry {
	public DataSourceEntry _source = null;
	public String _key = null;
	public Object _value = null;
	
	public DataEntry(DataSourceEntry source, String key, Object value) {
		_source = source;
		_key = key;
		_value = value;		
	}
	
	public boolean update(DataEntry entry) {
		return update(entry._source, entry._value);
	}

	/**
	 * Returns true only when the value and source were replaced; DataSet relies on this to report
	 * which keys changed.
	 */
	public boolean update(DataSourceEntry source, Object value) {		
		if ((value == null) || (value.equals(_value))) {
			return false;
		}	
		
		if ((value instanceof String) && ((String)value).trim().length() == 0) {
			// Don't update if the new value is a string with only space in it 
			return false;
		}
		
		IBusinessCardContentProvider currentContentProvider = null;
		IBusinessCardContentProvider contentProvider = null;
		if (_source != null) {
			currentContentProvider = _source.getProvider();
		}
		
		if (source != null) {
			contentProvider = source.getProvider();
		}
		
		if ((currentContentProvider != null) && (contentProvider != null)) {
			
			if ((currentContentProvider instanceof CachedDataProvider) && (!(contentProvider instanceof CachedDataProvider))) {
				//we will let the values in the cache get replaced with any other provider if existing
				this._value = value;
				this._source = source;
				return true;
			}
			
			if (Activator.getLogger() != null) {
				Activator.getLogger().fine("currentContentProvider " + currentContentProvider.toString());
				Activator.getLogger().fine("contentProvider " + contentProvider.toString());
			}
			//First priority is the name from the connections profiles
			if (_key.equals("name") && ( _value instanceof String)) {
	
			   // A name from the profile provider is replaced only by a value from a provider
			   // whose description also contains that marker; other sources are refused.
			   if (containsSubstring(currentContentProvider.toString(),"ProfileBusinessCardContentProvider")) {
				   if (!containsSubstring(contentProvider.toString(),"ProfileBusinessCardContentProvider")) {
					   return false;
				   }
				   this._value = value;
				   this._source = source;  
				   return true;
				   
			   }
				else  if (currentContentProvider.toString().equals(contentProvider.toString())) {
						   this._value = value;
						   this._source = source;  
						   return true;
					   
				   }
				   else
					    if (containsSubstring(currentContentProvider.toString(),"NotesContacts") && (containsSubstring(contentProvider.toString(),"STContentProvider") )) {
						   this._value = value;
						   this._source = source;  
						   return true;
					    
					   }
					   else {
						    // Name cases that match none of the checks above fall through to the
						    // general name check below instead of returning here.
						    if (Activator.getLogger() != null) {
								Activator.getLogger().fine("update:DataEntry not null returns false");
							}
					   }
			  
			}
			
		}
		                                     
		// A name containing '@' or '/' is refused, so for example "a@b" never overwrites a display
		// name, whatever its source.
		if (_key.equals("name") && ( _value instanceof String)) {
			String name = (String) value;
			// update the name only if the value is not an email address or an id  
			if ((name.indexOf("@") == -1)  && (name.indexOf("/") == -1) && ((source.compareTo(_source) >= 0))) {
					_value = value;
					_source = source;
					if (Activator.getLogger() != null) {
						Activator.getLogger().fine("update:DataEntry null returns true");
					}
					return true;
			}
			else {
				if (Activator.getLogger() != null) {
					Activator.getLogger().fine("update:DataEntry null returns false");
				}
				return false;
			}
		}
		
		// General rule: replace when the new source orders at or above the current one by
		// compareTo.
		if ((source.compareTo(_source) >= 0)) {
			_source = source;
			_value = value;
			return true;
		}
		return false;
	}
	
	/**
	 * Null-safe containment check that returns false when either argument is null.
	 */
	public boolean containsSubstring(String testString, String substring) {		
		if (testString == null || substring == null) {
			return false;
		}
		
		int index = testString.indexOf(substring);
		if (index >= 0) {
			return true;
		}
		return false;
	}
}
