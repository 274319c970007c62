/*
 * Lists the framework's registered services using the bundle context kept by CollectorActivator.
 * For each reference it prints the reference itself, the bundle that registered it, and an
 * indented list of the bundles currently using it.
 */
package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.PrintWriter;

import org.osgi.framework.Bundle;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class OSGiServicesSection implements ISAComponentSummary
{
  /* (non-Javadoc)
   * @see com.ibm.rcp.internal.isa.util.ISAComponentSummary#getTitle()
   */
  public String getTitle()
  {
    return "OSGi Services";
  }

  /* (non-Javadoc)
   * @see com.ibm.rcp.internal.isa.util.ISAComponentSummary#write(java.io.PrintWriter)
   */
  public void write(PrintWriter w)
  {
      try
      {
        // A null class name and a null filter ask for references of every class. A null or empty
        // result writes nothing at all.
        ServiceReference refs[] = CollectorActivator.getBundleContext().getServiceReferences((String) null, null);
        if ((refs == null) || (refs.length<=0))
        		return;
        
        for (int i = 0, len = refs.length; i < len; ++i)
        {
          ServiceReference ref = refs[i];
          
          // Write out the name.
          w.println(ref);
          
          // Figure out who registered it.
          w.print("  ");
          w.print("Registered by:");
          w.print(" ");
          w.println(ref.getBundle());
          
          // Write out all bundles using the service.
          Bundle bundles[] = ref.getUsingBundles();
          // OSGi returns null here when no bundle is using the service, which selects the "No
          // Bundles" line instead of an empty list.
          if (bundles != null)
          {
            w.print("  ");
            w.println("Bundles using service:");
            for (int ii = 0, llen = bundles.length; ii < llen; ++ii)
            {
              w.print("    ");
              w.println(bundles[ii]);
            }
          }
          else
          {
            w.print("  ");
            w.println("No Bundles using this service.");
          }
        }
      }
      catch (InvalidSyntaxException e)
      {
      }
  }

}
