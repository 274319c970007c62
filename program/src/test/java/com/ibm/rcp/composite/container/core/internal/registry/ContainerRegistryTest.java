/*
 * Tests two paths of the shared ContainerRegistry._instance, using Proxy stubs of the Eclipse
 * registry interfaces. The first test calls the private registerEventHandler with an event whose
 * created extension is a plain Object, and expects no handler stored. The second test installs a
 * stubbed registry as the default provider and reads a view's properties with a null namespace. It
 * releases that provider afterwards.
 */
package com.ibm.rcp.composite.container.core.internal.registry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.core.internal.registry.RegistryProviderFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.Test;

/** The handlers that the registry creates from the event elements of views. */
public class ContainerRegistryTest {

	@Test
	public void handlerOfAnotherTypeIsNone() throws Exception {
		// The stub answers every getAttribute with the class name and createExecutableExtension
		// with a plain Object, and returns null for any other call.
		IConfigurationElement event = (IConfigurationElement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IConfigurationElement.class }, (proxy, method, args) ->
						method.getName().equals("getAttribute") ? "probe.NotAHandler"
								: method.getName().equals("createExecutableExtension") ? new Object() : null);
		// registerEventHandler is private, so it is looked up and made accessible before it is
		// invoked.
		Method register = ContainerRegistry.class.getDeclaredMethod("registerEventHandler", String.class, String.class, IConfigurationElement.class);
		register.setAccessible(true);
		register.invoke(ContainerRegistry._instance, "probe_namespace", "probe.view", event);
		// The lookup is keyed by namespace, view id and class name; null shows that the Object was
		// not kept as a handler.
		assertNull(ContainerRegistry._instance.getEventHandler("probe_namespace", "probe.view", "probe.NotAHandler"));
	}

	/**
	 * Forwards each call's method name and arguments to answer. A method with a primitive return
	 * type must get a non-null answer, because Proxy cannot unbox null.
	 */
	static <T> T stub(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> answer.apply(method.getName(), args)));
	}

	@Test
	public void propertiesOfAViewWithoutNamespaceAreFound() throws Exception {
		// Every call except getName returns "p", so whichever attribute the registry reads, the
		// property's value is "p".
		IConfigurationElement property = stub(IConfigurationElement.class, (m, a) -> m.equals("getName") ? "property" : "p");
		IConfigurationElement properties = stub(IConfigurationElement.class, (m, a) -> m.equals("getName") ? "properties"
				: m.equals("getChildren") ? new IConfigurationElement[] { property } : null);
		IConfigurationElement view = stub(IConfigurationElement.class, (m, a) -> m.equals("getName") ? "view"
				: m.equals("getAttribute") && "id".equals(a[0]) ? "probe.view" : null);
		// Any call on the extension yields view and properties as siblings.
		IExtension extension = stub(IExtension.class, (m, a) -> new IConfigurationElement[] { view, properties });
		IExtensionPoint point = stub(IExtensionPoint.class, (m, a) -> new IExtension[] { extension });
		IExtensionRegistry registry = stub(IExtensionRegistry.class, (m, a) -> point);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		try {
			assertArrayEquals(new String[] { "p" }, ContainerRegistry._instance.getProperties(null, "probe.view"));
		} finally {
			// Runs in finally so the stub provider does not outlive this test.
			RegistryProviderFactory.releaseDefault();
		}
	}
}
