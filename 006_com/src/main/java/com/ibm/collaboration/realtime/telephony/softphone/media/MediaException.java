package com.ibm.collaboration.realtime.telephony.softphone.media;

/**
 * Thrown when the media engine fails to set up, send or receive media.
 */
public class MediaException extends Exception {
	private static final long serialVersionUID = 1L;
}
