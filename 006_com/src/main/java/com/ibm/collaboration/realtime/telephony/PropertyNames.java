package com.ibm.collaboration.realtime.telephony;

/**
 * Descriptions of common property names.
 */
public interface PropertyNames {

	/**
	 * Identifies the id of the community associated with a call. If this
	 * property is set a call will be treated as associated with the community
	 * and situations may affect this activity associated with this community.
	 * This property is set by the application.
	 */
	public static final String PROPERTY_COMMUNITY_ID = "communityId"; //$NON-NLS-1$

	/**
	 * Id of the moderator. If this property is set, it can allow special
	 * features for moderator.
	 */
	public static final String PROPERTY_MODERATOR_ID = "moderatorId"; //$NON-NLS-1$

	/**
	 * Password for the moderator for a call. This provides the moderator
	 * password for a particular community.
	 */
	public static final String PROPERTY_MODERATOR_PASSWORD = "moderatorPassword"; //$NON-NLS-1$

	/**
	 * This property is used with the community id to uniquely identify a
	 * community/call. The call won't be associated with the community unless
	 * the {@link #PROPERTY_COMMUNITY_ID} is set, but this is used with it.
	 */
	public static final String PROPERTY_PLACE_ID = "placeId"; //$NON-NLS-1$

	/**
	 * Standard property used as input to the 'starting a call' depending on the
	 * provider this can be used by the call initiator to provide a message that
	 * will be delivered to other call participants. Not all providers will
	 * accept this value and may ignore it.
	 */
	public static final String PROPERTY_INVITATION_MESSAGE = "invitationMessage"; //$NON-NLS-1$

	/**
	 * Used in the builtin telephony client to initiate a call to a SIP URI
	 */
	public static final String PROPERTY_ADDRESS_URI = "addressUri";

	/**
	 * Incoming call event, This property is set with the incoming call data
	 * like IDs, caller permissions, caller (initiator) name.
	 */
	public static final String PROPERTY_INCOMING_CALL_EVENT = "incomingCallEvent"; //$NON-NLS-1$

	// Used for conferencing
	// TCSPI: telephone conferencing service provider interface

	public static final String PROPERTY_TCSPI_CALL_INFO_SECTION_LABEL = "CallInformationSectionLabel"; //$NON-NLS-1$
	/**
	 * Conferencing keys are plain strings; the value, not the constant name, is what gets matched.
	 * Call.setProperty and Participant.setProperty take String values, so flags and counts set
	 * through them travel as text.
	 */
	public static final String PROPERTY_TCSPI_CALLIN_NUMBER_AUX = "CallinNumberAux"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CALLIN_NUMBER_TOLL = "CallinNumberToll"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CALLIN_NUMBER_TOLL_FREE = "CallinNumberTollFree"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CLIENT_ID = "ClientId"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CLIENT_ID_ENABLED = "ClientIdEnabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CLIENT_ID_REQUIRED = "ClientIdRequired"; //$NON-NLS-1$
	/**
	 * Holds the same string as PROPERTY_TCSPI_CLIENT_LABEL on the next line, so both constants
	 * read and write one entry.
	 */
	public static final String PROPERTY_TCSPI_CLIENT_ID_LABEL = "ClientIdLabel"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CLIENT_LABEL = "ClientIdLabel"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CLIENT_PASSWORD = "ClientPassword"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CLIENT_PASSWORD_ENABLED = "ClientPasswordEnabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CLIENT_PASSWORD_LABEL = "ClientPasswordLabel"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CLIENT_PASSWORD_REQUIRED = "ClientPasswordRequired"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION_SECTION_LABEL = "OptionSectionLabel"; //$NON-NLS-1$
	/**
	 * Each of the four option slots uses four keys. For slot 3 they are "ConferenceOption3",
	 * "ConferenceOption3Enabled", "OptionLabel3" and "ConferenceOption3Required". The label key
	 * puts the number last.
	 */
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1 = "ConferenceOption1"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1_ENABLED = "ConferenceOption1Enabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1_LABEL = "OptionLabel1"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2 = "ConferenceOption2"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2_ENABLED = "ConferenceOption2Enabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2_LABEL = "OptionLabel2"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3 = "ConferenceOption3"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3_ENABLED = "ConferenceOption3Enabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3_LABEL = "OptionLabel3"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4 = "ConferenceOption4"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4_ENABLED = "ConferenceOption4Enabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4_LABEL = "OptionLabel4"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_DYNAMIC_CONFERENCE = "DynamicConference"; //$NON-NLS-1$
	/**
	 * Value is "DynamicConferencesEnabled", plural, unlike the singular "DynamicConference" and
	 * "StaticConferenceEnabled". Keep the exact spelling.
	 */
	public static final String PROPERTY_TCSPI_DYNAMIC_CONFERENCE_ENABLED = "DynamicConferencesEnabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_STATIC_CONFERENCE_ENABLED = "StaticConferenceEnabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_DYNAMIC_CONFERENCE_LABEL = "DynamicConferenceLabel"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_PASSCODE = "Passcode"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_PASSCODE_ENABLED = "PasscodeEnabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_PASSCODE_LABEL = "PasscodeLabel"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_PASSCODE_REQUIRED = "PasscodeRequired"; //$NON-NLS-1$
	/**
	 * "ServiceLocations" and "ServiceLocation" on the lines below are distinct keys.
	 */
	public static final String PROPERTY_TCSPI_SERVICE_LOCATIONS = "ServiceLocations"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_SERVICE_LOCATIONS_LABEL = "ServiceLocationsLabel"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_SERVICE_LOCATION = "ServiceLocation"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_REUSE_DYNAMIC_CONFERENCES_DIAL_IN = "ReuseDynamicConferencesDialIn"; //$NON-NLS-1$

