package com.ibm.collaboration.realtime.telephony.exception;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The one place telephony code throws its exceptions from, so each one is logged (at FINE, with
 * the stack) before it leaves.
 */
public final class ExceptionThrower {
	private static final Logger LOGGER = Logger.getLogger(ExceptionThrower.class.getPackage().getName());

	private ExceptionThrower() {
	}

	public static void throwRuntimeException(RuntimeException e) {
		log(e);
		throw e;
	}

	public static void throwServiceException(TelephonyServiceException e) throws TelephonyServiceException {
		log(e);
		throw e;
	}

	private static void log(Exception e) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		}
	}
}
