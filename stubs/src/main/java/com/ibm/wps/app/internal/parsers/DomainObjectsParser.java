// Stands in for com.ibm.wps.app.internal.parsers.DomainObjectsParser of the portal
// composite-application client API, which no registry serves: hands the object data of the
// business components of an application to their handlers, which create their instances of the
// application from it.
package com.ibm.wps.app.internal.parsers;

import com.ibm.portal.app.component.Deserializable;
import com.ibm.portal.app.component.Deserialize;
import com.ibm.wps.app.cai.BusinessComponent;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.exceptions.CompositeApplicationException;
import com.ibm.wps.app.parsers.CompositeApplicationParser;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DomainObjectsParser {

	/**
	 * @param url the URL of the application
	 * @param records what CompositeApplicationParser.parse returned for the application; the
	 *            handler references of the components whose handlers read their object data are
	 *            taken off its "unresolvedDomainObjects" list
	 * @param source the application's XML
	 * @throws IOException when a handler cannot read its object data
	 */
	public static void parse(URL url, HashMap records, InputSource source, IProgressMonitor monitor)
			throws CompositeApplicationException, IOException, ParserConfigurationException, SAXException {
		CompositeApplication app = (CompositeApplication) records.get(CompositeApplication.class.getName());
		List unresolved = (List) records.get(CompositeApplicationParser.UNRESOLVED_DOMAIN_OBJECTS);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		HashSet<String> resolved = new HashSet<String>();
		NodeList bcs = factory.newDocumentBuilder().parse(source).getElementsByTagNameNS("*", "business-component"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < bcs.getLength(); i++) {
			if (monitor != null && monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
			Element element = (Element) bcs.item(i);
			String ref = element.getAttribute("handlerRef"); //$NON-NLS-1$
			NodeList data = element.getElementsByTagNameNS("*", "object-data"); //$NON-NLS-1$ //$NON-NLS-2$
			BusinessComponent bc = app.getBusinessComponent(element.getAttribute("guid")); //$NON-NLS-1$
			if (!unresolved.contains(ref) || data.getLength() == 0 || bc == null) {
				continue;
			}
			Object handler = bc.getHandler();
			for (Node n = data.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element)) {
					continue;
				}
				String xml = toString((Element) n);
				if (handler instanceof Deserializable) {
					Map<String, Object> properties = new HashMap<String, Object>();
					properties.put(Deserializable.APPLICATION_GUID, app.getId().toString());
					properties.put(Deserializable.APPLICATION_URL, url);
					((Deserializable) handler).deserializeApplicationInstance(xml, properties);
					resolved.add(ref);
				} else if (handler instanceof Deserialize) {
					((Deserialize) handler).deserialize(xml, bc.getId().toString(), app);
					resolved.add(ref);
				}
			}
		}
		unresolved.removeAll(resolved);
	}

	private static String toString(Element element) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new IOException(e.getLocalizedMessage(), e);
		}
	}
}
