/*
 * Builds a launcher item from a stubbed extension whose only configuration element is named
 * "Local" and checks two of its attributes. The extension gives no simple identifier, since its
 * proxy answers null for every method but two, so the expected id is the namespace identifier
 * "probe.webapp". The element answers every getValue-style call with one path, which the item
 * reports as its "local" attribute.
 */
package com.ibm.rcp.ui.internal.launcher;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.junit.Test;

/** A web application extension becomes a launcher item named after its extension. */
public class WedWebAppConfigurationElementTest {

	@Test
	public void localApplicationWithoutSimpleIdIsNamedAfterItsPlugin() {
		// Only getName and the methods whose names begin with getValue get an answer; all others
		// return null.
		IConfigurationElement local = (IConfigurationElement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IConfigurationElement.class }, (proxy, method, args) ->
						method.getName().equals("getName") ? "Local" : method.getName().startsWith("getValue") ? "apps/index.html" : null);
		IExtension extension = (IExtension) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IExtension.class }, (proxy, method, args) ->
						method.getName().equals("getConfigurationElements") ? new IConfigurationElement[] { local }
								: method.getName().equals("getNamespaceIdentifier") ? "probe.webapp" : null);
		WedWebAppConfigurationElement item = new WedWebAppConfigurationElement(extension);
		// With getSimpleIdentifier null, the id falls back to the namespace identifier.
		assertEquals("probe.webapp", item.getAttribute("id"));
		assertEquals("apps/index.html", item.getAttribute("local"));
	}
}
