/*
 * Contract for one operation: type, property and field strings, plus a string-keyed data map that
 * setData fills, getData reads and clear empties.
 */
package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor;

import java.util.Map;

public interface Operation{
	public String getType();
	public String getProperty();
	public String getField();
	public Map getDataField();
	public String getData(String keyName);	
	public void setType(String type);
	public void setProperty(String property);
	public void setField(String field);
	public void setData(String keyName, String data);
	public void clear();	
}
