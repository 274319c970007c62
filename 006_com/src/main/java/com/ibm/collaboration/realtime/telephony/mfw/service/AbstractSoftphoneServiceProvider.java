/*
 * Abstract base that combines AbstractCallServiceProvider with the SoftphoneServiceProvider
 * interface and declares the softphone operations as abstract. Concrete providers must supply call
 * options, endpoint removal, video layout, SIP registration and messaging.
 */
package com.ibm.collaboration.realtime.telephony.mfw.service;

import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.internal.service.AbstractCallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceProvider;

import java.util.Properties;

public abstract class AbstractSoftphoneServiceProvider
		extends AbstractCallServiceProvider
		implements SoftphoneServiceProvider {

	public abstract CallOptions createCallOptions(Properties callProperties,
			CallListener listener);

	public abstract void removeEndpoint(Properties callProperties);

	public abstract void setVideoLayout(CallId callId, Object[] layout);

	public abstract void register(Properties properties);

	public abstract void unregister(Properties properties);

	public abstract String message(String from, String to,
			String messageType, String message,
			String callId);

	/**
	 * Unlike register, this variant also carries an OAuth token with the properties.
	 */
	public abstract void updateRegistration(Properties properties, String OAuthToken);

}
