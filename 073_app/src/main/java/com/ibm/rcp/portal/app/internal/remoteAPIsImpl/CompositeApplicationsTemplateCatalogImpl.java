package com.ibm.rcp.portal.app.internal.remoteAPIsImpl;

import com.ibm.rcp.portal.app.internal.remote.api.PortalRemoteCompositeApplicationTemplateServiceImpl;
import com.ibm.rcp.portal.app.internal.remote.util.xml.ApplicationTemplate;
import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationRemoteException;
import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationsTemplateCatalog;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.guid.TemplateID;
import com.ibm.wps.app.catalog.impl.TemplateEntryImpl;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 *
 * This class implements a basic Composite Applications Template Catalog component instance. It does not implement most of the features of the Catalog Component,
 * but rather just exposes the templates offered by a remote template service.
 * 
 */
public class CompositeApplicationsTemplateCatalogImpl implements CompositeApplicationsTemplateCatalog {
	private URL templateURL;
	private PortalRemoteCompositeApplicationTemplateServiceImpl SERVICE;
	/**
	 * Replaced wholesale by each getTemplates call that receives a "template" list; otherwise the
	 * last list, initially empty, is kept.
	 */
	private Collection templates = new LinkedList();
	/**
	 * Nothing shown here cancels this monitor, so the checks in getPointsOfVariability only fire
	 * if setCanceled is called on it.
	 */
	private	IProgressMonitor	progressMonitor	=	new	NullProgressMonitor();
	/** The logger for this component. */
	protected static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	private	static	final	String	CLASSNAME	=	CompositeApplicationsTemplateCatalogImpl.class.getName();	
	
	/**
	 * Constructor that connects the catalog to the remote template service; not intended to be used by anyone other than the factory class, that passes all needed params.
	 * 
	 * @param templateUrl
	 * 		The location of the template service
	 * @throws	CompositeApplicationException
	 */
	
	public CompositeApplicationsTemplateCatalogImpl(URL templateUrl) throws CompositeApplicationException {
		logger.entering(CLASSNAME, "<constructor>", templateUrl);

		templateURL = templateUrl;
		this.templates = new LinkedList();
		
		try {
			// A failure to reach the service aborts construction, so no half-built catalog can be
			// cached by the factory.
			this.SERVICE = new PortalRemoteCompositeApplicationTemplateServiceImpl(templateUrl);				
	
		} catch (com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationRemoteException re) {
			logger.logp(Level.SEVERE, CLASSNAME, "<constructor>", re.getLocalizedMessage(), re);
			// Keeps both the message and the original exception as cause.
			CompositeApplicationException caExc = new CompositeApplicationException(re.getMessage(), re);
			logger.throwing(CLASSNAME, "<constructor>", caExc);
			throw caExc;
		}
		
		logger.exiting(CLASSNAME, "<constructor>", templateUrl);		
	
	}

	/**
	 * Creates a new application from the Template specified in the first parameter, and with the name specified in the second parameter.
	 * 
	 * @param templateId the id of the template
	 * @param applicationName the name of the new generated Application
	 * @exception CompositeApplicationException If there is an error in the service.
	 */
	public GUID createApplicationFromTemplate(TemplateID templateId, String applicationName) throws CompositeApplicationException {
		GUID applicationId = null;

		
		try {
			// Only CompositeApplicationRemoteException is wrapped below. Runtime exceptions from
			// the service or from the GUID constructor pass through unwrapped.
			String samixId = this.SERVICE.createApplicationFromTemplate(templateId, applicationName);					
			applicationId = new GUID(samixId);
		} catch (com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationRemoteException re) {
			logger.logp(Level.SEVERE, CLASSNAME, "createApplicationFromTemplate", re.getLocalizedMessage(), re);
			CompositeApplicationException exc = new CompositeApplicationException(re);
			throw exc;
		}
		
		return applicationId;
	}

	/**
	 * Creates a new application from the Template specified in the first parameter, and with the name specified in the second parameter; uses the options specified as a third parameter
	 * 
	 * @param templateId the id of the template
	 * @param applicationName the name of the new generated Application
	 * @param options the options corresponding to the variables of the template (key value pairs)
	 * @exception CompositeApplicationException If there is an error in the service.
	 */

	public GUID createApplicationFromTemplate(TemplateID templateId, String applicationName, Map options) throws CompositeApplicationException {
		GUID applicationId = null;

		try {
			String samixId = this.SERVICE.createApplicationFromTemplate(templateId, applicationName, options);					
			applicationId = new GUID(samixId);

		} catch (com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationRemoteException re) {
			logger.logp(Level.SEVERE, CLASSNAME, "createApplicationFromTemplate", re.getLocalizedMessage(), re);
			CompositeApplicationException exc = new CompositeApplicationException(re);
			throw exc;
		}
		
		return applicationId;
	}

