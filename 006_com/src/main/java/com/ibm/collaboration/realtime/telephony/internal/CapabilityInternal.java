/*
 * Adds six capability name strings to the published capability interface; CallInternal extends
 * this interface, so internal call objects expose these names alongside the ones inherited from
 * Capability.
 */
package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.Capability;

/**
 * Capability
 */
public interface CapabilityInternal extends Capability {
	
	public static final String CAPABILITY_AV_DEVICE_CONTROL = "avDeviceControl"; //$NON-NLS-1$
	public static final String CAPABILITY_DELAY_START_VIDEO = "delayStartVideo"; //$NON-NLS-1$
	public static final String CAPABILITY_ENABLE_VIDEO_FOR_CTC_CALL_TYPE = "enableVideoForCTCCallType"; //$NON-NLS-1$
	public static final String CAPABILITY_VIDEO_REQUIRES_ACTIVE_CALL = "videoRequiresActiveCall"; //$NON-NLS-1$
	public static final String CAPABILITY_AUDIO_STATISTICS = "audioStatistics"; //$NON-NLS-1$
	public static final String CAPABILITY_VIDEO_STATISTICS = "videoStatistics"; //$NON-NLS-1$
}
