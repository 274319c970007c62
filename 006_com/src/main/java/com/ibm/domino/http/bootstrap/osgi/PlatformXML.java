/*
 * Loads platform.xml from the org.eclipse.update folder of the configuration area, or builds a new
 * in-memory config document holding one default site if the file is missing or cannot be parsed.
 * Callers add site elements with addEntry or addEclipseLocationFromLinkFile, then call save to
 * overwrite the file with the whole document. Changes stay in memory until save is called, and the
 * file is read only once, in the constructor.
 */
package com.ibm.domino.http.bootstrap.osgi;

import com.ibm.domino.http.bootstrap.utils.DOMUtils;
import com.ibm.domino.http.bootstrap.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class represents APIs dealing with platform XML solely, aiming at not depending on 
 * any code in the bundle we will be launching but just the part in platform.xml.
 */
public class PlatformXML {
	
	/**
	 * The file path is <configuration area>/org.eclipse.update/platform.xml; the constructor and
	 * save both resolve it through getPlatformXMLFile.
	 */
	private static final String UPDATE_DIR = "org.eclipse.update"; //$NON-NLS-1$
	private static final String ECLIPSE = "eclipse"; //$NON-NLS-1$
	private static final String PLATFORM_XML = "platform.xml"; //$NON-NLS-1$

	// ====================================================================
	// 
	// Data constants
	//
	// ====================================================================

	private static final String CONFIG_ELT = "config"; //$NON-NLS-1$
	
	/**
	 * Attributes set on the root config element only when a new document is built.
	 */
	private static final String CONFIG_DATE_ATTR = "date"; //$NON-NLS-1$
	private static final String CONFIG_TRANSIENT_ATTR = "transient"; //$NON-NLS-1$
	private static final String CONFIG_VERSION_ATTR = "version"; //$NON-NLS-1$
	private static final String CONFIG_VERSION_VALUE = "3.0"; //$NON-NLS-1$
	
	private static final String SITE_ELT = "site"; //$NON-NLS-1$
	private static final String SITE_LIST_ATTR = "list"; //$NON-NLS-1$
	private static final String SITE_LINK_FILE_ATTR = "linkfile"; //$NON-NLS-1$
	private static final String SITE_POLICY_ATTR = "policy"; //$NON-NLS-1$
	/**
	 * USER-EXCLUDE is used for the default site and for link-file sites; USER-INCLUDE is used only
	 * for sites added through addEntry.
	 */
	private static final String SITE_POLICY_USER_EXCLUDE = "USER-EXCLUDE"; //$NON-NLS-1$
    private static final String SITE_POLICY_VALUE = "USER-INCLUDE"; //$NON-NLS-1$
	private static final String SITE_UPDATEABLE_ATTR = "updateable"; //$NON-NLS-1$
	private static final String SITE_ENABLED_ATTR = "enabled"; //$NON-NLS-1$
	private static final String SITE_URL_ATTR = "url"; //$NON-NLS-1$
	
	/**
	 * Property containing the absolute path of the eclipse directory that was used to launch the platform
	 */
	private static final String LINK_FILE_PATH = "path"; //$NON-NLS-1$

	// ====================================================================
	// 
	// Data fields
	//
	// ====================================================================

	private Document platformXMLDocument;
	
	// ====================================================================
	// 
	// Methods
	//
	// ====================================================================

	public PlatformXML() throws SAXException, IOException, ParserConfigurationException {
		File platformXMLFile = getPlatformXMLFile();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// These settings stop the parser from resolving external entities or loading an
			// external DTD. If one call throws, the rest of the block is skipped and construction
			// goes on with whatever was already set.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		
		// A missing file and a parse failure both leave the document null, so an unreadable file
		// is replaced by a fresh document on the next save.
		if (!platformXMLFile.exists() || !platformXMLFile.isFile()) {
			// no platform xml yet
		} else {
			try {
				platformXMLDocument = builder.parse(platformXMLFile);
			} catch (Exception t) {
				// can not even parsing it
			}
		}
		
		if (platformXMLDocument == null) {
			platformXMLDocument = builder.newDocument();
			Element elt = platformXMLDocument.createElement(CONFIG_ELT);
			platformXMLDocument.appendChild(elt);
			// The date attribute holds milliseconds since the epoch at the time of construction.
			long datestamp = (new Date()).getTime();
			elt.setAttribute(CONFIG_DATE_ATTR, String.valueOf(datestamp));
			elt.setAttribute(CONFIG_VERSION_ATTR, CONFIG_VERSION_VALUE);
			elt.setAttribute(CONFIG_TRANSIENT_ATTR, "false"); //$NON-NLS-1$

			Element siteElt = platformXMLDocument.createElement(SITE_ELT);
			siteElt.setAttribute(SITE_POLICY_ATTR, SITE_POLICY_USER_EXCLUDE);
			siteElt.setAttribute(SITE_ENABLED_ATTR, "true"); //$NON-NLS-1$
			siteElt.setAttribute(SITE_UPDATEABLE_ATTR, "true"); //$NON-NLS-1$
			// The default site points at the platform base location and has no list attribute.
			siteElt.setAttribute(SITE_URL_ATTR, "platform:/base/"); //$NON-NLS-1$
			
			platformXMLDocument.getDocumentElement().appendChild(siteElt);
		}
	}
	
