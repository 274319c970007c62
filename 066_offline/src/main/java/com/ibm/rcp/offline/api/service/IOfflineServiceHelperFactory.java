package com.ibm.rcp.offline.api.service;

import com.ibm.rcp.offline.internal.service.OfflineServiceHelperFactoryImpl;

/**
 * A factory for creating offline service helpers for offline services who
 * want to participate with the offline manager when changes to offline, or
 * online state, have occurred.
 */
public interface IOfflineServiceHelperFactory {
	/**
	 * Return an instance of the input device offline service helper factory.
	 */
	public static final IOfflineServiceHelperFactory INSTANCE = new OfflineServiceHelperFactoryImpl();
	
	/**
	 * A method for creating an offline service helper for this offline service implementation.
	 * This instance will be registered to help coordinate the offline aware state of both
	 * the offline service instance and its collaborating programmable server.
	 * <p>
	 * This form of the create method will associate the specified offline aware service
	 * instance with the default instance of the programmable server.
	 * @param instance An instance of an offline service.
	 * @return An instance of the offline service helper associated with this instance
	 * of the offline service.
	 */
	public IOfflineServiceHelper create (IOfflineService instance);
	
	/**
	 * A method for creating an offline service helper for this offline service implementation.
	 * This instance will be registered to help coordinate the offline aware state of both
	 * the offline service instance and its collaborating programmable server.
	 * <p>
	 * This form of the create method will associate the specified offline aware service
	 * instance with the default instance of the programmable server.
	 * @param instance An instance of an offline service.
	 * @param options Any options that are to affect the behavior of the manager.
	 * @return An instance of the offline service helper associated with this instance
	 * of the offline service.
	 */
	public IOfflineServiceHelper create (IOfflineService instance, int options);
	
	/**
	 * A method for creating an offline service helper for this offline service implementation.
	 * This instance will be registered to help coordinate the offline aware state of both
	 * the offline service instance and its collaborating programmable server.
	 * <p>
	 * The <code>programmableServerKey</code> argument is the unique identifier of an online
	 * server.  This identifier should be the same as that used for the server's Online Server
	 * Request Manager.  If no instance of the Online Server Request Manager for this
	 * ProgrammableServer key exists, one will be created.
	 * <p>
	 * If the value of the <code>programmableServerKey<code> is <code>null</code> the
	 * default server will be assumed.
	 * @param instance An instance of an offline service.
	 * @param programmableServerKey The key used to uniquely identify the
	 * programmable server instance context to which this service helper will belong. 
	 * @return An instance of the offline service helper associated with this instance
	 * of the offline service.
	 */
	public IOfflineServiceHelper create (IOfflineService instance, Object programmableServerKey);
	
	/**
	 * A method for creating an offline service helper for this offline service implementation.
	 * This instance will be registered to help coordinate the offline aware state of both
	 * the offline service instance and its collaborating programmable server.
	 * <p>
	 * The <code>programmableServerKey</code> argument is the unique identifier of an online
	 * server.  This identifier should be the same as that used for the server's Online Server
	 * Request Manager.  If no instance of the Online Server Request Manager for this
	 * ProgrammableServer key exists, one will be created.
	 * <p>
	 * If the value of the <code>programmableServerKey<code> is <code>null</code> the
	 * default server will be assumed.
	 * @param instance An instance of an offline service.
	 * @param programmableServerKey The key used to uniquely identify the
	 * programmable server instance context to which this service helper will belong. 
	 * @param options Any options that are to affect the behavior of the programmable
	 * server instance context to which this service helper will belong.
	 * @return An instance of the offline service helper associated with this instance
	 * of the offline service.
	 */
	public IOfflineServiceHelper create (IOfflineService instance, Object programmableServerKey, int options);
	
	
}
