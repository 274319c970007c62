/*
 * Holds one candidate LDAP endpoint, as host and port, together with whether a server was found
 * there and that server's vendor name and version.
 */
package com.ibm.directoryservices.ldap;

public class LdapLocatorResult implements Cloneable {
   private String m_host = null;
   private int m_port = 0;
   private boolean m_located = false;
   private String m_vendorName = null;
   private String m_vendorVersion = null;
   
   public static String getSpecificationVersion() {
      return "1.0";
   }
   
   public LdapLocatorResult(String s, int i) {
      m_host = s;
      m_port = i;
      m_located = false;
      m_vendorName = null;
      m_vendorVersion = null;
   }
   
   /**
    * Copies every field of another LdapLocatorResult into this one, whereas Object.clone would
    * return a new object. A null host in the source makes new String throw NullPointerException.
    */
   public void clone(Object o) {
      LdapLocatorResult ldapLocatorResult = (LdapLocatorResult)o;
      m_host = new String(ldapLocatorResult.m_host);
      m_port = ldapLocatorResult.m_port;
      m_located = ldapLocatorResult.m_located;
      m_vendorName = ldapLocatorResult.m_vendorName;
      m_vendorVersion = ldapLocatorResult.m_vendorVersion;
   }
   
   public String getHost() {
      return m_host;
   }
   
   public int getPort() {
      return m_port;
   }
   
   public boolean getLocated() {
      return m_located;
   }
   
   public String getVendorName() {
      return m_vendorName;
   }
   
   public String getVendorVersion() {
      return m_vendorVersion;
   }
         
   public void setLocated(String vendorName, String vendorVersion) {
      m_located = true;
      m_vendorName = vendorName;
      // Null vendor details become empty strings, so once a result is located its getters return
      // non-null values.
      if (m_vendorName == null) m_vendorName = "";
      m_vendorVersion = vendorVersion;
      if (m_vendorVersion == null) m_vendorVersion = "";
   }

}
