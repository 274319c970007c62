/*
 * Turns a page tag into a Page item and hands that same item back for the page's child tags:
 * uniquename, url, objectid and locked. Each page tag replaces the previous item, so getPage
 * returns the last page read.
 */
package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Page;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PageTagListener implements XmlTagListener
{
    static final String COPYRIGHT = "(c) Copyright Example Corp. 2007";

    protected Page _page;

    public Page getPage()
    {
        return _page;
    }

    public List getTags()
    {
        List tags = new LinkedList();
        tags.add("page");
        tags.add("uniquename");
        tags.add("url");
        tags.add("objectid");
        tags.add("locked");
        return tags;
    }

    public AAFXmlReader.XmlItem startTag(String tag, Attributes attributes)
            throws SAXException
    {

        if (tag.compareToIgnoreCase("page") == 0)
        {
            _page = new Page();
        }

        // Child tags receive the page most recently started. Any tag seen before the first page
        // gets null.
        return _page;
    }

    /**
     * Nothing is finished when a tag closes, so the reader gets no item back.
     */
    public AAFXmlReader.XmlItem endTag(String tag) throws SAXException
    {
        return null;
    }
}
