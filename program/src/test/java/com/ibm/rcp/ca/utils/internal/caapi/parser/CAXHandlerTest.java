/*
 * Parses a small topology document with the JDK's SAX parser and CAXHandler. It then reads the
 * root page's first child page and checks that page's navigation-element id and layout reference.
 */
package com.ibm.rcp.ca.utils.internal.caapi.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

import com.ibm.rcp.ca.utils.internal.caapi.model.impl.Page;

/** A nested navigation element becomes a child page that keeps its id and its layout reference. */
public class CAXHandlerTest {

	@Test
	public void childPageKeepsItsIdAndLayoutReference() throws Exception {
		String xml = "<ibm-portal-topology><navigation-element id=\"root\">"
				+ "<navigation-element id=\"child\" layoutElementRef=\"layout1\"/>"
				+ "</navigation-element></ibm-portal-topology>";
		CAXHandler handler = new CAXHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);

		// The outer navigation-element, root, becomes the root page, and get(0) is its one nested
		// element.
		Page child = (Page) handler.getRootPage().getChildPages().get(0);
		assertEquals("child", child.getNavElemId());
		assertEquals("layout1", child.getLayoutEleRef());
	}
}
