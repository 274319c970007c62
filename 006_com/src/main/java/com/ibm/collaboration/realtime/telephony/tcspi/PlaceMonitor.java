/*
 * Monitors one place (a conference in one community) for one participant and turns
 * conference-controller callbacks into call events for the service provider. joinPlace registers
 * the inner handler with a PlacesConferenceController and joins. The handler forwards callbacks to
 * the process methods, and conference-ready, user-entered and conference-property callbacks are
 * dropped while waitingToRestart is set. Flags guarded by the monitor's own lock (placeJoined,
 * needRestart, waitingToRestart, handlingRemoveFailure) decide whether the provider is told to
 * restart monitoring once the place is left. When the participant enters after a failed remove,
 * the user is hung up and a timeout job makes sure the place-left path still runs if no callback
 * arrives. With auto join, a conference document built from a template and the supplied properties
 * is bound once the conference is ready.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerEvent;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerListener;
import com.ibm.collaboration.realtime.telephony.tcspi.strings.LogMessages;
import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.core.comparch.STSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * One instance per monitored place and participant; the instance lock is shared by the public API,
 * the handler callbacks and the timeout job.
 */
public class PlaceMonitor {
	private static final Logger logger = Logger.getLogger(PlaceMonitor.class.getPackage().getName());
	private static final String CNAME = "PlaceMonitor";
	
	/**
	 * Milliseconds (5 * 1000 = 5000) that PlaceLeftTimeoutJob waits before running the place-left
	 * path itself.
	 */
	private static final long WAIT_FOR_PLACE_LEFT = 5 * 1000;
	
	private final String placeId;
	private final String communityId;
	private final String participantId;
	private final STSession session;
	private final TCSPICallServiceProvider serviceProvider;
	private ConferenceController conferenceController;
	private ConferenceControllerListener conferenceControllerListener;
	/**
	 * Last invite parsed from the ConferenceInvitationInfo property; while non-null, any further
	 * non-empty invite is ignored as a duplicate. It is cleared on an empty invite, on
	 * CallEnded=true, and in stopListening and resumeListening.
	 */
	private TelephonyInviteInfo telephonyInviteInfo = null;
	/**
	 * Pending fallback job; set only by handlePreviousRemoveFailure and cleared by the job itself
	 * or by cleanupPlaceLeftTimeoutJob.
	 */
	private PlaceLeftTimeoutJob placeLeftTimeoutJob = null;
	/**
	 * True after joinPlace or after the participant's own userEntered; leavePlace does nothing
	 * while it is false, so a repeated leave is a no-op.
	 */
	private boolean placeJoined = false;
	private boolean callLocked = false;
	/**
	 * Set by the first CallEnded=true so later CallEnded events do not dispatch a second
	 * callTerminated; nothing in this class clears it.
	 */
	private boolean endCalled = false;
	/**
	 * Set when the next place-left should restart monitoring; processPlaceLeft consumes it and
	 * clears it after calling stopMonitoringCall with restart true.
	 */
	private boolean waitingToRestart  = false;
	/**
	 * Taken from the constructor, forced true when a remove failure is handled on userEntered, and
	 * consumed by handlePreviousRemoveFailure to choose whether to keep listening.
	 */
	private boolean needRestart= false;
	private boolean handlingRemoveFailure = false; // user was hung up after a failed remove; the following placeLeft is expected
	/**
	 * Mirrors the last AutoMute conference property; true only for the exact, case-sensitive value
	 * "true".
	 */
	public boolean isAutoMute = false;
	private boolean isAutoJoin = false;
	/**
	 * Optional settings, may be null; read by the constructor for isAutoJoin and by
	 * createConferenceDocument.
	 */
	private Properties properties = null;
	/**
	 * True once auto join has bound the conference document; cleared whenever the place is left.
	 */
	private boolean isBindConferenceInfoDone = false;
	
