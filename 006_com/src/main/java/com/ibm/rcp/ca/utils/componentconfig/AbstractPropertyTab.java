/*
 * Gives property tabs a shared base that keeps the property manager and message provider passed in
 * through the two setters, so subclasses read them from the protected fields. Each setter logs its
 * argument at FINEST before storing it.
 */
package com.ibm.rcp.ca.utils.componentconfig;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for property tabs.
 *
 */
public abstract class AbstractPropertyTab implements IPropertyTab {
	private static final Logger logger = Logger.getLogger(AbstractPropertyTab.class.getPackage().getName());
	private static final String CLAZZ = AbstractPropertyTab.class.getName();
	/**
	 * IPropertyManager used by implementors of IPropertyTab.
	 */
	protected IPropertyManager propMgr;
	/**
	 * IMessageProvider used by implementors of IPropertyTab.
	 */
	protected IMessageProvider messageProvider;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.rcp.ca.utils.componentconfig.IPropertyTab#setMessageProvider(com.ibm.rcp.ca.utils.componentconfig.IMessageProvider)
	 */
	public void setMessageProvider(IMessageProvider messageProvider) {
		// The isLoggable guard skips building the log record unless FINEST is enabled. The empty
		// message means the record carries only the parameter.
		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, CLAZZ, "setMessageProvider", "", messageProvider);
		this.messageProvider = messageProvider;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.rcp.ca.utils.componentconfig.IPropertyTab#setPropertyManager(com.ibm.rcp.ca.utils.componentconfig.IPropertyManager)
	 */
	public void setPropertyManager(IPropertyManager propMgr) {
		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, CLAZZ, "setPropertyManager", "", propMgr);
		this.propMgr = propMgr;
	}

}