	private File getPlatformXMLFile() {
		// Because save calls this again, the folder is recreated if it was removed after
		// construction. The result of mkdirs is not checked.
		File updateFolder = new File(RCPConfiguration.getConfigurationArea(), UPDATE_DIR); 
		if (!updateFolder.exists() || !updateFolder.isDirectory()) {
			updateFolder.mkdirs();
		}
		return new File(updateFolder, PLATFORM_XML); 
	}
	
	/**
	 * Each call appends a new site element without checking for an existing one, so repeated calls
	 * add duplicates. LaunchRCP passes "file:" plus its plugins directory and the fragment jar
	 * name, which gives a site whose list names that one jar.
	 */
	public void addEntry(String siteURL, String listDesc) {
		Element siteElt = platformXMLDocument.createElement(SITE_ELT);
		siteElt.setAttribute(SITE_LIST_ATTR, listDesc);
		siteElt.setAttribute(SITE_POLICY_ATTR, SITE_POLICY_VALUE);
		siteElt.setAttribute(SITE_UPDATEABLE_ATTR, "true"); //$NON-NLS-1$
		siteElt.setAttribute(SITE_URL_ATTR, siteURL);
		
		platformXMLDocument.getDocumentElement().appendChild(siteElt);
	}
	
	public void addEclipseLocationFromLinkFile(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			Properties props = new Properties();
			props.load(fis);
			
			// The link file is read as a properties file, and only its path key is used. If the
			// key is absent or does not name an existing directory, nothing is added.
			String path = props.getProperty(LINK_FILE_PATH);
			if (path != null) {
			    File pathFile = new File(path);
			    if (pathFile.exists() && pathFile.isDirectory()) {
			        // The name check ignores case. For example, path=/opt/ext becomes the site URL
			        // file:/opt/ext/eclipse, while /opt/Eclipse is used unchanged. The eclipse
			        // subfolder itself is not checked for existence.
			        if (!pathFile.getName().equalsIgnoreCase(ECLIPSE)) {
			            path = new File(pathFile, ECLIPSE).getAbsolutePath();
			        }
			        
                    Element siteElt = platformXMLDocument.createElement(SITE_ELT);
                    siteElt.setAttribute(SITE_POLICY_ATTR, SITE_POLICY_USER_EXCLUDE);
                    siteElt.setAttribute(SITE_ENABLED_ATTR, "true"); //$NON-NLS-1$
                    siteElt.setAttribute(SITE_UPDATEABLE_ATTR, "true"); //$NON-NLS-1$
                    siteElt.setAttribute(SITE_LINK_FILE_ATTR, file.getAbsolutePath());
                    siteElt.setAttribute(SITE_URL_ATTR, "file:" + path);  //$NON-NLS-1$
                    platformXMLDocument.getDocumentElement().appendChild(siteElt);
			    }
			}
		} catch (IOException e) {
			// Read errors are printed and otherwise ignored, so the caller sees no failure and the
			// document is left unchanged.
			e.printStackTrace();
		} finally {
			StreamUtils.close(fis);
		}
	}

	public void save() throws IOException {
		FileOutputStream fos = null;
		try {
			// The file is truncated before writing, so a failure partway through leaves it
			// incomplete.
			fos = new FileOutputStream(getPlatformXMLFile());
			DOMUtils.writeXML(platformXMLDocument, fos);
		} catch (TransformerException ex) {
			// Only the transformer's message is kept in the IOException; the original exception is
			// not attached as its cause.
			throw new IOException(ex.getMessage());
		} finally {
			StreamUtils.close(fos);
		}
	}
}
