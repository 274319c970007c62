/*
 * Builds a template catalog from XML tag callbacks: a list of templates and a list of distinct
 * category strings. It shares _template and _category with the parent listener. _last remembers
 * whether the latest title or description tag owns the nls-strings that follow. The
 * template-catalog tag must start before any template-description, because it creates both lists.
 * Category tags are only turned into Category items until the categories tag ends.
 */
package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.service.impl.AAFPortletServiceLogMessages;
import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Category;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Text;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Listener for the template catalog portion of an XML response.
 * 
 *
 */
public class TemplateCatalogTagListener extends TemplateTagListener {
	
	/**
	 * The template-catalog tag.
	 */
	public static final String TEMPLATE_CATALOG = "template-catalog";
	/**
	 * The category tag.
	 */
    public static final String TEMPLATE_CATEGORY_DESCRIPTION = "category";
    /**
	 * The categories tag.
	 */
    public static final String TEMPLATE_CATEGORIES = "categories";
    /**
	 * The nls string tag.
	 */
    public static final String NLS_STRING = "base:nls-string";
    /**
	 * The base title tag.
	 */
    public static final String BASE_TITLE = "base:title";
    /**
	 * The base description tag.
	 */
    public static final String BASE_DESCR = "base:description";
    /**
	 * The lang tag.
	 */
    public static final String LANG = "base:nls-string.xml:lang";

    
    private ArrayList _templates;
    private ArrayList _categories;
    private boolean _finishedCat = false;
    private AAFXmlReader.XmlItem _item;
    private String _last;
    
    /**
	 * @see TemplateTagListener#getTags
	 */
    @Override
	public List getTags() {
    	// Starts from the parent's tag list, a new list on each call, so the base template fields
    	// stay reported alongside the catalog tags.
    	List tags = super.getTags();
		tags.add(TEMPLATE_CATALOG);
		tags.add(TEMPLATE_DESCRIPTION);
		tags.add(TEMPLATE_CATEGORIES);
		tags.add(TEMPLATE_CATEGORY_DESCRIPTION);
		tags.add(NLS_STRING);
		tags.add(BASE_TITLE);
		tags.add(BASE_DESCR);
		return tags;
	}
	
    /**
     * Get the templates.
     * 
     * @return A list of the templates.
     */
    public List getTemplates() {
		return _templates;
	}
    
    /**
     * Gets the categories
     * 
     * @return A list of the categories.
     */
    public List getCategories() {
    	return _categories;
    }
	
    /**
	 * @see TemplateTagListener#startTag
	 */
    public AAFXmlReader.XmlItem startTag(String tagName, Attributes attributes) throws SAXException {
		
		// The parent returns a new ApplicationTemplate on a template tag and the current _template
		// otherwise, so _item defaults to the template being filled.
		_item = super.startTag(tagName, attributes);
		
		// An nls-string gets its own Text item, so its language and text are collected apart from
		// the template.
		if(tagName.compareToIgnoreCase(NLS_STRING) == 0)
			_item = new Text();		
		if(tagName.compareToIgnoreCase(BASE_TITLE) == 0)
			_last = BASE_TITLE;		
		if(tagName.compareToIgnoreCase(BASE_DESCR) == 0)
			_last = BASE_DESCR;	

		// A template-catalog tag starts fresh template and category lists, replacing any from an
		// earlier catalog.
		if(tagName.compareToIgnoreCase(TEMPLATE_CATALOG) == 0)
		{		
			_templates = new ArrayList();
			_categories = new ArrayList();
		}
		else if(tagName.compareToIgnoreCase(TEMPLATE_DESCRIPTION) == 0)
		{
			// A template-description seen before any template-catalog has no list to join, so
			// parsing stops with a SAXException.
			if(_templates == null)
			{
				throw new SAXException( AAFPortletServiceLogMessages.err_TemplateCatalogTagListener_TemplateDetailsBeforeTemplateCatalog);
			}			
			
			_templates.add(_item);						
		}
		else if(!_finishedCat)
		{
			// Once the categories tag has ended, a category tag falls through and gets _item
			// instead of a new Category.
			if(tagName.compareToIgnoreCase(TEMPLATE_CATEGORY_DESCRIPTION) == 0)
			{
				_category = new Category();
				return _category;
			}
		}
		
		return _item;
	}
	
    /**
     * @see TemplateTagListener#endTag
     */
	public AAFXmlReader.XmlItem endTag(String tagName) throws SAXException {
	
		super.endTag(tagName);
		
		if(tagName.compareToIgnoreCase(NLS_STRING) == 0)
		{
			// Stores the string only when it follows a title or description tag inside an open
			// template. The map key is the item's LANG value and the map value is its NLS_STRING
			// value.
			if(_last != null && _template != null)
			{
				if(_last.compareToIgnoreCase(BASE_TITLE) == 0)
				{
					_template.getTitles().put(_item.get(LANG), _item.get(NLS_STRING));
				}
				else if(_last.compareToIgnoreCase(BASE_DESCR) == 0)
				{
					_template.getDescr().put(_item.get(LANG), _item.get(NLS_STRING));
				}
			}
		}
	
		if(tagName.compareToIgnoreCase(TEMPLATE_DESCRIPTION) == 0)
		{
			// Clearing _template and _last closes the template, so nls-strings after it are
			// ignored until the next template tag.
			_template = null;
			_last = null;
		}
		else if(tagName.compareToIgnoreCase(TEMPLATE_CATEGORIES) == 0)
		{
			_finishedCat = true;
		}
		else if(tagName.compareToIgnoreCase(TEMPLATE_CATEGORY_DESCRIPTION) == 0)
		{
			// Adds each category string once: two category tags both naming the same category
			// leave one entry.
			if(_categories != null && _category != null)
			{
				String category = _category.getCategory();
				if(!_categories.contains(category))
					_categories.add(category);
			}
		}
		return null;
	}

}
