package com.ibm.rcp.composite.container.core.internal.registry;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.IConfigurationElement;
import org.junit.Test;

/** The handlers that the registry creates from the event elements of views. */
public class ContainerRegistryTest {

	@Test
	public void handlerOfAnotherTypeIsNone() throws Exception {
		IConfigurationElement event = (IConfigurationElement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IConfigurationElement.class }, (proxy, method, args) ->
						method.getName().equals("getAttribute") ? "probe.NotAHandler"
								: method.getName().equals("createExecutableExtension") ? new Object() : null);
		Method register = ContainerRegistry.class.getDeclaredMethod("registerEventHandler", String.class, String.class, IConfigurationElement.class);
		register.setAccessible(true);
		register.invoke(ContainerRegistry._instance, "probe_namespace", "probe.view", event);
		assertNull(ContainerRegistry._instance.getEventHandler("probe_namespace", "probe.view", "probe.NotAHandler"));
	}
}
