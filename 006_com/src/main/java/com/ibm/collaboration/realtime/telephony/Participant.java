package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This class represents a participant in a media session. This participant can
 * be in a direct call (a call with two participants) or a conference call.
 * 
 */
public interface Participant extends Capability {

	/**
	 * Execute command to a participant. This method may or may not support the
	 * send and receive option functionality, depeding on the provider
	 * implementing the Call class.
	 * 
	 * @param command
	 *            String formed according to the rule
	 *            sync[-status|-error|-return|-mute][-(int:int|string:string)]*
	 * @param argument
	 *            argument for the command.
	 * @throws TelephonyServiceException
	 * 
	 * @category call setup
	 */
	Object executeCommand(String command, Object argument) throws TelephonyServiceException;

	/**
	 * Get the address of this participant
	 * 
	 */
	String getAddressUri();

	/**
	 * Give the participant's call id.
	 * 
	 */
	String getCallId();

	/**
	 * Get the name of this participant
	 * 
	 */
	String getDisplayName();

	/**
	 * Return the participant id for this particular call.
	 * 
	 */
	String getId();

	/**
	 * Return the image to be used for this user. If a provider can, it should
	 * attempt at setting this for incoming participants.
	 * 
	 */
	ImageDescriptor getImage();

	/**
	 * Get the names and values that are currently set for this
	 * <code>Participant</code>. Depending on the <code>Call</code> state,
	 * this may have been set by the application. Then later this will contain
	 * the current properties sent from the provider.
	 * 
	 */
	Properties getProperties();

	/**
	 * Retrieves provider specified data for this participant.
	 * The data can be an object implementing any interface the provider implementation is aware of. 
	 * This data will change depending on service provider.
	 */
	Object getProviderData();

	/**
	 * Retrieves the status of the Participants [e.g. ParticipantStatus.Media_ACTIVE]
	 * 
	 * @return ParticipantStatus
	 * 
	 * Note: This method does not check if the VideoMute or AudioMute or Mute set by moderator is set. 
	 */
	ParticipantStatus getStatus();

	/**
	 * Duplicates getStatus(), see {@link ParticipantStatus}
	 */
	ParticipantStatus getVideoStatus();
	
	/**
	 * Gets the volume, 0..100, for the participant 
     *
	 * @throws TelephonyServiceException
	 *             if an error occurs during the gathering of the audio status.
	 */
	double getVolume() throws TelephonyServiceException;

	/**
	 * Whether this user is active or not. An active user is a participant that has been connected to a media session.
	 */
	boolean isActive();

	/**
	 * When call is a SIP conference call, attendee can be muted its audio by the moderator. 
	 * The moderator can unmute the attendee at any time. It could be useful for participants spam prevention. 
	 *
	 * @return true if attendee audio part muted by moderator.
	 */
	boolean isAudioMuted();

	/**
	 * When call is a SIP conference call, attendee can be muted its audio by the moderator.  
	 * The attendee can unmute himself if muted by moderator. It could be useful for participants spam prevention. 
	 *
	 * @return true if attendee audio part muted by moderator.
	 */
	boolean isAudioMutedByModerator();

	/**
	 * Checks if a given capability is supported by the server for this
	 * Participant. The check is done at runtime since the support is dependent
	 * on the state of the call, i.e., the status of the providers tied to it,
	 * plus the protocol provider.
	 * 
	 * @param capability
	 *            name of the capability
	 * @return <code>true</code> or <code>false</code>
	 */
	@Override
	boolean isCapabilitySupported(String capability);

	/**
	 * @return whether this user is a moderator of the call
	 */
	boolean isModerator();

	/**
	 * Duplicates isAudioMuted()
	 */
	boolean isMuted();

	/**
	 * @return whether this participant was muted by the moderator.
	 */
	boolean isMutedByModerator();

	/**
	 * this participant is stopped receiving the audio stream
	 * @return true if attendee audio part is silenced.
	 */
	boolean isSilenced();

	/**
	 * @return whether this participant still has a call on hold.
	 */
	boolean isPaused();

	/**
	 * Checks whether this participant is talking at the time the method is
	 * called or not.
	 * 
	 */
	boolean isTalking();

	/**
	 * When call is a SIP conference call, attendee can be muted its video by the moderator. 
	 * The moderator can unmute the attendee at any time. It could be useful for participants spam prevention.
	 *
	 * @return true if attendee video part muted by moderator.
	 */
	boolean isVideoMuted();

