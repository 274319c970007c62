/*
 * Extends the JAAS AppConfigurationEntry with an integer index that is stored at construction and
 * read back through getIndex. It also maps control flag names to LoginModuleControlFlag constants,
 * ignoring case, through a fixed four-row table. Names that match no row are logged at SEVERE and
 * map to null.
 */
package com.ibm.rcp.internal.security.auth.ext;

import com.ibm.rcp.internal.security.auth.MessageAccess;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry;

/***********************************************************************
 * Extension to AppConfigurationEntry.  Adds an "index" field.
 *
 ***********************************************************************
 */
public class ExtAppConfigurationEntry extends AppConfigurationEntry {
    private static final String           CLASS_NAME                = ExtAppConfigurationEntry.class.getName();
    private static Logger                 s_logger                  = Logger.getLogger(ExtAppConfigurationEntry.class.getPackage().getName());
    /**
     * Caller-supplied position of this login module; this class neither checks nor interprets it.
     */
    private int                           m_index                   = 0;

    /*******************************************************************
     * Constructor.
     * 
     * @param loginModuleName
     * 
     * @param index
     * 
     * @param controlFlag
     * 
     * @param options
     * 
     *******************************************************************
     */
    public ExtAppConfigurationEntry(String loginModuleName, int index, LoginModuleControlFlag controlFlag, Map options) {
        // AppConfigurationEntry rejects a null or empty module name, a null flag or null options
        // with IllegalArgumentException before the index is stored.
        super(loginModuleName, controlFlag, options);

        // The argument array is built only when FINER is enabled; the exiting call below is
        // unguarded, and Logger.exiting records only at FINER anyway.
        if (s_logger.isLoggable(Level.FINER)) {
            s_logger.entering(CLASS_NAME, "<constructor>", new Object[] { loginModuleName, index, controlFlag, options });
        }

        m_index = index;

        s_logger.exiting(CLASS_NAME, "<constructor>");
    }

    /*******************************************************************
     * Get the index for this login module.
     * 
     * @return index
     * 
     *******************************************************************
     */
    public int getIndex() {
        return m_index;
    }

    /***********************************************************************
     * Maps strings to LoginModuleControlFlag's.  This class contains 
     * the contents of one row in the table.
     *
     ***********************************************************************
     */
    private static class LoginModuleControlStringToLoginModuleControlFlag {
        public String                    m_controlString;
        public LoginModuleControlFlag    m_controlFlag;

        LoginModuleControlStringToLoginModuleControlFlag(String controlString, LoginModuleControlFlag controlFlag) {
            m_controlString = controlString;
            m_controlFlag = controlFlag;
        }
    }

    /**
     * One row per standard JAAS control flag; mapControlFlag scans the rows in this order.
     */
    private static LoginModuleControlStringToLoginModuleControlFlag c_loginModuleControlStringToLoginModuleControlFlag[] =
        new LoginModuleControlStringToLoginModuleControlFlag[] {
            new LoginModuleControlStringToLoginModuleControlFlag("OPTIONAL", LoginModuleControlFlag.OPTIONAL), //$NON-NLS-1$
            new LoginModuleControlStringToLoginModuleControlFlag("REQUIRED", LoginModuleControlFlag.REQUIRED), //$NON-NLS-1$
            new LoginModuleControlStringToLoginModuleControlFlag("REQUISITE", LoginModuleControlFlag.REQUISITE), //$NON-NLS-1$
            new LoginModuleControlStringToLoginModuleControlFlag("SUFFICIENT", LoginModuleControlFlag.SUFFICIENT) }; //$NON-NLS-1$

    /*******************************************************************
     * Maps control strings to LoginModuleControlFlag's.
     * 
     * @param controlString
     * 
     * @return LoginModuleControlFlag
     * 
     *******************************************************************
     */
    public static LoginModuleControlFlag mapControlFlag(String controlString) {
        // Scans every row without stopping at a match; the names are distinct, so at most one row
        // matches. For example, required and Required both give REQUIRED. controlString must be
        // non-null, because equalsIgnoreCase is called on it.
        LoginModuleControlFlag retval = null;

        for (int i = 0; i < c_loginModuleControlStringToLoginModuleControlFlag.length; i++) {
            if (controlString.equalsIgnoreCase(c_loginModuleControlStringToLoginModuleControlFlag[i].m_controlString)) {
                retval = c_loginModuleControlStringToLoginModuleControlFlag[i].m_controlFlag;
            }
        }

        // A name matching no row, such as MANDATORY, is logged with the name as parameter and null
        // is returned, so callers must check for null.
        if (retval == null) {
            // Invalid control flag
            s_logger.logp(Level.SEVERE, CLASS_NAME, "mapControlFlag", MessageAccess.err_invalid_control_flag_1, new Object[] { controlString }); //$NON-NLS-1$
        }

        return retval;
    }

}
