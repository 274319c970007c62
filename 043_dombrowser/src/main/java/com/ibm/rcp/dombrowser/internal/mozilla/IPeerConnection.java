/*
 * Carries the interface ID and the numeric constants of a native peer connection interface. It
 * adds no callable methods, so LAST_METHOD_ID equals nsISupports.LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class IPeerConnection extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 0; //$NON-NLS-1$

public static final String IPEERCONNECTION_IID_STRING = "14afc8e7-e421-4d0c-99a5-69308d871481"; //$NON-NLS-1$
public static final nsID IPEERCONNECTION_IID = new nsID(IPEERCONNECTION_IID_STRING);
/**
 * Hints are separate bits, so they can be combined with OR; audio plus video gives 0x03.
 */
public static final int kHintAudio = 0x01;
public static final int kHintVideo = 0x02;
/**
 * kActionNone is -1, which keeps it outside the 0 to 3 range used by the real actions.
 */
public static final int kActionNone = -1;
public static final int kActionOffer = 0;
public static final int kActionAnswer = 1;
public static final int kActionPRAnswer = 2;
public static final int kActionRollback = 3;
/**
 * ICE states are numbered 0 to 4.
 */
public static final int kIceGathering = 0;
public static final int kIceWaiting = 1;
public static final int kIceChecking = 2;
public static final int kIceConnected = 3;
public static final int kIceFailed = 4;
/**
 * Connection states are numbered 0 to 4.
 */
public static final int kNew = 0;
public static final int kNegotiating = 1;
public static final int kActive = 2;
public static final int kClosing = 3;
public static final int kClosed = 4;
/**
 * Data channel reliability codes are shorts numbered 0 to 2.
 */
public static final short kDataChannelReliable = 0;
public static final short kDataChannelPartialReliableRexmit = 1;
public static final short kDataChannelPartialReliableTimed = 2;
/**
 * Error codes skip 0x01 and 0x07.
 */
public static final int kNoError = 0;
public static final int kInvalidCandidate = 0x02;
public static final int kInvalidMediastreamTrack = 0x03;
public static final int kInvalidState = 0x04;
public static final int kInvalidSessionDescription = 0x05;
public static final int kIncompatibleSessionDescription = 0x06;
public static final int kIncompatibleMediaStreamTrack = 0x08;
public static final int kInternalError = 0x09;
/**
 * Equal to kInternalError (0x09), the highest error code defined here.
 */
public static final int kMaxErrorType = kInternalError;

public IPeerConnection(int /*long*/ address) {
	super(address);
}

}
