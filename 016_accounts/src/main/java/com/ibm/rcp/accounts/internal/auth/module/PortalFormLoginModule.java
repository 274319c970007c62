/*
 * Supplies the two form field names of a Portal form login. getFormsFields builds the user id and
 * password values to submit, and isLoginForm picks out a login form among the parsed forms.
 */
package com.ibm.rcp.accounts.internal.auth.module;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.security.auth.spi.LoginModule;

/**
 * convenience implementation for Portal form login.
 *
 *
 */
public class PortalFormLoginModule extends AbstractJ2eeFormLoginModule implements LoginModule {

    // form fields
    private String portal_userid = "userid"; //$NON-NLS-1$
    private String portal_password = "password"; //$NON-NLS-1$

    /** @see com.ibm.rcp.accounts.internal.auth.module.AbstractJ2eeFormLoginModule#getFormsFields(java.lang.String, java.lang.String) */
    protected Properties getFormsFields(String username, String password) {
        Properties props = new Properties();
        // Properties rejects null values, so a null username or password makes put throw
        // NullPointerException.
        props.put (portal_userid, username);
        props.put (portal_password, password);
        return props;
    }

    /** @see com.ibm.rcp.accounts.internal.auth.module.AbstractJ2eeFormLoginModule#isLoginForm(java.util.List) */
    protected boolean isLoginForm(List<Properties> forms) {
        for( Iterator it = forms.iterator(); it.hasNext(); ) {
            Properties props = (Properties) it.next();
            // A form qualifies only if it has both keys. A form with just one is skipped, and an
            // empty list returns false.
            if (props.containsKey (portal_userid) && props.containsKey (portal_password)) {
                return true;
            }
        }

        return false;
    }

}
