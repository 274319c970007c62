/*
 * Checks that the roaming extension point manager makes a separate provider from each
 * configuration element of an extension and keys it by that element's ID. The registry, extension
 * point, extension and elements are dynamic proxies that answer one method each. They are
 * installed as the default registry provider only for the test and released in a finally block, so
 * later code gets a fresh default.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.eclipse.core.internal.registry.RegistryProviderFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.Test;

/** The providers read from the roaming extension points. */
public class RoamingServiceExtensionPointManagerTest {
	/**
	 * Returns the given result for any call to the named method, whatever its arguments, and null
	 * for every other method.
	 */
	static Object stub(Class<?> type, String method, Object result) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, m, args) -> m.getName().equals(method) ? result : null);
	}

	@Test
	public void eachElementOfAnExtensionIsItsOwnProvider() throws Exception {
		// Each element answers getAttribute with one value for any attribute name, so "a" and "b"
		// become the provider IDs the assertions look up.
		IConfigurationElement[] elements = { (IConfigurationElement) stub(IConfigurationElement.class, "getAttribute", "a"),
				(IConfigurationElement) stub(IConfigurationElement.class, "getAttribute", "b") };
		IExtension extension = (IExtension) stub(IExtension.class, "getConfigurationElements", elements);
		IExtensionPoint point = (IExtensionPoint) stub(IExtensionPoint.class, "getExtensions", new IExtension[] { extension });
		IExtensionRegistry registry = (IExtensionRegistry) stub(IExtensionRegistry.class, "getExtensionPoint", point);
		// Eclipse accepts only one default registry provider until it is released, which is why
		// the release sits in the finally block.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		try {
			Map providers = new RoamingServiceExtensionPointManager().getCleanupOperations();
			assertEquals("a", ((RoamingProvider) providers.get("a")).getProviderID());
			assertEquals("b", ((RoamingProvider) providers.get("b")).getProviderID());
		} finally {
			RegistryProviderFactory.releaseDefault();
		}
	}
}
