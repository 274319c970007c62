/*
 * Implements ILoginModuleService and adds variants that take ExtLoginModule objects in place of
 * name strings for adding and removing listeners, plus listAvailable returning an ExtLoginModule
 * array.
 */
package com.ibm.rcp.internal.security.auth.service;

import com.ibm.rcp.internal.security.auth.ext.ExtLoginModule;

public class LoginModuleService implements ILoginModuleService {
	public void addLoginModuleListener(String moduleNameOrClassName,
			ILoginModuleEventListener listener) {
	}

	public void removeLoginModuleListener(String moduleNameOrClassName,
			ILoginModuleEventListener listener) {
	}

	public ExtLoginModule[] listAvailable() {
		return null;
	}

	/**
	 * These overloads are keyed by an ExtLoginModule rather than a name or class-name string, and
	 * ILoginModuleService does not declare them.
	 */
	public void addLoginModuleListener(ExtLoginModule extLoginModule,
			ILoginModuleEventListener listener) {
		
	}

	public void removeLoginModuleListener(ExtLoginModule extLoginModule,
			ILoginModuleEventListener listener) {
		
	}
}
