package com.ibm.rcp.database.core.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Wraps a driver data source, warns about calls on a thread named "main", logs failures and
 * proxies every returned connection.
 */
public class DataSourceProxy implements InvocationHandler {

	private static final String CLASS_NAME = DataSourceProxy.class.getName();
	private static final Logger LOGGER = Logger.getLogger(DataSourceProxy.class.getPackage().getName());

	private Object obj;
	private String name;

	private static final String GET_CONNECTION_METHOD = "getConnection"; //$NON-NLS-1$
	private static final String MAIN_THREAD = "main"; //$NON-NLS-1$

	/**
	 * Factory method for creating a <code>DataSourceProxy</code>.
	 * <p>
	 * Returns a proxy instance that enumerates the interfaces implemented by
	 * the supplied object.
	 * @param name the managed data source name.
	 * @param obj the datasource instance returned by the driver.
	 * @return a new <code>DataSourceProxy</code> instance containing the appropriate interfaces.
	 */
	public static Object newInstance(String name, Object obj) {
		// Interfaces declared by obj's class and by each of its superclasses are implemented by the proxy.
		return Proxy.newProxyInstance(obj.getClass().getClassLoader(), getAllInterfaces(obj.getClass()), new DataSourceProxy(name, obj));
	}

	private static Class<?>[] getAllInterfaces(Class<?> c) {
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			for (Class<?> i : k.getInterfaces()) {
				interfaces.add(i);
			}
		}
		return interfaces.toArray(new Class<?>[interfaces.size()]);
	}

	/**
	 * Initialize the proxy with the object instance and the name of the object.
	 * 
	 * @param name the managed data source name.
	 * @param obj  the object to be proxied.
	 */
	private DataSourceProxy(String name, Object obj) {
		this.name = name;
		this.obj = obj;
	}

	/**
	 * Invokes the method requested on the proxied object.  A warning is
	 * logged when operations are executed on the main thread.  Connections
	 * returned by <code>getConnection</code> are wrapped in a
	 * <code>ConnectionProxy</code>.
	 * 
	 * @param proxy the proxied object
	 * @param method the method on the proxied object to execute
	 * @param parameterObjects the parameters to the method
	 * @return the execution results from the method
	 * @throws Throwable if the invoked method throws
	 */
	public Object invoke(Object proxy, Method method, Object[] parameterObjects) throws Throwable {
		// If we are being called on the UI thread give a warning to the user
		// that this "may" not be the desired result.   We do not prohibit this
		// behavior as connection creation may be extremely quick and in the properties
		// dialog it is desirable to provide the user with a test connection facility that
		// does not allow the user to modify the properties page while the connection
		// is being validated.
		if (Thread.currentThread().getName().equals(MAIN_THREAD)) {
			// The thread is matched by name only; the call is never blocked.
			LOGGER.logp(Level.WARNING, CLASS_NAME, "invoke", Messages.AccessOnMainThread, this.name); //$NON-NLS-1$
		}		
		Object result = null;
		
		try {
			result = method.invoke(obj, parameterObjects);

		} catch (InvocationTargetException e) {
			String message = NLS.bind(Messages.DataSourceProxy_ErrorInvoking, new String[] { name, method.getName() });
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "invoke", message, e.getTargetException()); //$NON-NLS-1$
			// Rethrowing the target exception keeps the driver's own exception type visible to the
			// caller.
			throw e.getTargetException();
		}
		// Matched by name, so every getConnection overload, with or without credentials, has its
		// result wrapped in a ConnectionProxy.
		if (method.getName().equals(GET_CONNECTION_METHOD)) {
			return ConnectionProxy.newInstance(name, result);
		} else {
			return result;
		}
	}
}
