/*
 * Adapts a native media framework, reached through the MFWJNIService singleton, to the MediaEngine
 * interface and relays statistics from that framework to registered MediaEventListeners. The
 * constructor makes this object the delegate of the media event manager from CallFactory and
 * registers it with MFWCallBack, so native events arrive at processPLCMEvent. Calls that reach the
 * native side take a call id and convert it to an int first, except muteVideo, which passes the
 * string through. Adding or removing a PerformanceStatusDialog.UpdateStatusUIJob listener starts
 * or stops native statistics collection for that job's connection. Statistics events become lists
 * of MediaEventMFWStatistics that sendMediaEvent hands to every listener.
 */
package com.ibm.collaboration.realtime.telephony.mfw.media;

import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.internal.media.MediaEventMFWStatistics;
import com.ibm.collaboration.realtime.telephony.internal.media.MediaEventManagerInternal;
import com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener;
import com.ibm.collaboration.realtime.telephony.media.MediaEventListener;
import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEvent;
import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEventListner;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWCallBack;
import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWJNIService;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWUtil;
import com.ibm.collaboration.realtime.telephony.softphone.media.CryptoPolicy;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaException;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaSession;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.PerformanceStatusDialog;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Canvas;

public class MFWMediaManagerImpl implements MFWEventListner, MediaEngine {

	/**
	 * Fully qualified class name, used as the source class in the logp calls of sendMediaEvent.
	 */
	private final String CNAME							= MFWMediaManagerImpl.class.getName();
	
	/**
	 * the class logger.
	 */
	private static final Logger LOGGER = LoggingUtil.LOGGER;

	
	/**
	 * Every native call in this class goes through this one shared service instance, taken when
	 * the object is constructed.
	 */
	private MFWJNIService plcmJniService				=	MFWJNIService.getInstance();
	
	/**
	 * Listeners that receive the MediaEvents built from native statistics; the list object is also
	 * the lock that guards it in addListener, removeListener and sendMediaEvent.
	 */
	private List<MediaEventListener> mediaListeners		= null;
	
	
	/**
	 * Registration with MFWCallBack comes after the listener list is created, because an incoming
	 * native event leads to sendMediaEvent, which locks and copies that list and would fail on
	 * null.
	 */
	public MFWMediaManagerImpl(){
		
		// register this engine as the delegate of the media event manager
		((MediaEventManagerInternal)CallFactory.getInstance().createMediaEventManager()).setDelegate(this);
		
		mediaListeners = new ArrayList<MediaEventListener>(1);
		MFWCallBack.getInstance().registerPLCMEventListener(this);
	}
	
	public boolean createAudioSocket(MediaSession term, InetSocketAddress address)
			throws MediaException {
		return false;
	}


	public Object createAudioStream(MediaSession term, URI uri,
			CryptoPolicy policy, CryptoPolicy bestEffortPolicy)
			throws MediaException {
		return null;
	}


	public boolean createVideoSocket(MediaSession term, InetSocketAddress address)
			throws MediaException {
		return false;
	}


	public Object createVideoStream(MediaSession term, URI uri,
			CryptoPolicy policy, CryptoPolicy bestEffortPolicy)
			throws MediaException {
		return null;
	}


	public void destroyAudioStream(MediaSession term, URI uri, boolean immediate)
			throws MediaException {
		
	}


	public void destroyVideoStream(MediaSession term, URI uri, boolean immediate)
			throws MediaException {
		
	}


	public Object getAudioStream(MediaSession term, URI uri)
			throws MediaException {
		return null;
	}


	public List<String> getAvailableCameraDevices() throws MediaException {
		return null;
	}


	public List<String> getAvailableMicrophoneDevices() throws MediaException {
		return null;
	}


	public List<String> getAvailableSpeakerDevices() throws MediaException {
		return null;
	}


	public String getCameraDevice() throws MediaException {
		return null;
	}


	public List getSupportedAudioCodecs() throws MediaException {
	
		return null;
		
	}


	public Map<Integer, Object[]> getICEAttributes(MediaSession term) {
		return null;
	}


	public String getMicrophoneDevice() throws MediaException {
		return null;
	}


