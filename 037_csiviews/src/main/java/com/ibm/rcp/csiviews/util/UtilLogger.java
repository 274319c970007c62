/*
 * Holds one logger named after this package and lets callers log through it. Each method returns
 * early when the level is disabled, so no text is built.
 */
package com.ibm.rcp.csiviews.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UtilLogger {
	private static Logger _logger = Logger.getLogger( UtilLogger.class.getPackage().getName(), "com.ibm.rcp.csiviews.util" );

	private UtilLogger() {
		// static utility class, not instantiated
	}

	public static final Logger get() {
		return UtilLogger._logger;
	}

	public static void log( Class clazz, Level level, String[] entries ) {
		if( !UtilLogger._logger.isLoggable( level ) )
			return;

		StringBuffer buffer = new StringBuffer();

		for( int ix = 0; ix < entries.length; ix++ ) {
			if( ix > 0 ) {
				buffer.append( ", " );
			}

			buffer.append( entries[ix] );
		}

		// The class name is passed as the message, and the joined entries, such as "a, b" for
		// ["a", "b"], are passed as its single parameter.
		UtilLogger._logger.log( level, clazz.getName(), buffer );
	}

	public static void log( Class clazz, Level level, String string ) {
		if( !UtilLogger._logger.isLoggable( level ) )
			return;

		UtilLogger._logger.log( level, clazz.getName(), string );
	}

	public static void log( Class clazz, Level level, String string1, String string2 ) {
		if( !UtilLogger._logger.isLoggable( level ) )
			return;

		UtilLogger._logger.log( level, clazz.getName(), string1 + ", " + string2 );
	}

	public static void log( Class clazz, Level level, String string, int number ) {
		if( !UtilLogger._logger.isLoggable( level ) )
			return;

		// The number is appended directly: "count=" and 3 give "count=3".
		UtilLogger._logger.log( level, clazz.getName(), string + number );
	}
}
