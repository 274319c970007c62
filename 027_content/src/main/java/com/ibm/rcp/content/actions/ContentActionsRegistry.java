package com.ibm.rcp.content.actions;

import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Knows which content types have actions: the actions are the object contributions
 * (org.eclipse.ui.popupMenus) on IDocumentContent, and an objectState or filter named
 * "content.type" in a contribution names the content type it is for.
 */
public class ContentActionsRegistry {

	private static final String POPUP_MENUS = "org.eclipse.ui.popupMenus"; //$NON-NLS-1$

	private static final String CONTENT_TYPE = "content.type"; //$NON-NLS-1$

	private static ContentActionsRegistry instance;

	/** The ids of the content types with actions. */
	private Set<String> actionableTypes;

	/** Whether a contribution is for document content of any type. */
	private boolean allTypes;

	private final List<Runnable> listeners = new ArrayList<Runnable>();

	private ContentActionsRegistry() {
		read();
		Platform.getExtensionRegistry().addRegistryChangeListener(new IRegistryChangeListener() {
			public void registryChanged(IRegistryChangeEvent event) {
				if (event.getExtensionDeltas("org.eclipse.ui", "popupMenus").length > 0) { //$NON-NLS-1$ //$NON-NLS-2$
					read();
					Runnable[] current;
					synchronized (listeners) {
						current = listeners.toArray(new Runnable[listeners.size()]);
					}
					for (int i = 0; i < current.length; i++) {
						current[i].run();
					}
				}
			}
		}, "org.eclipse.ui"); //$NON-NLS-1$
	}

	public static synchronized ContentActionsRegistry getDefault() {
		if (instance == null) {
			instance = new ContentActionsRegistry();
		}
		return instance;
	}

	private synchronized void read() {
		Set<String> types = new HashSet<String>();
		boolean all = false;
		IConfigurationElement[] extensions = Platform.getExtensionRegistry().getConfigurationElementsFor(POPUP_MENUS);
		for (int i = 0; i < extensions.length; i++) {
			if (!"objectContribution".equals(extensions[i].getName()) //$NON-NLS-1$
					|| !IDocumentContent.class.getName().equals(extensions[i].getAttribute("objectClass"))) { //$NON-NLS-1$
				continue;
			}
			if (!collectTypes(extensions[i], types)) {
				all = true;
			}
		}
		actionableTypes = types;
		allTypes = all;
	}

	/** Adds the content types the element's conditions name; false when it names none. */
	private static boolean collectTypes(IConfigurationElement element, Set<String> types) {
		boolean found = false;
		IConfigurationElement[] children = element.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (CONTENT_TYPE.equals(children[i].getAttribute("name")) && children[i].getAttribute("value") != null) { //$NON-NLS-1$ //$NON-NLS-2$
				types.add(children[i].getAttribute("value")); //$NON-NLS-1$
				found = true;
			} else if (!"action".equals(children[i].getName()) && collectTypes(children[i], types)) { //$NON-NLS-1$
				found = true;
			}
		}
		return found;
	}

	/** Whether there are actions for the content's type. */
	public synchronized boolean hasActions(IDocumentContent content) {
		if (allTypes) {
			return true;
		}
		IContentType type = content == null ? null : content.getContentType();
		return type != null && actionableTypes.contains(type.getId());
	}

	/** The registered content types that have actions. */
	public synchronized IContentType[] getActionableContentTypes() {
		IContentType[] all = ContentTypeRegistry.getDefault().getContentTypes();
		List<IContentType> result = new ArrayList<IContentType>();
		for (int i = 0; i < all.length; i++) {
			if (allTypes || actionableTypes.contains(all[i].getId())) {
				result.add(all[i]);
			}
		}
		return result.toArray(new IContentType[result.size()]);
	}

	/** Runs the listener each time the actions contributed change. */
	public void addActionableContentListener(Runnable listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/** The selection the actions for the given document contents act on. */
	public IStructuredSelection getSelection(List<? extends IDocumentContent> contents) {
		return new StructuredSelection(contents);
	}
}
