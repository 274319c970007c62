package com.ibm.collaboration.realtime.telephony.softphone.media;

/**
 * The SRTP crypto policy of a media stream: crypto suite, key parameters and session parameters.
 */
public class CryptoPolicy {

	private final String suite;

	private final String keyParams;

	private final String sessionParams;

	public CryptoPolicy(String suite, String keyParams, String sessionParams) {
		this.suite = suite;
		this.keyParams = keyParams;
		this.sessionParams = sessionParams;
	}

	public CryptoPolicy(String suite, String sessionParams) {
		this(suite, null, sessionParams);
	}

	public String toString() {
		// The key parameters are not written, so the policy can be logged.
		return "CryptoPolicy[suite=" + suite + ", params=" + sessionParams + (keyParams != null ? ", key set" : "") + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
