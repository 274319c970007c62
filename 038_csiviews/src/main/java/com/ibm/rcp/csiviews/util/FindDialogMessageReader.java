package com.ibm.rcp.csiviews.util;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the Command and Text attributes of a find-dialog IPC message.
 */
public class FindDialogMessageReader extends SAXReader  {

	private String commandName= null;
	private String textName= null;
	private final static String Attri_CommandName= "Command";  
	private final static String Attri_TextName= "Text";  
	
	/**
	 * Method returns the command Name 
	 */
	public String getCommandName() {
		return commandName;
	}
	
	/**
	 * Method sets the command Name 
	 */
	public void setCommandName(String command) {
		this.commandName = command;
	}
	
	/**
	 * Method returns the text name
	 */

	public String getTextName() {
		return textName;
	}
	/**
	 * Method sets the text name
	 */
	public void setTextName(String text) {
		this.textName = text;
	}
	
	/**
	 * Class constructor
	 * @param xml
	 * @throws ParserException
	 */
	public FindDialogMessageReader(String xml) throws ParserException{
		super(xml);
	}

	public FindDialogMessageReader(InputStream is) throws ParserException{
		super(is);
	}

	/**
	 * This reader produces no result object
	 */
	public Object getResultObject() {

		return null;
	}
	
	public void endElement(String uRI, String localName, String qName ) throws SAXException{
	}
	
	/**
	 * Method used to retrieve attribute values
	 */
	public void startElement(String uRI, String localName, String qName, Attributes attributes) throws SAXException{
		// Runs for every element, so the values come from the last element parsed. An absent
		// attribute sets the field to null even if an earlier element supplied it.
		commandName = attributes.getValue(Attri_CommandName);
		textName = attributes.getValue(Attri_TextName);
	}

}
