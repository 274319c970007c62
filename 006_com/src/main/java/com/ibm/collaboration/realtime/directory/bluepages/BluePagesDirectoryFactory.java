/*
 * Gives out one BluePagesService per RtcSession, keeping created services in a static list shared
 * by all factory instances. Sessions are matched with equals. A miss creates a service, creates
 * the list if needed, and stores the service there. A null session, or an exception while building
 * the service, yields null. Both cases are logged only at FINE.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BluePagesDirectoryFactory
  implements DirectoryServiceFactory
{
  private static ArrayList<BluePagesService> serviceInstances = null;
  private static final Logger logger = Logger.getLogger(BluePagesDirectoryFactory.class.getPackage().getName());
  

  public BluePagesDirectoryFactory() {}
  
  public DirectoryService getDirectoryService(RtcSession session)
  {
    if ((session == null) && (logger.isLoggable(Level.FINE))) {
      // The new Throwable only records the caller's stack trace for the log.
      logger.log(Level.FINE, "Who called me with NULL?", new Throwable());
    }
    if (session == null) {
      return null;
    }
    try
    {
      BluePagesService sInstance = null;
      
      // reuse the service already created for this session, if any
      if ((serviceInstances != null) && (session != null))
      {
        Iterator<BluePagesService> iter = serviceInstances.iterator();
        while (iter.hasNext())
        {
          BluePagesService instance = (BluePagesService)iter.next();
          // Linear scan that stops at the first service whose session equals the requested one.
          if (session.equals(instance.getRtcSession()))
          {
            sInstance = instance;
            break;
          }
        }
      }
      
      if (sInstance == null) {
        sInstance = new BluePagesService(session);
        if (serviceInstances == null) {
          serviceInstances = new ArrayList();
        }
        serviceInstances.add(sInstance);
      }
      return sInstance;
    }
    catch (Exception e)
    {
      // The failure is logged only at FINE, and the caller just receives null.
      logger.log(Level.FINE, e.getMessage(), e);
    }
    return null;
  }
}
