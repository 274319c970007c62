package com.ibm.domino.http.bootstrap.utils;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Helpers for DOM documents.
 */
public class DOMUtils {

    private DOMUtils() {
    }

    /**
     * Writes the document to the stream as indented UTF-8 XML; the stream is left open.
     */
    public static void writeXML(Document document, OutputStream out) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
        transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
        transformer.transform(new DOMSource(document), new StreamResult(out));
    }
}
