/*
 * Represents one participant in a telephony call by holding identity, display data and media
 * flags, and by forwarding control requests such as mute, volume, silence, mute lock and property
 * changes to the call's service provider with the call id and participant id. Command methods only
 * send requests and leave the local flags untouched. The set... methods record reported state and
 * notify registered PropertyChangeListeners. Status is created on first read and interpreted by
 * the is... checks through fixed status strings. The constructor works out whether the participant
 * is the local user and looks up a matching Person.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.ParticipantStatus;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.service.SCGuestUserManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Implementation for <code>Participant</code>
 */
public class ParticipantImpl implements ParticipantInternal
{
	private static final String CNAME = com.ibm.collaboration.realtime.telephony.impl.ParticipantImpl.class
			.getName();

	private static final Logger LOGGER = Logger
			.getLogger(com.ibm.collaboration.realtime.telephony.impl.ParticipantImpl.class
					.getPackage().getName());

	private String _addressUri;

	private CallInternal _call;

	private CallFactoryInternal _callFactory;

	private CallServiceProvider _callService;

	private String _displayName;

	private String _id;

	private ImageDescriptor _image;

	/**
	 * Each media flag below changes only through its set... method, which fires a change event;
	 * mute, unmute, silence and the other provider commands never write them.
	 */
	private boolean _isAudioMuted;

	private boolean _isAudioMutedByModerator;

	private boolean _isSilenced;

	private boolean _isPaused;

	private boolean _isTalking;

	private boolean _isVideoMuted;

	private boolean _isVideoMutedByModerator;

	private boolean _isMuteLocked;

	private boolean _isUnmuteRequested;

	private boolean _isVisible;

	/**
	 * Fixed in the constructor and never changed afterwards.
	 */
	private boolean _localUser;

	private Properties _properties;

	private Object _providerData;

	private Person _person;

	/**
	 * Stays null until getStatus or setStatus runs; toString reads this field directly, so it can
	 * print null.
	 */
	private ParticipantStatusInternal _status;

	private String _communityId;

	/**
	 * This PropertyChangeSupport provides methods for managing a
	 * PropertyChangeListener list and for firing PropertyChangeEvents.
	 */
	private final PropertyChangeSupport _propChangeSupport = new PropertyChangeSupport(
			this);

	/**
	 * Participant constructor.
	 */
	ParticipantImpl(
			String id, 
			CallInternal call, 
			String addressUri, 
			String communityId
			)
	{
		// Only id and call are required; addressUri and communityId may be null and are stored as
		// given.
		if ( id == null || call == null )
		{
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(
					Errors.null_parameter));
		}
		
		_id = id;
		_call = call;
		// The provider is taken from the call once, and every later command goes through this same
		// instance.
		_callService = call.getCallServiceProvider();
		_callFactory = CallFactoryInternal.getInstanceInternal();
		_addressUri = addressUri;
		_communityId = communityId;

		// A null communityId resolves to the default community; if no community is found, myUserId
		// is null and the participant is not local.
		String myUserId = getMyUserID(communityId);

		// The match ignores case, so an id of "Alice" matches a signed-in user id of "alice".
		if (myUserId != null && myUserId.equalsIgnoreCase(id))
			_localUser = true;

