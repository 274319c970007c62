/*
 * Creates JAAS callback handlers through ExtCallbackHandlerFactory, either by extender id or by
 * configuration name. When the factory finds no handler for a configuration name, a fixed table
 * maps the four known names to default UI extender ids, and a handler is created from that id
 * instead.
 */
package com.ibm.rcp.internal.security.auth.service;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.security.auth.ext.ExtCallbackHandlerFactory;
import com.ibm.rcp.security.auth.service.ICallbackHandlerService;

import javax.security.auth.callback.CallbackHandler;

public class CallbackHandlerService implements ICallbackHandlerService {

	/**
	 * Filled once in the static block. USERNAME_TOKEN reuses the HTTP-BASIC extender id, so both
	 * configurations fall back to the same default handler.
	 */
	private static final DefaultMapping[] s_defaultMap;	
	
	static{
		s_defaultMap = new DefaultMapping[4];
		s_defaultMap[0] = new DefaultMapping("JCEKS",
				"com.ibm.rcp.security.auth.ui.defaultJceksCallbackHandler");
		s_defaultMap[1] = new DefaultMapping("HTTP-BASIC",
				"com.ibm.rcp.security.auth.ui.defaultHttpBasicCallbackHandler");
		s_defaultMap[2] = new DefaultMapping("J2EE-FORM",
				"com.ibm.rcp.security.auth.ui.defaultJ2eeFormCallbackHandler");
		
		s_defaultMap[3] = new DefaultMapping("USERNAME_TOKEN",
				"com.ibm.rcp.security.auth.ui.defaultHttpBasicCallbackHandler");
		
	}
	
	private static class DefaultMapping {
		private String configName;
		private String extenderId;

		public DefaultMapping(String name, String extenderId) {
			// Both values are required, which lets the lookup loop call equals on configName
			// without a null check.
			if( name == null || extenderId == null ) {
				throw new IllegalArgumentException(MessageAccess.err_arguements_not_null);
			}
			this.configName = name;
			this.extenderId = extenderId;
		}

		public String getConfigName() {
			return configName;
		}

		public String getExtenderId() {
			return extenderId;
		}
	}

	/**
	 * A linear, case-sensitive search that returns the first match or null. For example, "JCEKS"
	 * yields the default JCEKS extender id, while "jceks" yields null.
	 */
	private static String getDefaultMapping(String configName) {
		String ret = null;
		for (int i = 0; i < s_defaultMap.length; i++) {
			if( s_defaultMap[i].getConfigName().equals(configName) ) {
				ret = s_defaultMap[i].getExtenderId();
				break;
			}
		}
		return ret;
	}
	
	private ExtCallbackHandlerFactory factory = new ExtCallbackHandlerFactory();
	
	public CallbackHandler createByExtenderId(String extenderId) {
		return factory.createByExtenderId(extenderId);
	}

	public CallbackHandler createByConfigurationName(String configName) {
		CallbackHandler cb = factory.createByConfigurationName(configName);
		if( cb == null ) {
			/**
			 * If no handler is found for the configuration, fall back to the
			 * default extension id mapped to that configuration name.
			 */
			cb = factory.createByExtenderId(getDefaultMapping(configName));
		}
		return cb;
	}

}
