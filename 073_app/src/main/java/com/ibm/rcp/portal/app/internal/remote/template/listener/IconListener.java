/*
 * Collects icon entries into a map from icon name to URL. An icons tag starts a new map and each
 * icon tag starts a new Icon item. When the icon tag closes, the item's name and URL go into the
 * map, so icon tags outside an icons block raise SAXException.
 */
package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Icon;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IconListener implements XmlTagListener {

	static final String COPYRIGHT = "(c) Copyright Example Corp. 2007";

	protected Map         _icons;
	protected Icon  _item;

	

	public Map getIcons() {
	    return _icons;
	}


	public List getTags() {
	    final List tags = new LinkedList();
	    tags.add("icons");
	    tags.add("icon");
	    tags.add("url");
	    tags.add("name");

	    return tags;
	}

	public AAFXmlReader.XmlItem startTag(String tag, Attributes attributes) throws SAXException {
		// A second icons tag replaces the map and drops any icons gathered so far.
		if (tag.compareToIgnoreCase("icons") == 0) {
			_icons = new HashMap();
		}  else if (tag.compareToIgnoreCase("icon") == 0) {
			if (_icons == null)
				throw new SAXException("");
			_item = new Icon();
		} 
		
		// Returns the current icon for every tag, including url and name, and returns null before
		// the first icon.
		return _item;
	}

	public AAFXmlReader.XmlItem endTag(String tag) throws SAXException {
		if(tag.compareToIgnoreCase("icon") == 0){
		
				if (_icons == null)
					throw new SAXException("");
				// HashMap.put means a repeated icon name keeps only the URL of the last icon with
				// that name.
				_icons.put(_item.getName(), _item.getURL());
			
		}

		return _item;
	}



}
