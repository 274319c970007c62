package com.ibm.spamguru.classifier;

import java.net.Socket;

/**
 * Returns one of the RC_ constants; RC_NOTFOUND reuses the HTTP not-found code.
 */
public interface ProtocolQueryable1  {
	public static final int RC_KEEPALIVE=1;
	public static final int RC_NOTOUCH=2;
	public static final int RC_NOTFOUND=404;
	// RC_KEEPALIVE: Have done something, will be burning CPU during next
	//               seconds;
	// RC_NOTOUCH: Nothing done by this; not useful by itself but can extend
	//             uptime
	// RC_NOTFOUND: Unknown query
	public int handleProtocolQuery1(String query,Socket reply);
	}
