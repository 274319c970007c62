package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Messages;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * 
 * Processes a business card based on the object's attribute value
 * 
 *
 */
public class BusinessCardEntry {
	private BusinessCardFactory _factory = null;

	/**
	 * 
	 * Creates the factory named by the configuration element and sets _factory to it
	 * 
	 * @param ce IConfigurationElement
	 * @throws Exception
	 */
	public BusinessCardEntry(IConfigurationElement ce) throws Exception {
		// The "factory" attribute names the class to create. Anything that is not a
		// BusinessCardFactory fails construction with the invalid-configuration message.
		Object ret = ce.createExecutableExtension("factory");
		if (ret instanceof BusinessCardFactory) {
			_factory = (BusinessCardFactory)ret;
		} else {
			throw new Exception(Messages.str_invalid_configuration);
		}
	}
	
	/**
	 * Gets the currently set value of _factory
	 * @return
	 */
	public BusinessCardFactory getFactory() {
		return _factory;
	}
		
}
