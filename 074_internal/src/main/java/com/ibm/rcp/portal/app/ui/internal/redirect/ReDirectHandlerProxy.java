/*
 * Wraps one handler extension element, reading its id, class and weight once when constructed, and
 * creates the handler instance on demand; proxies sort by ascending weight.
 */
package com.ibm.rcp.portal.app.ui.internal.redirect;

import com.ibm.rcp.portal.redirect.ReDirectHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class ReDirectHandlerProxy implements Comparable {

	private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	private static final String ATTRIBUTE_WEIGHT = "weight"; //$NON-NLS-1$

	private IConfigurationElement element;
	private String id;
	private String weight;
	private String handlerClass;

	public ReDirectHandlerProxy(final IConfigurationElement element) {
		this.element = element;

		this.id = element.getAttribute(ATTRIBUTE_ID);
		this.handlerClass = element.getAttribute(ATTRIBUTE_CLASS);
		this.weight = element.getAttribute(ATTRIBUTE_WEIGHT);
	}

	public ReDirectHandler createHandler() throws CoreException {
		ReDirectHandler handler = null;
		// An element that is no longer valid yields null instead of an instance.
		if (element.isValid()) {
			handler = (ReDirectHandler) element
					.createExecutableExtension(ATTRIBUTE_CLASS);
		}
		return handler;
	}

	public int compareTo(final Object o) {
		try {
			ReDirectHandlerProxy other = (ReDirectHandlerProxy) o;
			// Subtracting weights gives ascending order, e.g. 3 against 7 gives -4; any non-proxy
			// argument compares as greater.
			return getWeight() - other.getWeight();
		} catch (ClassCastException e) {
			return 1;
		}
	}

	public String getId() {
		return id;
	}

	public String getClassName() {
		return handlerClass;
	}

	public int getWeight() {
		// A missing or empty weight counts as 0; a non-numeric one makes Integer.valueOf throw
		// NumberFormatException.
		if ((weight == null) || (weight.length() == 0)) {
			return 0;
		}

		return Integer.valueOf(weight).intValue();
	}
}
