/*
 * Builds a tree of Category items from SAX tag callbacks. startTag and endTag share a current
 * category, its parent and a stack of ancestors, and nested category tags become children of the
 * enclosing one. Top-level categories collect in a list that starts when a categories tag opens.
 * Title, description and id tags add their attributes to whichever category is current.
 */
package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Category;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CategoryTagListener implements XmlTagListener
{
    static final String COPYRIGHT = "(c) Copyright Example Corp. 2007";

    public static final String  CATEGORY      = "category";
    public static final String  CATEGORIES    = "categories";
    public static final String  DESCRIPTION   = "description";
    public static final String  TITLE         = "title";
    public static final String  VALUE         = "value";
    public static final String  LANG          = "lang";
    public static final String  ID            = "id";

    /**
     * Stays null until a categories tag opens, and each categories tag replaces it with a new
     * empty list.
     */
    private ArrayList   _categories   = null;
    /**
     * Set when categories closes, after which further category tags build nothing.
     */
    private boolean     _finishedCat  = false;
    /**
     * Counts the category tags that are open, so 0 means the next category is top-level.
     */
    private int         _catIdx       = 0;

    private Category    _parent;
    private Category    _category;
    /**
     * Holds the open ancestors, and _parent is always its last element, or null when it is empty.
     */
    private LinkedList  _parentStack  = new LinkedList();

    /**
     * template-description, titles and descriptions reach startTag but match no branch, so they
     * only return null.
     */
    public List getTags()
    {
        List tags = new LinkedList();
        tags.add("template-description");
        tags.add(CategoryTagListener.CATEGORIES);
        tags.add(CategoryTagListener.CATEGORY);
        tags.add("titles");
        tags.add("descriptions");
        tags.add(CategoryTagListener.TITLE);
        tags.add(CategoryTagListener.DESCRIPTION);
        tags.add(CategoryTagListener.ID);
        
        return tags;
    }

    /**
     * @return the _categories
     */
    public List getCategories()
    {
        return _categories;
    }

    /**
     * @return the _category
     */
    public Category getCategory()
    {
        return _category;
    }

    /**
     * Method called on start of tag
     * @see com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener#startTag(java.lang.String, org.xml.sax.Attributes)
     */
    public AAFXmlReader.XmlItem startTag(String tag, Attributes attributes)
    throws SAXException
    {
        if (tag.compareToIgnoreCase(CATEGORIES) == 0)
        {
            _categories = new ArrayList();
        }
        else if (!_finishedCat && tag.compareToIgnoreCase(CATEGORY) == 0)
        {
            // If we are in sub category
            // As architecture of category is recursive we need to develop specific algorithm
            if (_catIdx > 0)
            {
                _parentStack.addLast(_category);
                 _parent = _category;
                _category = new Category();
                _category.setParent(_parent);
                _parent.addCategory(_category);
            }
            else
            {
                _category = new Category();
                // A top-level category seen before any categories tag is still built but is kept
                // in no list.
                if (_categories != null)
                {
                    _categories.add(_category);
                }
            }

            _catIdx += 1;
            // Only category tags hand an item back to the reader, and every other tag returns
            // null.
            return _category;
        }
        else if (tag.compareToIgnoreCase(TITLE) == 0)
        {
            // After a top-level category closes, _category still points at it, so later titles
            // would attach there.
            _category.addTitle(attributes.getValue(LANG), attributes.getValue(VALUE));
        }
        else if (tag.compareToIgnoreCase(DESCRIPTION) == 0)
        {
            _category.addDescription(attributes.getValue(LANG), attributes.getValue(VALUE));
        }
        else if (tag.compareToIgnoreCase(ID) == 0)
        {
            // Takes the id from the first attribute, whatever its name.
            _category.put(ID, attributes.getValue(0));
        }

        return null;
    }

    /**
     * Method called on end of tag
     * @see com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener#endTag(java.lang.String)
     */
    public AAFXmlReader.XmlItem endTag(String tag)
    throws SAXException
    {
        if (tag.compareToIgnoreCase(CATEGORIES) == 0)
        {
            _finishedCat = true;
        }
        else if (tag.compareToIgnoreCase(CATEGORY) == 0)
        {
            _catIdx -= 1;

            // Closing C from the trace makes B current again, with the stack at [A] and A as
            // parent. Closing a top-level category leaves it as _category because _parent is null.
            if (_parent != null)
            {
                _category = _parent;
                _parentStack.removeLast();
                _parent = _parentStack.isEmpty() ? null : (Category) _parentStack.getLast();
            }
        }

        return null;
    }

}
