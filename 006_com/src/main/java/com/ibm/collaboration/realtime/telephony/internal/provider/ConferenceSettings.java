/*
 * Holds the conference setup of one service provider, where most fields come as a value, a display
 * label and enabled and required flags, and the editable ones have setters. Options are addressed
 * by index, with getOptionCount giving how many there are.
 */
package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import java.util.Properties;

/**
 * Conference settings of a service provider: call-in numbers, client id, password, passcode, options and service locations.
 */
public interface ConferenceSettings {

	boolean isValid();

	/**
	 * The returned call-in info leads back to settings through its own getConferenceSettings.
	 */
	ConferenceCallInInfo getCallInInfo();

	String getCallInNumberAux();

	String getCallInNumberToll();

	String getCallInNumberTollFree();

	String getClientId();

	String getClientIdLabel();

	String getClientPassword();

	String getClientPasswordLabel();

	Properties getConferenceSettingsProperties();

	String getHelpUrl();

	String getHelpUrlLabel();

	int getOptionCount();

	String getOptionLabel(int index);

	String getOptionValue(int index);

	String getPasscode();

	String getPasscodeLabel();

	String getServiceLocation();

	boolean hasServiceLocation();

	/**
	 * Plural form next to getServiceLocation and setServiceLocation, which handle the single
	 * chosen location.
	 */
	String[] getServiceLocations();

	String getServiceLocationsLabel();

	String getServiceProviderId();

	boolean isClientIdEnabled();

	boolean isClientIdRequired();

	boolean isClientPasswordEnabled();

	boolean isClientPasswordRequired();

	boolean reuseDynamicConferencesDialIn();

	boolean isDynamicConferenceEnabled();

	boolean isOptionEnabled(int index);

	boolean isOptionRequired(int index);

	boolean isPasscodeEnabled();

	boolean isPasscodeRequired();

	boolean isStaticConferenceEnabled();

	void setClientId(String clientId);

	void setClientPassword(String clientPassword);

	void setOptionValue(int index, String value);

	void setPasscode(String passcode);

	void setServiceLocation(String serviceLocation);

	/**
	 * The only method here that declares TelephonyServiceException, so callers must handle its
	 * failure.
	 */
	void updateMeetingServers() throws TelephonyServiceException;
}
