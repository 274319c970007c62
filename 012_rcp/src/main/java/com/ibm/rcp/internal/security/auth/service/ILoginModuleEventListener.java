/*
 * Callback contract through which a listener receives a LoginModuleEvent for each login-module
 * phase: login, commit, abort and logout.
 */
package com.ibm.rcp.internal.security.auth.service;

public interface ILoginModuleEventListener {
    public void handleLogin(LoginModuleEvent eventObject);
    
    public void handleCommit(LoginModuleEvent eventObject);
    
    public void handleAbort(LoginModuleEvent eventObject);
    
    public void handleLogout(LoginModuleEvent eventObject);
}
