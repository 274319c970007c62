package com.ibm.directoryservices.ldap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

public class Ping extends Thread {

	private String m_Host = null;
	private int    m_Port = 0;
	private int    m_Timeout = 0;
	private Object m_Context = null;

	/**
	 * The order must match the (String, Integer, Integer, Object) constructor that discover()
	 * looks up reflectively. A locator class without that public constructor makes discover()
	 * throw NoSuchMethodException. The cache fields declared further down are still null at this
	 * point, so each entry is loaded through classForName and then cached.
	 */
	protected static final Class[] ConstructorParameterTypes = new Class[] {
		(Ping.stringClass == null) ? (Ping.stringClass=classForName("java.lang.String"))   : Ping.stringClass,
		(Ping.integerClass == null)? (Ping.integerClass=classForName("java.lang.Integer")) : Ping.integerClass,
		(Ping.integerClass == null)? (Ping.integerClass=classForName("java.lang.Integer")) : Ping.integerClass,
		(Ping.objectClass == null) ? (Ping.objectClass=classForName("java.lang.Object"))   : Ping.objectClass
	};

	/** returns the specification version of this class */
	public static String getSpecificationVersion() {
		return "1.0";
	}
	public Ping(
			String Host,
			int Port,
			int Timeout,
			Object Context) {
		m_Host = Host;
		m_Port = Port;
		m_Timeout = Timeout;
		m_Context = Context;
	}
	/**
	 * This Integer form is the one reached reflectively from discover(). A null Port or Timeout
	 * throws NullPointerException.
	 */
	public Ping(
			String Host,
			Integer Port,
			Integer Timeout,
			Object Context) {
		m_Host = Host;
		m_Port = Port.intValue();
		m_Timeout = Timeout.intValue();
		m_Context = Context;
	}
	public Ping(String Host, int Port, int Timeout) {
		m_Host = Host;
		m_Port = Port;
		m_Timeout = Timeout;
		m_Context = null;
	}
	public String getHost() { return m_Host; }
	public int getPort() { return m_Port; }
	public int getTimeout() { return m_Timeout; }
	public Object getContext() { return m_Context; }
	/**
	 * Hooks for subclasses, all empty here. doRun runs before the connect, doAlive only after a
	 * successful connect, and doException on any failure.
	 */
	public void doRun() {
		return;
	}
	public void doAlive() {
		return;
	}
	public void doException(Exception ePing) {
		return;
	}
    public void run() {

		try {

			/* something may have to be initialized first in derived class */

			doRun();

	    	/* a port is only known to be listened on after an actual connect */

	    	InetSocketAddress server = new InetSocketAddress(m_Host, m_Port);
	    	Socket client = new Socket();

	    	// The timeout is in milliseconds; zero waits without limit, and a negative value
	    	// throws IllegalArgumentException, which ends in doException.
	    	client.connect(server, m_Timeout);
	    	client.close();

	    	/* we didn't throw an exception, meaning a port connect was possible */

	    	doAlive();

		} catch (Exception ePing) {
			doException(ePing);
		}
    }
	public static void discover(
			Class cLocator,
			String Host,
			int[] DefaultHosts,
			int DefaultPort,
			int Timeout,
			Vector Context) throws NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
		// Without the flag, hosts are probed one at a time.
		discover(cLocator, Host, DefaultHosts, DefaultPort, Timeout, false, Context);
	}
	public static void discover(
			Class cLocator,
			String Host,
			int[] DefaultHosts,
			int DefaultPort,
			int Timeout,
			boolean Parallel,
			Vector Context) throws NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {

		/* get a constructor for the locator class */

		Constructor constructor = cLocator.getConstructor(ConstructorParameterTypes);

		/* use an abstraction for the host list */

		HostAddressEnumeration hosts = new HostAddressEnumeration(Host, DefaultHosts);

		/* sequential or parallel execution? */

		if (Parallel == false) {

			/* invoke each locator thread sequentially (one at a time) */

			while (hosts.hasMoreElements()) {

				/* next host in list */

				String next = hosts.nextElement().toString();

				/* construct the locator for the single host */

				Ping ping = (Ping)constructor.newInstance(
						next,
						new Integer(DefaultPort),
						new Integer(Timeout),
						Context);
				// start followed by join keeps the probes strictly sequential. If the caller is
				// interrupted, its interrupt status is kept and no further probes are started,
				// while the current probe may still be running.
				ping.start();
				try { ping.join(); } catch (InterruptedException exIgnore) { Thread.currentThread().interrupt(); return; }
			}

		} else {

			/* invoke all locator threads in parallel (all at once) */

			Thread[] locators = new Thread[hosts.remainingElements()];
			int index = 0;

			/* start all of the locator threads */

			while (hosts.hasMoreElements()) {

				/* next host in list */

				String next = hosts.nextElement().toString();

				/* construct the locator for the single host */

				Ping ping = (Ping)constructor.newInstance(
						next,
						new Integer(DefaultPort),
						new Integer(Timeout),
						Context);

				/* store in reference list */

				locators[index] = ping;
				// Every locator gets the same Context vector, so in parallel mode they may touch
				// it concurrently.
				locators[index].start();
				index++;
			}

			/* busy-wait until no thread is alive any more */

			boolean someStillAlive = true;
			// This spins without sleeping and returns only once every thread has ended. With no
			// hosts the array is empty and the loop exits at once.
			while (someStillAlive == true) {
				someStillAlive = false;
				for (int testAlive = 0; testAlive < locators.length; testAlive++) {
					if (locators[testAlive].isAlive() == true) {
						someStillAlive = true;
						break;
					}
				}
			}
		}
	}

	/* cached classes for the constructor parameter types */

	static Class stringClass;
	static Class integerClass;
	static Class objectClass;

	/**
	 * ClassNotFoundException is wrapped in NoClassDefFoundError with its cause kept. This runs
	 * during static initialisation, so a failure stops the class from loading.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
