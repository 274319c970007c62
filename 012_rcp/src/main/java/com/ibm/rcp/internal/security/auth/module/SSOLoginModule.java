package com.ibm.rcp.internal.security.auth.module;

import com.ibm.rcp.internal.security.auth.AuthConstants;
import com.ibm.rcp.internal.security.auth.AuthPlugin;
import com.ibm.rcp.internal.security.auth.SSOUtils;
import com.ibm.rcp.services.os.OSService;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Single sign on support login module.<br>
 * The module behavior depends on the SSO capability settings 
 * is allowed or not,  is enabled or not.In case
 * is enabled, this module retrieves the SSO password from the secure storage
 * of the OS service and stores it in the state.<br>
 * The procedure is:
 * <ul>
 * <li>Read the value for the SSO key from the secure storage</li>
 * <li>If the value is null then:
 * <ul>
 * <li>Generate a new SSO password</li>
 * <li>write it for the SSO key</li>
 * <li>store the password on the state map with key
 * SSO_PASSWORD</li>
 * </ul>
 * </li>
 * <li>If the value is not null store it on the state map with key
 * SSO_PASSWORD</li>
 * </ul>
 *
 */
public class SSOLoginModule implements LoginModule, AuthConstants {


    public final static String SSO_PASSWORD = "SSO_PASSWORD"; //$NON-NLS-1$

    private Map state;
    private OSService osService;

    /**
     * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject,
     *      javax.security.auth.callback.CallbackHandler, java.util.Map,
     *      java.util.Map)
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler,
            Map state, Map options) {
        this.state = state;
        // The OS service is looked up once here. If it is absent, osService stays null and login
        // returns false whenever SSO is allowed and enabled.
        BundleContext bc = AuthPlugin.getBundleContext();
        ServiceReference osRef = bc.getServiceReference(OSService.class.getName());
        if (osRef != null) {
            OSService os = (OSService)bc.getService(osRef);
            if (os != null) {
                this.osService = os;
            }
        }
    }

    /**
     * @see javax.security.auth.spi.LoginModule#login()
     */
    public boolean login() throws LoginException {
        // This starts true, so login succeeds without putting a password in the state when SSO is
        // not allowed or not enabled.
        boolean ssoPasswordAvailable = true;
        if (SSOUtils.isSSOAllowed() && SSOUtils.isSSOEnabled()) {
            if (osService != null) {
                String ssoKey = SSOUtils.getSSOKey();
                String ssoPassword = osService.secureRead(ssoKey);
                // On first use a password is generated. It goes into the state only after
                // secureWrite succeeds, so later logins read the same value back.
                if (ssoPassword == null) {
                    ssoPassword = SSOUtils.generateSSOPassword();
                    if (osService.secureWrite(ssoKey, ssoPassword)) {
                        state.put(SSO_PASSWORD, ssoPassword);
                    } else {
                        // If the write fails, the state gets no password and login returns false.
                        ssoPasswordAvailable = false;
                    }
                } else {
                    state.put(SSO_PASSWORD, ssoPassword);
                }
            } else {
                ssoPasswordAvailable = false;
            }
        }
        return ssoPasswordAvailable;
    }

    /**
     * @see javax.security.auth.spi.LoginModule#commit()
     */
    public boolean commit() {
        // Under the JAAS contract, false from commit, abort and logout means this module is
        // ignored in those phases.
        return false;
    }

    /**
     * @see javax.security.auth.spi.LoginModule#abort()
     */
    public boolean abort() {
        return false;
    }

    /**
     * @see javax.security.auth.spi.LoginModule#logout()
     */
    public boolean logout() {
        return false;
    }

}
