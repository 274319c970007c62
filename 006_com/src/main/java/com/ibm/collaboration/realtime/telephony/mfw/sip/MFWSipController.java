/*
 * Connects the softphone interface to a native media framework reached through the plcmJniService
 * singleton. Application requests such as answer, hold, video switches and SIP registration become
 * JNI calls, and native callbacks arrive in processPLCMEvent. That method updates per-call state
 * in the shared call manager and reports results to softphone listeners. A registration is built
 * from connection properties and media policies, sent, and kept in tempRegistrationsCache until a
 * success or failure callback moves it to the registration manager or reports it. init must run
 * first, because it creates the listener list, the executors, the pending cache and the media
 * manager that almost every other method uses.
 */
package com.ibm.collaboration.realtime.telephony.mfw.sip;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.im.community.config.ConnectionContext;
import com.ibm.collaboration.realtime.policy.Policy;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.mfw.citrix.XenDesktopPollingManager;
import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWCallDTO;
import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWSIPRegistrationDTO;
import com.ibm.collaboration.realtime.telephony.mfw.dto.SIPProperties;
import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEvent;
import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEventListner;
import com.ibm.collaboration.realtime.telephony.mfw.exception.MFWErrorEventListener;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWCallBack;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWJNIService;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWLoadModeCallBack;
import com.ibm.collaboration.realtime.telephony.mfw.saml.SAMLRefreshManager;
import com.ibm.collaboration.realtime.telephony.mfw.service.TURNTokenListnerImpl;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWConstants;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWUtil;
import com.ibm.collaboration.realtime.telephony.policy.MediaPolicyResolver;
import com.ibm.collaboration.realtime.telephony.softphone.Softphone;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneEvent;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneException;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneListener;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaException;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaManager;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaManagerListener;
import com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences;
import com.ibm.collaboration.realtime.telephony.softphone.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.softphone.strings.Messages;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.telephony.tcspi.turn.TURNAuthTokenManager;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.util.Base64;
import com.ibm.collaboration.realtime.util.PACHelper;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Canvas;

/**
 * Acts as the Softphone facade, the media manager listener and the native event listener at once,
 * so a single instance both issues requests and receives their callbacks; initInternal registers
 * it with the callback singleton.
 */
public class MFWSipController implements Softphone, MediaManagerListener, MFWEventListner {

	private static final String CNAME = MFWSipController.class.getName();
	private static final Logger LOGGER = LoggingUtil.LOGGERMFW;

	/**
	 * Both native singletons are fetched at construction, so every controller instance shares the
	 * same JNI service and callback dispatcher.
	 */
	private MFWJNIService plcmJniService = MFWJNIService.getInstance();
	private MFWCallBack plcmCallBack = MFWCallBack.getInstance();

	/**
	 * Holds confirmed registrations keyed by proxy user name; pending ones live in
	 * tempRegistrationsCache until event 1 moves them here.
	 */
	private MFWRegistrationManager registrationManager = MFWRegistrationManager.getInstance();
	/**
	 * Shared per-call store keyed by call id string; in this class video mode is 0 and audio mode
	 * is 1 (see muteVideo, startVideo and stopVideo).
	 */
	private MFWCallManager callManager = MFWCallManager.getCallManager();
	/**
	 * Maps a call id to whether its local hold has completed; executeHoldinSync writes false and
	 * waits, event 9 writes true and notifies, and all access is synchronized on the map itself.
	 */
	private Map<String, Boolean> holdCallMap = new HashMap<String, Boolean>();

	/**
	 * Stays null until init; it is a Vector so the indexed loops in dispatch and getProperties use
	 * a synchronized list while listeners are added or removed.
	 */
	private List<SoftphoneListener> phoneListeners = null;
	private MediaManager mediaMgr = null;
	private Properties config = null;
	/**
	 * Registrations that have been sent but not yet confirmed or rejected; created in initInternal
	 * and emptied by uninitInternal.
	 */
	private List<MFWSIPRegistrationDTO> tempRegistrationsCache = null;
	MFWRegistration plcmRegistration = null;

	/**
	 * Thread pools sized in initInternal; msgExecutor runs media session releases and
	 * eventExecutor delivers every listener notification off the caller's thread.
	 */
	private ExecutorService msgExecutor = null;
	private ExecutorService eventExecutor = null;

	public MFWSipController()

	{
	}

	/**
	 * Rejects a lightweight incoming call through JNI instead of delivering a message; the
	 * destination has its angle brackets removed first, for example "<sip:a@b>" becomes "sip:a@b".
	 */
	@Override
	public String message(String from, String to, String callId, String contentType, String body)
			throws SoftphoneException {

		// The two bracket checks are independent, so a value with only a leading "<" or only a
		// trailing ">" is still trimmed on that side.
		if (to != null && to.startsWith("<"))
			to = to.substring(1, to.length());
		if (to != null && to.endsWith(">"))
			to = to.substring(0, to.length() - 1);

		plcmJniService.rejectSUTLiteCall(callId, to);

		return "";
	}

	public String connect(String from, String to, String body, String contentType) throws SoftphoneException {

		return null;

	}

	public boolean answer(String callid) throws SoftphoneException {
		return false;
	}