	public double getMicrophoneVolume() throws MediaException {
		return 0;
	}


	public Object getProperty(String name) throws MediaException {
		return null;
	}


	public String getRingDevice() throws MediaException {
		return null;
	}


	public String getSpeakerDevice() throws MediaException {
		return null;
	}


	public double getSpeakerVolume() throws MediaException {
		return 0;
	}


	public List<Integer> getSupportedBitRates() throws MediaException {
		return null;
	}


	public List<Integer> getSupportedFrameRates() throws MediaException {
		return null;
	}

	public List getSupportedVideoCodecs() throws MediaException {
		return null;
	}

	
	public List<VideoResolution> getSupportedResolutions() throws MediaException {
		// Builds a new list on each call with six fixed entries in ascending size, from 128 x 96
		// up to 640 x 480; the initial capacity of 6 matches the entry count.
		ArrayList<VideoResolution> resolutions = new ArrayList<VideoResolution>(6);
		resolutions.add(getVideoResolution("128 x 96 SQCIF" , 128 , 96 ));
		resolutions.add(getVideoResolution("160 x 120 QQVGA" , 160 , 120 ));
		resolutions.add(getVideoResolution("176 x 144 QCIF" , 176 , 144 ));
		resolutions.add(getVideoResolution("320 x 240 QVGA" , 320 , 240 ));
		resolutions.add(getVideoResolution("352 x 288 CIF" , 352 , 288 ));
		resolutions.add(getVideoResolution("640 x 480 VGA" , 640, 480 ));
		
		return resolutions;
	}


	/**
	 * Creates a resolution through the internal device factory and copies the three arguments into
	 * it unchanged, for example ("320 x 240 QVGA", 320, 240) gives description "320 x 240 QVGA",
	 * width 320 and height 240.
	 */
	private VideoResolution getVideoResolution(String videoResolution , int width , int height ){
		VideoResolution videoResolution2 =  DeviceFactoryInternal.getInstanceInternal().createVideoResolution();
		videoResolution2.setDescription(videoResolution);
		videoResolution2.setWidth(width);
		videoResolution2.setHeight(height);
		return videoResolution2;
	}

	public List<String> getUnavailableCameraDevices() throws MediaException {
		return null;
	}


	public int[] getVideoParameters(String codec, String resolution,
			int bitRate) throws MediaException {
		return null;
	}


	public String getVideoResolution(String codec, int width, int height,
			int inResolution, int bitRate, int keyFrequency)
			throws MediaException {
		return null;
	}


	public Object getVideoStream(MediaSession term, URI uri)
			throws MediaException {
		return null;
	}


	/**
	 * Returns true for any callId, including null, without looking the call up.
	 */
	public boolean hasVideo(String callId) throws MediaException {
		/*
		 * Hardcoding this as of now
		 */
		return true;
	}



	public void initialize() throws MediaException {
		
	}



	public void muteAudio(MediaSession term, boolean mute)
			throws MediaException {
		
	}



	public void muteVideo(MediaSession term, boolean mute)
			throws MediaException {
		
	}



	public void pauseAudio(MediaSession term, boolean pause)
			throws MediaException {
		
	}



	public void pauseMediaStream(Object termId, boolean pause)
			throws MediaException {
		
	}



	public void pauseVideo(MediaSession term, boolean pause)
			throws MediaException {
		
	}



	public void receiveAudio(Object termId, boolean receive)
			throws MediaException {
		
	}



	public void receiveVideo(Object termId, boolean receive)
			throws MediaException {
		
	}



	public void releaseSession(MediaSession term) throws MediaException {
		
	}



	public void releaseStreams(MediaSession term) throws MediaException {
		
	}



	public void sendAudio(Object termId, boolean send) throws MediaException {
		
	}



	public void sendDTMF(MediaSession term, int key, URI uri, int duration)
			throws MediaException {
		
	}



	public void sendVideo(MediaSession term, boolean inline)
			throws MediaException {
		
	}



	public void sendVideo(Object termId, boolean send) throws MediaException {
		
	}


	public void sendVideoKeyFrame(MediaSession term) throws MediaException {
		
	}



