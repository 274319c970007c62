/*
 * Mutable Operation with type, property and field strings plus a small HashMap of extra key/value
 * data.
 */
package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.impl;

import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Operation;

import java.util.HashMap;
import java.util.Map;

public class OperationImpl implements Operation{
	
	private String type = null;
	private String property = null;
	private String field = null;
	
	/**
	 * Initial capacity 4; the map grows past that as needed.
	 */
	private Map data = new HashMap(4);
	
	
	public OperationImpl(String type, String property, String field){
		this.type = type;
		this.property = property;
		this.field = field;
	}
	
	/**
	 * Only type becomes an empty string here, while property and field stay null.
	 */
	public OperationImpl(){
		this.type = "";
	}

	public String getField() {
		return field;
	}

	public String getProperty() {
		return property;
	}

	public String getType() {
		return type;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String toString(){
		return "Operation, type="+type+", property="+property+", field="+field;
	}

	public String getData(String keyName) {
		return (String) data.get(keyName);
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it are seen by getData and
	 * wiped by clear.
	 */
	public Map getDataField() {
		return data;
	}

	public void setData(String keyName, String keyValue) {
		data.put(keyName, keyValue);
	}

	/**
	 * Empties only the data map; type, property and field keep their values.
	 */
	public void clear() {
		data.clear();
	}
	
	
}
