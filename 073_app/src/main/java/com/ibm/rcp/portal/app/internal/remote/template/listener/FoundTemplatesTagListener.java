package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Text;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * The FoundTemplatesTagListener class is a tag listener for the
 * foundTemplates tag of an XML response.
 * 
 *
 */
public class FoundTemplatesTagListener implements XmlTagListener {
	
	/**
	 * The found templates tag.
	 */
	public static final String FOUND_TEMPLATES = "foundTemplates";
	/**
	 * The value attribute of the foundTemplates tag.
	 */
	public static final String VALUE = "value";

	
	/**
	 * Stays null until a foundTemplates tag with a value attribute is read. A later foundTemplates
	 * tag overwrites it, so the last one wins.
	 */
	private String _resultValue;
	private Text _item;
	
	/**
	 * Gets whether the foundTemplates result was true or false.
	 * 
	 * @return True if the result is true or no value was found. 
	 * Returns false otherwise.
	 */
	public boolean getResult() {
		// A missing result counts as success. Any value other than a case-insensitive "true" gives
		// false.
		if(_resultValue == null)
			return true;
		else
			return Boolean.valueOf(_resultValue);
	}

	/**
	 * @see XmlTagListener#endTag
	 */
	@Override
	public AAFXmlReader.XmlItem endTag(String tagName) throws SAXException {
		return null;
	}

	/**
	 * @see XmlTagListener#getTags
	 */
	@Override
	public List getTags() {
		// A new list is built on every call, so callers may change it freely.
		LinkedList list = new LinkedList();
		list.add(FOUND_TEMPLATES);
		return list;
	}

	/**
	 * @see XmlTagListener#startTag
	 */
	@Override
	public AAFXmlReader.XmlItem startTag(String tagName, Attributes attributes) throws SAXException {
		// A fresh Text is returned for every listened tag, not only for foundTemplates.
		_item = new Text();
		
		// The tag name is matched case-insensitively. getValue returns null when the attribute is
		// absent, which getResult treats as true.
		if(tagName.compareToIgnoreCase(FOUND_TEMPLATES) == 0)
			_resultValue = attributes.getValue(VALUE);	
		
		return _item;
	}

}
