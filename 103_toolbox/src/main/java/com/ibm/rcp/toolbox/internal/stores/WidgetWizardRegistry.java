/*
 * Keeps a map from the "id" attribute of each contribution to the widget wizard extension point to
 * either its configuration element or, once created, the WidgetWizardContribution made from its
 * "class" attribute. The map is built on first use, which also registers an ExtensionTracker
 * handler so that extensions added or removed later are put into or taken out of the same map. A
 * lookup by id creates the contribution on demand and stores it in place of the element. The
 * ordered list creates every pending contribution, keeps those whose provider passes the policy
 * check, and sorts them by order value.
 */
package com.ibm.rcp.toolbox.internal.stores;

import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IFilter;

public class WidgetWizardRegistry {

	public static final String widgetWizardExtensionPointID = "com.ibm.rcp.toolbox.widgetWizard"; //$NON-NLS-1$
	public static final String CLASS = "class";
	public static final String ID = "id";
	public static final String PROVIDER_ID = "providerId";
	public static final String ORDER = "order";

	/**
	 * Values are IConfigurationElement while not yet created and WidgetWizardContribution
	 * afterwards. The map stays null until getWidgetWizardInternal runs, and an element with a
	 * duplicate id replaces the earlier entry.
	 */
	private HashMap widgetWizards;

	/**
	 * Created lazily by getInstance under the class lock, so there is one registry per class
	 * loader.
	 */
	private static WidgetWizardRegistry widgetWizardRegistry = null;

	/**
	 * Created together with the map, and holds the handler that keeps the map in step with
	 * extension changes.
	 */
	private ExtensionTracker providerExtensionTracker;

	/**
	 * get the singleton instance of this class
	 * 
	 * @return - the singleton element
	 */
	public static synchronized WidgetWizardRegistry getInstance() {
		if (WidgetWizardRegistry.widgetWizardRegistry == null) {
			WidgetWizardRegistry.widgetWizardRegistry = new WidgetWizardRegistry();
		}
		return WidgetWizardRegistry.widgetWizardRegistry;
	}

	/**
	 * our default constructor
	 */
	private WidgetWizardRegistry() {
		super();
	}

	/**
	 * @return the WidgetWizard from this id
	 * @param id
	 *            - the id to look for. In the case that there is no widget wizard for this id
	 *            this will return null
	 */
	public WidgetWizardContribution getWidgetWizard(String id) {
		// The first call here builds the map and starts tracking extensions.
		Map wwMap = getWidgetWizardInternal();
		// Locking on the map keeps the read and the replacement done by initWidgetWizard from
		// interleaving with tracker updates, which lock the same object.
		synchronized (wwMap) {
			Object wwO = wwMap.get(id);
			if (wwO instanceof WidgetWizardContribution) {
				return (WidgetWizardContribution) wwO;
			} else if (wwO instanceof IConfigurationElement) {
				// On success the element is replaced by the instance, so later lookups return that
				// same object. On failure null is returned and the element stays, so the next
				// lookup tries to create it again.
				return initWidgetWizard((IConfigurationElement) wwO);
			}
			return null;

		}
	}

	/**
	 * @return the widgetWizards initialized or not, initialized is best
	 */
	private synchronized Collection initWidgetWizards() {
		Map wwMap = getWidgetWizardInternal();
		synchronized (wwMap) {
			// Pending elements are gathered first, and creation runs after the scan of the values.
			List initMe = new LinkedList();
			for (Object wwO : wwMap.values()) {
				if (wwO instanceof IConfigurationElement) {
					initMe.add((IConfigurationElement) wwO);
				}
			}
			for (IConfigurationElement ce : (List<IConfigurationElement>) initMe) {
				initWidgetWizard(ce);
			}
			// Returns the map's live values view, which can still hold elements whose creation
			// failed.
			return getWidgetWizardInternal().values();
		}
	}

