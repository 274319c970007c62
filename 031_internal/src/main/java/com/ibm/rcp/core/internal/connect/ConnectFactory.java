/*
 * Decodes URL-encoded request text while keeping literal plus signs, and builds a DaemonConnect by
 * reflection. The implementation class name comes from the daemonconnect.provider system property,
 * falling back to DefaultDaemonConnect. That class is looked up through up to three class loaders
 * and then created through its public (Socket, SidModel) constructor.
 */
package com.ibm.rcp.core.internal.connect;

import com.ibm.rcp.core.internal.launcher.Logging;
import com.ibm.rcp.core.internal.launcher.Messages;
import com.ibm.rcp.core.internal.sid.SidModel;

import java.lang.reflect.Constructor;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectFactory {

	private static final String DAEMONCONNECT_PROVIDER_PROPERTY = "daemonconnect.provider"; 
	private final static String DEFAULT_DAEMONCONNECT_PROVIDER = 
		"com.ibm.rcp.core.internal.connect.DefaultDaemonConnect";

	//  Logger Support...
	private static final String CLAZZ_NAME = ConnectFactory.class.getName();
	private static final String PKG = ConnectFactory.class.getPackage().getName();
	private static Logger _logger = Logging.getLogger(PKG);

	public static String decodeURL( String request ) {

		String decodedRequest = request;
		// URLDecoder would turn each '+' into a space, so pluses are first escaped as %2B and come
		// back as literal pluses: "a+b%20c" becomes "a%2Bb%20c", then "a+b c".
		try {

			//  Substitute %2B for all the plus signs...
			if ( decodedRequest.indexOf('+') >= 0 ) {
				int requestSize = decodedRequest.length();
				StringBuffer requestBuff = new StringBuffer(requestSize);
				for ( int i = 0; i < requestSize; i++ ) {
					char pushChar = decodedRequest.charAt(i);
					if ( pushChar == '+' ) {
						requestBuff.append( "%2B" );
					} else {
						requestBuff.append( pushChar );
					}
				}
				decodedRequest = requestBuff.toString();
			}

			decodedRequest = 
				URLDecoder.decode(decodedRequest, "UTF-8");
		}
		catch (Exception e) {
			// A malformed escape such as "%zz", or a null request, ends here: the input is
			// returned unchanged and a warning is logged.
			decodedRequest = request;
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "decodeURL", 
					Messages.getString("warn.stacktrace"), e
			);
		}
		return decodedRequest;
	}

	public static DaemonConnect createDaemonConnect(Socket socket, SidModel skModel)
	throws Exception {
		Class sidModelClass = null;
		Class socketClass = null;
		Class classDaemonConnect = null;

		Constructor daemonConnectConstructor = null;
		String sidModelClassName = SidModel.class.getName();
		String socketClassName = Socket.class.getName();

		//  first get the class name to load
		String classNameDaemonConnect = System.getProperty(
				DAEMONCONNECT_PROVIDER_PROPERTY, 
				DEFAULT_DAEMONCONNECT_PROVIDER);
		Logging.logp(_logger, Level.FINE, CLAZZ_NAME, "createDaemonConnect", 
		"Launcher ****" + "clsname=" + classNameDaemonConnect);
		List<ClassLoader> classLoaders = 
			new LinkedList<ClassLoader>();

		// Loaders are tried in this order and the first that finds the class wins; a null loader
		// is skipped, and ClassNotFoundException just moves on to the next one.
		classLoaders.add(ConnectFactory.class.getClassLoader());
		classLoaders.add(Thread.currentThread().getContextClassLoader());
		classLoaders.add(ClassLoader.getSystemClassLoader());

		Iterator<ClassLoader> it = classLoaders.iterator();
		while ( classDaemonConnect == null && it.hasNext() ) {
			ClassLoader l = it.next();
			try {
				if ( l == null ) {
					continue;
				}
				classDaemonConnect = l.loadClass( classNameDaemonConnect );
			} catch (ClassNotFoundException notUsed ) {
			};
		}

		if ( classDaemonConnect == null ) {
			String message = Messages.getFormattedMessage( 
					"warn.daemon.notfound", 
					classNameDaemonConnect
			);
			// Reached only when no loader could load the configured class name.
			throw new Exception(message);
		}

		try {
			sidModelClass = Class.forName(sidModelClassName);
			socketClass = Class.forName(socketClassName);

			// The provider must declare a public constructor taking exactly (Socket, SidModel), or
			// getConstructor throws; a class that is not a DaemonConnect fails at the cast below.
			daemonConnectConstructor = classDaemonConnect.getConstructor(
					new Class[] {socketClass, sidModelClass});
			return (DaemonConnect)daemonConnectConstructor.newInstance(new Object[] {socket, skModel});

		} catch (Exception e) {
			throw e;
		}
	}
}
