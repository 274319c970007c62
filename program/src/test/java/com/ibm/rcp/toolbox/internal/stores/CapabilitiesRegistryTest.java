/*
 * Registers two wildcard URL patterns, one nested under the other, and checks that a URL matching
 * both gets the union of their capabilities and both widget IDs.
 */
package com.ibm.rcp.toolbox.internal.stores;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** The capabilities a widget URL is granted through the capability URLs widgets registered. */
public class CapabilitiesRegistryTest {

	@Test
	public void urlUnderTwoWildcardedUrlsGetsTheCapabilitiesOfBoth() {
		CapabilitiesRegistry registry = new CapabilitiesRegistry();
		registry.addUntrustedWidgetCapabilities("apps", "http://host/apps/*", Arrays.asList("read"));
		registry.addUntrustedWidgetCapabilities("mail", "http://host/apps/mail/*", Arrays.asList("send"));
		assertEquals(new HashSet<String>(Arrays.asList("read", "send")),
				registry.getWidgetCapabilitiesByUrl("http://host/apps/mail/inbox", false));
		// The order of the returned IDs is not checked, so they are compared as a set.
		assertEquals(new HashSet<String>(Arrays.asList("apps", "mail")),
				new HashSet<String>(registry.getWidgetIds("http://host/apps/mail/inbox")));
	}
}
