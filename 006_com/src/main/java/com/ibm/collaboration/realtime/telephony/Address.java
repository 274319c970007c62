package com.ibm.collaboration.realtime.telephony;

/**
 * The address of a call party: a person or a device of a community, with its address URI.
 */
public interface Address {

	String getAddressUri();

	String getCommunityId();

	String getDeviceId();

	String getIpAddress();

	String getParticipantId();

	String getParticipantName();

	String getProtocol();

	boolean isDevice();

	boolean isOffline();

	boolean isPerson();

	boolean isAddressUriTransformed();

	void setAddressUri(String uri);

	void setCommunityId(String communityId);

	void setDeviceId(String deviceId);

	void setIpAddress(String ipAddress);

	void setIsDevice(boolean isDevice);

	void setIsOffline(boolean isOffline);

	void setIsAddressUriTransformed(boolean isAddressUriTransformed);

	void setParticipantId(String participantId);

	void setParticipantName(String participantName);
}
