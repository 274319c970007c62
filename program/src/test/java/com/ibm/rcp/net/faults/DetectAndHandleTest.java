/*
 * Checks that DetectAndHandle's private processElements keeps loading extension elements after one
 * whose order attribute is not a number. The extension point and each configuration element are
 * dynamic proxies. getAttribute answers the element's order string, and any other call records
 * that order. The recorded list therefore shows which elements got past their order.
 */
package com.ibm.rcp.net.faults;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.junit.Test;

/** The detectors and handlers read from the extension points. */
public class DetectAndHandleTest {

	/**
	 * Builds a proxy of the single given interface with this class's loader, routing every call to
	 * h.
	 */
	private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler h) {
		return Proxy.newProxyInstance(DetectAndHandleTest.class.getClassLoader(), new Class<?>[] { type }, h);
	}

	@Test
	public void elementWithOrderNotANumberLeavesTheOthersLoaded() throws Exception {
		List<String> created = new ArrayList<>();
		IConfigurationElement[] elements = new IConfigurationElement[2];
		String[] orders = { "first", "7" };
		for (int i = 0; i < 2; i++) {
			String order = orders[i];
			// Any call other than getAttribute counts as an attempt to create the element's object
			// and is recorded.
			elements[i] = (IConfigurationElement) proxy(IConfigurationElement.class, (p, m, a) -> {
				if (m.getName().equals("getAttribute"))
					return order;
				created.add(order);
				return null;
			});
		}
		IExtensionPoint point = (IExtensionPoint) proxy(IExtensionPoint.class,
				(p, m, a) -> m.getName().equals("getConfigurationElements") ? elements : null);
		// processElements is private, so it is reached by reflection. An exception escaping it
		// would surface as InvocationTargetException and fail the test.
		Method process = DetectAndHandle.class.getDeclaredMethod("processElements", IExtensionPoint.class, String.class);
		process.setAccessible(true);
		process.invoke(new DetectAndHandle(), point, "detectorClass");
		// Only creation of the element with order 7 is checked; the test does not check what
		// happens to "first".
		assertTrue(created.contains("7"));
	}
}
