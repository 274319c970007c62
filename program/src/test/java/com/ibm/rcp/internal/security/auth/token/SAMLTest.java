/*
 * Encodes hand-written SAML 1.1 and 2.0 responses as MIME Base64 tokens, decodes them with
 * SAML.decodeAs, and checks the named user, the version, the assertions and their time frames. The
 * saml11 helper builds a 1.1 response from a status code and an expiry, and token does the
 * encoding. Each test varies only those inputs or edits the decoded XML. SAML.isSAMLVersion20 is
 * checked on tokens of each version and on text that is not a token.
 */
package com.ibm.rcp.internal.security.auth.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

import com.ibm.rcp.internal.security.auth.llsso.saml.SAMLResponse;

/** A SAML token of an identity provider is read for the user it names. */
public class SAMLTest {

	/**
	 * The MIME encoder breaks its output into lines of 76 characters, so every token here carries
	 * line breaks.
	 */
	static String token(String xml) {
		return Base64.getMimeEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Builds a 1.1 response naming alice, with the given status code and NotOnOrAfter, and a
	 * NotBefore already in the past.
	 */
	static String saml11(String status, String notOnOrAfter) {
		return token("<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:1.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:1.0:assertion\""
				+ " MajorVersion=\"1\" MinorVersion=\"1\" ResponseID=\"r1\" IssueInstant=\"2024-01-01T10:00:00Z\">"
				+ "<samlp:Status><samlp:StatusCode Value=\"" + status + "\"/></samlp:Status>"
				+ "<saml:Assertion MajorVersion=\"1\" MinorVersion=\"1\" AssertionID=\"a1\" Issuer=\"idp\" IssueInstant=\"2024-01-01T10:00:00Z\">"
				+ "<saml:Conditions NotBefore=\"2024-01-01T09:59:00Z\" NotOnOrAfter=\"" + notOnOrAfter + "\"/>"
				+ "<saml:AuthenticationStatement><saml:Subject><saml:NameIdentifier>alice</saml:NameIdentifier></saml:Subject>"
				+ "</saml:AuthenticationStatement></saml:Assertion></samlp:Response>");
	}

	@Test
	public void aSaml11ResponseNamesItsUserAndTheValidityOfItsAssertion() {
		// line breaks of the transport are dropped before decoding
		SAMLResponse response = new SAML(saml11("samlp:Success", "2999-01-01T00:00:00Z")).decodeAs();
		assertEquals("alice", response.getNameIdentifier());
		assertEquals(1, response.getMajorVersion());
		assertTrue(response.getAssertions().get(0).isValidTimeFrame());
		// An expiry that has already passed makes the same assertion invalid.
		assertFalse(new SAML(saml11("samlp:Success", "2001-01-01T00:00:00Z")).decodeAs().getAssertions().get(0).isValidTimeFrame());
		// A token in the 1.0 namespaces is not taken as SAML 2.0.
		assertFalse(SAML.isSAMLVersion20(saml11("samlp:Success", "2999-01-01T00:00:00Z")));
	}

	@Test
	public void fractionalSecondsOfAnyLengthAreReadAsMilliseconds() {
		// The issue instant appears twice, on the response and on its assertion, and replace
		// changes both.
		String xml = new String(Base64.getMimeDecoder().decode(saml11("samlp:Success", "2999-01-01T00:00:00Z")), StandardCharsets.UTF_8)
				.replace("IssueInstant=\"2024-01-01T10:00:00Z\"", "IssueInstant=\"2024-01-01T10:00:00.1234567Z\"");
		SAMLResponse response = new SAML(token(xml)).decodeAs();
		// The seven fractional digits .1234567 come back as 123 milliseconds past the whole
		// second, in both instants.
		assertEquals(1704103200123L, response.getIssueInstant().getTime());
		assertEquals(1704103200123L, response.getAssertions().get(0).getIssueInstant().getTime());
		assertTrue(response.getAssertions().get(0).isValidTimeFrame());
	}

	@Test
	public void aFailedResponseNamesNoUser() {
		// The XML still holds an assertion, but a non-success status yields no assertions and no
		// user.
		SAMLResponse response = new SAML(saml11("samlp:RequestDenied", "2999-01-01T00:00:00Z")).decodeAs();
		assertNull(response.getNameIdentifier());
		assertTrue(response.getAssertions().isEmpty());
	}

	@Test
	public void aSaml20ResponseNamesItsUser() {
		// A 2.0 response has no version attributes and names its user in NameID directly under
		// Subject.
		String saml20 = token("<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">"
				+ "<saml:Assertion><saml:Subject><saml:NameID>bob</saml:NameID></saml:Subject></saml:Assertion></samlp:Response>");
		assertEquals("bob", new SAML(saml20).decodeAs().getNameIdentifier());
		assertTrue(SAML.isSAMLVersion20(saml20));
	}

	@Test
	public void aMalformedResponseDecodesToNothing() {
		// Both a truncated document and one that declares a DOCTYPE with an entity decode to null.
		assertNull(new SAML(token("<samlp:Response MajorVersion=\"1\"")).decodeAs());
		assertNull(new SAML(token("<!DOCTYPE r [<!ENTITY e SYSTEM \"file:///etc/passwd\">]><r>&e;</r>")).decodeAs());
		assertFalse(SAML.isSAMLVersion20("not a token"));
	}
}
