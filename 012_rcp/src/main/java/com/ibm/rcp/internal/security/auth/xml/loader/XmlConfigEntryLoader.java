/*
 * Turns one appConfigurationEntry DOM element into an ExtAppConfigurationEntry. It checks the
 * element name and type, then reads the target, control flag, index and option children. When the
 * element or its attributes are rejected, it logs the reason and returns null. For the extension
 * type, the target is moved into the "modulePoint" option, and the entry targets the proxy login
 * module class instead.
 */
package com.ibm.rcp.internal.security.auth.xml.loader;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.security.auth.ext.ExtAppConfigurationEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry;

import org.w3c.dom.Element;

/**
 * This class is for internal use only. It may be changed or removed without notice.
 * 
 */
public class XmlConfigEntryLoader extends AbstractXmlLoader implements
		XmlProviderConstants
{
	private static final String CLASS_NAME = XmlConfigEntryLoader.class.getName();
	
	private static Logger s_logger = Logger.getLogger(XmlConfigEntryLoader.class.getPackage().getName());
	/**
	 * Returns null unless the element is named appConfigurationEntry, its type is "class" or
	 * "extension", and its control flag maps to a value.
	 */
	public ExtAppConfigurationEntry loadEntry(Element entryElement)
	{
		s_logger.entering(CLASS_NAME, "loadEntry", entryElement);
		ExtAppConfigurationEntry entry = null;
		if(entryElement.getNodeName().equals(ELEM_ENTRY))
		{
			String type = entryElement.getAttribute(ATTR_ENTRY_TYPE);
			if(type != null && (type.equals(TYPE_CLASS) || type.equals(TYPE_EXTENSION)))
			{
				String target = entryElement.getAttribute(ATTR_ENTRY_TARGET);
				Map options = readOptions(entryElement);
				// For an extension, the target attribute names a module point rather than a class.
				// It travels in the options map, and CLASS_MODULE_PROXY becomes the entry's class.
				if(type.equals(TYPE_EXTENSION))
				{
					options.put("modulePoint", target);
					target = CLASS_MODULE_PROXY;
				}
				String controlFlagValue = entryElement
						.getAttribute(ATTR_ENTRY_CONTROLFLAG);
				AppConfigurationEntry.LoginModuleControlFlag controlFlag = ExtAppConfigurationEntry
						.mapControlFlag(controlFlagValue);
				// The index attribute must be a decimal integer. Integer.valueOf throws
				// NumberFormatException for a missing or non-numeric value, and nothing here
				// catches it. XmlConfigLoader later uses this index to order and de-duplicate
				// entries.
				int index = Integer.valueOf(entryElement
						.getAttribute(ATTR_ENTRY_INDEX));

				// If mapControlFlag yields null, no entry is built and a warning names the target
				// together with the target and controlFlag attribute names.
				if (target != null && controlFlag != null)
				{
				    if(s_logger.isLoggable(Level.FINE))
				    {
				    	s_logger.logp(Level.FINE, CLASS_NAME, "loadEntry", "Creating Configuration Entry of type {0} with target {1}", new Object[]{type, target});
				    }
				    entry = new ExtAppConfigurationEntry(target, index, controlFlag, options);
					if(s_logger.isLoggable(Level.FINE))
					{
						s_logger.logp(Level.FINE, CLASS_NAME, "loadEntry", "Created Configuration Entry {0}", new Object[]{entry});
					}
				}
				else
				{
					s_logger.logp(Level.WARNING, CLASS_NAME, "loadEntry", MessageAccess.warn_configuration_entry_invalid_1, new Object[]{target,ATTR_ENTRY_TARGET,ATTR_ENTRY_CONTROLFLAG});
				}
			}
			else
			{
				s_logger.logp(Level.SEVERE, CLASS_NAME, "loadEntry", MessageAccess.err_configuration_entry_type_unknown_1, new Object[]{type});
			}
		}
		else
		{
			s_logger.logp(Level.WARNING, CLASS_NAME, "loadEntry", MessageAccess.warn_element_unexpected_1, new Object[]{ELEM_ENTRY});
		}
		s_logger.exiting(CLASS_NAME, "loadEntry", entry);
		return entry;
	}

	/**
	 * Collects each option child's name and value into a new mutable map, where a later option
	 * with the same name replaces an earlier one. With no option children the map is empty but
	 * never null, so loadEntry can always add modulePoint to it.
	 */
	private Map readOptions(Element entryElement)
	{
		HashMap options = new HashMap();
		Iterator iterator = getChildrenByTagName(entryElement, ELEM_ENTRY_OPTION);
		while(iterator != null && iterator.hasNext())
		{
			Element optionElement = (Element)iterator.next();
			String name = optionElement.getAttribute(ATTR_OPTION_NAME);
			String value = optionElement.getAttribute(ATTR_OPTION_VALUE);
			if(name != null && value != null)
			{
				if(s_logger.isLoggable(Level.FINE))
				{
					s_logger.logp(Level.FINE, CLASS_NAME, "readOptions", "Adding Configuration Entry option {0} with value {1}", new Object[]{name,value});
				}
				options.put(name, value);
			}
		}
		return options;
	}

}
