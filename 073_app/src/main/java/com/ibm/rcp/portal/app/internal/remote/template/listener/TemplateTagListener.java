/*
 * Base listener for template XML. On a template tag it creates a new ApplicationTemplate and
 * returns it as the item for that tag and for every later tag it listens for, until another
 * template tag replaces it. The protected _template and _category fields are shared with
 * subclasses, and endTag does nothing here.
 */
package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.ApplicationTemplate;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Category;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Listener for the templates portion of an XML response.
 * 
 * 
 */
public class TemplateTagListener implements XmlTagListener {

	/**
	 * The template tag.
	 */
	protected static final String TEMPLATE = "template";
	/**
	 * The template description tag.
	 */
    protected static final String TEMPLATE_DESCRIPTION = "template-description";
        
    /**
     * Null until the first template tag. It is replaced on each template tag and may be cleared by
     * subclasses.
     */
    protected ApplicationTemplate _template = null;
    protected Category _category = null;
    
    /**
     * Gets the template.
     * 
     * @return The template.
     */
    public ApplicationTemplate getTemplate() {
		return _template;
	}
	
    
    /**
     * @see XmlTagListener#getTags
     */
	@Override
	public List getTags() {

		// Builds a new list on each call, so subclasses can append their own tags without changing
		// later results.
		LinkedList list = new LinkedList();
		list.add(TEMPLATE);
		list.add(TEMPLATE_DESCRIPTION);
		list.add("title");
		list.add("description");
		list.add("category");
		list.add("owner");
		list.add("locked");
		list.add("last-modified");
		list.add("viewAccess");
		list.add("editAccess");
		list.add("deleteAccess");
		list.add("instantiateAccess");
		list.add("changeAccess");
		list.add("template-guid");
		return list;
	}
	
    /**
     * @see XmlTagListener#startTag
     */
	public AAFXmlReader.XmlItem startTag(String tagName, Attributes attributes) throws SAXException {

		if(tagName.compareToIgnoreCase(TEMPLATE) == 0)
		{
			_template = new ApplicationTemplate();			
			return _template;
		}
		// Any other tag gets the current template, which is null before the first template tag.
		return _template;
	}
	
	/**
	 * @see XmlTagListener#endTag
	 */
	public AAFXmlReader.XmlItem endTag(String tagName) throws SAXException {
		return null;
	}

}