	public PlaceMonitor (TCSPICallServiceProvider serviceProvider, String communityId, String placeId, String participantId, boolean needRestart)
	{
		this.serviceProvider = serviceProvider;
		this.placeId = placeId;
		this.communityId = communityId;
		this.participantId = participantId;
		this.needRestart = needRestart;
		// The session is resolved before the controller is built because the controller is created
		// from it; it is null when the community has no RtcSession.
		session = getSession(communityId);
		this.conferenceController = new PlacesConferenceController(session);
		// The handler is only created here; it receives nothing until joinPlace or resumeListening
		// registers it.
		this.conferenceControllerListener = new ConferenceControllerHandler();
	}
	
	public PlaceMonitor (TCSPICallServiceProvider serviceProvider, String communityId, String placeId, String participantId, boolean needRestart, Properties properties)
	{
		this (serviceProvider, communityId,  placeId,  participantId,  needRestart);
		this.properties = properties;
		
		// The isAutoJoin value must be stored as a Boolean object, since it is cast directly; a
		// String such as "true" would fail the cast.
		if (properties != null) {
			if (properties.get("isAutoJoin") != null) {
				this.isAutoJoin = (Boolean) properties.get("isAutoJoin");
			}
		}
	}
	
	public String getPlaceId()
	{
		return placeId;
	}
	
	public String getCommunityId()
	{
		return communityId;
	}

	public String getParticipantId()
	{
		return participantId;
	}
	
	public STSession getSession()
	{
		return session;
	}
	
	/**
	 * Looks the community up through the community manager and unwraps its protocol session,
	 * returning null when there is no RtcSession.
	 */
	protected synchronized STSession getSession(String communityId)
	{
		STSession session = null;
		RtcSession rtcSession= CommunityUtil.getCommunityMgr().getCommunityInternal((String)communityId).getRtcSession();
		if(rtcSession!=null)
			session=(STSession)rtcSession.getProtocolSession();
		return session;
	}
	
