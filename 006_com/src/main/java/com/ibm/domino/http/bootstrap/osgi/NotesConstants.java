package com.ibm.domino.http.bootstrap.osgi;

public interface NotesConstants {
    public static final String OSGI_NSF_PROTOCOL = "osginsf"; //$NON-NLS-1$
    /**
     * Must stay equal to OSGI_NSF_PROTOCOL followed by a colon.
     */
    public static final String OSGI_NSF_PROTOCOL_COLON = "osginsf:"; //$NON-NLS-1$
    
    public static final String OSGI_HTTP_DYNAMIC_BUNDLES_INI = "OSGI_HTTP_DYNAMIC_BUNDLES";   //$NON-NLS-1$
    /**
     * Lowercase file extension
     */
    public static final String NSF_EXTENSION = ".nsf"; // $NON-NLS-1$
    /**
     * Kept lowercase so it ends with NSF_EXTENSION.
     */
    public static final String DEFAULT_OSGI_NSF = "osgi.nsf"; // $NON-NLS-1$
    
    public static final String DESIGN_FLAGS      = "$Flags"; //$NON-NLS-1$
    public static final String FIELD_TITLE       = "$TITLE"; //$NON-NLS-1$
    public static final char DESIGN_FLAG_FILE    = 'g';
    public static final char DESIGN_FLAG_HIDEFROMDESIGNLIST = '~';
    /**
     * Most of the services require this access level to execute
     */
    public final static int SV_ACL_PROG_UNRESTRICTED = 11; 

}
