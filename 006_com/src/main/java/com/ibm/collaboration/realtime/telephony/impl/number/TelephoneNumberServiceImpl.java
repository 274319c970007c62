/*
 * Chooses which telephone number service to use for a community host, using implementations
 * contributed through the Eclipse extension registry. The first constructed instance reads every
 * contribution into a static map keyed by its community host attribute, and later instances share
 * that map without reading the registry again. getService resolves a host in a fixed order: an
 * exact host match, then the "*" entry, then an entry with a null key, and finally this object
 * itself.
 */
package com.ibm.collaboration.realtime.telephony.impl.number;

import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.internal.number.TelephoneNumberServiceInternal;
import com.ibm.collaboration.realtime.telephony.number.AbstractTelephoneNumberService;
import com.ibm.collaboration.realtime.telephony.number.TelephoneNumberService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public class TelephoneNumberServiceImpl extends AbstractTelephoneNumberService
  implements TelephoneNumberServiceInternal
{
  private static final String CNAME = TelephoneNumberServiceImpl.class.getName();

  private static final String EXTENSION_POINT =
    "com.ibm.collaboration.realtime.telephony.core.telephoneNumberService"; //$NON-NLS-1$

  private static final String CLASS = "class"; //$NON-NLS-1$
  private static final String COMMUNITY_HOST = "communityHost"; //$NON-NLS-1$

  /**
   * Shared by all instances. Keys may be null for contributions without a communityHost attribute,
   * which HashMap permits, and a later contribution with the same host replaces an earlier one.
   */
  private static final Map<String, TelephoneNumberService> s_services =
    new HashMap<String, TelephoneNumberService>();

  /**
   * Set after the first load attempt whether or not any service loaded, so an empty or failed
   * registry read is not retried by later instances.
   */
  private static boolean s_servicesLoaded;

  /**
   * Constructor.
   */
  public TelephoneNumberServiceImpl()
  {
    super();

    if (!s_servicesLoaded)
    {
      loadAvailableServices();
      s_servicesLoaded = true;
    }
  }

  public TelephoneNumberService getService()
  {
    // Passing null skips the exact-host lookup, so the result comes from the "*" entry, a null-key
    // entry, or this object.
    return getService(null);
  }

  public TelephoneNumberService getService(String communityHost)
  {
    TelephoneNumberService service = null;

    // A host that is not in the map falls through to the same fallbacks as null; e.g. with entries
    // for "a" and null only, getService("b") returns the null-key service.
    if (communityHost != null && s_services.containsKey(communityHost))
    {
      service = s_services.get(communityHost);
    }
    else if (s_services.containsKey("*")) //$NON-NLS-1$
    {
      service = s_services.get("*"); //$NON-NLS-1$
    }
    else if (s_services.size() > 0)
    {
      // Fall back to a service registered without a community host
      final Iterator iterator = s_services.entrySet().iterator();

      // Only an entry whose key is null is taken; entries for other specific hosts are skipped,
      // and service stays null if no null key exists.
      while (iterator.hasNext())
      {
        final Map.Entry entry = (Map.Entry) iterator.next();
        if (entry.getKey() != null)
        {
          continue;
        }

        service = (TelephoneNumberService) entry.getValue();
        break;
      }
    }

    // If no matching service was found, use this object as the service
    if (service == null)
    {
      // This fallback means the method never returns null, even when no contribution loaded.
      service = this;
    }

    if (TelephoneNumberServiceImpl.LOGGER.isLoggable(Level.FINE))
    {
      TelephoneNumberServiceImpl.LOGGER.logp(Level.FINE, CNAME,
        "getService", //$NON-NLS-1$
        new StringBuffer().append("communityHost=").append(communityHost) //$NON-NLS-1$
        .append(" service=").append(service).toString()); //$NON-NLS-1$
    }

    return service;
  }

  /**
   * Loads the services registered with the
   * <code>telephoneNumberService</code> extension point.
   */
  private void loadAvailableServices()
  {
    final IExtensionRegistry registry = Platform.getExtensionRegistry();
    final IExtensionPoint extensionPoint =
      registry.getExtensionPoint(EXTENSION_POINT);

    // Without the extension point nothing is loaded and the map stays empty.
    if (extensionPoint != null)
    {
      final IExtension[] extensions = extensionPoint.getExtensions();

      if (TelephoneNumberServiceImpl.LOGGER.isLoggable(Level.FINE))
      {
        TelephoneNumberServiceImpl.LOGGER.logp(Level.FINE, CNAME,
          "loadAvailableServices", //$NON-NLS-1$
          new StringBuffer().append("Number of telephone number services:") //$NON-NLS-1$
          .append(extensions.length).toString());
      }

      if (extensions != null && extensions.length > 0)
      {
        for (int i = 0; i < extensions.length; i++)
        {
          final IConfigurationElement[] configurationElements =
            extensions[i].getConfigurationElements();

          for (int j = 0; j < configurationElements.length; j++)
          {
            String clazz = null;
            String communityHost = null;
            
            try
            {
              clazz = configurationElements[j].getAttribute(CLASS);
              communityHost = configurationElements[j].getAttribute(COMMUNITY_HOST);

              final TelephoneNumberService service =
                (TelephoneNumberService) configurationElements[j].createExecutableExtension(CLASS);

              // communityHost is null when the attribute is absent, which registers the service as
              // the null-key fallback.
              s_services.put(communityHost, service);

              if (TelephoneNumberServiceImpl.LOGGER.isLoggable(Level.FINE))
              {
                TelephoneNumberServiceImpl.LOGGER.logp(Level.FINE, CNAME,
                  "loadAvailableServices", //$NON-NLS-1$
                  new StringBuffer().append(
                    "Telephony number service for:") //$NON-NLS-1$
                    .append(communityHost).append(" is:") //$NON-NLS-1$
                    .append(service).toString());
              }
            }
            catch (Throwable t)
            {
              // A failure on one element is logged and the loop moves on to the next element;
              // clazz and communityHost stay null if the failure came before they were read.
              final String message =
                NLS.bind(LogMessages.warn_telephone_number_service_problem,
                  new Object[] { t.toString(), clazz, communityHost });
              
              LOGGER.logp(Level.WARNING, CNAME, "loadAvailableServices", //$NON-NLS-1$
                message);
            }
          }
        }
      }
    }
  }
}