	public void setCameraDevice(String name) throws MediaException {
		
	}



	public void setMicrophoneDevice(String name) throws MediaException {
		
	}



	public void setMicrophoneVolume(double level) throws MediaException {
		
	}



	public void setProperty(String name, Object value) throws MediaException {
		
	}



	public void setRingDevice(String name) throws MediaException {
		
	}



	public void setSpeakerDevice(String name) throws MediaException {
		
	}



	public void setSpeakerVolume(double level) throws MediaException {
		
	}



	public void setVideoLayout(MediaSession term, Object[] params)
			throws MediaException {
		
	}



	public void showCameraProperties(String name) throws MediaException {
		
	}



	public void startLocalPreview(final Canvas canvas) throws MediaException {
		
	}



	public void stopLocalPreview() throws MediaException {
		
	}



	public void stopVideo(MediaSession term, URI uri) throws MediaException {
		
	}



	public void uninitialize() throws MediaException {
		
	}



	public void processAudio(String callId, byte[] buffer, int nbytes,
			int sampleRate, int numChannels) throws MediaException {
		
	}



	public void startListening(String callId) throws MediaException {
		
	}



	public void startPlayback(String callId, Object source, float volume,
			long numLooping, long intLength) throws MediaException {
		
	}



	public void startReceiving(String callId) throws MediaException {
		
	}



	public void startRecording(String callId, String mime, OutputStream stream,
			boolean slient) throws MediaException {
		
	}



	public void startSending(String callId) throws MediaException {
		
	}



	public void startTalking(String callId) throws MediaException {
		
	}



	public void stopListening(String callId) throws MediaException {
		
	}



	public void stopPlayback(String callId, Object source) throws MediaException {
		
	}



	public void stopReceiving(String callId) throws MediaException {
		
	}



	public void stopRecording(String callId) throws MediaException {
		
	}



	public void stopSending(String callId) throws MediaException {
		
	}



	public void stopTalking(String callId) throws MediaException {
		
	}



	/**
	 * Same result as hasVideo(String): true on every call, with no state consulted.
	 */
	public boolean hasVideo() throws MediaException {
		return true;
	}

	public void addListener(LocalMediaEventListener listener) {
		
	}

	public MediaEvent createMediaEvent(int type, String oid, String eventName,
			Object data, int reason) {
		
		return null;
	}


	public byte[] getLocalSessionDescription(String pid, boolean create)
			throws MediaException {
		
		return null;
	}


	public boolean hasAudio() throws MediaException {
		return true;
	}


	public boolean hasAudio(String callId) throws MediaException {
		return true;
	}


	public boolean hasDTMF(String callId) throws MediaException {
		return true;
	}


	public void init(Properties props) throws MediaException {
		
	}


	public void muteAudio(String callId, boolean mute) throws MediaException {
		// The string call id goes through MFWUtil.stringtoInt, and the mute flag is passed on
		// unchanged to the native microphone mute.
		plcmJniService.muteMicrohone(MFWUtil.stringtoInt(callId), mute);
	}


	public void muteVideo(String callId, boolean mute) throws MediaException {
		// Unlike muteAudio, the call id stays a string here, and muting video is carried out as a
		// native video pause with mute as the pause flag.
		plcmJniService.pauseVideo(callId, mute);
	}


	public byte[] negotiateMedia(String pid, byte[] localSDP, boolean answer)
			throws MediaException {
		return null;
	}

	public void pause(String callId, boolean pause) throws MediaException {
		
	}


	public void pauseAudio(String callId, boolean pause, boolean local)
			throws MediaException {
		
	}


	public void pauseVideo(String callId, boolean pause, boolean local)
			throws MediaException {
		
	}


	public void processMediaEvent(MediaEvent e) throws MediaException {
		
	}


	public void releaseSession(String callId) throws MediaException {
		
	}


	public void removeListener(LocalMediaEventListener listener) {
		
	}


	public void sendDTMF(String callId, int key) throws MediaException {
		
	}


