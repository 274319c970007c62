/*
 * Keeps an ordered list of redirect handlers contributed through an extension point and offers a
 * URL to them one by one. The singleton constructor registers for registry changes in the plug-in
 * namespace, and registryChanged rebuilds the list through getHandlers whenever this extension
 * point changes; the list stays empty until getHandlers first runs. getHandlers wraps matching
 * elements in weight-sorted proxies, instantiates each, and swaps the shared list under its lock,
 * which processRedirectRequests also holds while it iterates.
 */
package com.ibm.rcp.portal.app.ui.internal.redirect;

import com.ibm.rcp.portal.redirect.ReDirectHandler;
import com.ibm.rcp.portal.redirect.ReDirectStatus;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.RegistryFactory;

public final class ReDirectHandlerManager implements IRegistryChangeListener {

	/**
	 * The singleton instance
	 */
	public final static ReDirectHandlerManager INSTANCE = new ReDirectHandlerManager();

	/**
	 * The extension point ID for the redirect handlers
	 */
	private static final String HANDLER_EXTENSION_POINT = "com.ibm.rcp.portal.app.ui.CompositeApplicationRedirectHandler";
	private static final String HANDLER_EXTENSION_POINT_NAME = "CompositeApplicationRedirectHandler";

	/**
	 * The element name for the redirect handlers
	 */
	private static final String HANDLER_ELEMENT = "handler";

	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.portal.app.ui");

	private final static String CLASS_NAME = ReDirectHandlerManager.class
			.getName();

	private List /* ReDirectHandler */handlers;

	private ReDirectHandlerManager() {
		handlers = new ArrayList();
		RegistryFactory.getRegistry()
				.addRegistryChangeListener(
						this,
						"com.ibm.rcp.portal.app.ui");
	}

	/*
	 * This method is invoked without synchronization
	 */
	private List /* ReDirectHandlerProxy */createProxyList(
			final IConfigurationElement[] elements) {
		// Element names match case-insensitively, and the sort follows the proxies' weight order,
		// so lower weights are asked first: weights 10, none and 5 give the order none (0), 5, 10.
		List proxyHandlers = new ArrayList();
		for (int index = 0; index < elements.length; index++) {

			IConfigurationElement element = elements[index];

			if (element.getName().equalsIgnoreCase(HANDLER_ELEMENT)) {
				proxyHandlers.add(new ReDirectHandlerProxy(element));
			}
		}
		Collections.sort(proxyHandlers);
		return proxyHandlers;

	}

	public void getHandlers() {
		logger.entering(CLASS_NAME, "getHandlers"); //$NON-NLS-1$

		try {
			IConfigurationElement[] configurationElements = RegistryFactory
					.getRegistry().getConfigurationElementsFor(
							HANDLER_EXTENSION_POINT);
			// The proxy list is built outside the lock, but handlers are instantiated inside it,
			// so a concurrent processRedirectRequests waits until the new list is complete.
			List proxies = createProxyList(configurationElements);

			synchronized (handlers) {
				handlers.clear();
				Iterator iterator = proxies.iterator();
				while (iterator.hasNext()) {
					ReDirectHandlerProxy proxy = (ReDirectHandlerProxy) iterator
							.next();
					ReDirectHandler handler = createHandler(proxy);
					if (handler != null)
						handlers.add(handler);
				}
			}
		} finally {
			logger.exiting(CLASS_NAME, "getHandlers"); //$NON-NLS-1$
		}
	}

	public ReDirectStatus processRedirectRequests(final URL redrictUrl) {
		// Returned as is when no handlers are registered; otherwise the result is the status of
		// the last handler asked.
		ReDirectStatus status = new ReDirectStatus(1);

		synchronized (handlers) {
			Iterator iter = handlers.iterator();
			while (iter.hasNext()) {
				ReDirectHandler handler = (ReDirectHandler) iter.next();
				status = handler.handleRequest(redrictUrl);
				// Iteration stops at the first status that is OK, equals NOT_HANDLED_STATUS, or
				// has result 2; any other status lets the next handler try.
				if ((status.isOK())
						|| (status
								.equals(ReDirectStatus.NOT_HANDLED_STATUS))
						|| (status
								.getResult() == 2)) {
					return status;
				}
			}
		}
		return status;
	}

	private ReDirectHandler createHandler(final ReDirectHandlerProxy handlerProxy) {
		ReDirectHandler handler = null;
		try {
			handler = handlerProxy.createHandler();
		} catch (CoreException e) {
			// A class that fails to instantiate is logged and yields null, which getHandlers skips
			// so the remaining handlers still load.
			logger.log(
					Level.SEVERE,
					new StringBuilder("Error instantiating redirect handler class ") //$NON-NLS-1$
					.append(handlerProxy.getClassName())
							.append(" with id ") //$NON-NLS-1$
							.append(handlerProxy.getId())
							.toString(),
					e);
		}
		return handler;
	}

	/*
	 * This method handles this redirect extension point being modified by
	 * either plugins being installed or uninstalled
	 */
	public void registryChanged(final IRegistryChangeEvent event) {

		IExtensionDelta[] deltas = event.getExtensionDeltas(
				"com.ibm.rcp.portal.app.ui",
				HANDLER_EXTENSION_POINT_NAME);
		// Events that touch only other extension points leave the current list unchanged.
		if (deltas.length == 0) {
			return;
		}
		getHandlers();
	}
}
