package com.ibm.rcp.offline.internal.util.offlinemanager;

/**
 * Offline service helper for offline tier services
 */
public class OfflineTierOfflineHelperImpl extends OfflineServiceHelperImpl 
		implements OfflineTierOfflineHelper 
{

	/**
	 * Constructs a OfflineTierOfflineHelperImpl with default parameters
	 */
	public OfflineTierOfflineHelperImpl() 
	{
		// Starts with no service. Call setOfflineService before any alert that reaches a service
		// callback, or handleAlert dereferences null.
		this(null);
	}

	/**
	 * Constructs a OfflineTierOfflineHelperImpl with specified OfflineService
	 * @param service The OfflineService for this OfflineTierOfflineHelper
	 */
	public OfflineTierOfflineHelperImpl(OfflineService service) 
	{
		// With no context, the initial state is read from the offline manager.
		super(service);
	}

	/**
	 * Constructs a OfflineTierOfflineHelperImpl with specified offline priority
	 * @param service The OfflineService for this OfflineTierOfflineHelper
	 * @param priority Offline priority for this OfflineTierOfflineHelper
	 */
	public OfflineTierOfflineHelperImpl(OfflineService service, int priority) 
	{
		super(service, priority);
	}

	/**
	 * Constructs a OfflineTierOfflineHelperImpl with specified OfflineService
	 * and specified context
	 * @param service The OfflineService for this OfflineTierOfflineHelper
	 * @param context Context associated with this OfflineTierOfflineHelper
	 */
	public OfflineTierOfflineHelperImpl(OfflineService service,
			Object context) 
	{
		// A non-null context makes the helper start ONLINE and listen for alerts under that
		// context.
		super(service, context);
	}

	/**
	 * Constructs a OfflineTierOfflineHelperImpl with specified OfflineService,
	 * specified context and specified priority
	 * @param service The OfflineService for this OfflineTierOfflineHelper
	 * @param context Context associated with this OfflineTierOfflineHelper
	 * @param priority Offline priority for this OfflineTierOfflineHelper	 
	 */
	public OfflineTierOfflineHelperImpl(OfflineService service, Object context,
			int priority) 
	{
		super(service, context, priority);
	}
}