	public void startAudio(String callId) throws MediaException {
		
	}

	
	public void startVideo(String callId, Canvas localCanvas, Canvas remoteCanvas) {
		// This overload declares no MediaException; any error reporting depends on
		// MFWUtil.checkNativeResult, which gets the native return code and 0.
		LOGGER.fine("Enetered startVideo");
		// Both canvases go to the native service as given; the call id is converted to an int
		// first, as in muteAudio.
		MFWUtil.checkNativeResult(plcmJniService.startVideo(MFWUtil.stringtoInt(callId), localCanvas, remoteCanvas),
				0);
	}

	public void startVideo(MediaSession term, URI uri, Canvas localCanvas,
			Canvas remoteCanvas, int index, boolean enableICE)
			throws MediaException {
		
	}


	public void stopAudio(String callId) throws MediaException {
		
	}


	public void stopVideo(String callId) throws MediaException {
		// The native return value is not checked here, unlike startVideo.
		plcmJniService.stopVideo(MFWUtil.stringtoInt(callId));
	}


	public void uninit() throws MediaException {
		
	}


	public void writeSummary(PrintWriter out) {
		
	}

	/**
	 * Invoke by MediaEventManager
	 */
	public void addListener(MediaEventListener listener) {
		// Adding under the list lock keeps this change from interleaving with the snapshot taken
		// in sendMediaEvent. The list does not reject duplicates, so a listener added twice
		// receives each event twice, and a status job added twice starts collection twice.
		synchronized (mediaListeners) {
			mediaListeners.add(listener);
			// Only the performance status job triggers native statistics collection; other
			// listeners are just stored.
			if(listener instanceof PerformanceStatusDialog.UpdateStatusUIJob ){
				PerformanceStatusDialog.UpdateStatusUIJob job= (PerformanceStatusDialog.UpdateStatusUIJob ) listener;
				// Each link from the job to the connection id is checked for null; if any is
				// missing, the listener is still stored but no collection is started.
				if(job.getCallId() != null && job.getCallId().getCallId() != null && job.getCallId().getCallId().getConnectionId() != null){
					plcmJniService.startCollectionMediaStats(MFWUtil.stringtoInt(job.getCallId().getCallId().getConnectionId()));
				}
			}
		}
	}
	
	/**
	 * Invoke by MediaEventManager
	 */
	public void removeListener(MediaEventListener listener) {
		// Removal takes out only the first equal entry, and the result of remove is not used, so a
		// status job that was never added still leads to a stop call for its connection.
		synchronized (mediaListeners) {
			mediaListeners.remove(listener);
			if(listener instanceof PerformanceStatusDialog.UpdateStatusUIJob ){
				PerformanceStatusDialog.UpdateStatusUIJob job= (PerformanceStatusDialog.UpdateStatusUIJob ) listener;
				// Same null chain as in addListener, so collection is stopped for the connection
				// id that started it.
				if(job.getCallId() != null && job.getCallId().getCallId() != null && job.getCallId().getCallId().getConnectionId() != null){
					plcmJniService.stopCollectingMediaStats(MFWUtil.stringtoInt(job.getCallId().getCallId().getConnectionId()));
				}
			}
		}
	}


