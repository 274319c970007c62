package com.ibm.directoryservices.domino;

import com.ibm.directoryservices.ldap.LdapVendorInfo;
import com.ibm.directoryservices.ldap.LdapWizard;
import com.ibm.directoryservices.ldap.LdapWizardCmdArgs;
import com.ibm.directoryservices.ldap.LdapWizardException;

import java.io.PrintWriter;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Adds server checks to LdapWizard: which user search filter fits a server, and whether a server
 * can be used for directory independence (Active Directory or ADAM whose schema defines
 * ibm-ndAuxPerson).
 */
public class DominoLdapWizard extends LdapWizard {
   // Constants used in the suggestFilterType method to specify the type of filter
   // that can be safely used to find users on the specified server.
   public static final int FILTERTYPE_STANDARD              = 0; // Use standard search filter
   public static final int FILTERTYPE_ACTIVEDIRECTORY       = 1; // Microsoft Active Directory or ADAM
   public static final int FILTERTYPE_CUSTOM                = 2; // Use custom filter (unknown, can not be determined)
   public static final int FILTERTYPE_DOMINOLDAP            = 3; // IBM Domino LDAP
   public static final int FILTERTYPE_IBMDIRECTORYSERVER    = 4; // IBM Directory Server
   
   // OIDs
   public static final String IBM_NDAUXPERSON_OID = "2.16.840.1.113678.2.2.2.3.1";

   // Constants used in the verifyDirectoryIndependence method to report whether the
   // specified server can be used
   public static final int DI_SUCCESS                          = 0; // Success
   public static final int DI_VENDOR_ERROR                     = 1; // Server is not Active Directory or ADAM
   public static final int DI_SUBSCHEMASUBENTRY_ERROR          = 2; // Could not get subschemaSubentry
   public static final int DI_SUBSCHEMA_ERROR                  = 3; // Could not get subschema
   public static final int DI_IBM_NDAUXPERSON_ERROR            = 4; // Schema does not define the ibm-ndAuxPerson object class
   public static final int DI_CONFIGURATIONNAMINGCONTEXT_ERROR = 5; // Could not get RootDSE configurationNamingContext - this is required for Active Directory
   public static final int DI_BEHAVIOR_VERSION_ERROR           = 6; // Could not get msDS-Behavior-Version
   public static final int DI_DYNAMIC_AUXILIARY_OBJECTCLASS_ERROR = 7; // Active Directory behavior version is below Windows Server 2003, so dynamic auxiliary object classes are not available

   // Active directory
   private static final String MSDS_BEHAVIOR_VERSION_NAME = "msDS-Behavior-Version";
   private static final int DS_BEHAVIOR_WIN2000 = 0;
   /**
    * Values of msDS-Behavior-Version. Only the 2003 value is used as a threshold: any value below
    * 2, such as 0 for 2000, gives DI_DYNAMIC_AUXILIARY_OBJECTCLASS_ERROR.
    */
   private static final int DS_BEHAVIOR_WIN2003 = 2;
   private static final int DS_BEHAVIOR_WIN2008 = 3;

   // Return the specification version in major.minor format.
   public static String getSpecificationVersion() {
      return "1.1";
   }
   
   public DominoLdapWizard() {
      super();
   }
   
   public DominoLdapWizard(int traceLevel) {
      super(traceLevel);
   }
   
   // Input parameters: LDAP server information (hostname, port, SSL, credentials)
   // This method uses the rootDSE to determine the type of server and then determines the appropriate
   // search filter to use. The search filter is one of FILTERTYPE_XXXX.
   public int suggestFilterType(String ldapHostname, int ldapPort, boolean ssl, String bindDn, String bindPassword) throws LdapWizardException {
      // Any vendor OID not matched below, including an unknown one, leaves FILTERTYPE_STANDARD.
      // This method never returns FILTERTYPE_CUSTOM.
      int filterType = FILTERTYPE_STANDARD;         // Assume we will use the standard filter
      String vendorOid = suggestVendor(ldapHostname, ldapPort, ssl, bindDn, bindPassword);

      // *** Use the specific algorithm, based upon vendor, to determine filter type
      if (vendorOid.equals(LdapVendorInfo.OID_IBM_DIRECTORY_SERVER)) {     
         filterType = FILTERTYPE_IBMDIRECTORYSERVER;
      } else if (vendorOid.equals(LdapVendorInfo.OID_IBM_DOMINO_LDAP)) {
         filterType = FILTERTYPE_DOMINOLDAP;
      } else if ( vendorOid.equals(LdapVendorInfo.OID_MICROSOFT_ACTIVE_DIRECTORY) || vendorOid.equals(LdapVendorInfo.OID_MICROSOFT_ADAM)) {
         filterType = FILTERTYPE_ACTIVEDIRECTORY;
      }
      return filterType;
   }
   
