/*
 * Creates the DaemonConnect implementation whose class name comes from the
 * "daemonconnect.provider" system property, or DefaultDaemonConnect when that property is unset.
 * The class is looked up through up to three class loaders in turn, and then its constructor
 * taking a Socket and a SidModel is called by reflection. Callers get either a ready instance or
 * an exception; null is never returned.
 */
package com.ibm.rcp.core.internal.connect;

import com.ibm.rcp.core.internal.daemon.Messages;
import com.ibm.rcp.core.internal.sid.SidModel;

import java.lang.reflect.Constructor;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class ConnectFactory {

	private static final String DAEMONCONNECT_PROVIDER_PROPERTY = "daemonconnect.provider";
	private static final String DEFAULT_DAEMONCONNECT_PROVIDER = "com.ibm.rcp.core.internal.connect.DefaultDaemonConnect";

	private static final String CLASS_NAME = ConnectFactory.class.getName();
	private static final String PKG = ConnectFactory.class.getPackage().getName();

	private static Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * Create a DaemonConnect implementation using the given {@link Socket} and {@link SidModel}
	 * 
	 * @param socket
	 * @param sidModel
	 * @return DaemonConnect if the configured daemonconnect provider class can be loaded, exception otherwise
	 */
	public static DaemonConnect createDaemonConnect(Socket socket, SidModel sidModel)
	throws Exception {
		Exception exception;
		
		String sidModelPath = SidModel.class.getName();
		String socketPath = Socket.class.getName();
		
		Class clazz = null;

		// System.getProperty with a default means an unset property gives the default class name,
		// while an empty property value is used as it stands.
		String clsname = System.getProperty(DAEMONCONNECT_PROVIDER_PROPERTY, 
				DEFAULT_DAEMONCONNECT_PROVIDER);

		if ( _logger.isLoggable(Level.FINE))
			_logger.logp(Level.FINE, CLASS_NAME, "createDaemonConnect", "Launcher ****clsname="
					+ clsname); 

		// Loaders are tried in this order: this class's own loader, the thread context loader,
		// then the system loader. Null entries are skipped, and the first loader that finds the
		// class ends the loop.
		List loaders = new LinkedList();
		loaders.add(ConnectFactory.class.getClassLoader());
		loaders.add(Thread.currentThread().getContextClassLoader());
		loaders.add(ClassLoader.getSystemClassLoader());
		
		Iterator loaderIter = loaders.iterator();
		while (clazz == null && loaderIter.hasNext()) {
			ClassLoader classLoader;
			try {
				Object obj = loaderIter.next();
				if (obj == null) {
					continue;
				}
				classLoader = (ClassLoader) obj;
				clazz = classLoader.loadClass(clsname);
			} catch (ClassNotFoundException e) {
				
			}
		}
		// Reached only when every loader threw ClassNotFoundException or was null; the message is
		// bound with the class name.
		if (clazz == null) {
			String msg = NLS.bind(Messages.warn_daemon_notfound,
					clsname);
			exception = new Exception(msg);
			throw exception;
		}

		try {
			Class sidModelClass = Class.forName(sidModelPath);
			Class socketClass = Class.forName(socketPath);
			// The provider needs a public constructor with exactly the parameter types (Socket,
			// SidModel). If it lacks one, getConstructor throws NoSuchMethodException. A class
			// that is not a DaemonConnect fails the cast with ClassCastException. Both are
			// rethrown to the caller unchanged.
			Constructor ctor = clazz.getConstructor(new Class[] {
					socketClass, sidModelClass
			});
			DaemonConnect instance = (DaemonConnect) ctor.newInstance(new Object[] {
					socket, sidModel
			});
			return instance;
		} catch (Exception e) {
			throw e;
		}
	}

}
