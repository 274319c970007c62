/*
 * Wraps java.util.logging calls so that a null Logger is ignored and each message is sent only
 * when its level is enabled. getLogger raises the named logger to FINEST when Main reports debug
 * mode. Because Logger.getLogger returns one shared instance per name, that level applies to every
 * class logging under the same package name.
 */
package com.ibm.rcp.core.internal.launcher;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Logging {
    
    public static final Logger getLogger ( String pkg ) {
	
	Logger _logger = Logger.getLogger( pkg );
	if ( _logger == null ) 
	    System.err.println(".getLogger(): ERROR : Unable to retrieve Logger for pkg: " + pkg);
	else 
	    if ( getDebug() ) 
		_logger.setLevel(Level.FINEST);

	return _logger;
    }
    
    public static void logp
    ( Logger l, Level level, String sourceClass, 
	    String sourceMethod, String message, Throwable th
    )
    {
	if (l != null && isLoggable(l, level)) {
	    l.logp(level, sourceClass, sourceMethod, message, th);
	}
    }

    public static void logp
    ( Logger l, Level level, String sourceClass, 
	    String sourceMethod, String message
    )
    {
	if (l != null && isLoggable(l, level)) {
	    l.logp(level, sourceClass, sourceMethod, message);
	}
    }

    /**
     * Returns false for a null logger, so callers need no separate null check.
     */
    public static boolean isLoggable(Logger l, Level l1) {
	boolean loggable = false;
	if ( l != null ) {
	    loggable = l.isLoggable( l1 );
	}
	return loggable;
    }
    
    public static void entering(
	Logger l, String sourceClass, String sourceMethod
    ) {
	// Logger.entering and exiting record at FINER, so this check matches the level they would log
	// at.
	if (l != null && isLoggable(l, Level.FINER)) {
	    l.entering(sourceClass, sourceMethod);
	}
    }

    public static void entering(
	Logger l, String sourceClass, String sourceMethod, Object param1
    ) {
	if (l != null && isLoggable(l, Level.FINER)) {
	    l.entering(sourceClass, sourceMethod, param1);
	}
    }
    
    public static void exiting(
	Logger l, String sourceClass, String sourceMethod
    ) {
	if (l != null && isLoggable(l, Level.FINER)) {
	    l.exiting(sourceClass, sourceMethod);
	}
    }

    public static void exiting(
	Logger l, String sourceClass, String sourceMethod, Object result
    ) {
	if (l != null && isLoggable(l, Level.FINER)) {
	    l.exiting(sourceClass, sourceMethod, result);
	}
    }    
    
    
    private static boolean getDebug() {
	return ( Main.getDebug() );
    }
    
}