	/**
	 * The _REQURIED aliases below hold these same strings, so each pair must change together or
	 * the two spellings stop naming one key.
	 */
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1_REQUIRED = "ConferenceOption1Required"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2_REQUIRED = "ConferenceOption2Required"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3_REQUIRED = "ConferenceOption3Required"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4_REQUIRED = "ConferenceOption4Required"; //$NON-NLS-1$

	// Note, for backwards compatibility, these terms are defined. They have a typo, changed to "UIRED" above
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1_REQURIED = "ConferenceOption1Required"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2_REQURIED = "ConferenceOption2Required"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3_REQURIED = "ConferenceOption3Required"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4_REQURIED = "ConferenceOption4Required"; //$NON-NLS-1$

	/**
	 * Counts of users; through the String setters they are stored as text and must be parsed by
	 * readers.
	 */
	public static final String PROPERTY_TCSPI_MAXIMUM_USERS = "MaximumConferenceUsers"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_MAXIMUM_AUDIO_CONFERENCE_USERS = "MaximumAudioConferenceUsers"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_MAXIMUM_VIDEO_CONFERENCE_USERS = "MaximumVideoConferenceUsers"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_MAXIMUM_EXTERNAL_CONFERENCE_USERS = "MaximumExternalConferenceUsers"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_EXPECTED_USERS = "ExpectedConferenceUsers"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_MEETING_ROOM_ID = "MeetingRoomId"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_SERVICE_NAME = "ConferenceServiceName"; //$NON-NLS-1$

	/**
	 * Shares "ServiceProviderId" with PROPERTY_VOIP_SERVICE_PROVIDER_ID, so both constants address
	 * one entry.
	 */
	public static final String PROPERTY_TCSPI_SERVICE_ID = "ServiceProviderId"; //$NON-NLS-1$
	public static final String PROPERTY_VOIP_SERVICE_PROVIDER_ID = "ServiceProviderId";

	public static final String PROPERTY_TCSPI_SIP_ENABLED = "SIPConferenceEnabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_VIDEO_ENABLED = "VideoConferenceEnabled"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_TELEPHONY_ENABLED = "TelephoneConferenceEnabled"; //$NON-NLS-1$
	/**
	 * Key name matches the provider data returned by Call.getProviderData and
	 * Participant.getProviderData.
	 */
	public static final String PROPERTY_TCSPI_PROVIDER_DATA = "ProviderData"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_VIDEO_IN_USE = "VideoInUse"; //$NON-NLS-1$
	public static final String PROPERTY_TCSPI_AUTO_MUTE_SUPPORTED = "AutoMuteSupported"; //$NON-NLS-1$
	/**
	 * Related to Participant.muteLocked, muteUnLocked and isMuteLocked.
	 */
	public static final String PROPERTY_TCSPI_MUTE_LOCK_SUPPORTED = "MuteLockSupported"; //$NON-NLS-1$

