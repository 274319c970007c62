/*
 * Carries one login-module phase notification: the module name, whether it marks a method's begin
 * or end, the boolean result and any LoginException raised.
 */
package com.ibm.rcp.internal.security.auth.service;

import javax.security.auth.login.LoginException;

public class LoginModuleEvent {
    public String moduleName;
    public int type;
    public static final int MethodBegin = 0;
    public static final int MethodEnd = 1;
    public boolean result;
    public boolean hasException;
    public LoginException exception;
    
    public LoginModuleEvent(String moduleName, int type, boolean result, LoginException exception){
        this.moduleName = moduleName;
        this.type = type;
        this.result = result;
        // hasException is set only when an exception is given; otherwise it stays false and
        // exception stays null.
        if(exception!=null){
            this.hasException = true;
            this.exception = exception;
        }
    }
}
