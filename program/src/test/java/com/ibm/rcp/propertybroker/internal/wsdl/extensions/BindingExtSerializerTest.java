/*
 * Builds a namespaced c2a binding DOM element with type and class attributes, unmarshalls it
 * through the serializer and checks that type comes back from getType and class from
 * getActionClassName.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import static org.junit.Assert.assertEquals;

import javax.wsdl.Binding;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/** A c2a binding element is read with all its attributes. */
public class BindingExtSerializerTest {

	@Test
	public void typeAndClassAreRead() throws Exception {
		// A new empty document is enough: the element is only created in it, never attached.
		Element el = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
				.createElementNS(ExtConstants.NS_URI_C2A, "c2a:binding");
		el.setAttribute("type", "t");
		el.setAttribute("class", "a.B");
		BindingExt binding = (BindingExt) new BindingExtSerializer().unmarshall(Binding.class,
				ExtConstants.Q_ELEM_C2A_BINDING, el, null, new PBExtensionRegistry());
		assertEquals("t", binding.getType());
		assertEquals("a.B", binding.getActionClassName());
	}
}
