// Stand-in for org.apache.commons.json.utils (the maker's JSON4J-style JSON library, not served by any registry): only the members the program calls.
package org.apache.commons.json.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML to JSON: the document becomes { rootName: value }. An element with neither attributes nor
 * child elements becomes its text; otherwise an object of its attributes, its child elements
 * (repeated names gathered into an array) and its text under "content".
 */
public class XML {

	public static String toJson(InputStream xml) throws SAXException, IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(xml).getDocumentElement();
			JSONObject doc = new JSONObject();
			doc.put(root.getNodeName(), convert(root));
			return doc.write();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		} catch (JSONException e) {
			throw new SAXException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Object convert(Element element) {
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attr = attributes.item(i);
			obj.put(attr.getNodeName(), attr.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				Object value = convert((Element) child);
				String name = child.getNodeName();
				Object previous = obj.get(name);
				if (previous instanceof List && obj.containsKey(name)) {
					((List<Object>) previous).add(value);
				} else if (obj.containsKey(name)) {
					List<Object> list = new ArrayList<Object>();
					list.add(previous);
					list.add(value);
					obj.put(name, list);
				} else {
					obj.put(name, value);
				}
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		String content = text.toString().trim();
		if (obj.isEmpty()) {
			return content;
		}
		if (content.length() > 0) {
			obj.put("content", content);
		}
		return obj;
	}
}
