package com.ibm.rcp.database.core.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Wraps a driver connection so that each call made on a thread named "main" is logged as a
 * warning, and each failure is logged before it is rethrown.
 */
public class ConnectionProxy implements InvocationHandler {

	private static final String CLASS_NAME = ConnectionProxy.class.getName();
	private static final Logger LOGGER = Logger.getLogger(ConnectionProxy.class.getPackage().getName());

	private Object obj;
	private String name;

	private static final String MAIN_THREAD = "main"; //$NON-NLS-1$

	/**
	 * Factory method for creating a <code>ConnectionProxy</code>.
	 * <p>
	 * If the supplied object is an instance of {@link Connection}, the 
	 * returned proxy implements the <code>Connection</code> interface;
	 * otherwise the proxy implements no interfaces.
	 * 
	 * @param name the datasource name.
	 * @param obj the connection instance returned by the driver.
	 * @return a new <code>ConnectionProxy</code> instance containing the appropriate interfaces.
	 */
	public static Object newInstance(String name, Object obj) {
		// If obj is not a Connection, the proxy implements no interfaces, so only the Object
		// methods can reach invoke.
		List interfaces = new Vector();
		if (obj instanceof Connection)
			interfaces.add(Connection.class);
		// The driver's own class loader defines the proxy, so Connection must be visible from that
		// loader.
		return Proxy.newProxyInstance(obj.getClass().getClassLoader(), (Class[]) interfaces.toArray(new Class[interfaces.size()]), new ConnectionProxy(name, obj));
	}

	/**
	 * Initialize the proxy with the object instance and the name of the object.
	 * 
	 * @param name the managed data source name.
	 * @param obj  the object to be proxied.
	 */
	private ConnectionProxy(String name, Object obj) {
		this.name = name;
		this.obj = obj;
	}

	/**
	 * Invokes the method requested on the proxied object.  A warning is
	 * logged when <code>Connection</code> operations are executed on the
	 * main thread.
	 * 
	 * @param proxy the proxy instance being invoked.
	 * @param method the method to be invoked on the proxy.
	 * @param parameters the method parameters signature.
	 */
	public Object invoke(Object proxy, Method method, Object[] parameters) throws Throwable {
		// If we are being called on the UI thread give a warning to the user
		// that this "may" not be the desired result.   We do not prohibit this
		// behavior as connection creation may be extremely quick and in the properties
		// dialog it is desirable to provide the user with a test connection facility that
		// does not allow the user to modify the properties page while the connection
		// is being validated.
		if (Thread.currentThread().getName().equals(MAIN_THREAD)) {
			// The thread is recognised by its name only, and the call still goes ahead after the
			// warning.
			LOGGER.logp(Level.WARNING, CLASS_NAME, "invoke", Messages.AccessOnMainThread, this.name); //$NON-NLS-1$
		}
		try {
			return method.invoke(obj, parameters);

		} catch (InvocationTargetException e) {
			String message = NLS.bind(Messages.ConnectionProxy_ErrorInvoking, new String[] { name, method.getName() });
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "invoke", message, e.getTargetException()); //$NON-NLS-1$
			// Throwing the target exception rather than the wrapper lets callers see the original
			// SQLException declared by Connection.
			throw e.getTargetException();
		}
	}
}
