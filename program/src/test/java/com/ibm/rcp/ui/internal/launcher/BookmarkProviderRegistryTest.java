/*
 * Feeds a bookmark provider registry one registry-change event that adds a provider element with
 * an id and a class but no name attribute, then checks that lookups by the name "Other" find
 * neither a descriptor nor a provider. Every registry object is a dynamic proxy made by stub, so
 * each interface call returns what the test's lambda answers for it. The registry comes from its
 * declared no-argument constructor with access checks turned off, and it is marked initialized
 * before the event arrives.
 */
package com.ibm.rcp.ui.internal.launcher;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.junit.Test;

/** A provider is looked up by name among the registered bookmark providers. */
public class BookmarkProviderRegistryTest {

	/**
	 * Answers are keyed on the method name, except for getAttribute calls, which are keyed on the
	 * attribute asked for; so getAttribute("id") gets the answer for "id", which is "unnamed". A
	 * method returning a primitive needs a non-null answer, as getKind gets, since a proxy
	 * returning null for a primitive throws.
	 */
	private static Object stub(Class<?> type, java.util.function.Function<String, Object> answer) {
		return Proxy.newProxyInstance(BookmarkProviderRegistryTest.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getName().equals("getAttribute") ? answer.apply((String) args[0]) : answer.apply(method.getName()));
	}

	@Test
	public void providerWithoutNameIsSkippedByNameLookup() throws Exception {
		IContributor contributor = (IContributor) stub(IContributor.class, m -> m.equals("getName") ? "probe.plugin" : null);
		IExtension declaring = (IExtension) stub(IExtension.class, m -> m.equals("getContributor") ? contributor : null);
		// The element answers "id" and "class" but nothing for "name", so getAttribute("name")
		// returns null; its contributor "probe.plugin" is reached through the declaring extension.
		IConfigurationElement element = (IConfigurationElement) stub(IConfigurationElement.class, m ->
				m.equals("getName") ? "provider" : m.equals("id") ? "unnamed" : m.equals("class") ? "probe.Provider"
						: m.equals("getDeclaringExtension") ? declaring : null);
		IExtension added = (IExtension) stub(IExtension.class, m -> m.equals("getConfigurationElements") ? new IConfigurationElement[] { element } : null);
		// getKind must give ADDED so that the delta's extension is treated as a new contribution.
		IExtensionDelta delta = (IExtensionDelta) stub(IExtensionDelta.class, m -> m.equals("getExtension") ? added : m.equals("getKind") ? IExtensionDelta.ADDED : null);
		IRegistryChangeEvent event = (IRegistryChangeEvent) stub(IRegistryChangeEvent.class, m -> m.equals("getExtensionDeltas") ? new IExtensionDelta[] { delta } : null);

		Constructor<BookmarkProviderRegistry> constructor = BookmarkProviderRegistry.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		BookmarkProviderRegistry registry = constructor.newInstance();
		registry.setInitialized(true);
		registry.registryChanged(event);

		// Both lookups have to pass over the element whose name is null and end with null.
		assertNull(registry.getPreferredBookmarkProviderDescriptor("Other"));
		assertNull(registry.getPreferredBookmarkProvider("Other"));
	}
}