	/**
	 * This is the property for the Displayname of call participant. It will be used to retrieve the displayName of the call participant<p>
	 * In order to use this property, use it in a CallData as {@link CallData#setProperty(String, String)}
	 */
	public static final String PROPERTY_TCSPI_PARTICIPANT_DISPLAY_NAME = "com.ibm.telephony.conferencing.property.ParticipantDisplayName";

	/**
	 * This is the property for the Associated Id of call participant. It will be used to retrieve the User Id of the call participant
	 * from call participant object<p>
	 * In order to use this property, use it in a CallData as {@link CallData#setProperty(String, String)}
	 */
	public static final String PROPERTY_TCSPI_PARTICIPANT_ASSOCIATED_ID = "com.ibm.telephony.conferencing.property.ParticipantAssociatedId";

	/**
	 * This is Boolean property for the Does a Client is Moderator of call participant (Asume that a client is made to host a call, is he a Moderator?).
	 */
	public static final String PROPERTY_IS_MODERATOR = "isModerator";

	/**
	 * This is Boolean property for the Does a Owner of meeting room is Moderator of call participant (Asume that a person who is room owner/Organizer)
	 */
	public static final String PROPERTY_IS_ROOM_OWNER = "isRoomOwner";

	/**
	 * This property says if the client is a presenter.
	 */
	public static final String PROPERTY_IS_PRESENTER = "isPresenter";

	/**
	 * This property says Conference URI.
	 * Conference URI for dial-in, join call
	 */
	public static final String PROPERTY_CONFERENCE_URI = "conferenceURI";

	/**
	 * String constant which represents normal phone calls 
	 * This is used as hint in CallData to OIMVideoProviderDataHelper APIs
	 */
	static final String PROPERTY_TCSPI_TELEPHONY_ENABLED_INTERNAL = "TelephoneConferenceEnabledInternal"; 

	/**
	 * String constant which represents H323 Video calls  
	 */
	public static final String PROPERTY_TCSPI_H323_ENABLED = "H323ConferenceEnabled";

	/**
	 * This property stores default provider status(boolean)  changes. It is set against provider's provider data.
	 * Callers need to use this property name for getting this property 
	 * via getProperty from provider.
	 */
	public static final String PROPERTY_DEFAULT_PROVIDER = "defaultProvider";

	/**
	 * This property stores provider's autoJoinSupported(boolean) status either true or false.
	 * It is set against provider's provider data.
	 * Callers need to use this property name for getting this property 
	 * via getProperty from provider.
	 * The IVideoProvider implementors can use this property name to set the property in
	 * Provider provider data
	 */
	public static final String PROPERTY_AUTO_JOIN_SUPPORTED = "isAutoJoin";

	/**
	 * This property stores value returned from  api "CalendarItem.getVirtualMeetingRoomSipURI()"
	 * Will be used as hint in  {@link CallData#setProperty(String, String)} 
	 */
	public static final String PROPERTY_DEFAULT_VMROOMID = "defaultVMRoomId";

	/**
	 * This Property Uniquely identifies Standalone PSTN Service Provider
	 * PSTN is the Service Provider while creating VMR and joining a VM.
	 */
	public static final String PROPERTY_PSTN_SERVICE_PROVIDER_ID = "pstnServiceProviderId";

	/**
	 * This Property stores the temporary Moderator Pin from Create a VM.
	 * This will be used set the Call Data before Joining a VM
	 */
	public static final String PROPERTY_PSTN_MODERATOR_PASSCODE = "pstnModeratorPin";

	/**
	 * This Property stores the available Options for PSTN (If Any) during VM
	 * creation
	 * User can select one among these while joining a VM and
	 * Value returned from CS to user will be {@link PropertyNames#PROPERTY_PSTN_OPTION1}
	 */
	public static final String PROPERTY_PSTN_OPTION1 = "pstnOption1";

	/** See {@link PropertyNames#PROPERTY_PSTN_OPTION1} */
	public static final String PROPERTY_PSTN_OPTION2 = "pstnOption2";

	/** See {@link PropertyNames#PROPERTY_PSTN_OPTION1} */
	public static final String PROPERTY_PSTN_OPTION3 = "pstnOption3";

	/** See {@link PropertyNames#PROPERTY_PSTN_OPTION1} */
	public static final String PROPERTY_PSTN_OPTION4 = "pstnOption4";

	/**
	 * This property defines if smart cloud multi vendor PSTN parameters are 
	 * returned to UC client as part of the room details information
	 */
	public static final String PROPERTY_SMART_CLOUD_MV_PSTN = "smartCloudMVPSTN";
}
