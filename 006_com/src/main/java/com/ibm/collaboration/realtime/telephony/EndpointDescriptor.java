/*
 * Describes an endpoint through getters for its addresses, labels, the calls on it and its
 * no-answer wait in seconds, plus flags for its kind and state. Property change listeners can be
 * registered and removed.
 */
package com.ibm.collaboration.realtime.telephony;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * An endpoint calls are placed from: the computer, a telephone, a video or voicemail device.
 */
public interface EndpointDescriptor {

	void addPropertyChangeListener(PropertyChangeListener listener);

	String getAddressUri();

	List getCalls();

	String getDescription();

	String getDisplayValue();

	String getKey();

	String getLabel();

	int getNoAnswerSeconds();

	String getSutAddressUri();

	boolean isAvailable();

	boolean isComputer();

	boolean isInUse();

	boolean isProxyComputer();

	boolean isSametimeAvComputer();

	boolean isSutSoftphone();

	boolean isTelephone();

	boolean isUserDefined();

	boolean isVideoDevice();

	boolean isVoicemailDevice();

	void removePropertyChangeListener(PropertyChangeListener listener);
}
