package com.ibm.rcp.topologyhandler.internal.cai;

import com.ibm.portal.app.component.Deserializable;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.store.Cache;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Deserializes a composite application instance (ibm-portal-composite XML) for the topology
 * handler: its topology (the ibm-portal-topology element of the object data of its business
 * component) is kept in the topology cache under the application's GUID, the application's URL is
 * kept in the topology preferences under the GUID (resources of the application are found
 * relative to it) and the application is registered with the composite application service. It is
 * the handler of the topology business component when an application is loaded.
 */
public class Deserializer implements Deserializable {

	/** Property holding the GUID (a String) of the application. */
	public static final String APPLICATION_GUID = "com.ibm.portal.app.applicationGUID"; //$NON-NLS-1$

	/** Property holding the URL (a java.net.URL) of the application. */
	public static final String APPLICATION_URL = "com.ibm.portal.app.applicationURL"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.cai"); //$NON-NLS-1$

	private static final String CLASS_NAME = Deserializer.class.getName();

	/**
	 * Keeps the topology of an application being loaded and loads it.
	 */
	public void deserializeApplicationInstance(String xml, Map properties) throws IOException {
		_deserializeApplicationInstance(xml, properties, true);
	}

	/**
	 * @param xml the application instance
	 * @param properties APPLICATION_GUID (else the guid of its application-info is used) and
	 *            APPLICATION_URL
	 * @param load true to load the topology at once
	 * @throws IOException if the instance holds no topology or cannot be read
	 */
	public void _deserializeApplicationInstance(String xml, Map properties, boolean load) throws IOException {
		logger.entering(CLASS_NAME, "_deserializeApplicationInstance"); //$NON-NLS-1$
		String guid = (String) properties.get(APPLICATION_GUID);
		URL url = (URL) properties.get(APPLICATION_URL);
		String topology;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			dbf.setExpandEntityReferences(false);
			Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			NodeList topologies = doc.getElementsByTagNameNS("*", "ibm-portal-topology"); //$NON-NLS-1$ //$NON-NLS-2$
			if (topologies.getLength() == 0) {
				throw new IOException("The application " + (guid != null ? guid : url) + " holds no topology"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (guid == null) {
				NodeList infos = doc.getElementsByTagNameNS("*", "application-info"); //$NON-NLS-1$ //$NON-NLS-2$
				if (infos.getLength() > 0)
					guid = ((Element) infos.item(0)).getAttribute("guid"); //$NON-NLS-1$
			}
			if (guid == null || guid.length() == 0) {
				throw new IOException("The application " + url + " has no GUID"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(topologies.item(0)), new StreamResult(writer));
			topology = writer.toString();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getLocalizedMessage(), e);
		}

		// a new file time, so that the topology is loaded again
		Cache.INSTANCE.store(new StringReader(topology), guid, 0);
		if (url != null) {
			Preferences preferences = Activator.getPreferences();
			preferences.put(guid, url.toExternalForm());
			try {
				preferences.flush();
			} catch (BackingStoreException e) {
				// kept for this session
			}
			CompositeApplicationService service = Activator.getCAService();
			if (service != null && service.getApplication(new GUID(guid)) == null) {
				service.putApplication(new CompositeApplication(new GUID(guid), url));
			}
		}
		if (load) {
			Activator.getHandler().loadTopology(guid);
		}
		logger.exiting(CLASS_NAME, "_deserializeApplicationInstance", guid); //$NON-NLS-1$
	}
}
