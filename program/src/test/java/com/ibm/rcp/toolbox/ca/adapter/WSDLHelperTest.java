/*
 * Builds the WSDL for one preference whose name contains an ampersand, parses it back as XML, and
 * reads the attributes of the first portlet:param element.
 */
package com.ibm.rcp.toolbox.ca.adapter;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.ibm.rcp.toolbox.WidgetPreference;

/** The WSDL that registers a view's settings with the property broker. */
public class WSDLHelperTest {

	@Test
	public void describesASettingWhoseNameHasAnAmpersand() throws Exception {
		WidgetPreference[] prefs = { new WidgetPreference("Terms & Conditions", "terms") };
		String wsdl = WSDLHelper.createWSDL(prefs, new HashMap());
		// Parsing succeeds only if the generated text escapes the ampersand, as XML requires.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(wsdl)));
		Element param = (Element) document.getElementsByTagName("portlet:param").item(0);
		assertEquals("Terms & Conditions", param.getAttribute("description"));
		// The caption swaps spaces for underscores but keeps the ampersand.
		assertEquals("Terms_&_Conditions", param.getAttribute("caption"));
	}
}
