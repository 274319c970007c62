/*
 * Takes a one-time snapshot of a call's video settings (bit rate, frame rate and resolution) from
 * the call's audio/video device controller while the object is built. The call is looked up by id
 * through the factory's call manager. Each value stays 0 when the call is not a video call, has no
 * controller or reports no resolution, or when a TelephonyServiceException is thrown.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallVideoData;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CallVideoDataImpl implements CallVideoData {

	private int _bitRate, _frameRate, _resolutionHeight, _resolutionWidth;

	private static final Logger _logger = Logger.getLogger(CallVideoDataImpl.class.getPackage().getName());

	CallVideoDataImpl(String callId) {

		// Zero stands for unknown here, and each early return below leaves these values at zero.
		_bitRate = _frameRate = _resolutionHeight = _resolutionWidth = 0;

		try {
			// The casts require the factory's call manager and its calls to implement the internal
			// interfaces, or a ClassCastException is thrown.
			CallInternal call = (CallInternal) ((CallManagerInternal) CallFactory.getInstance().createCallManager()).getCall(callId);

			boolean isVideo = call.isVideoCall();
			if (!isVideo) {
				if (_logger.isLoggable(Level.FINE)) _logger.fine("CallVideoDataImpl: Call " + callId + " is not video call");
				return;
			}

			AudioVideoDeviceController deviceController = call.getAudioVideoDeviceController();
			if (deviceController == null) {
				if (_logger.isLoggable(Level.FINE)) _logger.fine("CallVideoDataImpl: Unable to get A/V device controller for call " + callId);
				return;
			}

			_bitRate = deviceController.getBitRate();
			_frameRate = deviceController.getFrameRate();

			// Height and width are read together, so either both come from the controller or both
			// stay 0.
			VideoResolution videoResolution = deviceController.getResolution();
			if (videoResolution != null) {
				_resolutionHeight = videoResolution.getHeight();
				_resolutionWidth = videoResolution.getWidth();
			} else {
				if (_logger.isLoggable(Level.FINE)) _logger.fine("CallVideoDataImpl: Device controller returned null VideoResolution for call "
						+ callId);
			}

			if (_logger.isLoggable(Level.FINE)) _logger.fine("CallVideoDataImpl: Video data for call " + callId + ": " + toString());
		} catch (TelephonyServiceException e) {
			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, e.getMessage(), e);
		}

	}

	public int getBitRate() {
		return _bitRate;
	}

	public int getFrameRate() {
		return _frameRate;
	}

	public int getResolutionHeight() {
		return _resolutionHeight;
	}

	public int getResolutionWidth() {
		return _resolutionWidth;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For a 640 by 480 stream at 30 frames and a bit rate of 512, this gives "Resolution:
		// 640x480, Frame rate: 30, Bit rate: 512".
		sb.append("Resolution: ").append(_resolutionWidth).append("x").append(_resolutionHeight).append(", Frame rate: ").append(_frameRate)
				.append(", Bit rate: ").append(_bitRate);
		return sb.toString();
	}

}
