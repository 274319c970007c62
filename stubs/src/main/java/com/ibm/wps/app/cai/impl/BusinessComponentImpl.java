// Stands in for com.ibm.wps.app.cai.impl.BusinessComponentImpl of the portal
// composite-application client API, which no registry serves: a business component of an
// application. Its handler reference (handlerRef, the name of the component's handler on the
// portal) is resolved to the handler on this client through the extensions of
// com.ibm.rcp.portal.app.handlers: <handler ref="handler reference" class="handler class"/>.
package com.ibm.wps.app.cai.impl;

import com.ibm.wps.app.cai.BusinessComponent;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

public class BusinessComponentImpl implements BusinessComponent, Serializable {

	private static final long serialVersionUID = 1L;

	/** The extension point naming the handlers of the client. */
	public static final String HANDLERS_EXTENSION_POINT = "com.ibm.rcp.portal.app.handlers"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger("com.ibm.wps.app"); //$NON-NLS-1$

	private final GUID id;

	private final String name;

	private final String handlerReference;

	/** resolved again after deserialization */
	private transient Object handler;

	public BusinessComponentImpl(GUID id, String name, String handlerReference) {
		this.id = id;
		this.name = name;
		this.handlerReference = handlerReference;
	}

	public GUID getId() {
		return id;
	}

	public String getBusinessComponentId() {
		return id.toString();
	}

	public String getName() {
		return name;
	}

	public String getHandlerReference() {
		return handlerReference;
	}

	public synchronized Object getHandler() {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (handler == null && handlerReference != null && registry != null) {
			IConfigurationElement[] handlers = registry.getConfigurationElementsFor(HANDLERS_EXTENSION_POINT);
			for (int i = 0; i < handlers.length && handler == null; i++) {
				if (handlerReference.equals(handlers[i].getAttribute("ref"))) { //$NON-NLS-1$
					try {
						handler = handlers[i].createExecutableExtension("class"); //$NON-NLS-1$
					} catch (CoreException e) {
						logger.log(Level.WARNING, "Cannot create the handler of " + handlerReference, e); //$NON-NLS-1$
					}
				}
			}
		}
		return handler;
	}

	public String toString() {
		return name + " (" + id + ", " + handlerReference + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