	public void processPLCMEvent(MFWEvent event) {
		// Only event id 51 is acted on; every other id falls to the default branch and is dropped
		// without logging.
		switch (event.getEventId()) {
		/**
		 * This event carries the media statistics data collected by the PLCM stack
		 * 
		 * MediaEvent will fired from here to UI to update the status 
		 *
		 */
		 case 51 : {
			 	// The supported data must be an ArrayList whose items are HashMaps with String
			 	// values; any other shape throws ClassCastException, and null data throws
			 	// NullPointerException at size().
			 	ArrayList mfwStatistics = (ArrayList)event.getSupportedData();
			 	ArrayList<MediaEventMFWStatistics> statistics = new ArrayList<MediaEventMFWStatistics>();
			 	// One MediaEventMFWStatistics is built per map, in list order, so index i of the
			 	// output matches index i of the input.
			 	for(int i = 0; i< mfwStatistics.size(); i++){
			 		MediaEventMFWStatistics videoStatistics = new MediaEventMFWStatistics();
			 		HashMap stats = (HashMap)mfwStatistics.get(i);
			 		
			 		// Each field is read by its key; a missing key and the literal text "(null)"
			 		// both end up as null through nullCheckForMFWStat.
			 		videoStatistics.channelName = nullCheckForMFWStat((String)stats.get("ChannelName"));
				 	videoStatistics.strParticipantName =nullCheckForMFWStat((String)stats.get("StrParticipantName"));		
				 	videoStatistics.videoFormat = nullCheckForMFWStat((String)stats.get("VideoFormat"));
				 	videoStatistics.videoFrameRate = nullCheckForMFWStat((String)stats.get("VideoFrameRate"));
				 	videoStatistics.videoRateUsed = nullCheckForMFWStat((String)stats.get("VideoRateUsed"));
				 	videoStatistics.audioRate = nullCheckForMFWStat((String)stats.get("AudioRate"));
				 	videoStatistics.packetLoss = nullCheckForMFWStat((String)stats.get("PacketLoss"));
				 	videoStatistics.audioReceivedPacket = nullCheckForMFWStat((String)stats.get("AudioReceivedPacket"));
				 	videoStatistics.videoPacketsLost = nullCheckForMFWStat((String)stats.get("VideoPacketsLost"));
				 	videoStatistics.audioPacketsLost = nullCheckForMFWStat((String)stats.get("AudioPacketsLost"));
				 	videoStatistics.audioJitter = nullCheckForMFWStat((String)stats.get("AudioJitter"));
				 	videoStatistics.videoJitter = nullCheckForMFWStat((String)stats.get("VideoJitter"));
				 	videoStatistics.roundTripTime = nullCheckForMFWStat((String)stats.get("RoundTripTime"));
				 	videoStatistics.videoProtocol = nullCheckForMFWStat((String)stats.get("VideoProtocol"));
				 	videoStatistics.audioProtocol = nullCheckForMFWStat((String)stats.get("AudioProtocol"));
				 	videoStatistics.callRate = nullCheckForMFWStat((String)stats.get("CallRate"));
				 	LOGGER.fine("videoStatistics.toString() ::"+ videoStatistics.toString());
				 	statistics.add(videoStatistics);
			 	}
			 	// The call id comes from the event data map under "callId" and is null if that key
			 	// is absent; the statistics list is the payload, with 116 as the type, an empty
			 	// name and -1 as the reason.
			 	MediaEvent mfStats = new MediaEvent(
						116,
						(String)event.getEventData().get("callId"),
						"",
						statistics,
						-1);
			 	
			 	/**
			 	 * Send the media stats to UI
			 	 */
			 	sendMediaEvent(mfStats);
			 	
			 	break;
			 }
		 default :{
			 break;
		 }
	 }
	}
	
	/**
	 * Package-private, so code in this package can push any MediaEvent to the same listeners, not
	 * only statistics events.
	 */
	void sendMediaEvent(MediaEvent event) {
		// The level check keeps the event's string from being built when FINEST is off.
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CNAME, "sendMediaEvent", "event=" + event);
		}
		// A copy of the list is iterated. Every listener gets the event even if an earlier one
		// throws, because each call is wrapped and its exception is only logged at FINE.
		List<MediaEventListener> listeners;
		// The copy is taken under the lock, but the lock is released before any listener runs, so
		// a listener may call addListener or removeListener during delivery; such changes affect
		// only later events.
		synchronized (mediaListeners) {
			listeners = new ArrayList<MediaEventListener>(mediaListeners);
		}
		for (int i = 0; i < listeners.size(); i++) {
			MediaEventListener listener = listeners.get(i);
			try {
				listener.mediaEventReceived(event);
			} catch (Exception e) {
				LOGGER.logp(Level.FINE, CNAME, "sendMediaEvent", e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Maps the text "(null)", in any letter case, to a real null: for example "(NULL)" gives null
	 * and "12" gives "12". An empty string is returned unchanged.
	 */
	private String nullCheckForMFWStat(String value){
		if(value == null || value.equalsIgnoreCase("(null)")){
			return null;
		}else{
			return value;
		}
	}
}