	/**
	 * Stores the chosen mode and SRTP details in the call manager, then answers natively with the
	 * numeric handle; startVideo and stopVideo call this again with mode 0 or 1 when a remote
	 * media change request is pending.
	 */
	public boolean answer(String callid, int mode, String srtpKey, String cryptoSuite, String token) throws SoftphoneException {
		boolean answered = false;
		try {
			LOGGER.fine(CNAME + " " + "answer" + " callId " + callid + " callMode " + mode);

			callManager.updateCallMode(callid, mode);
			callManager.updateSRTPDetails(callid, srtpKey, cryptoSuite, token);
			plcmJniService.answer(MFWUtil.stringtoInt(callid), mode, srtpKey, cryptoSuite, token);

		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "answer", t.toString(), t);
			throw new SoftphoneException(t);
		}
		// The flag is never set to true, so callers learn of failure only through
		// SoftphoneException.
		return answered;
	}

	/**
	 * Places a call natively and uses the returned handle as the call id, so handle 7 becomes call
	 * id "7"; the new DTO starts with empty SRTP fields, which later answer calls would overwrite.
	 */
	public int startFPCCCall(String destAddress, String fpcctype, int mode) throws SoftphoneException {
		int callHandle = 0;
		try {
			LOGGER.fine(CNAME + " " + "startFPCCCall" + " callerRegId " + destAddress + " calleeSIPURL " + fpcctype + " callMode " + mode);
			callHandle = plcmJniService.startFPCCCall(destAddress, fpcctype, mode);

			// A handle of -1 means the native side refused the call; the exception thrown here is
			// caught by the Throwable handler below and wrapped again.
			if (-1 == callHandle) {
				throw new SoftphoneException();
			}

			String callID = callHandle + "";

			MFWCallDTO mfwCallDTO = new MFWCallDTO(callID);
			mfwCallDTO.setCallMode(mode);
			mfwCallDTO.setCryptoSuite("");
			mfwCallDTO.setSrtpKey("");
			mfwCallDTO.setToken("");

			callManager.addCall(callID, mfwCallDTO);

		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "startFPCCCall", t.toString(), t);
			throw new SoftphoneException(t);
		}

		return callHandle;
	}

	/**
	 * Transfers between two native call handles; as in startFPCCCall, a returned handle of -1 is
	 * turned into a SoftphoneException.
	 */
	public int transferFpccCall(int callHandle1, int callHandle2, String to, int transferMode) throws SoftphoneException {
		int callHandle = 0;
		try {
			LOGGER.fine("transferFpccCall :: tarnsferMode :: " + transferMode + " callHandle1:: " + callHandle1 + " callHandle2::" + callHandle2
					+ " destAddress::" + to);

			callHandle = plcmJniService.transferFpccCall(callHandle1, callHandle2, to, transferMode);
			if (-1 == callHandle) {
				/* Throw an appropriate exception if an error occurs */
				throw new SoftphoneException();
			}
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "startFPCCCalltransfer", t.toString(), t);
			throw new SoftphoneException(t);
		}

		return callHandle;
	}

	/**
	 * Integer.parseInt is used here rather than MFWUtil.stringtoInt, so a non-numeric id raises
	 * NumberFormatException, which is wrapped; the result stays false on success.
	 */
	public boolean decline(String callid) throws SoftphoneException {
		boolean declined = false;
		try {
			plcmJniService.decline(Integer.parseInt(callid));

		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "decline", t.toString(), t);
			throw new SoftphoneException(t);
		}
		return declined;
	}

	/**
	 * Tears a call down natively and always reports true: errors are logged at FINEST instead of
	 * thrown, and the finally block removes the call id again even if the first removal was
	 * skipped or failed.
	 */
	public boolean disconnect(String callid) throws SoftphoneException {
		boolean disconnected = false;
		try {
			if (callid != null) {
				MFWCallDTO call = (MFWCallDTO) callManager.getAllCalls().get(callid);
				if (call != null) {

					// The connection, video and canvas flags are captured before the DTO is reset
					// below, because the native video stop depends on their values from before
					// teardown.
					boolean isVideoCall = false;
					boolean isCallConnected = call.isCallConnected();
					boolean isVideoStarted = call.isVideoCallActive();
					boolean renderPanelAvailable = false;
					if (call.getCallMode() == 0)
						isVideoCall = true;

					if (call.getRemoteCanvas() != null)
						renderPanelAvailable = true;

					// Removing the call before native teardown means callbacks that arrive during
					// teardown find no DTO for this id.
					callManager.removeCall(callid);

					call.setCallConnected(false);
					call.setVideoCallActive(false);

					plcmJniService.stopCollectingMediaStats(MFWUtil.stringtoInt(callid));
					// Video is stopped separately only when all four conditions hold: mode 0,
					// connected, video started and a remote canvas recorded by startVideo.
					if (isVideoCall && isCallConnected && isVideoStarted && renderPanelAvailable)
						plcmJniService.stopVideoAtDisconnect(MFWUtil.stringtoInt(callid), call);

					plcmJniService.disconnect(MFWUtil.stringtoInt(callid));

					// The polling window started in event 12 for this load mode is closed on every
					// disconnect.
					if (MFWLoadModeCallBack.getMFWLoadModeInstance().isCurrentModeXenDesktopOptmized())
						XenDesktopPollingManager.getPollingManagerInstance().stopXenDesktopPollingWindow();

					// check if smart cloud community and removing the
					// communityId from list
					if (TelephonyCoreUtil.isSmartCloud(call.getCommunityId()))
						TURNAuthTokenManager.getTokenManager().removeCommunityFromTURNTokenRequest(call.getCommunityId() + callid);
				}
			}

			disconnected = true;
		} catch (Throwable t) {
			LOGGER.logp(Level.FINEST, CNAME, "disconnect", t.toString(), t);
			disconnected = true;
		} finally {
			callManager.removeCall(callid);
		}
		return disconnected;
	}

	/**
	 * Cancels only on the listener side: no native request is made; it posts a status text and a
	 * type 13 phone event asynchronously.
	 */
	public boolean cancel(String callid) throws SoftphoneException {
		boolean cancelled = false;
		try {
			dispatchPhoneStatus(NLS.bind(Messages.cancelling_call, callid));
			dispatch(new SoftphoneEvent(13, callid, "", "", "", ""));
			cancelled = true;
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "cancel", t.toString(), t);
			throw new SoftphoneException(t);
		}
		return cancelled;
	}

	/**
	 * Holding blocks until the native hold completes or the wait in executeHoldinSync runs out;
	 * resuming returns as soon as the JNI call does.
	 */
	public boolean pause(String callid, boolean flag) throws SoftphoneException {
		boolean paused = false;
		try {

			if (flag) {
				executeHoldinSync(callid);
			} else {
				plcmJniService.resumeCall(callid);
			}

			paused = true;
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "pause", t.toString(), t);
			throw new SoftphoneException(t);
		}

		return paused;
	}

	/**
	 * Delegates to the media manager, which is null before init, so calling this earlier ends in a
	 * wrapped exception.
	 */
	public boolean muteAudio(String callid, boolean flag) throws SoftphoneException {
		boolean muted = false;
		try {
			mediaMgr.muteAudio(callid, flag);
			muted = true;
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "muteAudio", t.toString(), t);
			throw new SoftphoneException(t);
		}
		return muted;
	}

	/**
	 * Only video calls (mode 0) can be video-muted; otherwise false is returned and nothing
	 * changes.
	 */
	public boolean muteVideo(String callid, boolean flag) throws SoftphoneException {

		boolean muted = false;
		try {
			MFWCallDTO mfwCallDTO = callManager.getMFWCallDTO(callid);

			if (mfwCallDTO != null && mfwCallDTO.getCallMode() == 0) {
				mediaMgr.muteVideo(callid, flag);

				if (flag) {

					// The paused flag is remembered so event 12 can mute video again when the call
					// is resumed.
					mfwCallDTO.setVideoPaused(true);
				} else {
					mfwCallDTO.setVideoPaused(false);

				}

				muted = true;
			} else {
				muted = false;
			}
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "muteVideo", t.toString(), t);
			throw new SoftphoneException(t);
		}
		return muted;

	}

	/**
	 * Unknown or null call ids give false without asking the media manager; the same rule holds
	 * for hasVideo and hasDTMF.
	 */
	public boolean hasAudio(String callid) throws SoftphoneException {
		boolean hasAudio = false;
		try {
			if (callid != null && callManager.containsKey(callid)) {
				hasAudio = mediaMgr.hasAudio(callid);
			}
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "hasAudio", t.toString(), t);
			throw new SoftphoneException(t);
		}
		return hasAudio;

	}

	public boolean hasVideo(String callid) throws SoftphoneException {
		boolean hasVideo = false;
		try {
			if (callid != null && callManager.containsKey(callid)) {
				hasVideo = mediaMgr.hasVideo(callid);
			}
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "hasVideo", t.toString(), t);
			throw new SoftphoneException(t);
		}
		return hasVideo;

	}

	public boolean hasDTMF(String callid) throws SoftphoneException {
		boolean hasDTMF = false;
		try {
			if (callid != null && callManager.containsKey(callid)) {
				hasDTMF = mediaMgr.hasDTMF(callid);
			}
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "hasDTMF", t.toString(), t);
			throw new SoftphoneException(t);
		}
		return hasDTMF;

	}

	public boolean isValid(String callid) {
		return true;
	}

	public boolean isEstablished(String callid) throws SoftphoneException {
		return false;

	}

	public void sendDTMF(String callId, int dtmfCode) throws SoftphoneException {

		LOGGER.fine("sending the DTMF code :: " + dtmfCode + " callId :: " + callId);

		try {

			plcmJniService.sendDTMF(callId, dtmfCode);
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "sendDTMF", t.toString(), t);
			throw new SoftphoneException(t);
		}
	}

	public void startPlayback(String callid, String source) throws MediaException {
		// Playback always starts at rate 1.0 with fixed start and end arguments of 0 and -1.
		mediaMgr.startPlayback(callid, source, 1.0f, 0L, -1L);
	}

	public void startRecording(String callid, String destination, OutputStream stream, boolean flag) throws MediaException {
		mediaMgr.startRecording(callid, destination, stream, flag);
	}

	public void stopRecording(String callid) throws MediaException {
		mediaMgr.stopRecording(callid);
	}

	/**
	 * Must run before any other method: it stores the shared config and creates the listener list
	 * with an initial capacity of 1 before initInternal builds the rest.
	 */
	public void init(Properties props) throws SoftphoneException {
		config = props;
		phoneListeners = new Vector<SoftphoneListener>(1);
		initInternal();
	}

	/**
	 * Passes restart=false, so registrations are dropped locally without native unregister calls
	 * or type 15 events.
	 */
	public void uninit() throws SoftphoneException {
		phoneListeners.clear();
		uninitInternal(false);
	}

	public void registerProxy(String authUsername, String authPassword, String authToken, String publicID, String registrarAddress,
			int expirationSec, int keepAliveSec, String contactString, String communityId, String listeningAddress) throws SoftphoneException {
		// Registration is handled by the overload that takes connection
		// properties.
	}

	/**
	 * Builds and sends a registration DTO, or unregisters when expirationSec is 0.
	 * SoftphoneExceptions are rethrown as they are; any other failure is wrapped with its message,
	 * or its toString when the message is empty.
	 */
	public void registerProxy(String authUsername, String authPassword, String authTokens, String publicID, String registrarAddress,
			int expirationSec, int keepAliveSec, String contactString, String communityId, String listeningAddress, Properties connectProperties)
			throws SoftphoneException {
		try {
			if (LOGGER.isLoggable(Level.FINE))
				logRegistrationParams(authUsername, authPassword, authTokens, publicID, registrarAddress, expirationSec, keepAliveSec, contactString,
						communityId, listeningAddress);

			// A public id without '@' gets the registrar appended, so "alice" with registrar "reg"
			// becomes "alice@reg"; later lookups and the DTO use this full form.
			if (publicID.indexOf('@') == -1) {
				publicID = publicID + '@' + registrarAddress;
			}

			if (0 == expirationSec) {// unregistering
				// Listeners hear the type 15 event before the native unregister runs, and the DTO
				// building below is skipped because expirationSec is 0.
				dispatch(new SoftphoneEvent(15, "", publicID, registrarAddress, publicID, ""));
				// try to unregister/disable SLM source
				unRegisterMFWUserAgent(communityId, publicID);
			} else if (listeningAddress != null && !listeningAddress.equals(config.getProperty("sip.listening.address"))) {
				// A different listening address triggers a restart: every known registration is
				// unregistered and reported, the caches are cleared, and the new address is stored
				// before this registration is built.
				uninitInternal(true);
				config.setProperty("sip.listening.address", listeningAddress);
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.logp(Level.FINE, CNAME, "registerProxy", "restarted, listening address=" + listeningAddress);

			}
			// not unregister
			if (expirationSec != 0 && publicID != null) {
				// Everything below fills this DTO in order; setSRTPSettings may mark it as a SUT
				// registration, which setICEConfiguration and unRegisterMFWUserAgent read later,
				// so that call must come before the ICE setup.
				MFWSIPRegistrationDTO regDTO = new MFWSIPRegistrationDTO();
				try {
					// Only these indices are used: user parts 0, 1 and 2 form the user name, and
					// registrar parts 2, 3 and 4 are used as host, port and transport.
					String userAorDescription[] = TelephonyCoreUtil.parseSipURI(publicID);
					String[] addrInfo = TelephonyCoreUtil.parseSipURI(registrarAddress);

					// A missing isDnsSrvOn property parses as false.
					boolean isDnsSrv = Boolean.parseBoolean(connectProperties.getProperty("isDnsSrvOn"));
					regDTO.setIsSwitchDnsSrv(isDnsSrv);

					regDTO.setDomainName(userAorDescription[2]);
					regDTO.setProxyUserName(publicID);

					regDTO.setRegId(publicID);
					regDTO.setUserName(userAorDescription[0] + ":" + userAorDescription[1] + "@" + userAorDescription[2]);
					regDTO.setAuthUserName(authUsername);
					regDTO.setAuthPassword(authPassword);
					// Raw password bytes exist only when the properties are a SIPProperties
					// instance; that helper also zeroes the source characters.
					byte[] authPasswordBytes = getAuthPasswordBytes(connectProperties, "UTF-8");
					if (authPasswordBytes != null)
						regDTO.setAuthPasswordBytes(authPasswordBytes);

					String serverType = connectProperties.getProperty("serverType");

					if (serverType != null)
						regDTO.setServerType(serverType);

					// An empty transport in the registrar URI is derived from the registrar
					// address instead.
					if (addrInfo[4] == null || addrInfo[4].equalsIgnoreCase("")) {
						addrInfo[4] = MFWUtil.getTransportFromProxy(registrarAddress);
					}

					// The proxy address is the host alone or host:port, for example host "h" with
					// port "5061" gives "h:5061".
					if (addrInfo[3] == null || addrInfo[3].equalsIgnoreCase(""))
						regDTO.setProxyAddress(addrInfo[2]);
					else
						regDTO.setProxyAddress(addrInfo[2] + ":" + addrInfo[3]);

					regDTO.setLocalIPAddress(Preferences.getPreferences().getString("LocalIPAddress"));

					// TCP is the fallback when no transport could be found at all.
					if (addrInfo[4] != null)
						regDTO.setSIPTransportProtocol(addrInfo[4]);
					else
						regDTO.setSIPTransportProtocol("TCP");

					regDTO.setSIPListeningPort(config.getProperty("sip.listening.port"));
					regDTO.setCommunityId(communityId);

					// TLS registrations authenticate either by token or by a built credential, and
					// also get certificate settings.
					if ("tls".equalsIgnoreCase(addrInfo[4])) {

						if (authTokens != null) {
							// get the authTokens...
							if (authTokens.toLowerCase().startsWith("ltpatoken=\"")) {
								authTokens = authTokens.substring("ltpatoken=\"".length(), authTokens.length());
							}

							if (authTokens.endsWith("\"")) {
								authTokens = authTokens.substring(0, authTokens.length() - 1);
							}

						}

						// A token, when present, takes precedence; otherwise a credential is built
						// only if both user name and password are given.
						if (authTokens != null) {
							regDTO.setAuthTokens(authTokens);
						} else {
							if (authUsername != null && authPassword != null) {

								String hashCred = getCredentialString(authUsername, authPassword);

								if (hashCred != null) {
									regDTO.setAuthorizationString(hashCred);
								}

							}
						}

						setTLSCertificateDetails(regDTO, connectProperties);
					}

					// Media ports, encryption mode, ICE, expiry, SVC, line rate, codecs, HTTP
					// connect, Annex B, IPv6 and FIPS settings are all applied before the
					// cloud-specific branch.
					setMediaPorts(regDTO);
					regDTO.setEncryptionType(setSRTPSettings(communityId, connectProperties, regDTO));
					setICEConfiguration(regDTO, connectProperties);
					String interval = getSIPExpirationInterval(connectProperties);
					regDTO.setSIPRegistrationExpirationInterval(interval);
					regDTO.setAnonymousCred("");
					regDTO.setLprEnable("false");
					regDTO.setEnableSVC(getSVCSettingsFromPolicy(communityId));
					regDTO.setLineRate(getLineRateFromPolicy(communityId));
					setAVPreferredCodecList(regDTO, connectProperties);
					setHTTPConnectSettings(regDTO, connectProperties);
					setAnnexbSettings(regDTO, connectProperties);
					setIPV6Settings(regDTO, connectProperties);
					setFIPSSettings(regDTO, connectProperties);

					// Cloud communities that use SAML or are SCN managed authenticate with a SAML
					// token and get a periodic refresh keyed by publicID; unRegisterMFWUserAgent
					// removes it under the same key.
					if (TelephonyCoreUtil.isSmartCloud(communityId) && (TelephonyCoreUtil.isSAMLCommunity(communityId) || TelephonyCoreUtil.isScnManagedCommunity(communityId))) {
						LOGGER.fine("Cloud community and SAML login or SCN Managed Community");
						regDTO.setSAMLAuthtehticationEnabled(true);
						String samlAuthTokenString = MFWUtil.getSAMLAuthToken(communityId);
						regDTO.setSAMLAuthtehticationToken(samlAuthTokenString);
						SAMLRefreshManager.getInstance().addSAMLToRefresh(publicID, Preferences.getSAMLRefreshInterval(), communityId);

						String clientproxyhost = connectProperties.getProperty("av.clientsipPRServerHost");
						String clientproxyport = connectProperties.getProperty("av.clientsipPRServerPort");
						String clientproxytransport = connectProperties.getProperty("av.clientsipPRServerTransportProtocol");

						regDTO.setClientSIPProxyHost(clientproxyhost);
						regDTO.setClientSIPProxyPort(clientproxyport);
						regDTO.setClientSIPProxyTransport(clientproxytransport);
					} else if (TelephonyCoreUtil.isSmartCloud(communityId) && !TelephonyCoreUtil.isSAMLCommunity(communityId)) {
						LOGGER.fine("Cloud community but not SAML login");

						regDTO.setSAMLAuthtehticationEnabled(false);

						String clientproxyhost = connectProperties.getProperty("av.clientsipPRServerHost");
						String clientproxyport = connectProperties.getProperty("av.clientsipPRServerPort");
						String clientproxytransport = connectProperties.getProperty("av.clientsipPRServerTransportProtocol");

						regDTO.setClientSIPProxyHost(clientproxyhost);
						regDTO.setClientSIPProxyPort(clientproxyport);
						regDTO.setClientSIPProxyTransport(clientproxytransport);

						if (authTokens != null) {
							LOGGER.fine("authenticated by tokens");
							// get the authTokens...
							if (authTokens.toLowerCase().startsWith("ltpatoken=\"")) {
								authTokens = authTokens.substring("ltpatoken=\"".length(), authTokens.length());
							}

							if (authTokens.endsWith("\"")) {
								authTokens = authTokens.substring(0, authTokens.length() - 1);
							}

							// The token is logged with every character replaced by '*', so only
							// its length shows.
							LOGGER.fine("authenticated by tokens: " + authTokens.replaceAll(".", "*"));
							regDTO.setAuthTokens(authTokens);
						} else {
							if (authUsername != null && authPassword != null) {
								LOGGER.fine("authenticated by username and password");
								String emailId = TelephonyCoreUtil.getEmailIdOnCommunity(communityId);

								String hashCred = getCredentialString(emailId, authPassword);
								LOGGER.fine("authenticated by username and password: ");

								if (hashCred != null) {
									regDTO.setAuthorizationString(hashCred);
								}
							}
						}
					} else {
						LOGGER.fine("is not Cloud community");
					}

					regDTO.setDisplayName(contactString);
					LOGGER.info("dto :: " + regDTO);
					// The DTO is cached only after it is sent; event 1, 2 and 3 handlers look it
					// up here by proxy user name.
					plcmRegistration.sendReqister(regDTO);
					tempRegistrationsCache.add(regDTO);
				} catch (Exception sipreg) {
					LOGGER.logp(Level.SEVERE, CNAME, "registerProxy", sipreg.getMessage(), sipreg);
					throw sipreg;
				}
			}
		} catch (SoftphoneException se) {
			LOGGER.logp(Level.SEVERE, CNAME, "registerProxy", se.getMessage(), se);
			throw se;
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "registerProxy", t.toString(), t);
			String message = t.getMessage();
			// An empty or null message is replaced by the throwable's toString so the wrapped
			// exception always carries some text.
			if (message == null || message.equals("")) {
				message = t.toString();
			}

			throw new SoftphoneException(message, t);
		}
	}

	public boolean subscribe(String dest, String event, String mimetype) throws SoftphoneException {
		return false;
	}

	public String message(String from, String to, String body) throws SoftphoneException {
		return null;
	}

	public String info(String from, String to, String body) throws SoftphoneException {
		return null;
	}

	public void sendAudio(String callid, byte audio[], int bytesize, int offset, int audiorate) throws SoftphoneException {

	}

	/**
	 * Throws NullPointerException until init has created the list.
	 */
	public void addSoftphoneListener(SoftphoneListener listener) {
		phoneListeners.add(listener);
	}

	public void removeSoftphoneListener(SoftphoneListener listener) {
		phoneListeners.remove(listener);
	}

	public MediaManager getMediaManager() {
		return mediaMgr;
	}

	/**
	 * Starts video in one of two ways. If the call is not yet video and nothing is pending, it is
	 * upgraded locally with changeCallMode. If event 33 flagged a remote request, that request is
	 * answered in mode 0 with the stored SRTP values. In both cases rendering then starts.
	 */
	@Override
	public boolean startVideo(String callId, Canvas remoteCanvas, Canvas localCanvas) throws SoftphoneException {
		boolean managed = false;
		try {
			MFWCallDTO mfwCallDTO = callManager.getMFWCallDTO(callId);
			LOGGER.fine("startVideo::  " + mfwCallDTO);

			if (mfwCallDTO != null) {
				if (mfwCallDTO.getCallMode() != 0 && !mfwCallDTO.isMediaChangeRequest()) {

					changeCallMode(callId, 0);
					LOGGER.fine("chnage call mode to video " + callId);
					callManager.updateCallMode(callId, 0);
				}

				if (mfwCallDTO.isMediaChangeRequest()) {
					answer(callId, 0, mfwCallDTO.getSrtpKey(), mfwCallDTO.getCryptoSuite(), mfwCallDTO.getToken());
					LOGGER.fine("answer as video..." + callId);
					callManager.updateCallMode(callId, 0);
				}

				mediaMgr.startVideo(callId, remoteCanvas, localCanvas);
				// The request flag is cleared only after rendering starts, so an exception from
				// the media manager leaves a pending remote request in place.
				mfwCallDTO.setMediaChangeRequest(false);
				mfwCallDTO.getRefreshMonitor().updateVideoCallStarted(callId, true);
				mfwCallDTO.setVideoCallActive(true);
				// The remote canvas is stored so disconnect can tell that a render panel exists.
				mfwCallDTO.setRemoteCanvas(remoteCanvas);
				mfwCallDTO.getRefreshMonitor().dispatchEvents();

				managed = true;
			}
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "startVideo", t.toString(), t);
			throw new SoftphoneException(t);
		}

		return managed;

	}

	/**
	 * Mirrors startVideo for downgrading to audio, but failures are logged and false is returned
	 * instead of throwing; the media manager stops video only on the local downgrade path.
	 */
	@Override
	public boolean stopVideo(String callId) throws SoftphoneException {
		boolean managed = false;
		try {
			MFWCallDTO mfwCallDTO = callManager.getMFWCallDTO(callId);
			LOGGER.fine("stopVideo::  " + mfwCallDTO);

			if (mfwCallDTO != null) {
				if (mfwCallDTO.getCallMode() != 1 && !mfwCallDTO.isMediaChangeRequest()) {

					changeCallMode(callId, 1);
					LOGGER.fine("chnage call mode to audio.." + callId);
					callManager.updateCallMode(callId, 1);
					mfwCallDTO.getRefreshMonitor().updateVideoCallStarted(callId, false);
					mediaMgr.stopVideo(callId);
				}

				if (mfwCallDTO.isMediaChangeRequest()) {
					answer(callId, 1, mfwCallDTO.getSrtpKey(), mfwCallDTO.getCryptoSuite(), mfwCallDTO.getToken());
					LOGGER.fine("answer as audio..." + callId);
					callManager.updateCallMode(callId, 1);
				}

				mfwCallDTO.setMediaChangeRequest(false);

				managed = true;
			}

		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "stopVideo", t.toString(), t);

		}

		return managed;

	}

	@Override
	public boolean setVideoLayout(String callId, Object[] params) throws SoftphoneException {
		boolean managed = false;
		try {
			// Sends a type 106 media event carrying the layout parameters through the media
			// manager rather than calling JNI directly.
			mediaMgr.processMediaEvent(mediaMgr.createMediaEvent(106, callId, null, params, -1));

			managed = true;
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "setVideoLayout", t.toString(), t);
			throw new SoftphoneException(t);
		}
		return managed;

	}

	/**
	 * Writes a diagnostic dump; any failure, for example before init, is logged at FINER and the
	 * output simply stops where it was.
	 */
	public void writeSummary(PrintWriter writer) {
		try {
			writer.println("SIP Softphone Configuration:");
			writer.println("=============================================");
			writer.println(LoggingUtil.getPropertiesAsString(config));
			writer.println();

			writer.println("SIP Softphone Listeners:");
			writer.println("=============================================");
			writer.println(phoneListeners);
			writer.println();

			writer.println("SIP Softphone Variables:");
			writer.println("=============================================");

			writer.println("Media Manager: " + mediaMgr);
			writer.println();

			writer.println("SIP Softphone Calls:");
			writer.println("=============================================");
			writer.println();
			mediaMgr.writeSummary(writer);
		} catch (Throwable t) {
			LOGGER.logp(Level.FINER, CNAME, "writeSummary", t.toString(), t);
		}

	}

	/**
	 * Creates the pending cache, registers this controller and an error listener for native
	 * callbacks, builds both executors, and initializes the media manager taken from the config.
	 */
	private void initInternal() throws SoftphoneException {
		LOGGER.entering(CNAME, "initInternal");
		LOGGER.logp(Level.CONFIG, CNAME, "initInternal", NLS.bind(LogMessages.softphone_configuration, LoggingUtil.getPropertiesAsString(config)));
		try {
			tempRegistrationsCache = new Vector<MFWSIPRegistrationDTO>();
			plcmRegistration = MFWRegistration.getInstance();

			plcmCallBack.registerPLCMEventListener(this);

			MFWErrorEventListener errorListener = new MFWErrorEventListener(this);
			plcmCallBack.registerPLCMEventListener(errorListener);

			String userAgent = config.getProperty("sip.user.agent", "Sametime-Softphone");
			int queueSize = Integer.parseInt(config.getProperty("sip.message.queue.size", "2"));

			// Queue sizes above 1 give a cached pool; exactly 1 or less gives a single thread that
			// keeps submissions in order. The default "2" therefore yields a cached pool, and a
			// non-numeric value fails init with a wrapped NumberFormatException.
			msgExecutor = queueSize > 1 ? Executors.newCachedThreadPool() : Executors.newSingleThreadExecutor();

			queueSize = Integer.parseInt(config.getProperty("sip.event.queue.size", "2"));

			eventExecutor = queueSize > 1 ? Executors.newCachedThreadPool() : Executors.newSingleThreadExecutor();

			// The config must carry a MediaManager under "media.manager"; a missing one ends in a
			// NullPointerException at init, which is wrapped.
			mediaMgr = (MediaManager) config.get("media.manager");

			// media properties adjustments
			config.put("media.session.address", config.getProperty("sip.listening.address"));
			config.put("media.session.name", userAgent);

			// initialize the manager...
			mediaMgr.init(config);
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "initInternal", t.toString(), t);
			throw new SoftphoneException(t);
		}
		LOGGER.exiting(CNAME, "initInternal");
	}

	/**
	 * With restart=true, each registration is reported as type 15 and unregistered natively; in
	 * both modes the registration manager, the pending cache and all calls are cleared, and errors
	 * are logged, not thrown.
	 */
	private void uninitInternal(boolean restart) throws SoftphoneException {
		LOGGER.entering(CNAME, "uninitInternal");
		try {
			for (MFWSIPRegistrationDTO dto : registrationManager.getALLRegistraitons().values()) {
				if (restart) {
					dispatch(new SoftphoneEvent(15, "", dto.getProxyAddress(), dto.getProxyAddress(), dto.getProxyUserName(),
							""));
					plcmJniService.unregisterUserAgent(dto.getProxyUserName());
				}
			}

			registrationManager.removeALLRegistration();
			tempRegistrationsCache.clear();
			callManager.clearAllCalls();
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "uninitInternal", t.toString(), t);
		}
		LOGGER.exiting(CNAME, "uninitInternal");
	}

	protected String getCallId() {

		return null;
	}

	/**
	 * Creates a DTO for an acknowledged call that was never recorded, then reports it as phone
	 * event type 2.
	 */
	private void processAck(MFWEvent event) throws Exception {
		String callid = (String) event.getEventData().get("callId");
		MFWCallDTO callDTO = callManager.getMFWCallDTO(callid);
		if (callDTO == null) {
			callManager.addCall(callid, new MFWCallDTO(callid));
		}
		dispatchPhoneEvent(event.getEventData(), 2, callid);
	}

	private void processBye(MFWEvent event) throws Exception {
		String callid = (String) event.getEventData().get("callId");
		// The marker is added to the shared event data map before dispatch, so listeners see it in
		// the same map object.
		event.getEventData().put("isSipCallClosedEvent", "true");
		dispatchPhoneEvent(event.getEventData(), 4, callid);
	}

	private void processCallRemotelyHeld(MFWEvent event) throws Exception {
		String callid = (String) event.getEventData().get("callId");
		dispatchPhoneEvent(event.getEventData(), 18, callid);
	}

	private void processCallRemotelyResumed(MFWEvent event) throws Exception {
		String callid = (String) event.getEventData().get("callId");
		dispatchPhoneEvent(event.getEventData(), 19, callid);
	}

	private void processCallRemotelyRingingWithoutSDP(MFWEvent event) throws Exception {
		String callid = (String) event.getEventData().get("callId");
		dispatchPhoneEvent(event.getEventData(), 20, callid);
	}

	@SuppressWarnings("unused")
	private void processCancel(MFWEvent event) throws Exception {

	}

	/**
	 * Records a new DTO for the incoming call before listeners hear of it as type 0, so lookups by
	 * id succeed inside their handlers.
	 */
	private void processInvite(MFWEvent event) throws Exception {
		try {
			String callid = (String) event.getEventData().get("callId");
			MFWCallDTO callDTO = new MFWCallDTO(callid);
			callManager.addCall(callid, callDTO);
			dispatchPhoneEvent(event.getEventData(), 0, callid);
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "processInvite", t.toString(), t);
		}
	}

	/**
	 * Unlike dispatch, status text is delivered synchronously on the caller's thread and a
	 * listener exception propagates to the caller.
	 */
	protected void dispatchPhoneStatus(String status) {
		if (phoneListeners != null) {
			for (int i = 0; i < phoneListeners.size(); i++) {
				SoftphoneListener listener = (SoftphoneListener) phoneListeners.get(i);
				listener.phoneStatusReceived(status);
			}
		}
	}

	/**
	 * The originator shown to listeners is the CallerDisplayName entry when the data is a HashMap
	 * that has it, otherwise the literal "originator".
	 */
	private void dispatchPhoneEvent(Object data, int type, String callid) {
		String origin = "originator";
		if (data instanceof HashMap) {
			if (((HashMap<?, ?>) data).containsKey("CallerDisplayName")) {
				origin = (String) ((HashMap<?, ?>) data).get("CallerDisplayName");
			}
		}
		dispatch(new SoftphoneEvent(type, callid, "local", "remote", origin, data));
	}

	/**
	 * Drops the call from the manager at once but releases its media session later on msgExecutor;
	 * release errors are only logged.
	 */
	private void removeCall(final String callid_) {
		if (callid_ != null) {
			final MFWCallDTO mfwCallDTO = null;

			final MFWCallDTO call = callManager.removeCall(callid_);
			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.logp(Level.FINE, CNAME, "removeCall", "callId=" + callid_ + " call=" + call);

			msgExecutor.submit(new Runnable() {
				public void run() {
					try {
						mediaMgr.releaseSession(callid_);
					} catch (Throwable t) {
						LOGGER.logp(Level.SEVERE, CNAME, "removeCall", t.toString(), t);
					}
				}
			});

		}
	}

	/**
	 * Dispatches phone or media event
	 * 
	 * @param evt
	 *            event
	 */
	protected void dispatch(final EventObject evt) {
		// Delivery happens on eventExecutor, so callers never block on listeners. Each listener's
		// exception is caught so later listeners still receive the event. Anything that is not a
		// MediaEvent is cast to SoftphoneEvent, so other event types fail per listener and are
		// logged.
		eventExecutor.submit(new Runnable() {
			public void run() {
				if (phoneListeners != null) {
					for (int i = 0; i < phoneListeners.size(); i++) {
						SoftphoneListener listener = (SoftphoneListener) phoneListeners.get(i);
						try {
							if (evt instanceof MediaEvent) {
								listener.mediaEventReceived((MediaEvent) evt);
							} else {
								listener.phoneEventReceived((SoftphoneEvent) evt);
							}
						} catch (Throwable t) {
							LOGGER.logp(Level.SEVERE, CNAME, "dispatch", t.toString(), t);
						}
					}
				}
			}
		});
	}

	public void processRequest(SoftphoneEvent event) {
		return;
	}

	@Override
	public void mediaEventReceived(com.ibm.collaboration.realtime.telephony.media.MediaEvent event) {
		return;
	}

	public Properties getProperties(String callid) {
		// A copy of the shared config is returned and merged into. Values from later listeners
		// override earlier ones for this call only.
		Properties properties = new Properties();
		// Copying config means listener overrides never change the shared configuration.
		properties.putAll(config);

		if (phoneListeners != null) {
			for (int i = 0; i < phoneListeners.size(); i++) {
				SoftphoneListener listener = (SoftphoneListener) phoneListeners.get(i);
				Properties newProperties = listener.getProperties(callid);
				if (LOGGER.isLoggable(Level.FINEST))
					LOGGER.logp(Level.FINEST, CNAME, "getProperties", "callId=" + callid + " listener=" + listener + " properties="
							+ LoggingUtil.getPropertiesAsString(newProperties));
				// A listener that returns null contributes nothing; the differences from config
				// are logged only at FINE.
				if (newProperties != null)
					properties.putAll(newProperties);
			}
		}

		if (LOGGER.isLoggable(Level.FINE)) {
			String deltas = LoggingUtil.getPropertiesDeltasAsString(config, properties);
			if (deltas != null)
				LOGGER.logp(Level.FINE, CNAME, "getProperties", "callId=" + callid + " deltas=" + deltas);
		}

		return properties;
	}

	/**
	 * Handles native callbacks on whatever thread delivers them; any throwable, including a
	 * missing call DTO in the stream cases, is logged and the event is dropped.
	 */
	public void processPLCMEvent(MFWEvent event) {
		try {
			LOGGER.info("***********Event Recieved :: " + MFWConstants.getEventAsString(event.getEventId()));

			switch (event.getEventId()) {

			case 1:
				// registration succeeded
				MFWSIPRegistrationDTO dto = findTempRegistrationDTO(getDataFromMFWEvent("regID", event));
				if (null == dto) {
					dto = registrationManager.findDTOByProxyUserName(getDataFromMFWEvent("regID", event));
				}

				if (dto != null) {
					tempRegistrationsCache.remove(dto);

					LOGGER.fine("setAuthTokenResend true ...");
					// Arming authTokenResend allows a single cookie refresh and retry on a later
					// SAML authentication failure.
					dto.setAuthTokenResend(true);

					registrationManager.addRegistration(dto.getProxyUserName(), dto);

					dispatch(new SoftphoneEvent(14, dto.getCallId(), dto.getProxyUserName(), dto.getProxyAddress(), dto
							.getProxyUserName(), new Object()));
				}

				break;
			case 2:
				// registration failed
				boolean isRegistrationFailure = false;

				// A failure is reported to listeners only for registrations still pending. A
				// confirmed registration with SAML enabled and authTokenResend armed gets its
				// cookie header refreshed on RegFail_AuthFailed, and the flag is disarmed so the
				// next such failure is not retried. It is armed again on the next success.
				String proxyUserName = getDataFromMFWEvent("regID", event);

				MFWSIPRegistrationDTO dto2 = findTempRegistrationDTO(proxyUserName);
				if (dto2 != null) {
					isRegistrationFailure = true;
				} else {
					dto2 = registrationManager.findDTOByProxyUserName(proxyUserName);
				}

				if (dto2 != null && Boolean.parseBoolean(dto2.getSAMLAuthtehticationEnabled()) && dto2.isAuthTokenResend()) {
					LOGGER.fine("may be SAML 401 failure...");
					// check reason
					String reason = getDataFromMFWEvent("reasonText", event);
					LOGGER.fine("SIP_FAIL_REASON :: " + reason);

					if (reason != null && reason.equalsIgnoreCase("RegFail_AuthFailed")) {
						LOGGER.fine("update cookied header...community id :: " + dto2.getCommunityId());
						String cookieHeader = MFWUtil.getSAMLAuthToken(dto2.getCommunityId());

						if (cookieHeader != null) {
							LOGGER.finest("update samlToken :: " + cookieHeader.replaceAll(".", "*"));
							plcmJniService.updateCookieHeader(proxyUserName, cookieHeader);
							LOGGER.fine("update cookied done ...");
						}

						// re-try registration..
						dto2.setAuthTokenResend(false);
						// Suppressing the report leaves a pending SAML registration in the cache
						// so the refreshed cookie can still succeed.
						isRegistrationFailure = false;
					}
				}

				if (isRegistrationFailure) {
					if (dto2 != null) {
						Properties p = new Properties();
						p.setProperty("RegistrationFailure", "true");
						dispatch(new SoftphoneEvent(15, dto2.getCallId(), dto2.getProxyUserName(), dto2.getProxyAddress(),
								dto2.getProxyUserName(), p));
					}
				}
				break;
			case 3:
				// Only pending registrations are reported as type 15; the DTO stays in the pending
				// cache.
				MFWSIPRegistrationDTO dto3 = findTempRegistrationDTO(getDataFromMFWEvent("regID", event));
				if (dto3 != null) {
					dispatch(new SoftphoneEvent(15, dto3.getCallId(), dto3.getProxyUserName(), dto3.getProxyAddress(), dto3
							.getProxyUserName(), new Object()));
				}
				break;
			case 4:
				processInvite(event);
				break;
			case 6:
				processCallRemotelyRingingWithoutSDP(event);
				break;
			case 8:
				processBye(event);
				break;

			case 9:
				// local hold completed; wakes up executeHoldinSync
				String callId4 = (String) event.getEventData().get("callId");
				plcmJniService.removeAllStreams(MFWUtil.stringtoInt(callId4));
				MFWCallDTO call4 = callManager.getMFWCallDTO(callId4);
				if (call4 != null)
					call4.setCallPaused(true);
				synchronized (holdCallMap) {
					holdCallMap.put(callId4, true);
					holdCallMap.notify();
				}

				break;
			case 10:
				// A remote hold also drops the local streams before listeners get type 18.
				String callId5 = (String) event.getEventData().get("callId");
				plcmJniService.removeAllStreams(MFWUtil.stringtoInt(callId5));
				processCallRemotelyHeld(event);
				break;

			case 12:

				// The first such event for an unconnected call acts as its acknowledgement (type 2
				// via processAck); later ones only restore mute and pause state. Every one is
				// reported as type 19.
				String callId6 = getDataFromMFWEvent("callId", event);
				MFWCallDTO call6 = callManager.getMFWCallDTO(callId6);

				if (call6 != null && !call6.isCallConnected()) {
					processAck(event);
					call6.setCallConnected(true);
				}

				// A video mute set through muteVideo is applied again here after the media is
				// renegotiated.
				if (call6 != null && call6.isVideoPaused()) {
					mediaMgr.muteVideo(callId6, true);
				}

				if (call6 != null && call6.isCallPaused()) {
					call6.setCallPaused(false);
				}

				processCallRemotelyResumed(event);

				if (MFWLoadModeCallBack.getMFWLoadModeInstance().isCurrentModeXenDesktopOptmized())
					XenDesktopPollingManager.getPollingManagerInstance().startXenDesktopPollingWindow();

				break;

			case 13:

				// Same connect-once rule as event 12, but without the ack handler, mute restore or
				// polling window.
				String callId7 = getDataFromMFWEvent("callId", event);
				MFWCallDTO call7 = callManager.getMFWCallDTO(callId7);

				if (call7 != null && !call7.isCallConnected()) {

					dispatchPhoneEvent(event.getEventData(), 2, callId7);

					call7.setCallConnected(true);
				}
				processCallRemotelyResumed(event);
				break;

			case 24:
				// Redraws the local preview at the width and height carried in the event data.
				plcmJniService.redrawLocalStream(MFWUtil.stringtoInt((String) event.getEventData().get("callId")),
						MFWUtil.stringtoInt((String) event.getEventData().get("localPreviewWidth")),
						MFWUtil.stringtoInt((String) event.getEventData().get("localPreviewHeight")));
				break;

			case 25:
				// Stream events are queued on the call's refresh monitor, then dispatched after
				// MFWUtil.addDelay(2L); a missing call DTO makes this throw and the event is only
				// logged.
				String callID0 = getDataFromMFWEvent("callId", event);
				MFWCallDTO call0 = callManager.getMFWCallDTO(callID0);
				call0.getRefreshMonitor().addEvent(event);
				MFWUtil.addDelay(2L);
				call0.getRefreshMonitor().dispatchEvents();
				break;

			case 26:

				// Every known registration is reported as type 15, but entries are not removed
				// from the manager; iteration holds the map's lock so concurrent changes wait.
				Map<String, MFWSIPRegistrationDTO> allReg = MFWRegistrationManager.getInstance().getALLRegistraitons();
				synchronized (allReg) {
				for (Map.Entry<String, MFWSIPRegistrationDTO> entry : allReg.entrySet()) {
					MFWSIPRegistrationDTO registrationDTO = entry.getValue();
					if (registrationDTO != null) {
						dispatch(new SoftphoneEvent(15, registrationDTO.getCallId(),
								registrationDTO.getProxyUserName(), registrationDTO.getProxyAddress(), registrationDTO.getProxyUserName(), new Object()));
					}
				}
				}

				break;

			case 28:

				String streamid3 = (String) event.getEventData().get("streamid");
				String callID = getDataFromMFWEvent("callId", event);
				MFWCallDTO call = callManager.getMFWCallDTO(callID);
				call.getRefreshMonitor().addEvent(event);
				MFWUtil.addDelay(2L);
				call.getRefreshMonitor().dispatchEvents();

				break;

			case 29:

				// Queued only when the event carries a count entry; events 30 and 31 likewise
				// require a stream id.
				if (event.getEventData().get("count") != null) {
					String callID1 = getDataFromMFWEvent("callId", event);
					MFWCallDTO call1 = callManager.getMFWCallDTO(callID1);
					call1.getRefreshMonitor().addEvent(event);
					MFWUtil.addDelay(2L);
					call1.getRefreshMonitor().dispatchEvents();
				}

				break;

			case 30:
				if (event.getEventData().get("streamid") != null) {
					String callID2 = getDataFromMFWEvent("callId", event);
					MFWCallDTO call2 = callManager.getMFWCallDTO(callID2);
					call2.getRefreshMonitor().addEvent(event);
					MFWUtil.addDelay(2L);
					call2.getRefreshMonitor().dispatchEvents();
				}

				break;

			case 31:
				if (event.getEventData().get("streamid") != null) {
					String callID3 = getDataFromMFWEvent("callId", event);
					MFWCallDTO call3 = callManager.getMFWCallDTO(callID3);
					call3.getRefreshMonitor().addEvent(event);
					MFWUtil.addDelay(2L);
					call3.getRefreshMonitor().dispatchEvents();
				}

				break;

			case 32:
				// Handles a remote switch to audio only: when the new mode is 1, differs from the
				// stored mode and the call is connected, video is marked stopped, stopped natively
				// and reported as media event 103.
				String callMode = getDataFromMFWEvent("callMode", event);

				if (1 == MFWUtil.stringtoInt(callMode)) {
					MFWCallDTO call5 = callManager.getMFWCallDTO((String) event.getEventData().get("callId"));

					if (call5.getCallMode() != MFWUtil.stringtoInt(callMode) && call5.isCallConnected()) {

						call5.setMediaChangeRequest(false);
						callManager.updateCallMode(call5.getCallHandle(), 1);
						call5.getRefreshMonitor().updateVideoCallStarted((String) event.getEventData().get("callId"), false);
						MediaEvent mediaEvent = new MediaEvent(103, (String) event.getEventData().get("callId"), (String) event
								.getEventData().get("callId"), event.getEventData(), -1);

						plcmJniService.stopVideoAtCallModeChanged(MFWUtil.stringtoInt((String) event.getEventData().get("callId")));

						dispatch(mediaEvent);

					}
				}
				break;
			case 33:
				// remote side asks to upgrade the call to video
				MFWCallDTO call9 = callManager.getMFWCallDTO((String) event.getEventData().get("callId"));
				// startVideo and stopVideo read this flag to answer the request instead of
				// starting their own mode change; listeners are told via media event 102.
				call9.setMediaChangeRequest(true);

				dispatch(new MediaEvent(102, (String) event.getEventData().get("callId"), (String) event.getEventData().get(
						"callId"), event.getEventData(), -1));

				break;
			case 34:
				// A talking status of "1" maps to media event id 0 and anything else, including a
				// missing value, to 107; events without a call id are ignored.
				String talkingStatus = getDataFromMFWEvent("talkingStatus", event);
				String streamId = getDataFromMFWEvent("streamid", event);
				String callId8 = getDataFromMFWEvent("callId", event);
				if (callId8 != null) {
					int eventID = 0;
					if (talkingStatus != null && talkingStatus.equalsIgnoreCase("1")) { // Audio
						// stream
						// is
						// talking
						eventID = 0;
					} else {// Audioo stream is not talking
						eventID = 107;
					}

					MediaEvent mediaEvent = new MediaEvent(eventID, callId8, "", streamId, 1);

					dispatch(mediaEvent);
				}
				break;

			case 38:
				// Events 38 and 39 are forwarded identically as type 12 with the raw event data.
				dispatch(new SoftphoneEvent(12, "", "", "", "", event.getEventData()

				));
				break;
			case 39:
				dispatch(new SoftphoneEvent(12, "", "", "", "", event.getEventData()

						));
				break;

			case 40:
				// Reverts a connected video call to audio with the same steps as event 32 and
				// reports media event 103.
				MFWCallDTO call10 = callManager.getMFWCallDTO((String) event.getEventData().get("callId"));
				if (call10.getCallMode() == 0 && call10.isCallConnected()) {
					// video call and video upgradation failed

					call10.setMediaChangeRequest(false);
					callManager.updateCallMode(call10.getCallHandle(), 1);
					call10.getRefreshMonitor().updateVideoCallStarted((String) event.getEventData().get("callId"), false);
					MediaEvent mediaEvent = new MediaEvent(103, (String) event.getEventData().get("callId"), (String) event
							.getEventData().get("callId"), event.getEventData(), -1);

					plcmJniService.stopVideoAtCallModeChanged(MFWUtil.stringtoInt((String) event.getEventData().get("callId")));

					dispatch(mediaEvent);

				}
				break;
			case 47:
				LOGGER.info("PLCM_MFW_CITRIX_ERROR");

				String errorCode = (String) event.getEventData().get("citrixError");

				LOGGER.fine("Recieved citrix ICA channel error , shutting down the app...code :: " + errorCode);

				// The whole JVM exits here with status 0, so the following break is never reached
				// and no cleanup in this class runs.
				System.exit(0);

				break;

			default:
				break;
			}
		} catch (Throwable t) {
			LOGGER.logp(Level.SEVERE, CNAME, "processRequest", t.toString(), t);
		}
	}

	/**
	 * A SUT registration is removed alone. For any other registration, every non-SUT registration
	 * of the same community is removed, along with its TURN token request when ICE is on and its
	 * SAML refresh for SAML cloud communities. An unknown regID does nothing.
	 */
	private void unRegisterMFWUserAgent(String communityId, String regID) {
		LOGGER.entering(CNAME, "unRegisterMFWUserAgent");
		MFWSIPRegistrationDTO dto = registrationManager.findDTOByProxyUserName(regID);
		if (dto != null && dto.isSUTRegistration()) {

			registrationManager.removeRegistartion(dto.getProxyUserName());
			plcmJniService.unregisterUserAgent(dto.getProxyUserName());
			LOGGER.fine(CNAME + "unRegisterMFWUserAgent" + " SUT REG :: " + dto.getProxyUserName());
			registrationManager.printAllRegistrations();

		}

		if (dto != null && !dto.isSUTRegistration()) {

			List<MFWSIPRegistrationDTO> dtoList = registrationManager.findDTOByCommunityId(communityId);
			if (dtoList == null || dtoList.size() < 1)
				return;

			for (int i = 0; i < dtoList.size(); i++) {
				MFWSIPRegistrationDTO dto2 = (MFWSIPRegistrationDTO) dtoList.get(i);
				if (dto2 != null && !dto2.isSUTRegistration()) {
					if (dto2.getIceEnable() != null && dto2.getIceEnable().equalsIgnoreCase("true")) {
						// remove the TURN auth token request
						TURNAuthTokenManager.getTokenManager().removeCommunityFromTURNTokenRequest(dto2.getCommunityId());
					}

					if (TelephonyCoreUtil.isSmartCloud(communityId) && TelephonyCoreUtil.isSAMLCommunity(communityId)) {
						SAMLRefreshManager.getInstance().removeSAMLFromRefresh(dto2.getProxyUserName());
					}

					registrationManager.removeRegistartion(dto2.getProxyUserName());
					plcmJniService.unregisterUserAgent(dto2.getProxyUserName());
					LOGGER.fine(CNAME + "unRegisterMFWUserAgent" + " :: " + dto2.getProxyUserName());
					registrationManager.printAllRegistrations();
				}

			}
		}

	}

	/**
	 * Derives RTP port ranges from one base port: audio spans base to base+355 and video starts at
	 * base+2 and shares the same end, so base 20730 gives audio 20730 to 21085 and video 20732 to
	 * 21085.
	 */
	private void setMediaPorts(MFWSIPRegistrationDTO regDTO) {
		int a_port = 0;

		try {
			// A missing property makes parseInt throw NumberFormatException too, so both absent
			// and non-numeric values fall back to 20730.
			a_port = Integer.parseInt(config.getProperty("media.session.audio.port"));
		} catch (NumberFormatException e) {
			LOGGER.warning(CNAME + ":setMediaPorts :: " + e);
			a_port = 20730;
		}

		int audio_start;
		int audio_end;
		int video_start;
		int video_end;
		audio_start = a_port;
		audio_end = audio_start + 355;
		video_start = audio_start + 2;
		video_end = audio_end;

		regDTO.setStartRTPAudioPort(String.valueOf(audio_start));
		regDTO.setEndRTPAudioPort(String.valueOf(audio_end));

		regDTO.setStartRTPVideoPort(String.valueOf(video_start));
		regDTO.setEndRTPVideoPort(String.valueOf(video_end));

	}

	/**
	 * Unregisters every registration by its key and then shuts the native framework down; the
	 * registration manager itself is not cleared, and unInitializeMFW runs even if unregistering
	 * failed.
	 */
	public void destroyMFWInstance() {
		LOGGER.entering(CNAME, "destroyMFWInstance");
		try {
			Map<String, MFWSIPRegistrationDTO> set = MFWRegistrationManager.getInstance().getALLRegistraitons();
			if (set != null && set.entrySet() != null) {
				for (Map.Entry<String, MFWSIPRegistrationDTO> me : set.entrySet()) {
					plcmJniService.unregisterUserAgent(me.getKey());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		plcmJniService.unInitializeMFW();

	}

	public boolean startLocalVideo(String callId) {
		// new Integer(callId) throws NumberFormatException for a non-numeric id, and nothing here
		// catches it; the same holds for the other Integer-based wrappers below.
		plcmJniService.showLocalVideo(new Integer(callId));
		return true;
	}

	public boolean stopLocalVideo(String callId) {

		plcmJniService.hideLocalVideo(new Integer(callId));
		return true;
	}

	/**
	 * Looks up a pending registration by building a probe DTO that has only the proxy user name
	 * set, so a match depends on how MFWSIPRegistrationDTO defines equals.
	 */
	public MFWSIPRegistrationDTO findTempRegistrationDTO(String regID) {

		// find the proper registration...
		MFWSIPRegistrationDTO regDTO = null;
		int index = -1;
		try {
			regDTO = new MFWSIPRegistrationDTO();
			regDTO.setProxyUserName(regID);
			index = tempRegistrationsCache.indexOf(regDTO);
		} catch (Exception e) {
			LOGGER.warning(CNAME + ":findRegistrationDTO :: " + e);
		}

		MFWSIPRegistrationDTO result = null;

		if (index != -1)
			result = (MFWSIPRegistrationDTO) tempRegistrationsCache.get(index);

		return result;

	}

	public void changeCallMode(String callId, int callMode) {
		LOGGER.finer(CNAME + " changeCallMode() :: callId:: " + callId + " callMode :: " + callMode);
		plcmJniService.changeCallMode(callId, callMode);

	}

	/**
	 * Returns null when the key is absent, because Map.get yields null; only a cast or lookup
	 * exception leaves the initial empty string.
	 */
	private String getDataFromMFWEvent(String key, MFWEvent event) {
		String result = "";
		try {
			result = (String) event.getEventData().get(key);
		} catch (Exception e) {
			LOGGER.warning("key not founf in the callBack event :: " + key);
		}

		return result;

	}

	public List<String> getAllowedVideoLayouts(String callId, boolean isVideoResolutionAvailable) {
		return plcmJniService.getAllowedVideoLayouts(new Integer(callId), isVideoResolutionAvailable);
	}

	public void setVideoLayout(String callId, String layout) {
		plcmJniService.setVideoLayout(new Integer(callId), layout);

	}

	/**
	 * Picks the encryption mode by precedence. A non-empty sut.encryption is used as is and marks
	 * the registration as SUT. Otherwise the av.enableClientEncryption policy is used, and
	 * otherwise av.encryption with remapping. The resulting number becomes "On" for 1, "Off" for 0
	 * and "Auto" for anything else.
	 */
	private String setSRTPSettings(String communityId, Properties connectProperties, MFWSIPRegistrationDTO regDTO) {
		String result = "Auto";
		int encryptionSetting = 2;
		try {

			String encryption = connectProperties.getProperty("sut.encryption", "");
			Policy policyEncryption;

			if (!encryption.equalsIgnoreCase("")) {
				encryptionSetting = MFWUtil.stringtoInt(encryption);
				regDTO.setSUTRegistration(true);
			} else {
				policyEncryption = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, "av.enableClientEncryption");
				if (policyEncryption == null) {
					String Sibmencryption = connectProperties.getProperty("av.encryption", "");
					if (Sibmencryption != null && !Sibmencryption.equalsIgnoreCase("")) {
						encryptionSetting = MFWUtil.stringtoInt(Sibmencryption);
						// The av.encryption codes are remapped, so "2" becomes 0 ("Off") and "1"
						// becomes 2 ("Auto"); other values pass through.
						if (encryptionSetting == 2)
							encryptionSetting = 0;
						else if (encryptionSetting == 1)
							encryptionSetting = 2;
					}
				}

				else
					encryptionSetting = (Integer) policyEncryption.getAttrValue();
			}

			if (encryptionSetting == 1)
				result = "On";

			else if (encryptionSetting == 0)
				result = "Off";

			else if (encryptionSetting == 2)
				result = "Auto";
			else
				result = "Auto";

		} catch (Exception e) {

			// Any exception leaves the default "Auto", because result is assigned only at the end
			// of the try block.
			LOGGER.warning("Error in configuraing the SRTP settings.. " + e);
		}
		return result;
	}

	/**
	 * ICE settings come from one of three sources: cloud communities use the media TURN
	 * properties, SUT registrations use media policies, and all others use connection properties
	 * and register for periodic TURN token renewal.
	 */
	private void setICEConfiguration(MFWSIPRegistrationDTO regDTO, Properties connectProperties) {
		try {

			if (TelephonyCoreUtil.isSmartCloud(regDTO.getCommunityId()))
				setICECloudettings(regDTO, connectProperties);
			else if (regDTO.isSUTRegistration()) {
				String isICEEnabled = connectProperties.getProperty("av.enableNATTraversal", "false");

				if (isICEEnabled != null && isICEEnabled.equalsIgnoreCase("true")) {
					regDTO.setIceEnable("true");

				} else {
					regDTO.setIceEnable("false");

				}
				regDTO.setIceUserName("");
				regDTO.setIceUserPassword("");
				regDTO.setIceTcpServer(getPolicyValue(regDTO.getCommunityId(), "av.TurnServerTcpHost"));
				regDTO.setTurnTcpPort(getPolicyValue(regDTO.getCommunityId(), "av.TurnServerTcpPort"));
				regDTO.setIceUdpServer(getPolicyValue(regDTO.getCommunityId(), "av.TurnServerUdpHost"));
				regDTO.setTurnUdpPort(getPolicyValue(regDTO.getCommunityId(), "av.TurnServerUdpPort"));
				regDTO.setIceRto(getPolicyValue(regDTO.getCommunityId(), "av.IceRto"));
				regDTO.setIceRm(getPolicyValue(regDTO.getCommunityId(), "av.IceRm"));
				regDTO.setIceRc(getPolicyValue(regDTO.getCommunityId(), "av.IceRc"));

				String isTURNAuthEnabled = getPolicyValue(regDTO.getCommunityId(), "av.enableTURNTokenAuth");
				regDTO.setIceAuthTokenEnable(isTURNAuthEnabled);
				// In the SUT path, TURN_AUTH_TOKEN is read as a policy name and becomes an empty
				// string when no such policy exists.
				if (regDTO.getIceAuthTokenEnable() != null && regDTO.getIceAuthTokenEnable().equalsIgnoreCase("true")) {
					regDTO.setAnonymousTokenCred(getPolicyValue(regDTO.getCommunityId(), "TURN_AUTH_TOKEN"));

				} else {
					regDTO.setAnonymousTokenCred("");
				}

				String acceptTCP = getPolicyValue(regDTO.getCommunityId(), "av.TurnServerAcceptTcp");
				regDTO.setTurnAcceptTcp(acceptTCP);
			} else {
				regDTO.setIceEnable(connectProperties.getProperty("av.enableNATTraversal", "false"));
				regDTO.setIceUserName("");
				regDTO.setIceUserPassword("");
				regDTO.setIceTcpServer(connectProperties.getProperty("av.TurnServerTcpHost", ""));
				regDTO.setTurnTcpPort(connectProperties.getProperty("av.TurnServerTcpPort", ""));
				regDTO.setIceUdpServer(connectProperties.getProperty("av.TurnServerUdpHost", ""));
				regDTO.setTurnUdpPort(connectProperties.getProperty("av.TurnServerUdpPort", ""));
				regDTO.setIceRto(connectProperties.getProperty("av.IceRto", ""));
				regDTO.setIceRm(connectProperties.getProperty("av.IceRm", ""));
				regDTO.setIceRc(connectProperties.getProperty("av.IceRc", ""));
				// setting the TURN token authentication settings..
				String isTURNAuthEnabled = connectProperties.getProperty("av.enableTURNTokenAuth", "false");
				regDTO.setIceAuthTokenEnable(isTURNAuthEnabled);
				if (regDTO.getIceAuthTokenEnable() != null && regDTO.getIceAuthTokenEnable().equalsIgnoreCase("true")) {
					String tokenCredential = connectProperties.getProperty("TURN_AUTH_TOKEN", "");
					String expirationTime = connectProperties.getProperty("TOKEN_EXPIRY_TIME", "");

					regDTO.setAnonymousTokenCred(tokenCredential);

					// add the community id to TURN auth token manager to
					// generate new token periodically...
					TURNAuthTokenManager.getTokenManager().addCommunityToTURNTokenRequest(regDTO.getCommunityId(), regDTO.getUserName(), tokenCredential,
							expirationTime);

					// register the listner which will be used to convey the new
					// authentication token to MFW

					TURNTokenListnerImpl listner = TURNTokenListnerImpl.getInstance();
					TURNAuthTokenManager.getTokenManager().setTURNTokenListner(listner);

				} else {
					regDTO.setAnonymousTokenCred("");
				}

				regDTO.setTurnAcceptTcp(connectProperties.getProperty("av.TurnServerAcceptTcp", ""));
			}
		} catch (Exception e) {
			LOGGER.warning("Error in configuaring ICE settings.." + e);
		}

	}

	private void logRegistrationParams(String authUsername, String authPassword, String authTokens, String publicID, String registrarAddress,
			int expirationSec, int keepAliveSec, String contactString, String communityId, String listeningAddress) {
		StringBuffer msg = new StringBuffer();
		msg.append("authUserName=").append(authUsername);
		// replaceAll(".", "*") masks each character, so the password and token lengths remain
		// visible in the log.
		msg.append(" authPassword=").append((authPassword != null) ? authPassword.replaceAll(".", "*") : "");
		msg.append(" authTokens=").append((authTokens != null) ? authTokens.replaceAll(".", "*") : "");
		msg.append(" proxyUserName=").append(publicID);
		msg.append(" proxyAddress=").append(registrarAddress);
		msg.append(" expires=").append(expirationSec);
		msg.append(" keepAlive=").append(keepAliveSec);
		msg.append(" contact=").append(contactString);
		msg.append(" communityId=").append(communityId);
		msg.append(" listeningAddress=").append(listeningAddress);
		LOGGER.logp(Level.FINE, CNAME, "logRegistrationParams", msg.toString());
	}

	/**
	 * Returns "false" only when the av.enableSVC policy holds Boolean false; a missing policy, a
	 * non-Boolean value or any error gives "true".
	 */
	private String getSVCSettingsFromPolicy(String communityId) {
		String enableSVC = "true";
		try {
			enableSVC = "true";
			boolean svcfromPolicy = true;
			Policy policy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, "av.enableSVC");
			if (policy == null)
				enableSVC = "true";
			else {

				svcfromPolicy = (Boolean) policy.getAttrValue();

			}
			if (svcfromPolicy == false)
				enableSVC = "false";
			else
				enableSVC = "true";
		}// end of try...
		catch (Exception e) {
			enableSVC = "true";
		}
		return enableSVC;

	}

	/**
	 * Line rate precedence is av.clientLineRate, then av.lineRate, then a parsed custom video
	 * resolution, then a parsed standard video resolution, with "384" as the default and the value
	 * used on any exception.
	 */
	private String getLineRateFromPolicy(String communityId) {
		String lineRate = "384";
		Policy policy = null;
		try {
			policy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, "av.clientLineRate");
			if (policy != null) {
				lineRate = (String) policy.getAttrValue();
			}

			else {
				policy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, "av.lineRate");
				if (policy != null) {
					lineRate = (String) policy.getAttrValue();
				} else {
					policy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, "av.customVideoResolution");

					if (policy != null && policy.getAttrValue() != null && !policy.getAttrValue().equals("")) {
						String videoResolution = (String) policy.getAttrValue();
						String resolution = MFWUtil.parseVideoResolution(videoResolution);
						lineRate = resolution;
					}

					if (policy == null || policy.getAttrValue().equals("")) {
						policy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, "av.videoResolution");
						if (policy != null && policy.getAttrValue() != null && !policy.getAttrValue().equals("")) {
							String videoResolution = (String) policy.getAttrValue();
							String resolution = MFWUtil.parseVideoResolution(videoResolution);
							lineRate = resolution;

						}

					}

				}

			}

		} catch (Exception e) {
			lineRate = "384";
		}
		return lineRate;

	}

	/**
	 * Returns the configured expiry string unchanged, or "1800" when the key is absent.
	 */
	private String getSIPExpirationInterval(Properties connectProperties) {
		String registrationInterval = "1800";
		try {
			registrationInterval = connectProperties.getProperty("av.SIPRegistrationExpirationInterval", "1800");

		} catch (Exception e) {
			registrationInterval = "1800";
		}
		return registrationInterval;
	}

	/**
	 * Requests a hold and waits for event 9 to mark it done. The entry is set to false before the
	 * JNI call, so a completion that arrives before the wait starts is still seen on the first
	 * wake-up.
	 */
	private void executeHoldinSync(String callid) {
		synchronized (holdCallMap) {
			holdCallMap.put(callid, false);
		}
		plcmJniService.holdCall(callid);

		long timeout = 10000;
		long interval = 500;
		long count = 0;

		synchronized (holdCallMap) {
			try {
				// wait until the hold completion event marks the call as held
				while (count < timeout) {
					holdCallMap.wait(interval);
					if (holdCallMap.containsKey(callid)) {
						if (holdCallMap.get(callid)) {
							break;
						}
					}
					count += interval;
				}
			} catch (InterruptedException e) {
			} finally {
				holdCallMap.remove(callid);
			}
		}

	}

	public void dockUndockCallWindow(String callId, Canvas videoCanvas) {
		// Re-attaches the call's video streams to a new canvas; aboutToDockUndockCallWindow below
		// detaches them first.
		plcmJniService.attachVideoStreams(Integer.parseInt(callId), videoCanvas);
	}

	public void aboutToDockUndockCallWindow(String callId) {
		plcmJniService.detachVideoStreams(Integer.parseInt(callId));

	}

	public void showHideVideoCanvasCitrix(String callId, boolean showOrHide) {
		plcmJniService.showHideVideoCanvasCitrix(Integer.parseInt(callId), showOrHide);

	}

	public void dispatchEventStatusFromError(EventObject status) {
		// Lets the error listener post events through the same asynchronous listener dispatch.
		dispatch(status);

	}

	/**
	 * Pushes a refreshed token to every registration of the community that uses TLS, addressed by
	 * registration id; other transports are skipped.
	 */
	public void updateCookieHeader(String communityId, String updatedToken) {
		List<MFWSIPRegistrationDTO> dtoList = registrationManager.findDTOByCommunityId(communityId);
		if (dtoList == null || dtoList.isEmpty())
			return;

		for (MFWSIPRegistrationDTO dto : dtoList) {
			if (("tls").equalsIgnoreCase(dto.getSIPTransportProtocol()))
				plcmJniService.updateCookieHeader(dto.getRegId(), updatedToken);
		}
	}

	private void setTLSCertificateDetails(MFWSIPRegistrationDTO regDTO, Properties connectProperties) {
		try {

			// Certificates live in a certs folder under the plugin state location, so both
			// "/ws/state" and "/ws/state/" resolve to "/ws/state/certs"; any failure is printed
			// and leaves the DTO without these settings.
			String certificatePath = TelephonyUIPlugin.getDefault().getStateLocation().makeAbsolute().toString();

			if (certificatePath != null && !certificatePath.endsWith("/"))
				certificatePath = certificatePath + "/certs";
			else if (certificatePath != null && certificatePath.endsWith("/"))
				certificatePath = certificatePath + "certs";

			regDTO.setTLSAutoCertAccept(connectProperties.getProperty("av.enableTLSCertAutoAccept", "false"));
			regDTO.setTLSCertPath(certificatePath);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setAVPreferredCodecList(MFWSIPRegistrationDTO regDTO, Properties connectProperties) {
		// Missing codec preference lists are passed on as empty strings.
		regDTO.setAudioCodecPreferenceList(connectProperties.getProperty("av.audioCodecPreferenceList", ""));
		regDTO.setVideoCodecPreferenceList(connectProperties.getProperty("av.videoCodecPreferenceList", ""));

	}

	/**
	 * Copies HTTP CONNECT and PAC settings; proxy host, port and credentials are added only when
	 * the community connects through an HTTP proxy. Any failure is logged and leaves the DTO
	 * partly filled.
	 */
	private void setHTTPConnectSettings(MFWSIPRegistrationDTO regDTO, Properties connectProperties) {

		try {
			String isHTTPConnectEnabled = connectProperties.getProperty("av.enableHTTPConnect", Boolean.FALSE.toString());
			String httpConnectEnableAuthEx = connectProperties.getProperty("av.enableHTTPConnectAuthEx", Boolean.FALSE.toString());
			regDTO.setHcEnableHttpConnect(isHTTPConnectEnabled);
			regDTO.setHcIsPACEnabled(MFWUtil.nullCheck(String.valueOf(PACHelper.isPACEnabled()), ""));
			regDTO.setHcPACFileURL(MFWUtil.nullCheck(PACHelper.getPACFileURL(), ""));

			CommunityInternal communityInternal = CommunityUtil.getCommunity(regDTO.getCommunityId());
			regDTO.setHcProxyAuthEnable(Boolean.valueOf(httpConnectEnableAuthEx));
			ConnectionContext connectionContext = communityInternal.getConfig().getConnectionContext();

			regDTO.setHcConnectionType(MFWUtil.nullCheck(connectionContext.getConnectionType(), ""));

			if (ConnectionContext.CONN_TYPE_PROXY_HTTP.equals(connectionContext.getConnectionType())) {
				regDTO.setHcProxyHost(MFWUtil.nullCheck(connectionContext.getProxyHost(), ""));
				regDTO.setHcProxyPort(MFWUtil.nullCheck(String.valueOf(connectionContext.getProxyPort()), ""));
				regDTO.setHcProxyUserName(MFWUtil.nullCheck(connectionContext.getProxyUserName(), ""));
				regDTO.setHcProxyPassword(MFWUtil.nullCheck(connectionContext.getProxyPassword(), ""));
			}
		} catch (Exception exception) {
			LOGGER.warning("error setting httpconnect settings :: " + " " + exception);

		}

	}

	/**
	 * Treats the password as Base64: it decodes it, joins "user:" with the decoded characters, and
	 * Base64-encodes the result. With user "bob" and 4 decoded characters, temp is 8 long with ':'
	 * at index 3. Failures return null, and callers then skip the authorization string.
	 */
	private String getCredentialString(String userName, String password) {

		try {
			char[] passwordTemp = decode(password.toCharArray());

			char[] temp = new char[passwordTemp.length + userName.length() + 1];

			for (int i = 0; i < userName.length(); i++) {
				temp[i] = userName.charAt(i);
			}

			temp[userName.length()] = ':';

			for (int i = userName.length() + 1; i < temp.length; i++) {
				temp[i] = passwordTemp[i - (userName.length() + 1)];
			}

			String result = new String(encode(temp));

			// The intermediate arrays holding the plain password are zeroed once the encoded
			// result is built.
			CommunityUtil.zeroMemory(passwordTemp);
			CommunityUtil.zeroMemory(temp);

			return result;
		} catch (Exception e) {
			LOGGER.warning("error getting credential value :: " + " " + e);

		}

		return null;
	}

	/**
	 * A null input gives null and an empty array is returned as is; intermediate byte arrays are
	 * zeroed before returning.
	 */
	private char[] decode(char[] base64Chars) {
		if (base64Chars == null)
			return null;
		if (base64Chars.length == 0)
			return base64Chars;

		// Create byte[] from given char[](String)
		byte[] base64Bytes = CommunityUtil.toByteArray(base64Chars);

		// Decode the Base64 byte[]
		byte[] output = Base64.decodeByteArray(base64Bytes);

		// Create char[] from given byte[]
		char[] result = CommunityUtil.toCharArray(output);

		// Zero out char[] and byte[]
		CommunityUtil.zeroMemory(base64Bytes);
		CommunityUtil.zeroMemory(output);

		// Return the decoded char[]
		return result;
	}

	/**
	 * The same null and empty rules as decode apply, and the plain and encoded byte arrays are
	 * zeroed once converted.
	 */
	private static char[] encode(char[] charsToEncode) {
		if (charsToEncode == null)
			return null;
		if (charsToEncode.length == 0)
			return charsToEncode;

		// Create byte[] from given char[](String)
		byte[] charsToEncodeBytes = CommunityUtil.toByteArray(charsToEncode);
		// Convert byte[] to byte[] in Base64
		byte[] input = Base64.encodeByteArray(charsToEncodeBytes);
		// Create char[] from given byte[]
		char[] base64EncodedChars = CommunityUtil.toCharArray(input);

		// Zero out char[] and byte[]
		CommunityUtil.zeroMemory(charsToEncodeBytes);
		CommunityUtil.zeroMemory(input);

		// Return the encoded char[](String)
		return base64EncodedChars;
	}

	/**
	 * Annex B precedence: a non-empty sut.annexbEnable, then the av.annexbEnable value from
	 * MFWUtil, then "false".
	 */
	private void setAnnexbSettings(MFWSIPRegistrationDTO regDTO, Properties connectProperties) {
		String annexbEnal = connectProperties.getProperty("sut.annexbEnable", "");

		if (!annexbEnal.equals(""))
			regDTO.setAnnexbEnable(annexbEnal);
		else {
			String sibmAnnexb = MFWUtil.getProperty("av.annexbEnable");
			if (sibmAnnexb != null && !sibmAnnexb.equals(""))
				regDTO.setAnnexbEnable(sibmAnnexb);
			else
				regDTO.setAnnexbEnable(Boolean.FALSE.toString().toLowerCase());
		}

	}

	/**
	 * Converts a policy value to text by its attribute type: 1 as String, 2 Boolean, 3 Integer, 4
	 * Long. A missing policy, any other type or any error yields an empty string.
	 */
	private String getPolicyValue(String communityId, String policyName) {
		String result = "";
		try {
			LOGGER.fine("policyName :: " + policyName);
			Policy policy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, policyName);

			if (policy == null)
				return "";

			if (1 == policy.getAttrType()) {
				result = (String) policy.getAttrValue();
			} else if (2 == policy.getAttrType()) {
				result = ((Boolean) policy.getAttrValue()).toString();
			} else if (3 == policy.getAttrType()) {
				result = ((Integer) policy.getAttrValue()).toString();
			} else if (4 == policy.getAttrType()) {
				result = ((Long) policy.getAttrValue()).toString();
			}

			LOGGER.fine("policyValue :: " + result);
		} catch (Exception e) {

			result = "";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only the value "true", in any case, enables FIPS; missing, other or failing values disable
	 * it, and setIPV6Settings below follows the same rule.
	 */
	private void setFIPSSettings(MFWSIPRegistrationDTO regDTO, Properties connectProperties) {
		try {

			String enableFIPS = connectProperties.getProperty("av.EnableFIPSSupport", "");
			if (enableFIPS.equalsIgnoreCase("true"))
				regDTO.setEnableFIPSSupport(true);
			else
				regDTO.setEnableFIPSSupport(false);

		} catch (Exception e) {
			regDTO.setEnableFIPSSupport(false);
		}

	}

	private void setIPV6Settings(MFWSIPRegistrationDTO regDTO, Properties connectProperties) {
		try {
			String enableIPV6 = connectProperties.getProperty("av.EnableIPv6", "");
			if (enableIPV6.equalsIgnoreCase("true"))
				regDTO.setEnableIPv6(true);
			else
				regDTO.setEnableIPv6(false);
		} catch (Exception e) {
			regDTO.setEnableIPv6(false);
		}

	}

	/**
	 * Encodes the password characters with the given charset, then zeroes both the source
	 * characters and the buffer's backing array; properties that are not SIPProperties, or a null
	 * password, give null.
	 */
	private byte[] getAuthPasswordBytes(Properties connectProperties, String characterEncoding) {
		byte[] authPasswordBytes = null;

		if (connectProperties instanceof SIPProperties) {
			char[] authPasswordChars = ((SIPProperties) connectProperties).getAuthPassword();

			if (authPasswordChars == null)
				return authPasswordBytes;

			CharBuffer cb = CharBuffer.wrap(authPasswordChars);
			ByteBuffer bb = Charset.forName(characterEncoding).encode(cb);

			authPasswordBytes = new byte[bb.remaining()];
			bb.get(authPasswordBytes);

			CommunityUtil.zeroMemory(authPasswordChars);
			CommunityUtil.zeroMemory(bb.array());

		}
		return authPasswordBytes;
	}

	/**
	 * Cloud ICE settings come entirely from the media TURN properties; a missing enable flag or
	 * token-auth flag parses as false.
	 */
	private void setICECloudettings(MFWSIPRegistrationDTO regDTO, Properties connectProperties) {
		String isICEEnabled = connectProperties.getProperty("av.MediaTURNNATTraversalEnabled", "false");
		regDTO.setIceEnable(isICEEnabled);
		regDTO.setMediaIceEnable(Boolean.parseBoolean(connectProperties.getProperty("av.MediaTURNNATTraversalEnabled")));

		regDTO.setIceUserName("");
		regDTO.setIceUserPassword("");
		regDTO.setMediaIceTcpServer(connectProperties.getProperty("av.MediaTURNServerTcpHost", ""));
		regDTO.setMediaTurnTcpPort(connectProperties.getProperty("av.MediaTURNServerTcpPort", ""));
		regDTO.setMediaIceUdpServer(connectProperties.getProperty("av.MediaTURNServerUdpHost", ""));
		regDTO.setMediaTurnUdpPort(connectProperties.getProperty("av.MediaTURNServerUdpPort", ""));
		regDTO.setMediaIceTlsServer(connectProperties.getProperty("av.MediaTURNServerTlsHost", ""));
		regDTO.setMediaTurnTlsPort(connectProperties.getProperty("av.MediaTURNServerTlsPort", ""));
		regDTO.setMediaTurnTransportSSLEnabled(Boolean.parseBoolean(connectProperties.getProperty("av.mediaTURNServerTransportSSLEnabled")));
		regDTO.setMediaIceRto(connectProperties.getProperty("av.MediaTURNIceRto", ""));
		regDTO.setMediaIceRm(connectProperties.getProperty("av.MediaTURNIceRm", ""));
		regDTO.setMediaIceRc(connectProperties.getProperty("av.MediaTURNIceRc", ""));

		// setting the TURN token authentication settings..
		regDTO.setMediaIceAuthTokenEnable(Boolean.parseBoolean(connectProperties.getProperty("av.MediaTURNTokenAuthEnabled")));
		// When token auth is on, the token and its renewal interval are stored and the shared
		// listener is installed so renewed tokens reach the native side; otherwise the token
		// credential is cleared.
		if (regDTO.getMediaIceAuthTokenEnable() != null && regDTO.getMediaIceAuthTokenEnable().equalsIgnoreCase("true")) {
			String tokenCredential = connectProperties.getProperty("TURN_AUTH_TOKEN", "");
			String expirationTime = connectProperties.getProperty("av.MediaTURNNATKeepAliveRequestInterval", "");
			regDTO.setAnonymousTokenCred(tokenCredential);
			regDTO.setMediaTurnTokenExpirationTime(expirationTime);

			// register the listner which will be used to convey the new
			// authentication token to MFW
			LOGGER.info("register the listner::");
			TURNTokenListnerImpl listner = TURNTokenListnerImpl.getInstance();
			TURNAuthTokenManager.getTokenManager().setTURNTokenListner(listner);

		} else
			regDTO.setAnonymousTokenCred("");

		regDTO.setMediaTurnAcceptTcp(connectProperties.getProperty("av.MediaTURNServerAcceptTcp", ""));

	}

}
