/*
 * Works out which LDAP server product a directory is and records its identifying OID, vendor name
 * and vendor version. suggest resets the state and reads attributes of the entry with the empty
 * name. It tries vendorName, then supportedCapabilities, then objectClass, stopping at the first
 * step that yields an OID, and it always records vendorVersion. The getters then expose the
 * result. getVendorVersionNumbers turns the version text into integers, splitting the first number
 * specially for the Domino OID, and oidToName maps an OID to a label.
 */
package com.ibm.directoryservices.ldap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * The LdapVendorInfo class is used to help generalize past vendor-specific behavior of LDAP servers.
 */
public class LdapVendorInfo {
    /**
     * suggest assigns these values to the OID, and oidToName and getVendorVersionNumbers compare
     * against them.
     */
    public static String OID_IBM_DIRECTORY_SERVER = "1.3.18.0.2";
    public static String OID_IBM_DOMINO_LDAP = "2.16.840.1.113678.2.2.2";
    public static String OID_MICROSOFT_ACTIVE_DIRECTORY = "1.2.840.113556.1.4.800";
    public static String OID_MICROSOFT_ADAM = "1.2.840.113556.1.4.1851";
    public static String OID_NOVELL_EDIRECTORY = "2.16.840.1.113719";
    public static String OID_NETSCAPE_DIRECTORY = "2.16.840.1.113730.3";
    public static String OID_OPENLDAP = "1.3.6.1.4.1.4203";
    public static String OID_SUN_MICROSYSTEMS = "1.2.840.113536";

    /**
     * Compared with the vendorName attribute ignoring case. The Lotus and HCL names both map to
     * the Domino OID.
     */
    private static final String IBMVendorName = "International Business Machines (IBM)";
    private static final String LotusVendorName = "IBM Lotus Software";
    private static final String HclVendorName = "HCL Software";
    private static final String NetscapeVendorName = "Netscape Communications Corp.";
    private static final String NovellVendorName = "Novell, Inc.";
    private static final String SunMicrosystemsVendorName = "Sun Microsystems, Inc.";

    /**
     * Capability values that identify the two Microsoft servers when supportedCapabilities is
     * searched.
     */
    private static final String ActiveDirectoryOid = "1.2.840.113556.1.4.800";
    private static final String ADAMOid = "1.2.840.113556.1.4.1851";

    public static String getSpecificationVersion() {
        return "1.0";
    }

    /**
     * Needs an exact, case-sensitive match. An unmatched OID gives "unknown", while a null OID
     * gives null.
     */
    public static String oidToName(String oid) {
        String name = "unknown";

        if (oid != null) {
            if (oid.equals(OID_IBM_DIRECTORY_SERVER)) {
                name = "ID_IBM_DIRECTORY_SERVER";
            } else if (oid.equals(OID_IBM_DOMINO_LDAP)) {
                name = "ID_IBM_DOMINO_LDAP";
            } else if (oid.equals(OID_MICROSOFT_ACTIVE_DIRECTORY)) {
                name = "ID_MICROSOFT_ACTIVE_DIRECTORY";
            } else if (oid.equals(OID_MICROSOFT_ADAM)) {
                name = "ID_MICROSOFT_ADAM";
            } else if (oid.equals(OID_NETSCAPE_DIRECTORY)) {
                name = "ID_NETSCAPE_DIRECTORY";
            } else if (oid.equals(OID_NOVELL_EDIRECTORY)) {
                name = "ID_NOVELL_EDIRECTORY";
            } else if (oid.equals(OID_OPENLDAP)) {
                name = "OID_OPENLDAP";
            } else if (oid.equals(OID_SUN_MICROSYSTEMS)) {
                name = "ID_SUN_MICROSYSTEMS";
            }
        } else {
            name = oid;
        }

        return name;
    }

    // Instance data.
    private String m_Oid = null;
    private String m_Name = null;
    private String m_Version = null;

    public LdapVendorInfo() {
        clear();
    }

    private void clear() {
        m_Oid = null;
        m_Name = null;
        m_Version = null;
    }

    public String getOid() {
        return m_Oid;
    }

    public String getVendorName() {
        return m_Name;
    }

    public String getVendorVersion() {
        return m_Version;
    }

    /**
     * Splits on runs of non-digits and parses each non-empty piece. For example, "Release
     * 8.5.3FP1" gives the pieces "", "8", "5", "3", "1" and returns [8,5,3,1]. The first pass
     * counts the non-empty pieces so the array has no gaps. Text with no digits gives an empty
     * array. A digit run too large for an int throws NumberFormatException.
     */
    private static int[] getBasicVersionNumbers(String version) {
        String null_string = null;

        String pieces[] = version.split("\\D+");
        int len = 0;
        for (int i = 0; i < pieces.length; i++)
            if (pieces[i].length() > 0)
                len++;
        int[] nums = new int[len];
        int j = 0;
        for (int i = 0; i < pieces.length; i++)
            if (pieces[i].length() > 0)
                nums[j++] = Integer.parseInt(pieces[i]);

        return nums;
    }