	public synchronized void joinPlace()
	{
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "joinPlace", "Join place " + getPlaceId() + " in community " + getCommunityId());
		}
		
		// The listener is registered before joining so no callback caused by the join is missed.
		this.conferenceController.addConferenceControllerListener(conferenceControllerListener);
		this.conferenceController.joinConference(getPlaceId());
		// Marked joined at once rather than waiting for the participant's userEntered.
		placeJoined = true;
	}
	
	/**
	 * Removes the user's awareness attribute with id 400 through the awareness component; any
	 * failure, including a null session, is only logged as a warning.
	 */
	private void removeAVAwareness() {
		logger.fine("removeAVAwareness ");
		final String AWARENESS_COMP = "com.lotus.sametime.awareness.AwarenessComp";
		try {
		final AwarenessService awarenessSvc = (AwarenessService)session.getCompApi(AWARENESS_COMP);
			awarenessSvc.removeMyAttr(400);
			logger.fine("removeAVAwareness ::AV awareness removed");
		} catch (Exception e) {
			String msg = new StringBuilder("Error in removing awareness ").append(e).toString();
			logger.warning(msg);
		}
		return;		
	}
	
	/**
	 * Public leave also unregisters the handler, so no callback, not even placeLeft, reaches this
	 * monitor afterwards.
	 */
	public synchronized void leavePlace()
	{
		leavePlace(false);
	}
	
	/**
	 * With continueListening true the handler stays registered so the placeLeft that follows the
	 * leave is still seen; handlePreviousRemoveFailure relies on this when a restart is wanted.
	 */
	private synchronized void leavePlace (boolean continueListening)
	{
		if (placeJoined) {
			removeAVAwareness();
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "leavePlace", "Leave place " + getPlaceId() + " in community " + getCommunityId() + ", continueListening=" + continueListening);
			}
			conferenceController.leaveConference();
			if (!continueListening) {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "leavePlace", "Leave place " + getPlaceId() + " in community " + getCommunityId() + " removing ConferenceControllerListener");
				}
				conferenceController.removeConferenceControllerListener(conferenceControllerListener);
			}
			placeJoined = false;
			isBindConferenceInfoDone = false;
		}
	}

	/**
	 * The conference for the place is ready; with auto join the conference info is bound
	 */
	protected void processConferenceReady ()
	{
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "processConferenceReady", "Conference Ready " + getPlaceId());
		}
		// Without auto join the conference is only logged as ready and nothing is bound.
		if (isAutoJoin) {
			logger.logp(Level.FINE, CNAME, "processConferenceReady", "As AutoJoin is enabled, going to bind conference info and set ext attribute");
			// Starts the conference with the participant id, two empty strings and the filled-in
			// conference document.
			conferenceController.startConference(this.getParticipantId(), "", "", createConferenceDocument());
			this.isBindConferenceInfoDone = true;
		}
	}
	
	/**
	 * Only logs; the Available property has no other effect.
	 */
	protected void processCallReady ()
	{
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "processCallReady", "Call Ready " + getPlaceId());
		}
	}

	/**
	 * The user has joined the place
	 */
	protected synchronized void processUserEntered (ConferenceControllerEvent event)
	{
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "processUserEntered", "PlaceMonitor for id " + getPlaceId() + " received userEntered for user " + event.getUserName());
		}
		
		// Only the monitored participant's own entry matters; entries by other users are ignored.
		if ((participantId).equals(event.getUserName())) {
			if (serviceProvider.didLastRemoveFail(communityId)) {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "processUserEntered", "PlaceMonitor for id " + getPlaceId() +
							" hanging up user because of previous remove failure for participant " + participantId);
				}
				// Forces a restart so handlePreviousRemoveFailure keeps the handler registered and
				// arms the timeout job.
				needRestart = true;
				handlePreviousRemoveFailure();
			} else {
				placeJoined = true;
			}
		}
	}
	
	protected synchronized void processPlaceLeft (ConferenceControllerEvent event)
	{
		System.out.println("!!!!!!!!!!!! place left");
		// Awareness removal and the bind flag reset happen for every place-left, whatever its
		// reason code.
		removeAVAwareness();
		isBindConferenceInfoDone = false;
		int reason = event.getReason();
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "processPlaceLeft", "PlaceMonitor for id " + getPlaceId() +
					" received placeLeft. Reason is " + PlacesConferenceController.getServiceErrorMnemonic(reason) +
					"(0x" + Integer.toHexString(reason) + ")");
		}
		
		// Only this reason code runs the termination path; the timeout job sets the same code so
		// its synthetic event takes this branch too.
		if (reason == 17432576) {
			// Cancels any pending fallback job so a real placeLeft is not followed by a second,
			// synthetic one.
			cleanupPlaceLeftTimeoutJob();
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "processPlaceLeft", "PlaceMonitor for id " + getPlaceId() + " received placeLeft. Sending EVENT_CALL_TERMINATED");
			}
			final CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
			callEvent.setEventType("callTerminated");
			callEvent.setParticipantId(participantId);
			callEvent.setCallId(getPlaceId());
			serviceProvider.dispatchEvent(callEvent);	
			
	        // Trace: with no remove failure, waitingToRestart becomes true and monitoring
	        // restarts. After handlePreviousRemoveFailure with a restart, handlingRemoveFailure is
	        // reset and waitingToRestart is already true, so it restarts. Only a remove failure
	        // handled without a restart leads to stopMonitoringCall(id, false).
	        if (!handlingRemoveFailure) {
	        	if (logger.isLoggable(Level.FINE)) {
	        		logger.logp(Level.FINE, CNAME, "processPlaceLeft", "PlaceMonitor for id " + getPlaceId() + " not handling remove failure. Will restart.");
	        	}
	        	waitingToRestart = true;
	        } else {
	        	handlingRemoveFailure = false;
	        }
	        
	        if (logger.isLoggable(Level.FINE)) {
	        	logger.logp(Level.FINE, CNAME, "processPlaceLeft", "PlaceMonitor for id " + getPlaceId() +
					" stopping and restarting monitoring.");
	        }
	        if (waitingToRestart) {
	        	if (logger.isLoggable(Level.FINE)) {
	            	logger.logp(Level.FINE, CNAME, "processPlaceLeft", "PlaceMonitor for id " + getPlaceId() +
					" stopping and restarting monitoring.");
	            }
	        	serviceProvider.stopMonitoringCall(getPlaceId(), true);
	        	// Cleared after the provider call so the handler's gated callbacks flow again once
	        	// monitoring is resumed.
	        	waitingToRestart = false;
	        } else {
	        	if (logger.isLoggable(Level.FINE)) {
	            	logger.logp(Level.FINE, CNAME, "processPlaceLeft", "PlaceMonitor for id " + getPlaceId() +
					" stopping and not restarting monitoring.");
	            }
	        	serviceProvider.stopMonitoringCall(getPlaceId(), false);
	        }
		}
	}
	
	protected void processTelephonyInvitePropertyChanged (String inviteString)
	{
		System.out.println("!!!!!!!!!!!!!! invite comes");
		// A null or empty invite means the invite was withdrawn and is reported as callTerminated
		// without a participant id.
		if (inviteString != null && inviteString.length() > 0) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "processTelephonyInvitePropertyChanged", "PlaceMonitor with id " + getPlaceId() +
						" received TelephonyInvite:\n" + inviteString);
			}
			
			// If parsing throws, the field stays null and a later invite is tried again; if only
			// the provider call throws, the parsed invite is kept and later invites are ignored.
			if (telephonyInviteInfo == null) {
				try {
					System.out.println("!!!!!!!!!!!!!! invite proccessed");
					telephonyInviteInfo = TelephonyInviteInfo.fromStreamString(inviteString);
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, CNAME, "processTelephonyInvitePropertyChanged", "PlaceMonitor with id " + getPlaceId() +
								" processed TelephonyInvite\n" + telephonyInviteInfo);
					}
					serviceProvider.telephonyInviteIncoming(getCommunityId(),
							getParticipantId(),
							getParticipantId(),
							telephonyInviteInfo.getPlaceId(),
							telephonyInviteInfo.getMessage(),
							telephonyInviteInfo.getNumInvitees(),
							telephonyInviteInfo.getProductRelease(),
							telephonyInviteInfo.getMediaFlag(),
							telephonyInviteInfo.getMeetingRoomId(),
							telephonyInviteInfo.getServiceProviderId(),
							telephonyInviteInfo.getModeratorId(),
							telephonyInviteInfo.getEncryptionKey());
				}
				catch (Throwable ex) {
					logger.logp(Level.SEVERE, CNAME, "processTelephonyInvitePropertyChanged", ex.getMessage(), ex);
				}
			}
			else {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "processTelephonyInvitePropertyChanged", "PlaceMonitor with id " + getPlaceId() +
							" apparently received duplicate TelephonyInvite. Ignoring.");
				}
			}
		}
		else {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "processTelephonyInvitePropertyChanged", "PlaceMonitor with id " + getPlaceId() +
						"TelephonyInvite property is empty");
			}
			// Forgetting the invite lets the next non-empty one be parsed as new.
			telephonyInviteInfo = null;
			final CallEvent event = CallEventFactory.getInstance().createCallEvent();
			event.setEventType("callTerminated");
			event.setCallId(getPlaceId());
			serviceProvider.dispatchEvent(event);
		}
	}
	
	protected synchronized void handlePreviousRemoveFailure () {
		// The provider's failure mark is cleared first, so a later entry by the participant is
		// treated as a normal join.
		serviceProvider.unmarkRemoveFailed(communityId);
		if (participantId != null) {
			// Set before the hangup so processPlaceLeft knows the following placeLeft was expected
			// and consumes the flag instead of setting waitingToRestart.
			handlingRemoveFailure = true;
			conferenceController.hangupUser(participantId);
			// Read before needRestart is reset below, since it decides whether leavePlace keeps
			// the handler.
			boolean continueListening = needRestart;
			if (needRestart) {
				needRestart = false;
				waitingToRestart = true;
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "handlePreviousRemoveFailure", "PlaceMonitor for id " + getPlaceId() +
							" leaving place but will listen for placeLeft so can resume monitoring");
				}
				// fall back to a synthetic placeLeft if none arrives in time
				placeLeftTimeoutJob = new PlaceLeftTimeoutJob();
				// A system job in the Eclipse jobs API is not shown to the user as progress.
				placeLeftTimeoutJob.setSystem(true);
				placeLeftTimeoutJob.schedule(WAIT_FOR_PLACE_LEFT);
			} else {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "handlePreviousRemoveFailure", "PlaceMonitor for id " + getPlaceId() +
							" leaving place and will not resume monitoring");
				}
			}
			// Runs after the hangup and after the job is armed, so the timeout covers the
			// placeLeft this leave causes.
			leavePlace(continueListening);
		} else {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "handlePreviousRemoveFailure", "PlaceMonitor for id " + getPlaceId() +
						" cannot hang up user because of previous remove failure because participantId is null");
			}
		}
	}
	
	/**
	 * Only records the state; callAccepted publishes it later if the call is locked.
	 */
	protected void setCallLocked (boolean callLocked)
	{
		this.callLocked = callLocked;
	}
	
	protected void callAccepted ()
	{
		if (callLocked) {
			sendCallLockedEvent();
		}
	}
	
	protected void processCallLockedPropertyChanged (String lockState)
	{
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "processCallLockedPropertyChanged", "PlaceMonitor with id " + getPlaceId() + " lock state now " + lockState);
		}
		// Any value other than a case-insensitive "true" unlocks; an event is dispatched on every
		// change, even when the state is unchanged.
		if (lockState.equalsIgnoreCase("true")) {
			callLocked = true;
		} else {
			callLocked = false;
		}
		sendCallLockedEvent();
	}
	
	protected void sendCallLockedEvent ()
	{
		final CallEvent event = CallEventFactory.getInstance().createCallEvent();
		if (callLocked) {
			event.setEventType("callLocked");
		} else {
			event.setEventType("callUnlocked");
		}
		event.setCallId(getPlaceId());
		serviceProvider.dispatchEvent(event);
	}
	
	/**
	 * Routes a conference property by key; keys not listed are ignored.
	 */
	protected void processConferencePropertyChanged(String key, String value) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CNAME, "processConferencePropertyChanged",
					"Conference property changed: " + key + "=" + value);
		}
		
		if (key.equals("ConferenceInvitationInfo")) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, CNAME, "processConferencePropertyChanged", "calling processTelephonyInvitePropertyChanged");
			}
			processTelephonyInvitePropertyChanged(value);
		}
		else if (key.equals("com.ibm.telephony.conferencing.property.Available") && value.equalsIgnoreCase("true")) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "processConferencePropertyChanged", "calling processCallReady");
			}
			processCallReady();
		}
		else if (key.equals("com.ibm.telephony.conferencing.property.Locked")) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "processCallPropertyChanged", "calling processCallReady");
			}
			processCallLockedPropertyChanged(value);
		}
		else if (key.equals("com.ibm.telephony.conferencing.property.CallEnded")) {
			if (!endCalled && value.equalsIgnoreCase("true")) {
				removeAVAwareness();
				System.out.println("!!!!!!!!!!!call ended event");
				endCalled = true;
				final CallEvent event = CallEventFactory.getInstance().createCallEvent();
				event.setEventType("callTerminated");
				event.setCallId(getPlaceId());
				serviceProvider.dispatchEvent(event);
			}
			// Clearing the published invite property and the local copy lets the next invite be
			// processed as new.
			if (telephonyInviteInfo != null && value.equalsIgnoreCase("true")) {
				conferenceController.setConferenceProperty("ConferenceInvitationInfo", "",
				"com.ibm.telephony.conferencing.property.ApplicationPublicPropertyType");
				telephonyInviteInfo = null;
			}
		}
		else if (key.startsWith("com.ibm.telephony.conferencing.property.AutoMute")) {
		      this.isAutoMute = value.equals("true");
		}

	}
	
	/**
	 * Errors are only logged, as hex plus the controller's mnemonic; no call event results.
	 */
	protected void processServiceError (int serviceErrorCode) {
		if (logger.isLoggable(Level.INFO)) {
			final String errorString = PlacesConferenceController.getServiceErrorMnemonic(serviceErrorCode);
			logger.logp(Level.INFO, CNAME, "processServiceError", "Received Service Error " + Integer.toHexString(serviceErrorCode) + " " + errorString);
		}
	}
	
	protected ConferenceController getConferenceController ()
	{
		return conferenceController;
	}
	
	/**
	 * Cancels the fallback job, unregisters the handler and forgets the invite, so after
	 * resumeListening the next invite is treated as new.
	 */
	protected synchronized void stopListening ()
	{
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "stopListening", "PlaceMonitor for id" + getPlaceId() + " stopping listening for events for now");
		}
		cleanupPlaceLeftTimeoutJob();
		conferenceController.removeConferenceControllerListener(conferenceControllerListener);
		telephonyInviteInfo = null;
	}
	
	/**
	 * Re-registers the same handler instance without rejoining; the place-joined state is left as
	 * it was.
	 */
	protected synchronized void resumeListening ()
	{
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "resumeListening", "PlaceMonitor for id" + getPlaceId() + " resuming listening for events");
		}
		conferenceController.addConferenceControllerListener(conferenceControllerListener);
		telephonyInviteInfo = null;
	}
	
	private synchronized void cleanupPlaceLeftTimeoutJob () {
		if (placeLeftTimeoutJob != null) {
			placeLeftTimeoutJob.cancel();
			placeLeftTimeoutJob = null;
		}
	}
	
	/**
	 * Adapter from controller callbacks to the process methods; empty methods ignore those
	 * callbacks. Gated callbacks lock the monitor so waitingToRestart cannot change between the
	 * check and the processing.
	 */
	class ConferenceControllerHandler implements ConferenceControllerListener {

		public void config(ConferenceControllerEvent event) {
		}

		/**
		 * Signals that a real-time conference has been started for a given
		 * place.
		 * 
		 * @param event
		 *            The event containing information about the place joined.
		 */
		public void conferenceReady(ConferenceControllerEvent event) {
			synchronized (PlaceMonitor.this) {
				if (!waitingToRestart) {
					processConferenceReady();
				}
			}
		}

		public void connected(ConferenceControllerEvent event) {
		}

		public void disconnected(ConferenceControllerEvent event) {
		}

		/**
		 * Signals that a user has joined a place with its real-time conference.
		 * 
		 * @param event
		 *            The event containing information about the user who has
		 *            joined the real-time conference
		 */
		public void userEntered(ConferenceControllerEvent event) {
			synchronized (PlaceMonitor.this) {
				if (!waitingToRestart) {
					processUserEntered(event);
				}
			}
		}

		/**
		 * Signals that a user has left a place with its real-time conference.
		 * 
		 * @param event
		 *            The event containing information about the user who has
		 *            left the real-time conference
		 */
		public synchronized void userLeft(ConferenceControllerEvent event) {
		}

		/**
		 * Not gated by waitingToRestart; forwards the value as details, tagged with this monitor's
		 * participant id and place id.
		 */
		public void userPropertyChange(ConferenceControllerEvent event)
		{
			if (event.getPropertyKey().equals("com.ibm.telephony.conferencing.property.ParticipantAssociatedId")) {
				final CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
				callEvent.setEventType("participantAssociatedId");
				callEvent.setParticipantId(participantId);
				callEvent.setCallId(getPlaceId());
				callEvent.setDetails(event.getPropertyValue());
				serviceProvider.dispatchEvent(callEvent);
			}
		}

		/**
		 * Signals that the value of a property has changed for a place with its
		 * associated real-time conference.
		 * 
		 * @param event
		 *            The event containing information about the property that
		 *            has changed.
		 */
		public void conferencePropertyChange(ConferenceControllerEvent event)
		{
			synchronized (PlaceMonitor.this) {
				if (!waitingToRestart) {
					processConferencePropertyChanged(event.getPropertyKey(), event.getPropertyValue());
				}
			}
		}

		/**
		 * Signals that a user real-time name has changed for a place with its
		 * real-time conference.
		 * 
		 * @param event
		 *            The event containing information about the real-time name.
		 */
		public void userRenamed(ConferenceControllerEvent event) {
		}

		/**
		 * Signals that a place has been left.
		 * 
		 * @param event
		 *            The event containing information about the place left.
		 */
		public synchronized void placeLeft(ConferenceControllerEvent event)
		{
			// Not gated by waitingToRestart, because processPlaceLeft is where that flag is
			// consumed and the restart decision is made.
			processPlaceLeft(event);
		}

		public void dialMeResponse(ConferenceControllerEvent event) {
		}

		public void dialUserResponse(ConferenceControllerEvent event) {
		}
		/**
		 * Informs the component that an error has occurred. The event contains
		 * information about the error code.
		 * 
		 * @param event
		 *            The event describing the error.
		 */
		public void serviceError(ConferenceControllerEvent event)
		{
			// Passes only the reason code on to processServiceError.
			processServiceError(event.getReason());
		}

		/**
		 * Informs the component that an error has occurred. The event contains
		 * information about the error code.
		 * 
		 * @param event
		 *            The event describing the error.
		 */
		public void errorMessage(ConferenceControllerEvent event) {
		}
	}

	/**
	 * Fallback for a missing placeLeft after a remove-failure hangup. The field is cleared under
	 * the lock before the cancel check; if the job was not cancelled, it builds an event (type 12)
	 * with the reason code processPlaceLeft acts on and runs that path.
	 */
	class PlaceLeftTimeoutJob extends Job {
		
		public PlaceLeftTimeoutJob () {
			super("PlaceLeftTimeout job");
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			synchronized (PlaceMonitor.this) {
				placeLeftTimeoutJob = null;
			}
			if (!monitor.isCanceled()) {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "PlaceLeftTimeoutJob.run", "placeLeft not called. Assuming place has been left and calling placeLeft");
				}
				final ConferenceControllerEvent event = new ConferenceControllerEvent(12, this);
				event.setReason(17432576);
				// Called outside the inner lock; processPlaceLeft is synchronized itself.
				processPlaceLeft(event);
			}
			return Status.OK_STATUS;
		}
		
	}

	
	/**
	 * Fills the template from getConferenceDocumentText with seventeen positional values; the
	 * order of params must match the {0} to {16} placeholders. Each property overrides its default
	 * only when present, and conferenceId takes placeId only when properties is non-null.
	 */
	protected String createConferenceDocument() {
		String meetingRoomName = "";
		String serviceLocation = "";
		String passCode = "";
		String conferenceOption1 = "";
		String conferenceOption2 = "";
		String conferenceOption3 = "";
		String conferenceOption4 = "";
		String serviceProviderId = "";
		String conferenceId = "";
		// Defaults are strings, so MessageFormat inserts them verbatim: "10" and "2147483647", not
		// number-formatted.
		String expectedConferenceUsers = Integer.toString(10);
		String maximumConferenceUsers = Integer.toString(Integer.MAX_VALUE);
		String confidentialString = "";
		String conferenceDocumentTitle = Messages.default_conference_document_title;
		String initiator = "";
		String encryptionKey = "";
		String moderatorUserName = getParticipantId();
		
		if (properties != null) {
			
			if (properties.getProperty("MeetingRoomName") != null) {
				meetingRoomName = properties.getProperty("MeetingRoomName");
				// A meeting room name becomes the title wrapped in CDATA, replacing the localized
				// default title.
				conferenceDocumentTitle = "<![CDATA[" + meetingRoomName + "]]>";
			}
			if (properties.getProperty("ServiceLocation") != null) {
				serviceLocation = properties.getProperty("ServiceLocation");
			}
			if (properties.getProperty("Passcode") != null) {
				passCode = properties.getProperty("Passcode");
			}
			if (properties.getProperty("ConferenceOption1") != null) {
				conferenceOption1 = properties.getProperty("ConferenceOption1");
			}
			if (properties.getProperty("ConferenceOption2") != null) {
				conferenceOption2 = properties.getProperty("ConferenceOption2");
			}
			if (properties.getProperty("ConferenceOption3") != null) {
				conferenceOption3 = properties.getProperty("ConferenceOption3");
			}
			if (properties.getProperty("ConferenceOption4") != null) {
				conferenceOption4 = properties.getProperty("ConferenceOption4");
			}
			if (properties.getProperty("ExpectedConferenceUsers") != null) {
				expectedConferenceUsers = properties.getProperty("ExpectedConferenceUsers");
			}
			if (properties.getProperty("MaximumConferenceUsers") != null) {
				maximumConferenceUsers = properties.getProperty("MaximumConferenceUsers");
			}
			if (placeId != null) {
				conferenceId = placeId;
			}
			if (properties.getProperty("EncryptionKey") != null) {
				encryptionKey = properties.getProperty("EncryptionKey");
			}
			
			if (properties.getProperty("moderatorId") != null) {
				// The moderator defaults to the monitored participant unless moderatorId is given.
				moderatorUserName = properties.getProperty("moderatorId");
			}
			
		}

		if (properties.getProperty("ServiceProviderId") != null) {
			serviceProviderId = properties.getProperty("ServiceProviderId");
		}

		final Object[] params = new Object[] {
				conferenceDocumentTitle,
				moderatorUserName,
				serviceLocation,
				passCode,
				conferenceOption1,
				conferenceOption2,
				conferenceOption3,
				conferenceOption4,
				expectedConferenceUsers,
				maximumConferenceUsers,
				getCommunityId(),
				serviceProviderId,
				conferenceId,
				confidentialString,
				placeId,
				initiator,
				encryptionKey };
		
		// MessageFormat treats single quotes in the template as quoting characters, so any literal
		// quote in the template must be doubled.
		String confDoc = MessageFormat.format(getConferenceDocumentText(), params);
		
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "createConferenceDocument", "Conference document created for place " + getPlaceId());
		}
		return confDoc;
	}
	
	/**
	 * Reads Conference.template relative to the runtime class's package, using the platform
	 * default charset. Each line, including the last, gets the platform line separator; on a read
	 * error, whatever was read so far is returned.
	 */
	protected String getConferenceDocumentText()
	{
		BufferedReader br;
		br = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("Conference.template")));
		final StringBuffer template = new StringBuffer();
		try {
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				template.append(line);
				template.append(System.getProperty("line.separator"));
			}
		}
		catch (IOException ex) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, LogMessages.Call_55, ex);
			}
		} finally {
			try {
				br.close();
			}
			catch (IOException e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return template.toString();
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * True from an auto-join bind until the place is left or a placeLeft arrives.
	 */
	public boolean isBindConferenceInfoDone() {
		return isBindConferenceInfoDone;
	}
}
