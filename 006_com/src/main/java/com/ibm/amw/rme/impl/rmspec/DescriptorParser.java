package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.impl.common.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses a RM descriptor, and validate its structure against the corresponding XML Schema.
 * <p>
 * If the descriptor is valid, this class returns a tree structure holding the RM specification. 
 * It is up to the caller to "interpret" the different specifications stored in the RMSpec object.
 * <p>
 * This parser relies on a Xerces parser, using SAX2, that is not thread safe. 
 * This class is a singleton: the <code>getInstance()</code> method returns its unique instance.
 *  
 * @see MainHandler#getSpecification()
 */
public class DescriptorParser {
	
	/**
	 * Gets the unique instance of this class, creating it on the first call.
     * @return the instance of this class
	 * @throws SAXException in case of XMl parser configuration failure.
	 */
	static public synchronized DescriptorParser getInstance() throws SAXException {
		// Synchronized lazy creation, so concurrent first calls build only one parser. If the
		// constructor throws, theInstance stays null and the next call tries again.
		if (theInstance == null)
		 	theInstance = new DescriptorParser();
		return theInstance;
	}
	
	/**
	 * Parses a descriptor, and store it in the specification data structures.
	 * @param rmId identifier of the RM being parsed to start with
	 * @param inStream stream providing the XML RM descriptor 
	 * @return the parsed specification, or null if an error was detected
	 * @throws IOException in case of I/O error
	 * @throws SAXException in case of invalid XML or SAX error
	 */
	public RMSpec parse(RMIdentifier rmId, InputStream inStream) throws SAXException, IOException {
		
		String methodName = "parse";
		
		// All handlers are reset before each parse, because the single MainHandler and its element
		// handlers keep state from the previous descriptor.
		handler.init(rmId);
		
		try {
		    // The XMLReader and its handlers are shared by every caller of getInstance(), so
		    // concurrent calls to parse() on this instance must be serialized by the caller.
		    parser.parse(new InputSource(inStream));
		}
		catch(SAXException e) {
		    // Both failure kinds are logged with the same message and rethrown unchanged. Errors
		    // reported by the parser have already set the MainHandler error flag.
		    svc.logMsg(-3, this, methodName, "ARE1610E", rmId);
		    
		    throw e;
		}
		catch(IOException e) {
		    svc.logMsg(-3, this, methodName, "ARE1610E", rmId);
		    
		    throw e;
		}
		
	    // Null when MainHandler flagged a structural error without throwing, or when the root
	    // element was not Rm.
	    return handler.getSpecification();
	}
	
	/**
	 * Initializes the parser engine and registers various handlers for the elements to parse.
	 * @throws SAXException in case of parser configuration problem
	 */
	private DescriptorParser()  throws SAXException {
		
		// Keys are element tag names and values are ElementHandler objects. A child of Rm whose
		// tag is not a key makes MainHandler throw.
		Hashtable elementHandlers = new Hashtable(); 
		
		try 
		  {
		    config = Config.getInstance();
		  } 
		catch (Exception e) 
		  {
		    throw new SAXException(e);
		  }

		svc = config.getServiceabilityUtility();
		
		// Registered so that a Description child of Rm is accepted instead of being rejected as an
		// unsupported element.
		elementHandlers.put("Description", new VoidElementHandler());
		
		elementHandlers.put(MainHandler.IDENTIFY_TAG, new IdentifyElementHandler());

		elementHandlers.put(MainHandler.DATALOG_TAG, new DataLogElementHandler());

		// Notify is registered only if at least one event sink parser loaded. Otherwise a Notify
		// element is rejected as unsupported. Cure follows the same rule below.
		Hashtable eventSinksSpecParsers = getEventSinksSpecParsers();
		if (!eventSinksSpecParsers.isEmpty())
			elementHandlers.put(MainHandler.NOTIFY_TAG, new NotifyElementHandler(eventSinksSpecParsers));

		Hashtable actionLaunchersSpecParsers = getActionlaunchersSpecParsers();
		if (!actionLaunchersSpecParsers.isEmpty())
			elementHandlers.put(MainHandler.CURE_TAG, new CureElementHandler(actionLaunchersSpecParsers));
		
		setCustomAspectsSpecParsers();
			
		handler = new MainHandler(elementHandlers);
		
		// create a new instance of the parser
		parser = XMLReaderFactory.createXMLReader(PARSER_NAME);
		
		// Schema validation needs namespaces, validation and schema validation all on. Namespace
		// processing also fills the localName that MainHandler compares against tag names.
		parser.setFeature(NAMESPACES_FEATURE_ID, true);
		parser.setFeature(VALIDATION_FEATURE_ID, true);
		parser.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
		parser.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);
		// do not resolve external entities declared in the parsed descriptors
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// get the main schema
		File mainSchemaFile = new File(config.getSchemasDir(), "Main.xsd");
		// The schema location property is a space-separated list of namespace and location pairs,
		// so spaces in the path are escaped: "/opt/my schemas/Main.xsd" becomes
		// "/opt/my%20schemas/Main.xsd".
		String schemaPath = replaceSubString(mainSchemaFile.getAbsolutePath(), " ", "%20");
		
