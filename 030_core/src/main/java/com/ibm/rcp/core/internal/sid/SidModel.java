package com.ibm.rcp.core.internal.sid;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;

/**
 * Base model for session identifier
 * 
 * <p>
 * <code>SidModel</code> is responsible for managing connection's specific informations.
 * </p>
 * 
 * @see Sid description of <code>Sid</code>
 * 
 * 
 */
public abstract class SidModel {

	/**
	 * Size of the key
	 */
	private static final int KEY_SIZE = 128;

	/**
	 * Source of randomness for key generation
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private InetAddress host = null;

	private int port = 0;

	private byte[] key = null;

	public Object clone(Object sid) {
		return null;
	}

	/**
	 * Retrieve the port used by the daemon.
	 * 
	 * 
	 * @return the port used by the daemon.
	 */
	public int getPort() {
		if (port == 0) {
			int min = 49152;
			int max = 65535;
			port = (int) ((max - min) * Math.random() + min);
		}
		return port;
	}

	/**
	 * Retrieve the hostname
	 * 
	 * @return the host IP address
	 */
	public InetAddress getHost() {
		if (host == null) {
			try {
				InetAddress addr = InetAddress.getByName(null);
				host = addr;
			}
			catch (UnknownHostException e) {
				host = null;
			}
		}
		return host;
	}

	/**
	 * Retrieve the installation id.
	 * 
	 * 
	 * @return the installation id.
	 */
	public abstract String getInstallId();

	/**
	 * Retrieve the key
	 * 
	 * @return the key
	 */
	public byte[] getKey() {
		if (key == null) {
			key = new byte[KEY_SIZE];
			RANDOM.nextBytes(key);
		}
		return key;
	}

	/**
	 * Retrieve the cipher algorithm
	 * 
	 * @return the cipher algorithm
	 */
	public String getCipher() {
		return "TripleDES"; //$NON-NLS-1$
	}


	/**
	 * @return the URL of the store for the SidModel.
	 * @throws MalformedURLException
	 *             if some issue occurs.
	 */
	public abstract URL getURL()
		throws MalformedURLException;

}
