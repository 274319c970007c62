/*
 * Routes a failure through pluggable detectors that classify it into Fault objects, then passes
 * the combined faults to every registered handler. Detectors and handlers come from two Eclipse
 * extension points and are kept in TreeMaps keyed by integer order. Both therefore run in
 * ascending order, and a later registration with the same order replaces the earlier one. The
 * static detectAndHandle methods all go through the shared default instance. Its synchronized
 * detectAndHandle2 loads the extensions once, skips a failure equal to the last one seen on the
 * calling thread, and does nothing while the offline manager reports offline.
 */
package com.ibm.rcp.net.faults;

import com.ibm.rcp.net.faults.internal.Detector;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class DetectAndHandle {

	/**
	 * Detectors keyed by Integer order; TreeMap iteration is ascending, so lower order values run
	 * first.
	 */
	private SortedMap detectors = new TreeMap();

	/**
	 * Handlers are keyed the same way; a handler element without an order is appended after the
	 * current highest key.
	 */
	private SortedMap handlers = new TreeMap();

	private static DetectAndHandle instance;

	/**
	 * Static, so extension loading happens once per class, and processElements always registers
	 * into the default instance.
	 */
	private static boolean init = false;

	/* Storage for the last Throwable to avoid processing the same exception many times */
	private static ThreadLocal lastThrowable = new ThreadLocal();

	/**
	 * Created on the first failure that is not a repeat, then reused for every later check.
	 */
	private static IOfflineManager _offlineManager = null;

	/* Name of this package.. used during logging */
	private final static String PKG = DetectAndHandle.class.getPackage().getName();

	/* Name of this class.. used during logging */
	private final static String CLASS_NAME = DetectAndHandle.class.getName();

	// For managing logging
	private static Logger _logger = Logger.getLogger(PKG);

	private static final String DETECTOR_ATTRIBUTE = "detectorClass";

	private static final String HANDLER_ATTRIBUTE = "handlerClass";

	private static final String ORDER_ATTRIBUTE = "order";

	public DetectAndHandle()
	{
	}

	/**
	 * Creates the shared instance under the class lock so concurrent first callers all get the
	 * same object.
	 */
	public static DetectAndHandle getDefaultInstance()
	{
		synchronized (DetectAndHandle.class)
		{
			if (instance == null)
				instance = new DetectAndHandle();
			return instance;
		}
	}

	private synchronized void detectAndHandle2(Throwable failure, ServiceType serviceType, Object message)
	{
		loadOnce();

		/*
		 * Check to see if the exception is the same one we last processed. If it is, return.
		 */
		Throwable lastT = (Throwable) lastThrowable.get();
		// Throwable.equals is identity unless a subclass overrides it, so this skips only the same
		// exception object reported again on this thread; a null failure throws
		// NullPointerException here.
		if (failure.equals(lastT))
			return;
		// Recorded before the offline check, so a repeat is ignored even if its first report was
		// skipped while offline.
		lastThrowable.set(failure);

		if (_offlineManager == null)
			_offlineManager = IOfflineManagerFactory.INSTANCE.create();

		// While offline, failures are neither detected nor handled.
		if (_offlineManager.isOffline())
			return;

		Fault f[] = detect(failure, serviceType, message);

		if (f != null && f.length >= 1)
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, "DetectAndHandler.handle( Fault[]=");
				for (int i = 0; i < f.length; i++)
					_logger.log(Level.FINEST, "  fault[" + i + "]= " + f[i]);
				_logger.log(Level.FINEST, ")DetectAndHandler.detect");
			}
			handle(f);
		}
		else if (_logger.isLoggable(Level.FINEST))
			_logger.logp(Level.FINEST, CLASS_NAME, "detectAndHandle2",
						 "DetectAndHandler,detectAndHandle() Not categorized as a fault: "
								 + failure.getClass() + "\n Message: ", failure.getMessage());
	}

	/**
	 * Loads the registered detectors and handlers once: when the faults bundle starts (see
	 * {@link FaultsActivator}), else at the first failure.
	 */
	synchronized void loadOnce()
	{
		if (!init)
		{
			loadRegisteredElements();
			// Set only after loading returns, so an exception during loading leaves init false and
			// the next call tries again.
			init = true;
		}
	}

	public static void detectAndHandle(Throwable failure)
	{
		getDefaultInstance().detectAndHandle2(failure, null, null);
	}

	public static void detectAndHandle(Throwable failure, ServiceType serviceType, Object message)
	{
		getDefaultInstance().detectAndHandle2(failure, serviceType, message);
	}

	public static void detectAndHandle(Throwable failure, Object message)
	{
		getDefaultInstance().detectAndHandle2(failure, null, message);
	}

	/**
	 * Runs each detector in ascending order and passes the faults found so far, so a later
	 * detector can see them. A detector that throws is logged and skipped, and a fault already in
	 * the list by equals is not added twice.
	 */
	private Fault[] detect(Throwable failure, ServiceType serviceType, Object message)
	{

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASS_NAME, "detect");

		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "Exception:", failure);
			// The new exception is logged only to record the caller's stack trace.
			_logger.log(Level.FINEST, "Called by", new Exception(" Caller:"));
		}

		List faults = new LinkedList();

		Collection detectorList = detectors.values();

		Iterator i = detectorList.iterator();
		while (i.hasNext())
		{
			Detector d = (Detector) i.next();
			Fault[] faultDetected;
			try
			{
				faultDetected = d.detect(failure, serviceType, message, faults);
			}
			catch (Exception e)
			{
				if (_logger.isLoggable(Level.FINER))
					_logger.logp(Level.FINER, CLASS_NAME, "DetectAndHandler.detect",
								 "Exception caught in a detector" , e);
				continue;
			}

			if (faultDetected != null && faultDetected.length > 0)
				for (int j = 0; j < faultDetected.length; j++)
					if (!faults.contains(faultDetected[j]))
						faults.add(faultDetected[j]);
		}

		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLASS_NAME, "detect");

		// Returns an empty array rather than null when no detector found anything.
		return (Fault[]) faults.toArray(new Fault[faults.size()]);
	}

	/**
	 * Calls every handler in ascending order with the same array; an exception from one handler is
	 * logged and the rest still run. An empty array returns before any handler is called.
	 */
	public void handle(Fault[] faults)
	{
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASS_NAME, "handle");

		if (faults.length == 0)
		{
			if (_logger.isLoggable(Level.FINER))
				_logger.exiting(CLASS_NAME, "handle");
			return;
		}

		Collection handlerList = handlers.values();
		Iterator i = handlerList.iterator();
		while (i.hasNext())
			try
			{
				Handler h = (Handler) i.next();
				h.handle(faults);
			}
			catch (Exception e)
			{
				if (_logger.isLoggable(Level.FINER))
					_logger.logp(Level.FINER, CLASS_NAME, "handle", "Exception occured in a fault handler!", e);
			}

		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLASS_NAME, "handle");
	}

	/**
	 * A null detector is ignored; a detector already stored under the same weight is replaced.
	 */
	public void registerDetector(int weight, Detector d)
	{
		if (d != null)
			detectors.put(new Integer(weight), d);
	}

	public void registerHandler(int weight, Handler h)
	{
		if (h != null)
			handlers.put(new Integer(weight), h);
	}

	/**
	 * A missing extension point is passed as null and skipped by processElements.
	 */
	public void loadRegisteredElements()
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		final IExtensionPoint extensionPoint = registry.getExtensionPoint("com.ibm.rcp.net.faults.detector");
		processElements(extensionPoint, DETECTOR_ATTRIBUTE);

		final IExtensionPoint extensionPoint2 = registry.getExtensionPoint("com.ibm.rcp.net.faults.handler");
		processElements(extensionPoint2, HANDLER_ATTRIBUTE);
	}

	private void processElements(IExtensionPoint extensionPoint, String attribute)
	{
		if (extensionPoint == null)
		{
			return;
		}

		IConfigurationElement[] config = extensionPoint.getConfigurationElements();
		for (int j = 0; j < config.length; j++)
		{
			Object instance = null;
			String order = config[j].getAttribute(ORDER_ATTRIBUTE);
			// Detectors without an order attribute use 100.
			int atOrder = 100;
			if ((order == null) && attribute.equalsIgnoreCase(HANDLER_ATTRIBUTE))
			{
				try
				{
					// A handler without an order goes after the highest handler key so far: keys
					// 100 and 200 give 201. With no handlers, lastKey throws and 100 is used.
					atOrder = ((Integer) handlers.lastKey()).intValue() + 1;
				}
				catch (NoSuchElementException e)
				{
					atOrder = 100;
				}

			}

			try
			{
				if (order != null)
				{
					atOrder = Integer.parseInt(order);
				}

				// If the order is not a number or the class cannot be created, instance stays null
				// and the element is skipped.
				instance = config[j].createExecutableExtension(attribute);

			}
			catch (CoreException e)
			{
				if (_logger.isLoggable(Level.FINER))
					_logger.logp(Level.FINER, CLASS_NAME, "processElements", "CoreException caught", e);
			}
			catch (NumberFormatException e)
			{
				if (_logger.isLoggable(Level.FINER))
					_logger.logp(Level.FINER, CLASS_NAME, "processElements",  "NumberFormatException caught", e);
			}
			catch (Exception e1)
			{
				if (_logger.isLoggable(Level.FINER))
					_logger.logp(Level.FINER, CLASS_NAME, "processElements", "Exception caught", e1);
			}

			if (instance != null)
			{
				// An instance that does not implement the interface expected for its extension
				// point is dropped without logging.
				if (attribute.equals(DETECTOR_ATTRIBUTE) && instance instanceof Detector)
					DetectAndHandle.getDefaultInstance().registerDetector(atOrder, (Detector) instance);
				else if (attribute.equals(HANDLER_ATTRIBUTE) && instance instanceof Handler)
					DetectAndHandle.getDefaultInstance().registerHandler(atOrder, (Handler) instance);

			}

		}
	}

}