	/**
	 * @return the widget wizards that are registered through the extension point, initialized or not, in a
	 *         map
	 */
	private synchronized Map getWidgetWizardInternal() {
		// Reads every contribution to the extension point just once. Later changes arrive through
		// the tracker handler.
		if (this.widgetWizards == null) {
			this.widgetWizards = new HashMap();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			IExtensionPoint extPoint = registry.getExtensionPoint(WidgetWizardRegistry.widgetWizardExtensionPointID);
			IExtension[] extensions = extPoint.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IExtension ext = extensions[i];
				IConfigurationElement[] celements = ext.getConfigurationElements();
				for (int j = 0; j < celements.length; j++) {
					IConfigurationElement element = celements[j];
					String id = element.getAttribute(ID);
					this.widgetWizards.put(id, element);
				}
			}
			WidgetWizardExtentionListener extensionListener = new WidgetWizardExtentionListener();
			IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
			IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint(WidgetWizardRegistry.widgetWizardExtensionPointID);
			this.providerExtensionTracker = new ExtensionTracker(extensionRegistry);
			// The filter limits the handler to extensions of this one extension point.
			IFilter filter = ExtensionTracker.createExtensionPointFilter(extensionPoint);
			this.providerExtensionTracker.registerHandler(extensionListener, filter);
		}
		return this.widgetWizards;
	}

	/**
	 * @param ce
	 * @return the WizardProvider
	 */
	private WidgetWizardContribution initWidgetWizard(IConfigurationElement ce) {
		try {
			String id = ce.getAttribute(ID);
			// A class that is not a WidgetWizardContribution raises ClassCastException. Both kinds
			// of failure are printed and give null without changing the map.
			WidgetWizardContribution ww = (WidgetWizardContribution) ce.createExecutableExtension(CLASS);
			this.widgetWizards.put(id, ww);
			return ww;
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adding puts the raw element under its id, which replaces any contribution already created
	 * for that id, so it is created again on the next lookup. Removal drops entries by id and does
	 * not use the objects array.
	 */
	private class WidgetWizardExtentionListener implements IExtensionChangeHandler {

		public void addExtension(IExtensionTracker tracker, IExtension extension) {
			IConfigurationElement[] celements = extension.getConfigurationElements();
			for (int i = 0; i < celements.length; i++) {
				IConfigurationElement element = celements[i];
				String id = element.getAttribute(ID);
				synchronized (WidgetWizardRegistry.this.widgetWizards) {
					WidgetWizardRegistry.this.widgetWizards.put(id, element);
				}
			}
		}

		public void removeExtension(IExtension extension, Object[] objects) {
			IConfigurationElement[] elements = extension.getConfigurationElements();
			for (int i = 0; i < elements.length; i++) {
				String id = elements[i].getAttribute(ID);
				synchronized (WidgetWizardRegistry.this.widgetWizards) {
					WidgetWizardRegistry.this.widgetWizards.remove(id);
				}
			}
		}

	}

	/**
	 * This is used to get the list of wizards filtered by policy
	 * 
	 * @return an ordered collection of widget wizard contributions
	 */
	public Collection getPolicyControlledOrderedWizards() {
		// Every element is instantiated first; values that are still elements are skipped below.
		initWidgetWizards();
		// The values are copied under the lock so that policy checks and sorting run without
		// holding the map.
		List wiz = new ArrayList();
		Collection all;
		synchronized (widgetWizards) {
			all = new ArrayList(widgetWizards.values());
		}
		for (Object wO : all) {
			// Elements whose creation failed are still configuration elements and are left out.
			if (!(wO instanceof WidgetWizardContribution)) {
				continue;
			}
			WidgetWizardContribution wc = (WidgetWizardContribution) wO;
			if (PolicyUtil.isCreateToolEnabledForProvider(wc.getProviderId())) {
				wiz.add(wc);
			}
		}
		// Sorts in ascending order. Collections.sort is stable, so wizards with equal order keep
		// the HashMap's unspecified iteration order.
		Collections.sort(wiz, new WidgetWizardComparator());
		return wiz;
	}

	/**
	 * used to sort the wizards by their order value
	 */
	private class WidgetWizardComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			// Any pair that is not two contributions compares as equal.
			if (!((arg0 instanceof WidgetWizardContribution) && (arg1 instanceof WidgetWizardContribution))) {
				return 0;
			}
			WidgetWizardContribution one = (WidgetWizardContribution) arg0;
			WidgetWizardContribution two = (WidgetWizardContribution) arg1;
			// For example, orders 3 and 1 give a positive result, so the wizard with order 1 comes
			// first.
			return new Integer(one.getOrder()).compareTo(new Integer(two.getOrder()));
		}

	}
}
