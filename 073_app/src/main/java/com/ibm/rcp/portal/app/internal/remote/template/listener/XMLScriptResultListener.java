package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Text;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Listener that reads the status and the messages of an XML script result.
 */
public class XMLScriptResultListener implements XmlTagListener {

    private boolean success = false;
	private StringBuffer errorMsg = new StringBuffer();
	/**
	 * This stays empty until a message tag carries an id; if several do, the last id is kept.
	 */
	private String errorCode = new String();	
	private Text item = new Text();
		
	public List getTags(){
		List list = new LinkedList();
					
		list.add("status");
		list.add("message");
		
		return list;
	}


	public AAFXmlReader.XmlItem endTag(String tag) throws SAXException{
			
		if(tag.equalsIgnoreCase("message")){
			// Each message is added on its own line, so a non-empty result always ends with a
			// newline.
			Object text = item.get("message");
			if(text != null)
				errorMsg.append(text);
			errorMsg.append("\n");
		}
		
		return null;
	}
	
    /**
     * When a new XML tag start is met by the SAX Parser
     * If the tag has the "status" value then the access was successful
     * If the tag has the "message with atribute id" then the error code is read
     *
     * @param tag The tag value
     * @param attributes The attributes list of the tag
     * @return the new text item for the tag
     */	
	public AAFXmlReader.XmlItem startTag(String tag, Attributes attributes) throws SAXException {
		
		// A new item is made for every tag, so endTag reads the text of the most recently started
		// tag.
		item = new Text();

		if(tag.equals("status")){
			// Success needs both element="all" and result="ok". Once it is set, it is never reset
			// to false.
			if ((attributes.getValue("","element")!=null) && attributes.getValue("","element").equals("all")){
				if ((attributes.getValue("","result")!=null) && attributes.getValue("","result").equals("ok"))
					success = true;
			}
		}
		else if(tag.equals("message")){
			if(attributes.getValue("","id")!=null)
				errorCode = attributes.getValue("","id");
		}
		
		return item;
	}

    /**
     * This method returns the status value of the process
     * 
     * @return Boolean (true: everything is fine, false: error)
     */	
    public boolean isXMLAccessSuccess(){
        return this.success;
    }
	
    /**
     * This method returns the error message.
     * 
     * @return String Error Message
     */	
    public String getErrorMsg(){
        return this.errorMsg.toString();
    }

    /**
     * This method returns the error code.
     * 
     * @return String Error Code
     */	
    public String getErrorCode(){
        return this.errorCode;
    }
}
