package com.ibm.rcp.ca.utils;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Utility class to perform XML transforms.
 *
 */
public class TransformUtil {

	/**
	 * Transform a Document into an XML String.
	 * @param doc DOM Document
	 * @return String
	 * @throws TransformerException
	 */
	public static String transform (Document doc) throws TransformerException {

		// A new factory and transformer are created on every call, so nothing is shared between
		// callers.
		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);
		DOMSource source = new DOMSource(doc);

		TransformerFactory tf = TransformerFactory.newInstance();
		// With no stylesheet this is an identity transform, so the result is the document
		// serialized unchanged.
		Transformer transformer = tf.newTransformer();

		transformer.transform(source, result);

		return sw.toString();
	}

}
