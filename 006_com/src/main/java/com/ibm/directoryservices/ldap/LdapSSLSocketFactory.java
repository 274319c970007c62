package com.ibm.directoryservices.ldap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class LdapSSLSocketFactory extends SocketFactory {
	/* An SSLSocketFactory that uses our TrustManager to avert the certificate check.
	 * It's a bit weird, since the class is a wrapper for the real SocketFactory.
	 */

	    private static SocketFactory m_realFactory = null;

	    static {
	        // We create our own factory, which is the SocketFactory returned
	        // by an init using our TrustManager.
	        TrustManager[] trustManagers = new TrustManager[] {new LdapSSLTrustManager()};
	        try {
	            SSLContext ctx = SSLContext.getInstance("SSL");
	            ctx.init(null, trustManagers, null);
	            m_realFactory = ctx.getSocketFactory();
	        } catch (GeneralSecurityException ex) {
	            ex.printStackTrace();
	        }
	    }

	    public static SocketFactory getDefault() {
	        return new LdapSSLSocketFactory();
	    }

	    public Socket createSocket() throws IOException {
	        return m_realFactory.createSocket();
	    }

	    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
	        return m_realFactory.createSocket(host, port);
	    }

	    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
	        return m_realFactory.createSocket(host, port, localAddress, localPort);
	    }

	    public Socket createSocket(InetAddress host, int port) throws IOException {
	        return m_realFactory.createSocket(host, port);
	    }

	    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
	        return m_realFactory.createSocket(host, port, localAddress, localPort);
	    }
}
