/*
 * Supplies the two form field names of a J2EE form login. getFormsFields builds the values to
 * submit, and isLoginForm picks out a login form among the parsed forms.
 */
package com.ibm.rcp.accounts.internal.auth.module;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.security.auth.spi.LoginModule;

/**
 * convenience implementation for J2EE Form login.
 *
 *
 */
public class J2eeFormLoginModule extends AbstractJ2eeFormLoginModule implements LoginModule {

    // form fields
    private String j_username = "j_username";
    private String j_password = "j_password";

    /** @see com.ibm.rcp.accounts.internal.auth.module.AbstractJ2eeFormLoginModule#getFormsFields(java.lang.String, java.lang.String) */
    protected Properties getFormsFields(String username, String password) {
        Properties props = new Properties();
        // Properties rejects null keys and values, so a null username or password makes put throw
        // NullPointerException.
        props.put (j_username, username);
        props.put (j_password, password);
        return props;
    }
    
    /** @see com.ibm.rcp.accounts.internal.auth.module.AbstractJ2eeFormLoginModule#isLoginForm(java.util.List) */
    protected boolean isLoginForm(List<Properties> forms) {
        for( Iterator it = forms.iterator(); it.hasNext(); ) {
            Properties props = (Properties) it.next();
            // A form counts only if it holds both field names. A form with just one is skipped,
            // and an empty list gives false.
            if (props.containsKey (j_username) && props.containsKey (j_password)) {
                return true;
            }
        }
        return false;
    }

}
