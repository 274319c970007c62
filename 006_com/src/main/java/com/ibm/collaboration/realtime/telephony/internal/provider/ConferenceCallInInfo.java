package com.ibm.collaboration.realtime.telephony.internal.provider;

/**
 * Call-in information generated from the conference settings of a provider.
 */
public interface ConferenceCallInInfo extends CallInInfo {

	boolean generateCallInText(boolean force);

	ConferenceSettings getConferenceSettings();
}
