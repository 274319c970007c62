/*
 * Opens an Identify element on a fresh handler, then starts a child named "Other", which the
 * handler must reject by throwing SAXException.
 */
package com.ibm.amw.rme.impl.rmspec;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** Children of the Identify element. */
public class IdentifyElementHandlerTest {

	@Test(expected = SAXException.class)
	public void unsupportedChildIsReported() throws SAXException {
		IdentifyElementHandler handler = new IdentifyElementHandler();
		handler.init(null);
		handler.startElement(new RMSpec(), MainHandler.IDENTIFY_TAG, new AttributesImpl());
		handler.startElement("Other", new AttributesImpl());
	}
}