   // Input parameters: see suggestFilterType for input parameter definition, plus the filter type
   // This method is used to verify that the suggested filter type is still valid for the specified server
   public boolean verifyFilterType(String ldapHostname, int ldapPort, boolean ssl, String bindDn, String bindPassword, int filterType) throws LdapWizardException {
      int expectedFilterType = 0;
      boolean good = false;

      // *** Standard and custom returns valid
      if ((filterType == FILTERTYPE_STANDARD) || (filterType == FILTERTYPE_CUSTOM)) {
         good = true;
      } else {
         expectedFilterType = suggestFilterType(ldapHostname, ldapPort, ssl, bindDn, bindPassword);
         good = (filterType == expectedFilterType);
      }

      // *** We are valid
      return good;
   }

   // Input parameters: see suggestVendor
   // This method checks that the server is Active Directory (or ADAM) with a suitable behavior version
   // and that its schema defines the ibm-ndAuxPerson object class. The result is one of DI_XXXX.
   public int verifyDirectoryIndependence(String ldapHostname, int ldapPort, boolean ssl, String bindDn, String bindPassword) throws LdapWizardException {
      int result = DI_SUCCESS;
      DirContext context = null;
      String vendorOid;
      String configurationNamingContext;
      String subschemaSubentryDName;
      NamingEnumeration equalEnumeration;
      String msDsBehaviorVersion;
      
      // *** Open a connection to the LDAP directory
      try {
         // This context serves every attribute read below and is closed in the finally block
         // whatever the outcome.
         context = open(ldapHostname, ldapPort, ssl, bindDn, bindPassword);
         vendorOid = suggestVendor(ldapHostname, ldapPort, ssl, bindDn, bindPassword);
         traceln("verifyDirectoryIndependence.vendorOID = " + vendorOid);
         if (!vendorOid.equals(LdapVendorInfo.OID_MICROSOFT_ACTIVE_DIRECTORY) && !vendorOid.equals(LdapVendorInfo.OID_MICROSOFT_ADAM)) {
            // Only Active Directory and ADAM are supported
            result = DI_VENDOR_ERROR;
         } else {
            if (vendorOid.equals(LdapVendorInfo.OID_MICROSOFT_ACTIVE_DIRECTORY)) {
               // get the msDS-Behavior-Version (must be at least Windows Server 2003)
               try {
                  // Read from the RootDSE (empty name). Any failure, including a missing
                  // attribute, becomes DI_CONFIGURATIONNAMINGCONTEXT_ERROR instead of an
                  // exception.
                  configurationNamingContext = (String) context.getAttributes("", new String[] {"configurationNamingContext"}).get("configurationNamingContext").get(0);
               } catch (Exception e) {
                  result = DI_CONFIGURATIONNAMINGCONTEXT_ERROR;
                  configurationNamingContext = null;
               }
               if (result == DI_SUCCESS) {
                  traceln("verifyDirectoryIndependence.configurationNamingContext = " + configurationNamingContext);
                  try {
                     // For a configuration context "CN=Configuration,DC=example,DC=com" this reads
                     // "cn=Partitions,CN=Configuration,DC=example,DC=com". A missing or
                     // non-numeric value is caught and reported as DI_BEHAVIOR_VERSION_ERROR.
                     msDsBehaviorVersion = (String) context.getAttributes("cn=Partitions," + configurationNamingContext, new String[] {MSDS_BEHAVIOR_VERSION_NAME}).get(MSDS_BEHAVIOR_VERSION_NAME).get(0);
                     traceln("verifyDirectoryIndependence." + MSDS_BEHAVIOR_VERSION_NAME + " = " + msDsBehaviorVersion);
                     if (Integer.parseInt(msDsBehaviorVersion) < DS_BEHAVIOR_WIN2003) {
                        result = DI_DYNAMIC_AUXILIARY_OBJECTCLASS_ERROR;
                     }
                  } catch (Exception e) {
                     result = DI_BEHAVIOR_VERSION_ERROR;
                  }
               }
            }
            // ADAM skips the behavior version check and goes straight to the schema check.
            if (result == DI_SUCCESS) {
               // Check that the schema defines the ibm-ndAuxPerson object class
               // by looking through the list of supported object classes on the server.
               try {
                  // The schema entry's DN comes from the RootDSE. The objectclasses lookup below
                  // depends on it, so a failure here stops the check.
                  subschemaSubentryDName = (String) context.getAttributes("", new String[] {"subschemaSubentry"}).get("subschemaSubentry").get(0);
               } catch (Exception e) {
                  result = DI_SUBSCHEMASUBENTRY_ERROR;
                  subschemaSubentryDName = null;
               }
               if (result == DI_SUCCESS) {
                  traceln("verifyDirectoryIndependence.subschemaDN = " + subschemaSubentryDName);
                  try {
                     // Check if IBM_NDAUXPERSON_OID is in the list of object classes supported by the schema
                     equalEnumeration = context.getAttributes(subschemaSubentryDName, new String[] {"objectclasses"}).get("objectclasses").getAll();
                     boolean hasNdAuxPerson = false;
                     // The loop stops at the first match by setting objectClass to null. An empty
                     // list leaves hasNdAuxPerson false, giving DI_IBM_NDAUXPERSON_ERROR.
                     String objectClass = equalEnumeration.hasMore() ? (String)equalEnumeration.next() : null;
                     while (objectClass != null) {
                        hasNdAuxPerson = (objectClass.indexOf(IBM_NDAUXPERSON_OID) != -1);
                        if (hasNdAuxPerson) {
                           traceln("verifyDirectoryIndependence.ibm-ndAuxPerson objectClass = " + objectClass);
                           objectClass = null;
                        } else {
                           objectClass = equalEnumeration.hasMore() ? (String)equalEnumeration.next() : null;
                        }
                     }
                     equalEnumeration.close();
                     if (!hasNdAuxPerson) {
                        result = DI_IBM_NDAUXPERSON_ERROR;
                     }
                  } catch (Exception e2) {
                     result = DI_SUBSCHEMA_ERROR;
                  }
               }
            }
         }
      } catch (NamingException nameEx) {
         Hashtable env = new Hashtable();
         env.put("hostport", ldapHostname + ":" + Integer.toString(ldapPort));
         if (bindDn != null) {
            env.put("userdn", bindDn);
         }
         env.put("attrname", "subschemaSubentry");
         throw com.ibm.directoryservices.ldap.LdapWizardException.create(env, nameEx, getTrace());
      } finally {
         // *** Cleanup
         try { if (context != null) context.close(); } catch (Exception closeEx) {};
      }
      
      // *** Return the result
      return result;
   }