		// Binds the RME namespace to the Main.xsd location, with the two separated by exactly one
		// space.
		parser.setProperty(SCHEMA_LOCATION_PROPERTY_ID, RME_NAMESPACE + " " + schemaPath);
		
		parser.setContentHandler(handler); // sets the main handler mainly used to handle the root element
        parser.setErrorHandler(handler); // flags and rethrows the errors encountered
	}
	
	/**
	 * Builds a table of parsers of RM specifications for the different event sink extensions supported.
	 * @return a table with keys the parser IDs and values the instances of the parser objects
	 */
	private Hashtable getEventSinksSpecParsers() {
		String methodName = "getEventSinksSpecParsers";
		Hashtable parsers = new Hashtable();
		String parserName, className;
		HashSet parserNames = config.getEventSinkParsersNames();
		Iterator iter = parserNames.iterator();
		while (iter.hasNext()) {
			parserName = (String)iter.next();
			// The class name comes from the property "eventsinks.parser.<name>". A name whose
			// class cannot be loaded or instantiated is left out of the table, and its EventSink
			// elements are later rejected as undefined.
			className = config.getScalarProperty("eventsinks.parser." + parserName); 
			try {
				parsers.put(parserName, Class.forName(className).newInstance());
			}
			catch (Exception e) {
				// the error does not stop the parser initialization, it is only traced
				svc.traceException(trcComp, methodName, "Unexpected exception :", e);
			}
		}
		return parsers;
	}
	
	/**
	 * Builds a table of parsers of RM specifications for the different action launcher extensions supported.
	 * @return a table with keys the parser names and values the instances of the parser objects
	 */
	private Hashtable getActionlaunchersSpecParsers() {
		Hashtable parsers = new Hashtable();
		String methodName = "getActionlaunchersSpecParsers";
		String parserName, className;
		HashSet parserNames = config.getActionLauncherParsersNames();
		Iterator iter = parserNames.iterator();
		while (iter.hasNext()) {
			parserName = (String)iter.next();
			// Same rule as for event sinks, using the property prefix "actionlaunchers.parser.".
			className = config.getScalarProperty("actionlaunchers.parser." + parserName); 
			try {
				parsers.put(parserName, Class.forName(className).newInstance());
			}
			catch (Exception e) {
				// the error does not stop the parser initialization, it is only traced
				svc.traceException(trcComp, methodName, "Unexpected exception :", e);
			}
		}
		return parsers;
	}
	
	/**
	 * Sets up the parsers of RM specifications for custom aspects; none is currently supported.
	 */
	private static void setCustomAspectsSpecParsers() {
	}
	
	/**
	 * Replaces all the occurrences of a substring in a string by an other substring.
	 * @param originalStr original string
	 * @param oldSubStr substring to replace
	 * @param newSubStr replacing substring 
	 * @return the transformed string
	 */
	private String replaceSubString(String originalStr, String oldSubStr, String newSubStr) {
		StringBuffer strBuf  = new StringBuffer();
		int index = 0;
		int size =  originalStr.length();
		// The loop runs while index <= size, so the text after the last match is appended exactly
		// once by the else branch, even when it is empty.
		while(index <= size) {
			int tmpIndex = originalStr.indexOf(oldSubStr, index);
			if(tmpIndex != -1) {
				strBuf.append(originalStr.substring(index, tmpIndex));
				strBuf.append(newSubStr);
				index = tmpIndex + 1;
			}
			else {
				strBuf.append(originalStr.substring(index, size));
				index = size + 1; // force the exit of the while loop
			}
		}
		return strBuf.toString();
	}
	
	/**
     * Unique instance of this class.
     */
	private static DescriptorParser theInstance = null;
	
    /**
     * Configuration.
     */
	private Config config;
	
	/**
	 * Utility class for tracing and FFDC.
	 */
  	private Serviceability svc = null;
   
    /**
     * SAX parser used. 
     */
	private XMLReader parser;
	
	/**
     * Main handler of the SAX events, hence responsible of the distribution to the right sub-handler. 
     */
	private MainHandler handler;
	
    /**
     * Trace component.
     */
    private static final String trcComp = "DescriptorParser";
    
	/**
     * Name of the SAX parser to create with Xerces. 
     */
	private static final String PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	
	/**
     * Name of the Xerces namespace feature. 
     */
	private static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

	/**
     * Name of the Xerces validation feature. 
     */
	private static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
	
	/**
     * Name of the Xerces schema validation feature. 
     */
	private static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

	/**
     * Name of the Xerces schema full validation features. 
     */
	private static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

	/**
     * Name of the Xerces schema location feature. 
     */
	private static final String SCHEMA_LOCATION_PROPERTY_ID = "http://apache.org/xml/properties/schema/external-schemaLocation";

	/**
     * Namespace of the main RM Extender rm descriptors schema. 
     */
	private static final String RME_NAMESPACE = "http://www.rme.ibm.com/Schemas";
	
    /**
     * Copyright.
     */
    private static final String COPYRIGHT = Copyright.str;
}
