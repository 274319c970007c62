/*
 * Reads a DOM response document through its first "message" element, in document order. The
 * element's text is the message, and its "message-type" attribute maps to the INFO, WARNING or
 * ERROR codes. Both together give a yes/no result. Each call searches the document again, so the
 * parser holds no state beyond the document passed to the constructor.
 */
package com.ibm.rcp.portal.app.remote.service;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PortalResponseParser {
	
	public static final int INFO = 0;
	
	public static final int WARNING = 1;
	
	public static final int ERROR = 2;
	
	private static final String MESSAGE = "message";
	
	private static final String MESSAGE_TYPE = "message-type";
	
	private Document doc;
	
	public PortalResponseParser(Document doc) {
		this.doc = doc;
	}
	
	public String getMessage() {
		NodeList rootNode = doc.getElementsByTagName(MESSAGE);
		if (rootNode.getLength() > 0){
			Element rootElement = (Element) rootNode.item(0);
			return rootElement.getTextContent();
		}else{
			return new String();
		}
	}
	
	public int getMessageType(){
		NodeList rootNode = doc.getElementsByTagName(MESSAGE);
		if (rootNode.getLength() > 0){
			Element rootElement = (Element) rootNode.item(0);
			String messageType = rootElement.getAttribute(MESSAGE_TYPE);
			if (messageType.equals("error")){
				return ERROR;
			}
			else if (messageType.equals("info")){
				return INFO;
			}
			else if (messageType.equals("warning")){
				return WARNING;
			}
			else{
				// An absent attribute reads as an empty string under DOM, so it also gives -1.
				return -1;
			}
		}
		else{
			return -1;
		}
	}
	
	public boolean getBoolean(){
		NodeList rootNode = doc.getElementsByTagName(MESSAGE);
		if (rootNode.getLength() > 0){
			Element rootElement = (Element) rootNode.item(0);
			String messageType = rootElement.getAttribute(MESSAGE_TYPE);
			if (messageType.equals("error")){
				return false;
			}
			else if (rootElement.getTextContent().equals("true") || rootElement.getTextContent().equals("false")){
				return Boolean.parseBoolean(rootElement.getTextContent());
			}
			else{
				return true;
			}
		}
		else{
			return false;
		}
	}
}
