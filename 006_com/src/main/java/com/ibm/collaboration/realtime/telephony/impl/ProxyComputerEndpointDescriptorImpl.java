package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointManagerInternal;

/**
 * Implementation of {@link EndpointDescriptor} representing proxy computer. 
 */
public class ProxyComputerEndpointDescriptorImpl extends EndpointDescriptorImpl
{
	/**
	 * EndpointDescriptor constructor.
	 */
	ProxyComputerEndpointDescriptorImpl()
	{
		// A proxy computer is always a computer and a video device, and it is never user defined.
		super("ProxyComputer");
		
		setIsVideoDevice(true);
		setIsComputer(true);
		setIsUserDefined(false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see EndpointDescriptorInternal#isProxyComputer()
	 */
	public boolean isProxyComputer()
	{
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see EndpointDescriptorInternal#isTelephone()
	 */
	public boolean isTelephone()
	{
		// This is checked on every call rather than fixed at construction, so the result follows
		// current availability.
		return EndpointManagerInternal.isComputerTelephoneAvailable();
	}
}
