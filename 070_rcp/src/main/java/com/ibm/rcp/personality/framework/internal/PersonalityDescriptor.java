package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * One <code>personality</code> element of the
 * <code>com.ibm.rcp.personality.framework.personalities</code> extension point:
 * its id, name, parent, whether it may have several windows, the ids it lists
 * (action sets, control sets, tool bar menu items, startups, configuration
 * pages, products) and the window advisor factory named by its class attribute.
 */
public class PersonalityDescriptor {

	private final IConfigurationElement element;

	private IWorkbenchWindowAdvisorFactory factory;

	PersonalityDescriptor(IConfigurationElement element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id"); //$NON-NLS-1$
	}

	public String getName() {
		String name = element.getAttribute("name"); //$NON-NLS-1$
		return name != null ? name : getId();
	}

	/**
	 * @return the id of the personality whose window this one attaches to, or <code>null</code>
	 */
	public String getParentId() {
		return element.getAttribute("parentId"); //$NON-NLS-1$
	}

	/**
	 * @return <code>false</code> only when allowMultipleWindows is "false"
	 */
	public boolean supportsMultipleWindows() {
		return !"false".equalsIgnoreCase(element.getAttribute("allowMultipleWindows")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @param childName child element name, e.g. "actionSet"
	 * @return the id attributes of the children with that name, in document order
	 */
	String[] getIds(String childName) {
		IConfigurationElement[] children = element.getChildren(childName);
		List ids = new ArrayList(children.length);
		for (int i = 0; i < children.length; i++) {
			String id = children[i].getAttribute("id"); //$NON-NLS-1$
			if (id != null) {
				ids.add(id);
			}
		}
		return (String[]) ids.toArray(new String[ids.size()]);
	}

	/**
	 * The factory is created once and kept, so that an
	 * <code>IWorkbenchWindowAdvisorFactory2</code> can attach the advisor it created.
	 */
	public synchronized IWorkbenchWindowAdvisorFactory getFactory() throws CoreException {
		if (factory == null) {
			Object created = element.createExecutableExtension("class"); //$NON-NLS-1$
			if (!(created instanceof IWorkbenchWindowAdvisorFactory)) {
				throw new CoreException(new Status(IStatus.ERROR, element.getContributor().getName(),
						"Not an IWorkbenchWindowAdvisorFactory: " + element.getAttribute("class"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			factory = (IWorkbenchWindowAdvisorFactory) created;
		}
		return factory;
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
			throws CoreException {
		return getFactory().create(configurer);
	}
}