    /**
     * Returns null when no version was recorded. The Domino split applies only when the stored OID
     * matches Domino, ignoring case.
     */
    public int[] getVendorVersionNumbers() {
        int[] v = null;
        if (m_Version != null) {
            v = getBasicVersionNumbers(m_Version);
            if (OID_IBM_DOMINO_LDAP.equalsIgnoreCase(m_Oid)) {
                // Domino reports e.g. "853" for 8.5.3; split the first number into digits.
                if (v.length > 0 && v[0] >= 100) {
                    // The array grows by two because one number becomes three. For example,
                    // [853,2] becomes n[0]=8, x=53, n[1]=5, n[2]=3, giving [8,5,3,2]. A version
                    // already dotted, such as 8.5.3, has v[0] below 100 and is left unchanged. For
                    // 1201, the result is [12,0,1].
                    int[] n = new int[v.length + 2];
                    n[0] = v[0] / 100;
                    int x = v[0] % 100;
                    n[1] = x / 10;
                    n[2] = x % 10;
                    for (int i = 1; i < v.length; i++) {
                        n[i + 2] = v[i];
                    }
                    v = n;
                }
            }
        }
        return v;
    }

    public String suggest(DirContext vctx, int timeout) throws NamingException {
        // Clearing first keeps an earlier call's OID, name and version from leaking into this
        // result. The return value is the OID found, or null if no step matched.
        clear();

        String[] attrsToGet = {
                "vendorName",
                "vendorVersion",
                "supportedCapabilities",
                "objectClass"
        };

        Attributes attrs = LdapWizard.getAttributes(vctx, "", attrsToGet, timeout);

        {
            // Get the vendorName.
            Attribute attr = attrs.get("vendorName");
            if (attr != null) {
                // Only the first value of vendorName is read.
                m_Name = (String) attr.get();
                if (m_Name.equalsIgnoreCase(IBMVendorName)) {
                    m_Oid = OID_IBM_DIRECTORY_SERVER;

                } else if (m_Name.equalsIgnoreCase(LotusVendorName)) {
                    m_Oid = OID_IBM_DOMINO_LDAP;

                } else if (m_Name.equalsIgnoreCase(HclVendorName)) {
                    m_Oid = OID_IBM_DOMINO_LDAP;

                } else if (m_Name.equalsIgnoreCase(NetscapeVendorName)) {
                    m_Oid = OID_NETSCAPE_DIRECTORY;

                } else if (m_Name.equalsIgnoreCase(NovellVendorName)) {
                    m_Oid = OID_NOVELL_EDIRECTORY;

                } else if (m_Name.equalsIgnoreCase(SunMicrosystemsVendorName)) {
                    m_Oid = OID_SUN_MICROSYSTEMS;

                } else {
                    // An unrecognized vendor name is stored as the OID itself, which makes it
                    // non-null, so the capability and objectClass checks below are skipped.
                    m_Oid = m_Name;
                }
            }
        }

        // Get the OID
        if (m_Oid == null) {
            // Try to determine the OID from the supported capabilities.
            Attribute attr = attrs.get("supportedCapabilities");
            if (attr != null) {
                NamingEnumeration ae = attr.getAll();
                boolean bFound = false;
                // The loop stops at the first Microsoft capability found. The enumeration is
                // closed whether or not one matched.
                while (ae.hasMore() && !bFound) {
                    String capability = (String) ae.next();
                    if (capability.equalsIgnoreCase(ActiveDirectoryOid)) {
                        m_Oid = OID_MICROSOFT_ACTIVE_DIRECTORY;
                        bFound = true;
                    } else if (capability.equalsIgnoreCase(ADAMOid)) {
                        m_Oid = OID_MICROSOFT_ADAM;
                        bFound = true;
                    }
                }
                ae.close();
            }
        }

        // Let's determine the OID from the objectClasses.
        if (m_Oid == null) {
            Attribute attr = attrs.get("objectClass");
            if (attr != null) {
                NamingEnumeration ae = attr.getAll();
                boolean bFound = false;
                while (ae.hasMore() && !bFound) {
                    String oc = (String) ae.next();
                    // An objectClass value of OpenLDAPRootDSE, in any case, identifies OpenLDAP.
                    if (oc.equalsIgnoreCase("OpenLDAPRootDSE")) {
                        m_Oid = OID_OPENLDAP;
                        bFound = true;
                    }
                }
                ae.close();
            }
        }

        // Get the vendorVersion.
        {
            Attribute attr = attrs.get("vendorVersion");
            if (attr != null) {
                // The version is recorded whichever step found the OID, even if none did.
                m_Version = (String) attr.get();
            }
        }

        return m_Oid;
    }
}
