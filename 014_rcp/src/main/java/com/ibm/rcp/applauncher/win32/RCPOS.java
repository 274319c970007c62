package com.ibm.rcp.applauncher.win32;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RCPOS {
	private static final String CLAZZ_NAME = RCPOS.class.getName(); 

//Obtiene el nombre del paquete actual	
	private static final String PKG = RCPOS.class.getPackage().getName();
//Obtiene el nombre del recurso (properties) de logger, de acuerdo a la convenci√≥n que se utiliza	
	private static final String LOG_RB = PKG + "."
			+ PKG.substring(PKG.lastIndexOf('.') + 1);
//obtenemos al logger del paquete	
	private static Logger _logger = Logger.getLogger(PKG, LOG_RB);
//Se obtiene el Level SEVERE	
	private static final Level SEVERE = Level.SEVERE;

	static {
		try {
			// A failed load is only logged, so the class still initialises. The native methods
			// then throw UnsatisfiedLinkError when called.
			System.loadLibrary("os/win32/x86/RCPAppLauncher");
		} catch (Exception e) {
			// "err.load.lib" is a message key resolved through the logger's resource bundle.
			_logger.logp(SEVERE, CLAZZ_NAME, "<init>", "err.load.lib");
		} catch (UnsatisfiedLinkError e) {
			// UnsatisfiedLinkError is an Error, not an Exception, so it needs this separate catch.
			_logger.logp(SEVERE, CLAZZ_NAME, "<init>", "err.load.lib");
		}
	}

	/**
	 * Calls the SetCookie function from the RCPAppLauncher native library. 
	 * */
	public static final native boolean SetCookie(String url, String cookieinfo);
/*
 *
 * Queries the shell, returns a string with exe, dll, etc
 */	
	public static final native String QueryRegShellCommand();
	
	public static final native String QueryRegLocalMachineKey(String key);
}
