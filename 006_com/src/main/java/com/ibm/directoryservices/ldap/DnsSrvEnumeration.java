/*
 * Looks up the DNS SRV records for a service, protocol and domain through JNDI and enumerates them
 * as DnsSrv objects. The constructor runs the whole query once and copies the record strings into
 * memory, so the DNS context is already closed before any element is read. The JNDI factory class
 * and the timeout property names are static and shared by every instance, and changing them
 * affects only lookups constructed afterwards. next(String) lets a caller resume after a record it
 * saw on an earlier, separate lookup.
 */
package com.ibm.directoryservices.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class DnsSrvEnumeration implements Enumeration {
   /**
    * Stays null when the lookup returns no SRV attribute, and the accessors below treat that as an
    * empty enumeration.
    */
   private Enumeration m_srvs = null;
   private static String m_factoryClassName = "com.sun.jndi.dns.DnsContextFactory";
   private static String m_timeoutPropName = "com.sun.jndi.dns.timeout.initial";
   private static String m_retriesPropName = "com.sun.jndi.dns.timeout.retries";
   
   public static String getSpecificationVersion() {
      return "1.0";
   }

   public static void setFactoryClassName(String s) {
      m_factoryClassName = s; 
   }
   
   public static String getFactoryClassName() {
      return m_factoryClassName;
   }
   
   public static void setTimeoutInitialPropertyName(String s) {
      m_timeoutPropName = s;
   }

   public static String getTimeoutInitialPropertyName() {
      return m_timeoutPropName;
   }

   public static void setTimeoutRetriesPropertyName(String s) {
      m_retriesPropName = s;
   }

   public static String getTimeoutRetriesPropertyName() {
      return m_retriesPropName;
   }
   
   public static final String LDAP_SERVICE               = "_ldap";
   public static final String TCP_PROTO                  = "_tcp";
   
   public DnsSrvEnumeration(String service, String proto, String domain, int rootDseTimeout, int rootDseRetries) throws NamingException {
      Hashtable environment = null;
      DirContext dirContext = null;
      NamingEnumeration srvEnum = null;

      // *** Initialize
      // *** Setup the DNS lookup
      try {
         environment = new Hashtable();
         environment.put("java.naming.factory.initial", DnsSrvEnumeration.getFactoryClassName());
         environment.put (DnsSrvEnumeration.getTimeoutInitialPropertyName(), Integer.toString(rootDseTimeout));
         environment.put (DnsSrvEnumeration.getTimeoutRetriesPropertyName(), Integer.toString(rootDseRetries));
         dirContext = new InitialDirContext(environment);
   
         // The queried name is service.proto.domain, for example _ldap._tcp followed by the
         // domain, and only the SRV attribute is requested.
         Attributes nsAttrs = dirContext.getAttributes(service + "." + proto + "." + domain, new String[] {"SRV"});
         Attribute srva = nsAttrs.get("SRV");
         Enumeration srvs = null;
         if (srva != null) {
            Vector v = new Vector();
            srvEnum = srva.getAll();
            while (srvEnum.hasMore()) {
               v.add((String)srvEnum.next());
            }
            srvs = v.elements();
            m_srvs = srvs;
         }
      } finally {
         // Either handle may still be null if an earlier step threw. The exception from closing it
         // is swallowed, so any NamingException from the lookup still propagates.
         try { srvEnum.close(); } catch (Exception ex) {}
         try { dirContext.close(); } catch (Exception ex) {}
      }
   }
   
   public boolean hasMore() {
      boolean hasMore;
      
      try {
         // A null m_srvs throws here, and that is reported as false.
         hasMore = m_srvs.hasMoreElements();
      } catch (Exception ex) {
         hasMore = false;
      }
      
      return hasMore;
   }

   public boolean hasMoreElements() {
      return m_srvs != null && m_srvs.hasMoreElements();
   }

   public DnsSrv next() {
      DnsSrv dnsSrv = null;
      
      try {
         String srv = ((String)m_srvs.nextElement());
         // Removes the trailing dot of a fully qualified target name before the record string is
         // parsed.
         if (srv.endsWith(".")) {
            srv = srv.substring(0,srv.length()-1);
         }
         dnsSrv = new DnsSrv(srv);
      } catch (Exception ex) {
         dnsSrv = null;
      }
      
      return dnsSrv;
   }
   
   public Object nextElement() {
      return next();
   }
   
   public DnsSrv next(String s) {
      DnsSrv dnsSrv = null;
      
      // Skips records up to and including the first whose string form equals s, then returns the
      // one after it. For example, with records A, B and C, next("B") returns C. If s never
      // matches, all records are consumed and null is returned.
      dnsSrv = next();
      while (dnsSrv != null) {
         if (dnsSrv.toString().equals(s)) {
            dnsSrv = next();
            break;
         } else {
            dnsSrv = next();
         }
      }
      
      return dnsSrv;
   }         
}
