/*
 * Looks up personalities in the extension registry by id and builds them. Each call reads the
 * registry's elements again, with no caching. getPersonality wraps the matching element in a new
 * PersonalityDescriptor and copies its id, name and listed child ids into a new personality.
 * getStartupElements indexes the extension point's startup elements by id for the startup runner.
 */
package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.platform.api.Personality;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * The personalities registered through the extension point
 * <code>com.ibm.rcp.personality.framework.personalities</code>. Each lookup of a
 * personality gives a new {@link ProxyWindowAdvisorPersonality} whose windows are
 * advised by the factory of its descriptor.
 */
public class PersonalityRegistry {

	static final String EXTENSION_POINT = "com.ibm.rcp.personality.framework.personalities"; //$NON-NLS-1$

	private static final String CLAZZ_NAME = PersonalityRegistry.class.getName();

	private static Logger _logger = Logger.getLogger(CLAZZ_NAME);

	/**
	 * Takes the first "personality" element whose id attribute matches. A null id, a missing
	 * registry or no match gives null. A new descriptor is made on every call, so the advisor
	 * factory it caches is never shared between two lookups.
	 */
	public PersonalityDescriptor getPersonalityDescriptor(String personalityId) {
		if (personalityId == null) {
			return null;
		}
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return null;
		}
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(EXTENSION_POINT);
		for (int i = 0; i < elements.length; i++) {
			if ("personality".equals(elements[i].getName()) //$NON-NLS-1$
					&& personalityId.equals(elements[i].getAttribute("id"))) { //$NON-NLS-1$
				return new PersonalityDescriptor(elements[i]);
			}
		}
		return null;
	}

	/**
	 * @return a new personality for the id, or <code>null</code> when none is registered
	 */
	public Personality getPersonality(String personalityId) {
		PersonalityDescriptor desc = getPersonalityDescriptor(personalityId);
		// An unknown id is logged as severe, and the caller still gets null.
		if (desc == null) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "getPersonality", //$NON-NLS-1$
					NLS.bind(Messages.err_personality_notregistered, personalityId));
			return null;
		}
		// The lists are filled through the AbstractPersonality view of the new proxy, but the
		// proxy itself is returned.
		ProxyWindowAdvisorPersonality result = new ProxyWindowAdvisorPersonality();
		AbstractPersonality personality = result;
		personality.setPersonalityId(desc.getId());
		// getName falls back to the id when the element has no name attribute.
		personality.setPersonalityName(desc.getName());
		// getIds keeps document order and skips children that have no id, so an element without
		// children adds nothing.
		String[] ids = desc.getIds("actionSet"); //$NON-NLS-1$
		for (int i = 0; i < ids.length; i++)
			personality.addActionSetId(ids[i]);
		ids = desc.getIds("controlSet"); //$NON-NLS-1$
		for (int i = 0; i < ids.length; i++)
			personality.addControlSetId(ids[i]);
		ids = desc.getIds("showInToolBarMenu"); //$NON-NLS-1$
		for (int i = 0; i < ids.length; i++)
			personality.addShowInToolBarMenu(ids[i]);
		ids = desc.getIds("startup"); //$NON-NLS-1$
		for (int i = 0; i < ids.length; i++)
			personality.addStartupId(ids[i]);
		ids = desc.getIds("configurationPage"); //$NON-NLS-1$
		for (int i = 0; i < ids.length; i++)
			personality.addConfigurationPageId(ids[i]);
		ids = desc.getIds("product"); //$NON-NLS-1$
		for (int i = 0; i < ids.length; i++)
			personality.addProductId(ids[i]);
		return result;
	}

	/**
	 * @return the <code>startup</code> elements of the extension point by id
	 */
	Map getStartupElements() {
		// An absent registry gives an empty map, not null.
		Map result = new HashMap();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			IConfigurationElement[] elements = registry.getConfigurationElementsFor(EXTENSION_POINT);
			for (int i = 0; i < elements.length; i++) {
				if ("startup".equals(elements[i].getName()) && elements[i].getAttribute("id") != null) { //$NON-NLS-1$ //$NON-NLS-2$
					// With duplicate startup ids, the later element in registry order replaces the
					// earlier one in the map.
					result.put(elements[i].getAttribute("id"), elements[i]); //$NON-NLS-1$
				}
			}
		}
		return result;
	}
}
