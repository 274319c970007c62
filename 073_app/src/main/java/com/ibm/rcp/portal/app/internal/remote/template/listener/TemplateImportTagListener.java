/*
 * Reads a template import block into an ApplicationTemplate. It subscribes only to the
 * template-import, template-path and template-guid tags, not to the tags of TemplateTagListener.
 * Closing tags are still passed on to that superclass.
 */
package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.ApplicationTemplate;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TemplateImportTagListener extends TemplateTagListener
{
    static final String COPYRIGHT = "(c) Copyright Example Corp. 2007";
    
    protected final static String  TEMPLATE_IMPORT                        = "template-import"; //$NON-NLS-1$
    protected final static String  TEMPLATE_PATH                          = "template-path"; //$NON-NLS-1$
    protected final static String  TEMPLATE_GUID                        = "template-guid"; //$NON-NLS-1$

    protected ApplicationTemplate           _template = null;

    public TemplateImportTagListener()
    {
        super();
    }

    public ApplicationTemplate getTemplate()
    {
        return _template;
    }

    public List getTags()
    {
        List tags = new LinkedList();
        tags.add(TEMPLATE_IMPORT);
        tags.add(TEMPLATE_PATH);
        tags.add(TEMPLATE_GUID);
        return tags;
    }

    public AAFXmlReader.XmlItem startTag(String tag, Attributes attributes)
            throws SAXException
    {
        // Each template-import tag starts a fresh template, so getTemplate returns the last one
        // read.
        if (tag.compareToIgnoreCase(TEMPLATE_IMPORT) == 0)
        {
            _template = new ApplicationTemplate();
        }

        if (tag.compareToIgnoreCase(TEMPLATE_PATH) == 0)
        {
            // path is "<category>/<title>"
            String[] values = attributes.getValue(0).split("/");
            
            _template.put("category", values[0]);
            _template.put("title", values[1]);
        }
        // template-guid matches neither branch and just receives the current template.
        return _template;
    }

    public AAFXmlReader.XmlItem endTag(String tag)
            throws SAXException
    {

        return super.endTag(tag);

    }

}