	/**
	 * When call is a SIP conference call, attendee can be muted its video by the moderator. 
	 * The attendee can unmute himself if muted by moderator. It could be useful for participants spam prevention. 
	 *
	 * @return true if attendee video part muted by moderator.
	 */
	boolean isVideoMutedByModerator();

	/**
	 * Whether this user is visible or not
	 * 
	 */
	boolean isVisible();

	/**
	 * Mute this participant.
	 * 
	 * @throws TelephonyServiceException
	 *             if an error occurs during the muting process.
	 */
	void mute() throws TelephonyServiceException;

	/**
	 * Mutes only the audio for the participant.
	 * 
	 * @throws TelephonyServiceException
	 *             if an error occurs during the muting process.
	 */
	void muteAudio() throws TelephonyServiceException;

	/**
	 * Mutes only the video for the participant.
	 * 
	 * @throws TelephonyServiceException
	 *             if an error occurs during the muting process.
	 */
	void muteVideo() throws TelephonyServiceException;

	/**
	 * Requests an unmute from the participant.
	 * 
	 * @param fetchOnly
	 *            whether to ask the participant for the unmute request or just
	 *            check the participants radio on their phone for a notification
	 *            of the request.
	 * @throws TelephonyServiceException
	 *             may get a not implemented error if this is not supported.
	 */
	void requestUnmute(boolean fetchOnly) throws TelephonyServiceException;

	/**
	 * Sets a protocol specific display name. Though this does not imply that
	 * the protocol provider should take any specific action.
	 * 
	 * @param name
	 *            of this participant for the UI
	 */
	void setDisplayName(String name);

	/**
	 * Sets the image for this user. This is just something for the UI to use if
	 * it needs it.
	 * 
	 * <p/>
	 * This is useful in the case since some protocols don't provide an image
	 * for this user.
	 * 
	 */
	void setImage(ImageDescriptor image);

	/**
	 * Sets the participant's name and value property based on the
	 * application specific values. These will eventually get sent to the
	 * provider.
	 * 
	 * @param name
	 *            name of the att
	 * @param value
	 *            value of the attribute.
	 * @category audio/video/telephony plus
	 */
	void setProperty(String name, String value) throws TelephonyServiceException;

	/**
	 * Sets the audio volume (0..100), for the participant
	 * 
	 * @param volume
	 * @throws TelephonyServiceException
	 *             if an error occurs during the completion of this operation.
	 */

	void setVolume(double volume) throws TelephonyServiceException;

	/**
	 * Silences the audio part of the given participant, meaning that this call endpoint will become inaudible. 
	 *
	 * @throws TelephonyServiceException
	 *             if an error occurs during the muting process.
	 */
	void silence() throws TelephonyServiceException;

	/**
	 * Unmute this participant.
	 * 
	 * @throws TelephonyServiceException
	 *             if an error occurs during the muting process.
	 */
	void unmute() throws TelephonyServiceException;

	/**
	 * Unmutes only the audio for the participant.
	 * 
	 * @throws TelephonyServiceException
	 *             if an error occurs during the muting process.
	 */
	void unmuteAudio() throws TelephonyServiceException;

	/**
	 * Unmutes only the video for the participant.
	 * 
	 * @throws TelephonyServiceException
	 *             if an error occurs during the muting process.
	 */
	void unmuteVideo() throws TelephonyServiceException;
	
	/**
	 * Used to check the Mute<Lock> status of audio and video parts for a participant in lync conferencing
	 * @return it returns the true if Mute<Lock> feature is applied to the audio and video parts for call participant.
	 */
	boolean isMuteLocked();
	
	/**
	 * Audio and video parts of call participant will be Muted<Lock> permanently
	 * @throws TelephonyServiceException
	 */
	void muteLocked() throws TelephonyServiceException;
	
	/**
	 * Audio and video parts of call participant will not be Muted<Lock> permanently, meaning the participant can be unmuted. 
	 * @throws TelephonyServiceException
	 */
	void muteUnLocked() throws TelephonyServiceException;

	/**
	 * The participant stops receiving the audio stream
	 * 
	 * @throws TelephonyServiceException
	 */
	void silenceAudio() throws TelephonyServiceException;

	/**
	 * The participant starts receiving again the audio stream
	 * 
	 * @throws TelephonyServiceException
	 */

	void unSilenceAudio() throws TelephonyServiceException;
	
	/**
	 * Returns true if attendee requested to be unmuted by moderator. It will be reset to false when attendee or moderator mutes attendee or 5 mins time out.
	 *
	 */
	boolean isUnmuteRequested()  ;
}
