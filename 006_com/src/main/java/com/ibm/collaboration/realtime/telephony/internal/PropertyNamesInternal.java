package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.PropertyNames;

/**
 * Property names
 * Internal properties 
 *
 */
public interface PropertyNamesInternal extends PropertyNames {
	
	/**
	 * Property that stores participant id.
	 * Note that this is an internal property, not included in PropertyNames.
	 */
	public static final String PROPERTY_PARTICIPANT_ID = "participantId"; //$NON-NLS-1$
	
	/**
	 * Property name for service name label.
	 * You can use this to show alternative name for user.
	 */
	public static final String PROPERTY_TCSPI_SERVICE_NAME_LABEL = "ConferenceServiceNameLabel"; //$NON-NLS-1$
	
	/**
	 * Property that helps to specify url for service setting help.
	 */
	public static final String PROPERTY_TCSPI_SERVICE_SETTINGS_HELP_URL = "ConnectionSettingsHelpUrl"; //$NON-NLS-1$
	
	/**
	 * Property that specifies alternative label to connection help url. 
	 */
	public static final String PROPERTY_TCSPI_SERVICE_SETTINGS_HELP_URL_LABEL = "ConnectionSettingsHelpUrlLabel"; //$NON-NLS-1$
	
	/**
	 * Property name for meeting-room-name.
	 */
	public static final String PROPERTY_TCSPI_MEETING_ROOM_NAME = "MeetingRoomName"; //$NON-NLS-1$
	
	/**
	 * Property name for mute-lock.
	 */
	public static final String PROPERTY_TCSPI_MUTE_LOCK = "MuteLock"; //$NON-NLS-1$
	
	/**
	 * Property name for auto-mute.
	 */
	public static final String PROPERTY_TCSPI_AUTO_MUTE = "AutoMute"; //$NON-NLS-1$
	
	/**
	 * Property name for expected-conference-addresses. A semi-colon delimited list
	 * of expected participant uris
	 */
	public static final String PROPERTY_TCSPI_EXPECTED_ADDRESSES = "ExpectedConferenceAddresses"; //$NON-NLS-1$
	
	/**
	 * The encryption key to use if the call is to be encrypted by the telephony server.
	 */
	public static final String PROPERTY_TCSPI_ENCRYPTION_KEY = "EncryptionKey"; //$NON-NLS-1$
	
	/**
	 * Property name for call-media. This indicates the desired media type for the call. 
	 */
	public static final String PROPERTY_TCSPI_CALL_MEDIA = "CallMedia"; //$NON-NLS-1$
	
	/**
	 * Internal property, publicized to all participants, indicating the video bridge media conference server installed.
	 */
	public static final String PROPERTY_CONFERENCE_SERVER_INSTALLED = "ConferenceServerInstalled"; //$NON-NLS-1$
	
	/**
	 * Internal property, publicized to all participants, indicating the media server build version.
	 */
	public static final String PROPERTY_MEDIA_SERVER_BUILD_VERSION = "MediaServerBuildVersion"; //$NON-NLS-1$

	/**
	 * Internal property, publicized to all participants, indicating the media server build id.
	 */
	public static final String PROPERTY_MEDIA_SERVER_BUILD_ID = "MediaServerBuildId"; //$NON-NLS-1$
	
	/**
	 * Computer endpoint address uri. This property shall be saved to Call and Call's first participant
	 * when computer endpoint is dialed.
	 */
	public static final String PROPERTY_COMPUTER_ENDPOINT_ADDRESS_URI = "ComputerEndpointAddressUri"; //$NON-NLS-1$
	
	/**
	 * Unified dialing number property. 
	 */
	public static final String PROPERTY_UNIFIED_NUMBER = "UnifiedNumber"; //$NON-NLS-1$

}
