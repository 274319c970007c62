/*
 * Resolves a JAAS configuration name to login module entries by reading the XML file named by the
 * loginConfigFile preference. loadConfig turns that path into a URL. getDocument parses it,
 * closing the stream and resolving only bundled schemas. getMatchingConfig picks the single
 * appConfiguration with that configName, and XmlConfigEntryLoader builds each child entry, which
 * is ordered by its index in a TreeMap. The file is read again on every call and nothing is
 * cached. The result is null when the file cannot be parsed, when the name matches none or more
 * than one configuration, or when no entry is valid.
 */
package com.ibm.rcp.internal.security.auth.xml.loader;

import com.ibm.rcp.internal.security.auth.AuthPlugin;
import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.security.auth.ext.ExtAppConfigurationEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is for internal use only. It may be changed or removed without notice.
 * 
 */
public class XmlConfigLoader extends AbstractXmlLoader implements
		XmlProviderConstants
{
	private static final String CLASS_NAME = XmlConfigLoader.class.getName();
	private static Logger s_logger = Logger.getLogger(XmlConfigLoader.class.getPackage().getName());
	private XmlConfigEntryLoader m_entryLoader;
	
	public XmlConfigLoader()
	{
		m_entryLoader = new XmlConfigEntryLoader();
	}

	/**
	 * Returns the entries sorted by ascending index, or null. A fresh TreeMap per call keeps
	 * entries from earlier lookups out of the result.
	 */
	public AppConfigurationEntry[] loadConfig(String name)
	{
		s_logger.entering(CLASS_NAME, "loadConfig", name);
		AppConfigurationEntry[] retValue = null;
		TreeMap entries = new TreeMap();
		if(s_logger.isLoggable(Level.FINE))
		{
			s_logger.logp(Level.FINE, CLASS_NAME, "loadConfig", "Locating JAAS Configuration named {0}", new Object[]{name});
		}
		// The path is read anew on every call, so a changed preference applies to the next lookup.
		String fileName = AuthPlugin.getPreferenceUtility()
				.getPreferenceString("loginConfigFile", "");
		try {
			// File.toURL builds a file: URL without checking that the file exists. A missing file
			// therefore surfaces as an IOException in getDocument, which logs it and returns null.
			URL packageName = new File(fileName).toURL();
			retValue = getAppConfigEntry(packageName, name, entries);
		} catch (MalformedURLException e) {
			if(s_logger.isLoggable(Level.FINE))
			{
				s_logger.logp(Level.FINE, CLASS_NAME, "loadConfig", "Exception converting file {0} to URL", new Object[]{fileName});
			}
		}
		s_logger.exiting(CLASS_NAME, "loadConfig", retValue);
		return retValue;
	}

	/**
	 * Entries are keyed by their index, and the first entry with a given index wins. Later ones
	 * are logged as duplicates and dropped. Example: indexes 2, 1, 2 give two entries, index 1 and
	 * then the first index-2 entry.
	 */
	private AppConfigurationEntry[] getAppConfigEntry(URL url,
			String name, Map entries)
	{
		Document document = getDocument(url);
		if(document != null)
		{
			Element element = getMatchingConfig(document, name);
			if(element != null)
			{
				if(s_logger.isLoggable(Level.FINE))
				{
					s_logger.logp(Level.FINE, CLASS_NAME, "getAppConfigEntry", "Located JAAS Configuration for {0} in file {1}", new Object[]{name, url.toExternalForm()});
				}
				Iterator iterator = getChildrenByTagName(element,
						ELEM_ENTRY);
				while (iterator != null && iterator.hasNext())
				{
					ExtAppConfigurationEntry entry = m_entryLoader
							.loadEntry((Element)iterator.next());
					// loadEntry has already logged why this element was rejected, so it is simply
					// skipped.
					if (entry == null)
					{
						// invalid entries are already logged by the entry loader
						continue;
					}
					Integer key = entry.getIndex();
					if (!entries.containsKey(key))
					{
						if(s_logger.isLoggable(Level.FINE))
						{
							s_logger.logp(Level.FINE, CLASS_NAME, "getAppConfigEntry", "Adding Configuration Entry at location {0}", new Object[]{key});
						}
						entries.put(key, entry);
					} else
					{
						if(s_logger.isLoggable(Level.WARNING))
						{
							s_logger.logp(Level.WARNING, CLASS_NAME, "getAppConfigEntry", MessageAccess.warn_configuration_entry_duplicate_1, new Object[]{key});
						}
					}
				}
			}
		}
		else
		{
			if(s_logger.isLoggable(Level.WARNING))
			{
				s_logger.logp(Level.WARNING, CLASS_NAME, "getAppConfigEntry", MessageAccess.warn_document_invalid_1, new Object[]{url});
			}
		}
		AppConfigurationEntry[] retValue = null;
		if(!entries.isEmpty())
		{
			// TreeMap values come out in ascending key order, so the array is ordered by index. An
			// empty map gives null rather than an empty array.
			retValue = (AppConfigurationEntry[])entries.values().toArray(new AppConfigurationEntry[0]);
		}
		
		return retValue;
	}
	private Document getDocument(URL url)
	{
		Document doc = null;
		try {
			doc = getDocument(url.openStream(), url);
		} catch (IOException ex) {
			s_logger.logp(Level.SEVERE, CLASS_NAME, "getDocument", MessageAccess.err_document_exception_1, ex);
		}
		return doc;
	}
	
	/**
	 * The system id gives the parser the file's location for resolving relative references. The
	 * stream is closed in finally whether parsing succeeds or not, and close failures are ignored.
	 */
	private Document getDocument(InputStream input, URL url)
	{
		Document retValue = null;
		InputStream inputStream = input;
		InputSource source = new InputSource(inputStream);
		source.setSystemId(url.toExternalForm());
		
		try
		{
			retValue = getDocument(source);
		}
		finally
		{
			if(inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch(Exception ex1)
				{
					//ignore
				}
			}
		}
		return retValue;
	}
	
	/**
	 * Any builder or parse failure, including one raised by Handler, is logged and returned as
	 * null.
	 */
	private Document getDocument(InputSource source)
	{
		Document document = null;
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder();
			builder.setEntityResolver(new Handler());
			document = builder.parse(source);
		}
		catch (Exception e)
		{
			s_logger.logp(Level.SEVERE, CLASS_NAME, "getDocument", MessageAccess.err_document_exception_2, e);
		}
		return document;
	}
	
	/**
	 * Entity resolver that serves only bundled schemas. A system id ending in a name from
	 * SCHEMA_NAMES is answered from the class-path resource at the same position in SCHEMA_FILE.
	 * Any other external entity, or a null system id, raises SAXException and fails the parse. The
	 * two arrays must stay the same length and in matching order.
	 */
	private static class Handler extends DefaultHandler {
	    public static final String[] SCHEMA_FILE  = { "/com/ibm/rcp/security/auth/xml/jaas-config_1.0.xsd" };
	    public static final String[] SCHEMA_NAMES = { "jaas-config_1.0.xsd" };

	    public Handler() {}

	    public InputSource resolveEntity (String publicId, String systemId) throws SAXException {
	        InputSource retVal = null;

	        if(systemId == null) {
	        	throw new SAXException(MessageAccess.err_document_systemid_invalid_1);
	        }
	        // Recognize local schemas
	        for(int i=0; i<SCHEMA_NAMES.length; i++) {
	            if((systemId !=null) && systemId.endsWith(SCHEMA_NAMES[i])) {
	                InputStream schemaStream = getClass().getResourceAsStream(SCHEMA_FILE[i]);
	                if(schemaStream != null) {
	                    InputSource is = new InputSource(schemaStream);
	                    retVal = is;
	                    break;
	                }
	            }
	        }

	        if (retVal == null) {
	            // we're not looking for other schemas.
	            throw new SAXException();
	        }

	        return retVal;
	    }

	}

	/**
	 * Scans the root's appConfiguration children for configName. A second match is logged as an
	 * error and null is returned, so a name defined twice is treated like one that is not found.
	 * Example: two configurations both named "http" give null.
	 */
	private Element getMatchingConfig(Document document, String configName)
	{
		Element retValue = null;
		Iterator iterator = getChildrenByTagName(document.getDocumentElement(), ELEM_CONFIG);
		boolean duplicate = false;
		while(iterator != null && iterator.hasNext())
		{
			Element element = (Element)iterator.next();
			if(configName.equals(element.getAttribute(ATTR_CONFIG_CONFIGNAME)))
			{
				if(duplicate == false)
				{
					retValue = element;
					duplicate = true;
				}
				else
				{
					s_logger.logp(Level.SEVERE, CLASS_NAME, "getMatchingConfig", MessageAccess.err_configuration_duplicate_4, new Object[]{configName, document});
					retValue = null;
					break;
				}
			}
		}
		return retValue;
	}
}
