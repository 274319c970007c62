// Stands in for com.ibm.wps.app.parsers.CompositeApplicationParser of the portal
// composite-application client API, which no registry serves: reads an application's XML
// (ibm-portal-composite format) into an installed application, which it registers with the
// CompositeApplicationService.
package com.ibm.wps.app.parsers;

import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CompositeApplicationParser {

	/** Key of the list of the handler references of business components with object data. */
	public static final String UNRESOLVED_DOMAIN_OBJECTS = "unresolvedDomainObjects"; //$NON-NLS-1$

	/**
	 * @param url the URL of the application
	 * @param source its XML
	 * @param provisioned whether the features the application requires were provisioned
	 * @return the CompositeApplication under the name of its class and, under
	 *         "unresolvedDomainObjects", the handler references (a List of String) of the
	 *         business components whose object data their handlers still have to read
	 * @throws SAXException when the XML is not well formed or names no application guid
	 */
	public static HashMap parse(URL url, InputSource source, boolean provisioned, IProgressMonitor monitor)
			throws CompositeApplicationException, IOException, ParserConfigurationException, SAXException {
		Document doc = parse(source, monitor);
		NodeList infos = doc.getElementsByTagNameNS("*", "application-info"); //$NON-NLS-1$ //$NON-NLS-2$
		String guid = infos.getLength() > 0 ? ((Element) infos.item(0)).getAttribute("guid") : ""; //$NON-NLS-1$ //$NON-NLS-2$
		if (guid.length() == 0) {
			throw new SAXException("The application at " + url + " has no application-info guid"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		CompositeApplication app = new CompositeApplication(new GUID(guid), url);
		app.load(doc);
		List<String> unresolved = new ArrayList<String>();
		NodeList bcs = doc.getElementsByTagNameNS("*", "business-component"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < bcs.getLength(); i++) {
			Element bc = (Element) bcs.item(i);
			if (bc.getElementsByTagNameNS("*", "object-data").getLength() > 0 //$NON-NLS-1$ //$NON-NLS-2$
					&& !unresolved.contains(bc.getAttribute("handlerRef"))) { //$NON-NLS-1$
				unresolved.add(bc.getAttribute("handlerRef")); //$NON-NLS-1$
			}
		}
		CompositeApplicationServiceFactory.getServiceInstance().putApplication(app);
		HashMap<String, Object> records = new HashMap<String, Object>();
		records.put(CompositeApplication.class.getName(), app);
		records.put(UNRESOLVED_DOMAIN_OBJECTS, unresolved);
		return records;
	}

	static Document parse(InputSource source, IProgressMonitor monitor)
			throws IOException, ParserConfigurationException, SAXException {
		if (monitor != null && monitor.isCanceled()) {
			throw new OperationCanceledException();
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder().parse(source);
	}
}
