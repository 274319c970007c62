/*
 * Serializes a DOM node and its subtree to the writer given at construction, through a JAXP
 * identity transformer set to UTF-8 output with indentation; print can be called more than once,
 * and the caller closes the writer with close when done.
 */
package com.ibm.rcp.toolbox.internal.util;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes widget configuration XML (a DOM node and its children) to a writer, indented, with a
 * UTF-8 declaration.
 */
public class WidgetXMLWriter {

	private Writer writer;

	public WidgetXMLWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * A new transformer is built on each call, so no output settings carry over between calls.
	 */
	public void print(Node node) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
		transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
		transformer.transform(new DOMSource(node), new StreamResult(writer));
	}

	public void close() {
		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
