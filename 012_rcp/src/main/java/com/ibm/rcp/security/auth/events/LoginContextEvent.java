/*
 * Carries one login or logout notification to listeners: the configuration name, an event type
 * from the constants below, the subject if any, and an optional LoginException, with hasException
 * set only when one is given.
 */
package com.ibm.rcp.security.auth.events;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public class LoginContextEvent{
	public String configName = null;
	public int type = -1;
	/**
	 * MethodBegin and BEGIN share the value 0, so listeners cannot tell them apart by type.
	 */
	public static final int MethodBegin = 0;
	public static final int MethodEnd = 1;
	public static final int BEGIN = 0;
	public static final int SUCCESS = 2;
	public static final int CANCEL = 3;
	public static final int ERROR = 4;
	public Subject subject = null;
	
	public boolean hasException = false;
	public LoginException exception = null;
	
	public LoginContextEvent(String configurationName, int type, Subject subject, LoginException e){
		configName = configurationName;
		this.subject = subject;
		this.type = type;
		if (e != null){
			hasException = true;
			exception = e;
		}
	}
	public LoginContextEvent(String configurationName, int type, Subject subject){
		this(configurationName, type, subject, null);
	}
	
	public int getType(){
		return type;
	}
	public LoginException getException(){
		return exception;
	}
	public String getConfigName(){
		return configName;
	}
	public Subject getSubject(){
		return subject;
	}
}
