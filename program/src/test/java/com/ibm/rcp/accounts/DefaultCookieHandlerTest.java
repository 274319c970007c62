/*
 * Exercises the shared DefaultCookieHandler through put, which takes a URI's response headers, and
 * get, which returns the request headers to send to a URI. The handler is one shared instance, so
 * removeAll runs before each test and no cookie carries over between tests.
 */
package com.ibm.rcp.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The cookie handler keeps the cookies of servers and sends them back where they belong. */
public class DefaultCookieHandlerTest {

	DefaultCookieHandler handler = DefaultCookieHandler.getInstance();

	@Before
	public void empty() {
		handler.removeAll();
	}

	void receive(String uri, String header, String... values) throws Exception {
		handler.put(URI.create(uri), Collections.singletonMap(header, Arrays.asList(values)));
	}

	List<String> sent(String uri, String header) throws Exception {
		Map<String, List<String>> headers = handler.get(URI.create(uri), Collections.<String, List<String>>emptyMap());
		// An absent header reads as an empty list, so tests can assert isEmpty whether no header
		// or no cookie comes back.
		return headers.containsKey(header) ? headers.get(header) : Collections.<String>emptyList();
	}

	@Test
	public void cookiesGoBackToTheirDomainAndPathOnly() throws Exception {
		receive("http://a.example.invalid/app/login", "Set-Cookie", "LtpaToken2=t1; Domain=.example.invalid", "Local=l1",
				"Wide=w1; Domain=.invalid", "Foreign=f1; Domain=other.invalid");
		// A cookie with Domain .example.invalid reaches both hosts, while a cookie without a
		// Domain goes back only to host a. The cookies set for .invalid and for other.invalid are
		// never sent. All of them stay on the /app path, so /other gets none.
		assertEquals(Arrays.asList("LtpaToken2=t1", "Local=l1"), sent("http://a.example.invalid/app/page", "Cookie"));
		assertEquals(Arrays.asList("LtpaToken2=t1"), sent("http://b.example.invalid/app/other", "Cookie"));
		assertTrue(sent("http://a.example.invalid/other", "Cookie").isEmpty());
		assertTrue(sent("http://other.invalid/app/page", "Cookie").isEmpty());
	}

	@Test
	public void aCsrfTokenHeaderIsKeptAsACookieAndSentAsItsHeader() throws Exception {
		receive("http://c.example.invalid/api", "rest_csrf_token", "a b/c");
		assertEquals(Arrays.asList("a b/c"), sent("http://c.example.invalid/api/next", "rest_csrf_token"));
	}

	@Test
	public void anExpiredCookieIsForgotten() throws Exception {
		receive("http://d.example.invalid/", "Set-Cookie", "Session=s1");
		receive("http://d.example.invalid/", "Set-Cookie", "Session=gone; Max-Age=0");
		assertTrue(sent("http://d.example.invalid/", "Cookie").isEmpty());
	}
}
