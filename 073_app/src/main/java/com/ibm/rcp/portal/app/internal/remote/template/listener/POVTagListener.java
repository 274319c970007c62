package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Text;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

public class POVTagListener implements XmlTagListener
{
    static final String COPYRIGHT  = "(c) Copyright Example Corp. 2007"; //$NON-NLS-1$
    
    public final static String  AAF_RESULT                        = "aaf-result"; //$NON-NLS-1$
    public final static String  ERROR                      = "error"; //$NON-NLS-1$
    public final static String  VALUE                        = "value"; //$NON-NLS-1$
    public final static String ERR_PREFIX                       ="AAF-";
    
    /**
     * The AAF error code returned in the XML file
     */
    private String       _resultCode;
    
    /**
     * The AAF error message returned in the XML file
     */
    private String       _resultError;
    
    /**
     * The Text item that represents the result value in the XML file
     */
    private Text  _item;
    
    

    /**
     * The <code>POVTagListener</code> does nothing but reader error codes from the XML file
     * and provide access to its value.
     */
    


    /**
     * Get the AAF code returned in the XML 
     * The Value (eg "AAF-03003") 
     * @return
     */
    public String getResultCode()
    {
        return _resultCode;
    }

    /**
     * Get the AAF integer code returned in the XML 
     * The integer value. ("AAF-" prefix is removed) (eg 3002)
     * @return
     */
    public int getIntCode()
    {
        String s=_resultCode;
        // The prefix is optional. For example, "AAF-03003" becomes "03003" and then 3003. A null
        // code throws, and a code that is not numeric throws NumberFormatException.
        if (s.startsWith(ERR_PREFIX))
        {
            s=s.substring(ERR_PREFIX.length());
        }
        return (new Integer(s)).intValue();
    }
    
    /**
     * The AAF error message returned in the XML file
     * @return
     */
    public String getErrorMessage()
    {
        return _resultError;
    }

    public List getTags()
    {
        List tags = new LinkedList();
        tags.add(AAF_RESULT);
        tags.add(ERROR);
        return tags;
    }

    public AAFXmlReader.XmlItem startTag(String tag, Attributes attributes)
    {
        // A new Text item is made for every tag, so the error text read in endTag comes from the
        // item created at the error tag's start.
        _item = new Text();
        if (tag.compareToIgnoreCase(AAF_RESULT) == 0)
        {
            // The code is taken from the value attribute. It stays null if no aaf-result tag
            // appears.
            _resultCode=attributes.getValue(VALUE);
        }
        return _item;
    }

    public AAFXmlReader.XmlItem endTag(String tag)
    {
        if (tag.compareToIgnoreCase(ERROR) == 0)
        {
            _resultError = _item.getError();
        }
        return null;
    }

}
