/*
 * Drives the controller's dispose with JDK dynamic proxies in place of the OSGi objects. The
 * bundle context answers registerService with a recording registration, and the test then checks
 * that unregister reached that registration.
 */
package com.ibm.rcp.portletviewer.internal.controllers;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import com.ibm.rcp.portletviewer.internal.PortletViewerActivator;

/** The event handler the controller registers for its view. */
public class JSR168ViewControllerImplTest {

	/**
	 * Returns a proxy of the one given interface whose every call goes to the handler; the
	 * handlers here return null for any method they do not single out.
	 */
	private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler h) {
		return Proxy.newProxyInstance(JSR168ViewControllerImplTest.class.getClassLoader(), new Class<?>[] { type }, h);
	}

	@Test
	public void disposeUnregistersTheEventHandler() {
		List<String> calls = new ArrayList<>();
		Object registration = proxy(ServiceRegistration.class, (p, m, a) -> {
			calls.add(m.getName());
			return null;
		});
		IConfigurationElement element = (IConfigurationElement) proxy(IConfigurationElement.class,
				(p, m, a) -> m.getName().equals("getAttribute") ? "app" : null);
		// The activator's bundle context is static, shared state, so the old value is put back in
		// finally and later tests see it unchanged.
		BundleContext old = PortletViewerActivator.bundleContext;
		PortletViewerActivator.bundleContext = (BundleContext) proxy(BundleContext.class,
				(p, m, a) -> m.getName().equals("registerService") ? registration : null);
		try {
			new JSR168ViewControllerImpl(null, element).dispose();
		} finally {
			PortletViewerActivator.bundleContext = old;
		}
		assertTrue(calls.contains("unregister"));
	}
}