		// The lookup is retried with the last flag set to true only when the first call returns
		// null. A ServiceException from the hub leaves _person null, and construction still
		// succeeds.
		try
		{
			PeopleService peopleService = (PeopleService) ServiceHub
					.getService(PeopleService.SERVICE_TYPE);

			_person = peopleService.getPerson(id,communityId, false);

			if (_person == null)
			{
				_person = peopleService.getPerson(id,communityId, true);
			}
		}
		catch (ServiceException ignore)
		{
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#executeCommand
	 * (java.lang.String, java.lang.Object)
	 */
	public Object executeCommand(String command, Object commandData)
			throws TelephonyServiceException
	{
		// Forwards the command and its data unchanged, adding the call id and this participant's
		// id, and returns whatever the provider returns.
		return _callService.executeCommand(command, commandData, _call
				.getCallId(), _id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#getAddressUri()
	 */
	public String getAddressUri()
	{
		return _addressUri;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#getCallId()
	 */
	public String getCallId()
	{
		// Returns the plain string form of the call's id object.
		if (_call != null)
			return _call.getCallId().getId();
		else
			return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#getDisplayName()
	 */
	public String getDisplayName()
	{
		return _displayName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#getId()
	 */
	public String getId()
	{
		return _id;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#getImage()
	 */
	public ImageDescriptor getImage()
	{
		return _image;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#getProperties()
	 */
	public Properties getProperties()
	{
		return _properties;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.Participant#getProviderData()
	 */
	public Object getProviderData()
	{
		return _providerData;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#getStatus()
	 */
	public ParticipantStatus getStatus()
	{
		// The status is created on first access. isActive, isConnected and the other status checks
		// read it through here, so they see "unknown" before any status is set.
		if (_status == null)
		{
			_status = _callFactory.createParticipantStatusInternal();
		}
		return _status;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.Participant#getVideoStatus()
	 */
	public ParticipantStatus getVideoStatus()
	{
		// Returns the same object as getStatus, so audio and video share one status.
		return getStatus();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#getVolume()
	 */
	public double getVolume() throws TelephonyServiceException
	{
		// Asks the provider on every call; no volume is kept locally.
		return _callService.getParticipantVolume(_call.getCallId(), _id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isActive()
	 */
	public boolean isActive()
	{

		// Any status outside the six listed below is treated as inactive, including the initial
		// "unknown" and every disconnected variant.
		String status = getStatus().getStatus();
		if ("connected".equals(status)
				|| "connecting".equals(status)
				|| "added".equals(status)
				|| "invited".equals(status)
				|| "inviteAccepted".equals(status)

				|| "ringing".equals(status))
		{
			return true;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isAudioMuted()
	 */
	public boolean isAudioMuted()
	{
		// Any one of the three flags is enough. For example, _isAudioMuted false with _isSilenced
		// true still reports muted audio.
		return _isAudioMuted || _isAudioMutedByModerator || _isSilenced;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.Participant#isAudioMutedByModerator
	 * ()
	 */
	public boolean isAudioMutedByModerator()
	{
		return _isAudioMutedByModerator;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isCapabilitySupported(java.
	 * lang.String)
	 */
	public boolean isCapabilitySupported(String capability)
	{
		// Delegates to the call, so every participant of the same call reports the same
		// capabilities.
		return _call.isCapabilitySupported(capability);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.Participant#isModerator
	 * ()
	 */
	public boolean isModerator()
	{
		// iterate over a copy of the moderator list
		Iterator iterator = new ArrayList(_call.getModerators()).iterator();
		while (iterator.hasNext())
		{
			Participant aObject = (Participant) iterator.next();
			// Compares by id with a case-sensitive equals, so a different Participant object
			// carrying the same id still counts as this participant.
			if (_id.equals(aObject.getId()))
			{
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isMuted()
	 */
	public boolean isMuted()
	{
		// Combines the audio, video and silence flags. A participant whose video alone is muted by
		// the moderator still reports muted.
		return _isAudioMuted || _isAudioMutedByModerator || _isVideoMuted
				|| _isVideoMutedByModerator || _isSilenced;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.Participant#isMutedByModerator
	 * ()
	 */
	public boolean isMutedByModerator()
	{
		return _isAudioMutedByModerator || _isVideoMutedByModerator;
	}

	/**
	 * @return whether the participant is silenced
	 */
	public boolean isSilenced()
	{
		return _isSilenced;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isPaused()
	 */
	public boolean isPaused()
	{
		return _isPaused;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isTalking()
	 */
	public boolean isTalking()
	{
		return _isTalking;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isVideoMuted
	 * ()
	 */
	public boolean isVideoMuted()
	{
		// Unlike isAudioMuted, silencing is not counted here.
		return _isVideoMuted || _isVideoMutedByModerator;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.Participant#isVideoMutedByModerator
	 * ()
	 */
	public boolean isVideoMutedByModerator()
	{
		return _isVideoMutedByModerator;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isVisible()
	 */
	public boolean isVisible()
	{
		return _isVisible;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#mute()
	 */
	public void mute() throws TelephonyServiceException {
		// SmartCloud guests are addressed by their guest name without slashes
		if (_communityId != null && TelephonyCoreUtil.isSmartCloud(_communityId)) {
			// For a SmartCloud community, a participant whose guest name starts with "guest" is
			// muted under that name with every slash removed, for example "guest/12" becomes
			// "guest12". Otherwise, including when no name is found, the plain id is used.
			String name = SCGuestUserManager.getInstance().getSCGuestNameById(_id);
			if(name != null && name.startsWith("guest")){
				String guestId = name.replaceAll("/", ""); 
				_callService.muteParticipant(_call.getCallId(), guestId);
			}else{
				_callService.muteParticipant(_call.getCallId(), _id);
			}
		} else{
			_callService.muteParticipant(_call.getCallId(), _id);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#muteAudio()
	 */
	public void muteAudio() throws TelephonyServiceException
	{
		// NOTE: for voice calls muteAudio == mute
		CallInternal call = _call;
		// Only this branch choice happens here; the SmartCloud guest-name translation used by mute
		// is not applied.
		if (call.isVideoCall())
		{
			_callService.muteParticipantAudio(_call.getCallId(), _id);
		}
		else
		{
			_callService.muteParticipant(_call.getCallId(), _id);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#muteVideo()
	 */
	public void muteVideo() throws TelephonyServiceException
	{
		// For a voice call, getVideoCallServiceProvider reports UnsupportedCapabilityException
		// before the provider is contacted.
		getVideoCallServiceProvider().muteParticipantVideo(_call.getCallId(),
				_id);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.Participant#requestUnmute(boolean
	 * )
	 */
	public void requestUnmute(boolean request) throws TelephonyServiceException
	{
		// The request flag is passed through to the provider, and _isUnmuteRequested is not
		// changed here.
		_callService.requestParticipantUnmute(_call.getCallId(), _id, request);
	}

	/**
	 * 
	 * @param name
	 */
	public void setDisplayName(String name)
	{
		Object oldValue = _displayName;

		_displayName = name;
		// Each setter fires under its own fixed property name, which listeners use to tell the
		// changes apart.
		firePropertyChange("PARTICIPANT_DISPLAY_NAME",
				oldValue, name);
	}

	/**
	 * 
	 * @param image
	 */
	public void setImage(ImageDescriptor image)
	{
		Object oldValue = _image;

		_image = image;
		firePropertyChange("PARTICIPANT_IMAGE", oldValue,
				image);
	}

	/**
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value)
			throws TelephonyServiceException
	{
		// Keys that are null, empty or only whitespace are rejected; for example, "  " trims to
		// length 0. The value is forwarded as given, including null.
		if (key == null || key.trim().length() == 0)
		{
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(
					Errors.invalid_parameter));
		}
		// The value goes to the provider only; _properties is not updated here.
		_callService.setParticipantProperty(_call.getCallId(), _id, key, value);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.Participant#setVolume(double)
	 */
	public void setVolume(double volume) throws TelephonyServiceException
	{
		// The range is inclusive, so 0 and 1.0 are accepted while 1.01 or -0.1 are rejected.
		if (volume < 0 || volume > 1)
		{
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(
					Errors.invalid_parameter));
		}
		// SmartCloud guests are addressed by their guest name without slashes
		if (_communityId != null &&TelephonyCoreUtil.isSmartCloud(_communityId)) {
			// Uses the same guest-name translation as mute: a "guest..." name has its slashes
			// stripped before use, and the plain id is used otherwise.
			String name = SCGuestUserManager.getInstance().getSCGuestNameById(_id);
			if(name != null && name.startsWith("guest")){
				String guestId = name.replaceAll("/", ""); 
				_callService.setParticipantVolume(_call.getCallId(),guestId, volume);
			}else{
				_callService.setParticipantVolume(_call.getCallId(),_id, volume);
			}
		} else {
			_callService.setParticipantVolume(_call.getCallId(), _id, volume);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#silence()
	 */
	public void silence() throws TelephonyServiceException
	{
		_callService.silenceParticipant(_call.getCallId(), _id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#silenceAudio()
	 */
	public void silenceAudio() throws TelephonyServiceException {		
		// silenceAudio and unSilenceAudio share one provider call that differs only in the boolean
		// flag.
		_callService.silenceParticipantAudio(_call.getCallId(), _id, true);

	}
	
	public void unSilenceAudio() throws TelephonyServiceException 
	{
		_callService.silenceParticipantAudio(_call.getCallId(), _id, false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#unmute()
	 */
	public void unmute() throws TelephonyServiceException
	{
		// SmartCloud guests are addressed by their guest name without slashes
		if (_communityId != null &&TelephonyCoreUtil.isSmartCloud(_communityId)) {
			// Uses the same guest-name translation as mute, so a mute followed by an unmute
			// addresses the same identifier.
			String name = SCGuestUserManager.getInstance().getSCGuestNameById(_id);
			if(name != null && name.startsWith("guest")){
				String guestId = name.replaceAll("/", ""); 
				_callService.unmuteParticipant(_call.getCallId(), guestId);
			}else{
				_callService.unmuteParticipant(_call.getCallId(), _id);
			}
		} else {
			_callService.unmuteParticipant(_call.getCallId(),_id);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#unmuteAudio()
	 */
	public void unmuteAudio() throws TelephonyServiceException
	{
		// NOTE: for voice calls unmuteAudio == unmute
		CallInternal call = _call;
		// For a video call, only audio is unmuted; for a voice call, the whole participant is
		// unmuted.
		if (call.isVideoCall())
		{
			_callService.unmuteParticipantAudio(_call.getCallId(), _id);
		}
		else
		{
			_callService.unmuteParticipant(_call.getCallId(), _id);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#unmuteVideo()
	 */
	public void unmuteVideo() throws TelephonyServiceException
	{
		// Reports the same unsupported-capability error as muteVideo when the call is a voice
		// call.
		getVideoCallServiceProvider().unmuteParticipantVideo(_call.getCallId(),
				_id);
	}

	/**
	 * @param addressUri
	 *            the addressUri to set
	 */
	public void setAddressUri(String addressUri)
	{
		Object oldValue = _addressUri;
		_addressUri = addressUri;
		firePropertyChange("PARTICIPANT_ADDRESS_URI",
				oldValue, addressUri);
	}

	public void setIsAudioMuted(boolean mute)
	{
		// The boolean is boxed for the event. PropertyChangeSupport sends nothing when the old and
		// new values are equal, so setting an unchanged flag notifies no one.
		Object oldValue = _isAudioMuted;
		_isAudioMuted = mute;
		firePropertyChange("PARTICIPANT_IS_AUDIO_MUTED",
				oldValue, mute);
	}
	public void setIsSilenced(boolean silence)
	{
		Object oldValue = _isSilenced;
		_isSilenced = silence;
		firePropertyChange("PARTICIPANT_IS_SILENCED",
				oldValue, silence);
	}

	public void setIsAudioMutedByModerator(boolean mute)
	{
		Object oldValue = _isAudioMutedByModerator;
		_isAudioMutedByModerator = mute;
		firePropertyChange(
				"PARTICIPANT_IS_AUDIO_MUTED_BY_MODERATOR",
				oldValue, mute);
	}

	public void setIsPaused(boolean pause)
	{
		Object oldValue = _isPaused;
		_isPaused = pause;
		firePropertyChange("PARTICIPANT_IS_PAUSED", oldValue,
				pause);
	}

	public void setIsTalking(boolean talk)
	{
		Object oldValue = _isTalking;
		_isTalking = talk;
		firePropertyChange("PARTICIPANT_IS_TALKING", oldValue,
				talk);
	}

	public void setIsVideoMuted(boolean mute)
	{
		Object oldValue = _isVideoMuted;
		_isVideoMuted = mute;
		firePropertyChange("PARTICIPANT_IS_VIDEO_MUTED",
				oldValue, mute);
	}

	public void setIsVideoMutedByModerator(boolean mute)
	{
		Object oldValue = _isVideoMutedByModerator;
		_isVideoMutedByModerator = mute;
		firePropertyChange(
				"PARTICIPANT_IS_VIDEO_MUTED_BY_MODERATOR",
				oldValue, mute);
	}

	public void setIsVisible(boolean visible)
	{
		Object oldValue = _isVisible;
		_isVisible = visible;
		firePropertyChange("PARTICIPANT_IS_VISIBLE", oldValue,
				visible);
	}

	/**
	 * Unlike the other setters, this one and setProviderData fire no change event.
	 */
	public void setProperties(Properties props)
	{
		_properties = props;
	}

	public void setProviderData(Object data)
	{
		_providerData = data;
	}

	public void setStatus(ParticipantStatusInternal status)
	{
		// oldValue is null if no status was ever read or set, so listeners may receive a null old
		// value.
		Object oldValue = _status;
		_status = status;

		// The guard skips building the log message unless FINE logging is enabled.
		if (LOGGER.isLoggable(Level.FINE))
		{
			LOGGER.logp(Level.FINE, CNAME, "setStatus", "participant="
					+ getId() + " status=" + status.getStatus());
		}

		firePropertyChange("PARTICIPANT_STATUS", oldValue,
				status);
	}

	private ParticipantImpl()
	{
	}

	private void firePropertyChange(String name, Object oldValue,
			Object newValue)
	{
		if (LOGGER.isLoggable(Level.FINEST))
		{
			LOGGER.logp(Level.FINEST, CNAME, "firePropertyChange", "propertyName="
					+ name + " newValue=" + newValue);
		}

		// PropertyChangeSupport calls the listeners synchronously on the calling thread before
		// this method returns.
		_propChangeSupport.firePropertyChange(name, oldValue, newValue);
	}

	/**
	 * @return the call service provider, if the call is a video call
	 * @throws TelephonyServiceException
	 */
	private CallServiceProvider getVideoCallServiceProvider()
			throws TelephonyServiceException
	{
		// This is only a gate on the call type; when the call is a video call, the same provider
		// used for every other command is returned.
		if (!_call.isVideoCall())
		{
			ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(
					Errors.unsupported_capability));
		}

		return _callService;
	}

	private String getMyUserID(String communityId) {
		CommunityInternal me = null;
		if (communityId == null) {
			me = CommunityUtil.getDefaultCommunity();
		} else {
			me = CommunityUtil.getCommunity(communityId);
		}
		if (me == null) {
			return null;
		}
		return me.getUserId();
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isConnected()
	 */
	public boolean isConnected()
	{
		// Requires an exact, case-sensitive match, so a status still at "unknown" gives false.
		return getStatus().getStatus().equals(
				"connected");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isDeclined()
	 */
	public boolean isDeclined()
	{
		// Only an invitation that was explicitly declined counts; "inviteNoResponse" and
		// "inviteError" are reported by isDisconnected instead.
		return getStatus().getStatus().equals(
				"inviteDeclined");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isDisconnected()
	 */
	public boolean isDisconnected()
	{
		// Each check reads the same status object, because getStatus creates it at most once and
		// later returns the stored one.
		if (getStatus().getStatus().equals(
				"disconnected")
				|| getStatus()
						.getStatus()
						.equals("inviteNoResponse")
				|| getStatus().getStatus().equals(
						"inviteError")
				|| getStatus().getStatus().equals(
						"noAnswer")
				|| getStatus().getStatus().equals(
						"busy"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.Participant#isTransfered()
	 */
	public boolean isTransfered()
	{
		// True only after setStatus("disconnected", details, "callTransferred") on the status
		// object, because the shorter setStatus overloads clear the reason.
		if (getStatus().getStatus().equals(
				"disconnected")
				&& "callTransferred"
						.equals(getStatus().getReason()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isInitiator()
	{
		// ParticipantImpl does not override equals, so this is true only when the call's initiator
		// is this same object.
		return _call.getInitiator().equals(this);
	}

	public boolean isLocalUser()
	{
		return _localUser;
	}

	public Person getPerson()
	{
		return _person;
	}

	/*
	 * (non-Javadoc)
	 * @see CoreInternal#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// remove listener to avoid adding it twice
		this.removePropertyChangeListener(listener);

		_propChangeSupport.addPropertyChangeListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * CoreInternal#removePropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		_propChangeSupport.removePropertyChangeListener(listener);
	}

	public void removeAllPropertyChangeListeners()
	{
		// The loop works on a snapshot array, so removing listeners does not disturb the
		// iteration.
		PropertyChangeListener[] listeners = _propChangeSupport.getPropertyChangeListeners() ;
		if ( null == listeners )
		{
			return;
		}
		
		for ( int i = 0; i < listeners.length; i++)
		{
			_propChangeSupport.removePropertyChangeListener(listeners[i]); 
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Only isModerator and the capability checks consult the call; everything else is read
		// from this object's fields.
		sb.append(super.toString()).append("[");
		sb.append("id:").append(_id);
		sb.append(" addressUri:").append(_addressUri);
		sb.append(" displayName:").append(_displayName);
		sb.append(" person:").append(_person);
		sb.append(" localUser:").append(_localUser);
		sb.append(" isModerator:").append(isModerator());
		sb.append(" status:").append(_status);
		sb.append(" isPaused:").append(_isPaused);
		sb.append(" isTalking:").append(_isTalking);
		sb.append(" isVisible:").append(_isVisible);
		sb.append(" isAudioMuted:").append(_isAudioMuted);
		sb.append(" isSilenced:").append(_isSilenced);
		sb.append(" isAudioMutedByModerator:").append(_isAudioMutedByModerator);
		sb.append(" isVideoMuted").append(_isVideoMuted);
		sb.append(" isVideoMutedByModerator").append(_isVideoMutedByModerator);
		sb.append(" Properties: ").append(getProperties());
		sb.append(" Provider data: ").append(getProviderData());
		sb.append(" setParticipantProperty:").append(
				isCapabilitySupported("setParticipantProperty"));
		sb.append(" setParticipantVolume:").append(
				isCapabilitySupported("setParticipantVolume"));
		sb.append(" silenceParticipant:").append(
				isCapabilitySupported("silenceParticipant"));
		sb.append("]");
		return sb.toString();
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// MUTE LOCKED AND REQUEST UNMUTE					                             //
	///////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * sets a mute locked on the participant.
	 * 
	 * @param isMuteLocked
	 */
	public void setIsMuteLocked(boolean isMuteLocked)
	{
		// Records the state reported back; muteLocked and muteUnLocked only send requests and do
		// not set this flag.
		Object oldValue = _isMuteLocked;
		_isMuteLocked = isMuteLocked;
		firePropertyChange("PARTICIPANT_IS_MUTE_LOCKED",
				oldValue, isMuteLocked);
	}
	
	/**
	 * get the mute lock state
	 * 
	 */
	public boolean isMuteLocked()
	{
		return _isMuteLocked;
	}
	
	/**
	 * set that the unmute was requested on the participant
	 * 
	 * @param requestUnmute
	 */
	public void setIsUnmuteRequested(boolean requestUnmute)
	{
		Object oldValue = _isUnmuteRequested;
		_isUnmuteRequested = requestUnmute;
		firePropertyChange("PARTICIPANT_IS_UNMUTE_REQUESTED",
				oldValue, requestUnmute);
	}

	/**
	 * get the current state of unmute requested
	 * 
	 */
	public boolean isUnmuteRequested()
	{
		return _isUnmuteRequested;
	}
	
	/**
	 * Locks the mute of the participant.
	 * 
	 * @throws TelephonyServiceException 
	 */
	public void muteLocked() throws TelephonyServiceException
	{
		// Sends a lock request with true, while muteUnLocked sends the same request with false.
		_callService.muteLockedParticipant(_call.getCallId(), _id,true);
		
	}
	
	
	
	/**
	 * Unlocks the mute of the participant.
	 * 
	 * @throws TelephonyServiceException 
	 */
	public void muteUnLocked() throws TelephonyServiceException
	{
		_callService.muteLockedParticipant(_call.getCallId(), _id, false);
	}
	
	
}
