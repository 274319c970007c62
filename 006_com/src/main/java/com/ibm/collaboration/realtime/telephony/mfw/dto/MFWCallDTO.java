/*
 * Holds the state of one call: its handle and mode, security values, connection, pause and answer
 * flags, and the video canvas and listener. Creating an instance also starts its own video refresh
 * monitor, which callers reach through getRefreshMonitor. The key, suite and token getters turn a
 * missing value into an empty string, so callers never receive null for those three.
 */
package com.ibm.collaboration.realtime.telephony.mfw.dto;

import com.ibm.collaboration.realtime.telephony.mfw.jni.MFWVideoRefreshEventMonitor;

import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Canvas;

/**
 * This Class is storing the various call related information - CallHandle
 * SRTP Key Crypto Suite Token Call mode
 *
 */
public class MFWCallDTO {

	/**
	 * Handle given at construction; it can still be replaced later through setCallHandle.
	 */
	private String callHandle;
	private int callMode;
	private boolean mediaChangeRequest;
	private String srtpKey;
	private String cryptoSuite;
	private String token;
	private boolean callConnected;
	private boolean isVideoCallActive = false;
	private Canvas remoteCanvas = null;
	private ControlListener contorlListner = null;
	private boolean videoPaused = false;
	private MFWVideoRefreshEventMonitor refreshMonitor = null;
	private boolean isCallPaused = false;

	/**
	 * Stays null until setCommunityId is called.
	 */
	private String communityId = null;

	private boolean isAnswered = false;

	public MFWCallDTO(String callHandle) {
		this.callHandle = callHandle;
		// The monitor is created and started for each call before any other field is set, and it
		// is never replaced because it has no setter.
		refreshMonitor = new MFWVideoRefreshEventMonitor();
		refreshMonitor.start();
	}

	public String getCallHandle() {
		return callHandle;
	}

	public void setCallHandle(String callHandle) {
		this.callHandle = callHandle;
	}

	public int getCallMode() {
		return callMode;
	}

	public void setCallMode(int callMode) {
		this.callMode = callMode;
	}

	public boolean isMediaChangeRequest() {
		return mediaChangeRequest;
	}

	public void setMediaChangeRequest(boolean mediaChangeRequest) {
		this.mediaChangeRequest = mediaChangeRequest;
	}

	public String getSrtpKey() {
		// The empty string is stored back, so after the first read the field itself is no longer
		// null.
		if (srtpKey == null) {
			srtpKey = "";
		}
		return srtpKey;
	}

	public void setSrtpKey(String srtpKey) {
		this.srtpKey = srtpKey;
	}

	public String getCryptoSuite() {
		if (cryptoSuite == null) {
			cryptoSuite = "";
		}
		return cryptoSuite;
	}

	public void setCryptoSuite(String cryptoSuite) {
		this.cryptoSuite = cryptoSuite;
	}

	public String getToken() {
		if (token == null) {
			token = "";
		}
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isCallConnected() {
		return callConnected;
	}

	public void setCallConnected(boolean callConnected) {
		this.callConnected = callConnected;
	}

	/**
	 * Fields are read directly rather than through the getters, so a key, suite or token that has
	 * never been read shows as null here, but as empty once it has been read.
	 */
	public String toString() {
		StringBuilder str = new StringBuilder();

		str.append("callHandle=").append(callHandle).append(" callMode=").append(callMode)
		.append(" mediaChangeRequest=").append(mediaChangeRequest).append(" srtpKey=").append(srtpKey)
		.append(" cryptoSuite=").append(cryptoSuite).append(" token=").append(token).append(" callConnected=")
		.append(callConnected);

		return str.toString();
	}

	public boolean isVideoCallActive() {
		return isVideoCallActive;
	}

	public void setVideoCallActive(boolean isVideoCallActive) {
		this.isVideoCallActive = isVideoCallActive;
	}

	public Canvas getRemoteCanvas() {
		return remoteCanvas;
	}

	public void setRemoteCanvas(Canvas remoteCanvas) {
		this.remoteCanvas = remoteCanvas;
	}

	public ControlListener getContorlListner() {
		return contorlListner;
	}

	public void setContorlListner(ControlListener contorlListner) {
		this.contorlListner = contorlListner;
	}

	public boolean isVideoPaused() {
		return videoPaused;
	}

	public void setVideoPaused(boolean videoPaused) {
		this.videoPaused = videoPaused;
	}

	public MFWVideoRefreshEventMonitor getRefreshMonitor() {
		return refreshMonitor;
	}

	public boolean isCallPaused() {
		return isCallPaused;
	}

	public void setCallPaused(boolean isCallPaused) {
		this.isCallPaused = isCallPaused;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public boolean isAnswered() {
		return isAnswered;
	}

	public void setAnswered(boolean isAnswered) {
		this.isAnswered = isAnswered;
	}

	

}
