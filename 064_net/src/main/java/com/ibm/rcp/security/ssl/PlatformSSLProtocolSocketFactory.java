package com.ibm.rcp.security.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.Security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The SSL socket factory of the platform. Its sockets come from an SSL context of the protocol
 * the platform sets in the security property "SSLContext.Algorithm" (TLS when unset), with the
 * default key and trust managers, so the trust manager algorithm the platform sets
 * ("ssl.TrustManagerFactory.algorithm") decides which servers are trusted. The context is made on
 * first use.
 */
public class PlatformSSLProtocolSocketFactory extends SSLSocketFactory {

	private SSLSocketFactory factory;

	private synchronized SSLSocketFactory getFactory() throws IOException {
		if (factory == null) {
			String protocol = Security.getProperty("SSLContext.Algorithm"); //$NON-NLS-1$
			try {
				SSLContext context = SSLContext.getInstance(protocol == null ? "TLS" : protocol); //$NON-NLS-1$
				context.init(null, null, null);
				factory = context.getSocketFactory();
			} catch (GeneralSecurityException e) {
				IOException ioe = new IOException(e.getMessage());
				ioe.initCause(e);
				throw ioe;
			}
		}
		return factory;
	}

	public String[] getDefaultCipherSuites() {
		try {
			return getFactory().getDefaultCipherSuites();
		} catch (IOException e) {
			return new String[0];
		}
	}

	public String[] getSupportedCipherSuites() {
		try {
			return getFactory().getSupportedCipherSuites();
		} catch (IOException e) {
			return new String[0];
		}
	}

	public Socket createSocket() throws IOException {
		return getFactory().createSocket();
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return getFactory().createSocket(socket, host, port, autoClose);
	}

	public Socket createSocket(String host, int port) throws IOException {
		return getFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return getFactory().createSocket(host, port, localHost, localPort);
	}

	public Socket createSocket(InetAddress host, int port) throws IOException {
		return getFactory().createSocket(host, port);
	}

	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return getFactory().createSocket(address, port, localAddress, localPort);
	}
}
