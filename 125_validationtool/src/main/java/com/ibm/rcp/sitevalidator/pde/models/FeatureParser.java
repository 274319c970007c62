/*
 * Parses a feature manifest from a URL into a Feature. It makes one FeatureEntry for each direct
 * plugin or includes child of the root, and one for each import under a requires child, in
 * document order. The version and entry helpers read the shared attributes.
 */
package com.ibm.rcp.sitevalidator.pde.models;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a feature manifest (feature.xml): the feature's id and version, its plugin and includes
 * entries, and the plugin and feature imports of its requires element.
 */
public class FeatureParser {

	public Feature parse(URL featureXml) throws Exception {
		Element root;
		InputStream in = featureXml.openStream();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With external DTD and entity loading off, a DOCTYPE in the manifest is not fetched.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			// Closed in finally so the stream is released even when parsing throws.
			in.close();
		}
		Feature feature = new Feature(root.getAttribute("id"), version(root)); //$NON-NLS-1$
		List<FeatureEntry> entries = new ArrayList<FeatureEntry>();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Skips whitespace text, comments and other non-element children.
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			if ("plugin".equals(child.getNodeName())) { //$NON-NLS-1$
				entries.add(entry(child, child.getAttribute("id"), true, false)); //$NON-NLS-1$
			} else if ("includes".equals(child.getNodeName())) { //$NON-NLS-1$
				entries.add(entry(child, child.getAttribute("id"), false, false)); //$NON-NLS-1$
			} else if ("requires".equals(child.getNodeName())) { //$NON-NLS-1$
				// Matches import elements at any depth under requires, not only direct children.
				NodeList imports = child.getElementsByTagName("import"); //$NON-NLS-1$
				for (int j = 0; j < imports.getLength(); j++) {
					Element imp = (Element) imports.item(j);
					// Without a plugin attribute the id comes from the feature attribute, which is
					// empty when absent.
					boolean plugin = imp.hasAttribute("plugin"); //$NON-NLS-1$
					entries.add(entry(imp, imp.getAttribute(plugin ? "plugin" : "feature"), plugin, true)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		feature.setEntries(entries.toArray(new FeatureEntry[entries.size()]));
		return feature;
	}

	/**
	 * A missing version gives null. Missing os, ws, arch and nl filters come back from
	 * getAttribute as empty strings.
	 */
	private static String version(Element element) {
		return element.hasAttribute("version") ? element.getAttribute("version") : null; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static FeatureEntry entry(Element element, String id, boolean plugin, boolean requires) {
		return new FeatureEntry(id, version(element), plugin, requires, element.getAttribute("os"), //$NON-NLS-1$
				element.getAttribute("ws"), element.getAttribute("arch"), element.getAttribute("nl")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
