/*
 * Turns points-of-variability XML into UserParameter objects and adds them to the collection
 * passed in, using SAX callbacks. A parameter element starts a new UserParameter in the inherited
 * result field. Its component, presentation and option children set details on it. Value,
 * value-ref and option elements push a string-capture state, so endElement can read their text
 * with getBuffer. Element names short and long are rewritten to title before any comparison. Start
 * tags not matched here go to the base handler.
 */
package com.ibm.rcp.portal.app.internal.remoteAPIsImpl;

import com.ibm.wps.app.cai.impl.UserParameter;
import com.ibm.wps.app.internal.parsers.BaseSAXEventHandler;

import java.net.URL;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PointsOfVariabilitySAXEventHandler extends BaseSAXEventHandler  {

	private static final String POVS_TAG = "pov_descriptions";
	private static final String POV_TAG =   "parameter";
	private static final String VALUE_TAG = "value";
	private static final String VALUEREF_TAG = "value-ref";
	private static final String PRESENTATION_TAG = "presentation";	
	private static final String OPTION_TAG = "option";
	private static final String PROMPT_TAG = "prompt";
	private static final String LABEL_TAG =  "short";
	private static final String LONG_TAG = "long";
	private static final String COMPONENT_TAG = "component";
	
	private static final String NAME_ATTRIBUTE = "name";
	private static final String OPTIONLANG_ATTRIBUTE = "xml:lang";
	private static final String OPTIONALIAS_ATTRIBUTE = "alias";
	private static final String TYPE_ATTRIBUTE = "type";
	private static final String MULTILINGUAL_ATTRIBUTE = "multilingual";
		
	/**
	 * Set at each option start tag and read at its end tag, so they hold the alias and xml:lang of
	 * the option whose text is being captured.
	 */
	private String currentOptionAlias;
	private String currentOptionNls;

	Collection povs;

	public PointsOfVariabilitySAXEventHandler(URL urlBeingParsed, Collection povs, IProgressMonitor toCancel) {
		super(urlBeingParsed, toCancel);
		this.povs = povs;
	}

	public void	startElement(String	namespaceURI,	String	localName,
		String	qname,	Attributes	attributes)	throws	SAXException	{
		// The qualified name is normalized first, then passed to getLocalName, so both names use
		// title for short and long.
		qname	=	getQName(qname);
		localName	=	getLocalName(localName,	qname);
		if	(POVS_TAG.equalsIgnoreCase(localName))	{
			//do nothing.
		}
		else	if	(POV_TAG.equalsIgnoreCase(localName))	{
			String	name	=	attributes.getValue(NAME_ATTRIBUTE);
			String	multiLing	= attributes.getValue(MULTILINGUAL_ATTRIBUTE);
			String type = attributes.getValue(TYPE_ATTRIBUTE);
			// Each parameter element replaces result. The component, presentation, value and
			// option branches cast result to UserParameter, so those elements must appear inside a
			// parameter element.
			result	=	new UserParameter(name,type,multiLing);
		} else if (VALUE_TAG.equalsIgnoreCase(localName)) {
			push(State.STRING_CAPTURE);
		} else if (VALUEREF_TAG.equalsIgnoreCase(localName)) {
			push(State.STRING_CAPTURE);
		} else if (COMPONENT_TAG.equalsIgnoreCase(localName)) {
			String name = attributes.getValue(NAME_ATTRIBUTE);
			((UserParameter)result).setComponentName(name);
		} else if (PRESENTATION_TAG.equalsIgnoreCase(localName)) {
			String type = attributes.getValue(TYPE_ATTRIBUTE);
			((UserParameter)result).setPresentationType(type);
		} else if (PROMPT_TAG.equalsIgnoreCase(localName)) {
			// expect no atts
		} else if (OPTION_TAG.equalsIgnoreCase(localName)) {
			currentOptionAlias = attributes.getValue(OPTIONALIAS_ATTRIBUTE);
			currentOptionNls = attributes.getValue(OPTIONLANG_ATTRIBUTE);
			push(State.STRING_CAPTURE);
		} else {
			super.startElement(namespaceURI,	localName,	qname,	attributes);
		}				
	}
	
	public void endElement(String namespaceURI, String localName, String qname)	throws	SAXException	{
		qname	=	getQName(qname);
		localName	=	getLocalName(localName,	qname);

		// The base handler runs for every end tag, including the ones handled below, before this
		// class reads the buffer.
		super.endElement(namespaceURI, localName,	qname);
		if	(POVS_TAG.equalsIgnoreCase(localName))	{
			//do nothing.
		}
		else	if	(POV_TAG.equalsIgnoreCase(localName))	{
			// A parameter is added only when its closing tag arrives. A document with no parameter
			// elements leaves povs unchanged.
			povs.add(result);
		} else if (VALUE_TAG.equalsIgnoreCase(localName)) {
			String value = getBuffer();
			((UserParameter)result).setValue(value);
		} else if (VALUEREF_TAG.equalsIgnoreCase(localName)) {
			String valueRef = getBuffer();
			((UserParameter)result).setValueRef(valueRef);
		} else if (COMPONENT_TAG.equalsIgnoreCase(localName)) {
			//already captured earlier in the start element
		} else if (PRESENTATION_TAG.equalsIgnoreCase(localName)) {
			//already captured earlier in the start element
		} else if (PROMPT_TAG.equalsIgnoreCase(localName)) {
			//nothing to do
		} else if (OPTION_TAG.equalsIgnoreCase(localName)) {
			String text = getBuffer();
			((UserParameter)result).addOption(currentOptionAlias, currentOptionNls, text);
		} 
	}

	public String getLocalName(String localName, String	qname)	{
		super.getLocalName(localName,	qname);
		// An element named short or long is reported as title; for example, short becomes title.
		// Other names pass through unchanged.
		if (LABEL_TAG.equalsIgnoreCase(localName)) {
			localName = localName.replaceAll("short", "title");
		}
		if (LONG_TAG.equalsIgnoreCase(localName)) {
			localName = localName.replaceAll("long", "title");
		}
		return	localName;
	}

	// maps the short and long tags to title in the qualified name
	private	String	getQName(String	localName)	{
		// Replaces substrings anywhere in the name, so ns:short becomes ns:title and longName
		// becomes titleName.
		localName	=	localName.replaceAll("short",	"title");
		localName	=	localName.replaceAll("long",	"title");
		return	localName;
	}	

	public void endDocument() throws SAXException {
		super.endDocument();
	}	
	
}