   /**
    * Console test helpers always pass ssl as false. If the call throws, -1 is printed as the
    * result.
    */
   private static void testFilterType(DominoLdapWizard sw, LdapWizardCmdArgs parms) {
      int filterType = -1;
      
      sw.traceln("<suggestFilterType>");
      try {
         filterType = sw.suggestFilterType(parms.hostname, parms.port, false, parms.username, parms.password);
         sw.trace("FilterType = ");
         switch (filterType) {
            case FILTERTYPE_STANDARD:
               sw.traceln("FILTERTYPE_STANDARD");
               break;
            case FILTERTYPE_ACTIVEDIRECTORY:
               sw.traceln("FILTERTYPE_ACTIVEDIRECTORY");
               break;
            case FILTERTYPE_CUSTOM:
               sw.traceln("FILTERTYPE_CUSTOM");
               break;
            case FILTERTYPE_DOMINOLDAP:
               sw.traceln("FILTERTYPE_DOMINOLDAP");
               break;
            case FILTERTYPE_IBMDIRECTORYSERVER:
               sw.traceln("FILTERTYPE_IBMDIRECTORYSERVER");
               break;
            default:
               sw.traceln(Integer.toString(filterType));
               break;
            
         }
      } catch (LdapWizardException wizEx) {
          wizEx.printStackTrace();
      }
      sw.traceln("</suggestFilterType returned " + filterType + ">");
      sw.traceln("");
   }
   
   private static void testDirectoryIndependence(DominoLdapWizard sw, LdapWizardCmdArgs parms) {
      int result = -1;
      sw.traceln("<verifyDirectoryIndependence>");
      try {
         result = sw.verifyDirectoryIndependence(parms.hostname, parms.port, false, parms.username, parms.password);
      } catch (LdapWizardException wizEx) {
          wizEx.printStackTrace();
      }
      sw.traceln("</verifyDirectoryIndependence returned " + result + ">");
      sw.traceln("");
   }

   /**
    * Parses command-line arguments, traces to standard output with auto-flush, then runs both
    * checks against the same server.
    */
   public static void main(String[] args) {
      LdapWizardCmdArgs parms = new LdapWizardCmdArgs();
      parms.parse(args);

      DominoLdapWizard sw = new DominoLdapWizard();
      sw.setTrace(new PrintWriter(System.out, true));
      
      testFilterType(sw, parms);
      testDirectoryIndependence(sw, parms);
   }
}
