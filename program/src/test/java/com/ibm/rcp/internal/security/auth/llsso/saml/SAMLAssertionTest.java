/*
 * Parses one SAML 1.1 Assertion element that has no Conditions child and checks that the resulting
 * SAMLAssertion reports a valid time frame.
 */
package com.ibm.rcp.internal.security.auth.llsso.saml;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class SAMLAssertionTest {

	@Test
	public void anAssertionWithoutNotOnOrAfterIsValid() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness makes the parsed element carry its namespace URI as well as the saml
		// prefix.
		factory.setNamespaceAware(true);
		String xml = "<saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:1.0:assertion\" MajorVersion=\"1\" MinorVersion=\"1\""
				+ " AssertionID=\"a1\" Issuer=\"idp\" IssueInstant=\"2024-01-01T10:00:00Z\"/>";
		SAMLAssertion assertion = new SAMLAssertion(factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
		assertTrue(assertion.isValidTimeFrame());
	}
}
