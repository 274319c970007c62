/*
 * Builds a CimMethodConfiguration from SAX-style callbacks over an action launcher specification.
 * initParsing must come first because it creates the configuration. startActionsSpecification
 * opens a method list for one indication. startElement creates a CimMethod on a CIMMethod element
 * and fills in its names, description and arguments from the elements that follow; endElement
 * appends the finished method. endActionsSpecification stores the list under the indication name,
 * and exitParsing returns the configuration, the type that
 * CimMethodActionLauncher.setSpecification accepts.
 */
package com.ibm.amw.plugin.cure.cimmethod;

import com.ibm.amw.rme.ActionLauncherSpecificationParser;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;
import com.ibm.amw.rme.impl.rmspec.MainHandler;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CimMethodSpecificationParser implements ActionLauncherSpecificationParser
{
	/* For serviceability */
	private Serviceability _trace;

	/* Internal members to manage the parsing */
	private String                 _indication;
	/**
	 * The method being built; DescriptiveName, Description and Arg elements modify it, so they
	 * must come after a CIMMethod start element.
	 */
	private CimMethod              _method;
	/**
	 * Methods for the current indication, replaced by a new Vector at each actions specification.
	 */
	private Vector        	       _methods;
	private CimMethodConfiguration _config;

	public CimMethodSpecificationParser()
	{
	}

	public void initParsing(RMIdentifier rmId, String actionLauncherName)
	{
		// _trace stays null when no log utility is available, which is why every trace call below
		// is guarded.
		try {
			_trace = EngineFactory.getLogUtility();
		} catch ( RMEException rme ) {
			//can't trace !!!
		}

		if (_trace != null) _trace.entry(1, this, "initParsing", rmId, actionLauncherName);

		_config = new CimMethodConfiguration();

		if (_trace != null) _trace.exit(1, this, "initParsing");
	}

	public Object exitParsing()
	{
		if (_trace != null) _trace.entry(1, this, "exitParsing");
		if (_trace != null) _trace.exit(1, this, "exitParsing", _config);
		return _config;
	}

	public void startConfig(Attributes attr)
		throws SAXException
	{
		if (_trace != null) _trace.entry(1, this, "startConfig", attr);
		// Only traces; no configuration element is handled here.
		if (_trace != null) _trace.traceMsg(0, this, "startConfig", "This should never happen!!!");
		if (_trace != null) _trace.exit(1, this, "startConfig");
	}

	public void endConfig()
		throws SAXException
	{
		if (_trace != null) _trace.entry(1, this, "endConfig");
		if (_trace != null) _trace.traceMsg(0, this, "endConfig", "This should never happen!!!");
		if (_trace != null) _trace.exit(1, this, "endConfig");
	}

	public void startActionsSpecification(String indicationName, String respLevel, Attributes attr)
		throws SAXException
	{
		if (_trace != null) _trace.entry(1, this, "startActionsSpecification", indicationName, attr);

		_indication = indicationName;
		// A new vector for each indication keeps each indication's methods separate once they are
		// stored.
		_methods = new Vector();

		if (_trace != null) _trace.exit(1, this, "startActionsSpecification");
	}

	public void endActionsSpecification(String indicationName, String respLevel)
		throws SAXException
	{
		if (_trace != null) _trace.entry(1, this, "endActionsSpecification", indicationName, respLevel);

		// Hashtable.put replaces any list already stored under the same name, so a repeated
		// indication keeps only its last specification.
		_config.addIndication(_indication, _methods);

		if (_trace != null) _trace.exit(1, this, "endActionsSpecification");
	}

	public void startElement(String elementName, Attributes attr)
		throws SAXException
	{
		if (_trace != null) _trace.entry(1, this, "startElement", elementName, attr);

		if (elementName.equals("CIMMethod")) {
			String class_ = MainHandler.getAttrib(attr, "Class");
			String name_ = MainHandler.getAttrib(attr, "Name");
			String isInstance_ = MainHandler.getAttrib(attr, "IsInstanceMethod");

			// Only the exact string "true" marks an instance method; any other value gives a class
			// method.
			_method = new CimMethod(class_, name_, isInstance_.equals("true") ? true : false);
		} else if (elementName.equals("DescriptiveName")) {
			String id = MainHandler.getAttrib(attr, "Id");
			String catalog = MainHandler.getAttrib(attr, "Catalog");
			String defValue = MainHandler.getAttrib(attr, "DefaultValue");
			// A null DefaultValue keeps the method name, which the CimMethod constructor set as
			// the default descriptive name.
			_method.setDescriptiveName(id, catalog, defValue);
		} else if (elementName.equals("Description")) {
			String id = MainHandler.getAttrib(attr, "Id");
			String catalog = MainHandler.getAttrib(attr, "Catalog");
			String defValue = MainHandler.getAttrib(attr, "DefaultValue");
			_method.setDescription(id, catalog, defValue);
		} else if (elementName.equals("Args")) {
		} else if (elementName.equals("Arg")) {
			// The EventAttributeName attribute becomes the argument value, which the launcher
			// treats as an indication property name or, if no property matches, as a literal.
			String name = MainHandler.getAttrib(attr, "Name");
			String value = MainHandler.getAttrib(attr, "EventAttributeName");

			_method.addArg(name, value);
		}

		if (_trace != null) _trace.exit(1, this, "startElement");
	}

	public void endElement(String elementName)
		throws SAXException
	{
		if (_trace != null) _trace.entry(1, this, "endElement", elementName);

		if (elementName.equals("CIMMethod")) {
			// The method is added only when its element closes, after all its nested elements have
			// been applied.
			_methods.add(_method);
		}

		if (_trace != null) _trace.exit(1, this, "endElement");
	}

	/**
	 * Element text is ignored; all data is read from attributes.
	 */
	public void character(char[] chars, int start, int length)
		throws SAXException
	{
		if (_trace != null) _trace.entry(1, this, "character");
		if (_trace != null) _trace.exit(1, this, "character");
	}
}