	/**
	 * Returns a fresh list on each call. Every failure, including cancellation, a null XML string
	 * and parse errors, reaches the caller as CompositeApplicationException.
	 */
	public Collection getPointsOfVariability(TemplateID templateId) throws CompositeApplicationException {
		logger.entering(CLASSNAME, "getPointsOfVariability", templateId);
		LinkedList povs = new LinkedList();
		
		
		Object tankObj = null;
		
		try {
			// Checking before and after the remote call lets a cancel skip either the network
			// request or the parsing.
			if(progressMonitor.isCanceled()){
				throw new OperationCanceledException();
			}
			String povXMLString = this.SERVICE.getPOVsAsXML(templateId);
			// Logs the whole XML document at FINEST, so it can be large.
			logger.logp(Level.FINEST,	CLASSNAME,	"getPointsOfVariability",	povXMLString);
			if(progressMonitor.isCanceled()){
				throw new OperationCanceledException();
			}
			StringReader sr = new	StringReader(povXMLString);
			// A null monitor is passed for cancellation, so this.progressMonitor is not consulted
			// during the parse.
			parsePointsOfVariabilityXML(new	InputSource(sr),	this.templateURL,	povs, null);
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASSNAME, "getPointsOfVariability", e.getLocalizedMessage(), e);
			CompositeApplicationException caExc = new CompositeApplicationException(e);
			logger.throwing(CLASSNAME, "getPointsOfVariability", caExc);
			throw caExc;
		}
		logger.exiting(CLASSNAME, "getPointsOfVariability", povs);
		return povs;
	}
	
	public Collection getTemplates() throws com.ibm.wps.app.exceptions.CompositeApplicationException {
		logger.entering(CLASSNAME, "getTemplates");
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "getTemplates", "templateURL is " + templateURL);
		}
		try {
			// The service's map is expected to hold the list of ApplicationTemplate objects under
			// "template". A null map or a missing key leaves the previous result in place.
			HashMap templates = this.SERVICE.getTemplates();
			if (templates != null) {
				// A value of another type raises ClassCastException, which is wrapped below.
				ArrayList templateValues = (ArrayList) templates.get("template");
				if (templateValues != null) {
					this.templates = new LinkedList();
					Iterator templateValuesIterator = templateValues.iterator();
					while (templateValuesIterator.hasNext()) {
						ApplicationTemplate template = (ApplicationTemplate)templateValuesIterator.next();
						TemplateEntryImpl templateEntry = new TemplateEntryImpl(template.getID());
						templateEntry.setName(template.getName());
						templateEntry.setCategoryAlias(template.getCategory());
						Date lastModified = template.getLastModified(); 
						// 'Z' is a quoted literal, not an offset, and the pattern uses the JVM
						// default time zone. A new formatter per entry avoids sharing a
						// SimpleDateFormat. A null lastModified throws and is wrapped.
						templateEntry.setLastModified(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(lastModified));
						templateEntry.setOwnerName(template.getOwner());
						// The owner value serves as both owner name and owner id.
						templateEntry.setOwnerId(template.getOwner());
						templateEntry.setDescription(template.getDescription());
						this.templates.add(templateEntry);
					}
				}
			}
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASSNAME, "getTemplates", e.getLocalizedMessage(), e);
			CompositeApplicationException caExc = new CompositeApplicationException(e.getMessage(), e);
			logger.throwing(CLASSNAME, "getTemplates", caExc);
			throw caExc;
		}

		logger.exiting(CLASSNAME, "getTemplates", this.templates);
		// Returns the field itself, so every caller sees the same list until the next successful
		// refresh.
		return this.templates;
	}	
	
	private	void	parsePointsOfVariabilityXML(InputSource	is,	URL	url,	Collection	povs,	IProgressMonitor	toCancel)	throws	SAXException,	IOException,	ParserConfigurationException	{
		javax.xml.parsers.SAXParserFactory	factory	=	javax.xml.parsers.SAXParserFactory.newInstance();
		// Namespace awareness makes the parser pass local names separately from qualified names to
		// the handler.
		factory.setNamespaceAware(true);
		// the XML comes from a remote server, so external entities and DTDs are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities",	false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities",	false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",	false);
		javax.xml.parsers.SAXParser	parser	=	factory.newSAXParser();
		// Parameters are appended to povs as each parameter element ends.
		PointsOfVariabilitySAXEventHandler	handler	=	new	PointsOfVariabilitySAXEventHandler(url,	povs,	toCancel);
		parser.parse(is,	handler);
	}	

}
