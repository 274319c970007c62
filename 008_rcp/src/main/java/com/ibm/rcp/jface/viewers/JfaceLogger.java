/*
 * Gives the package one shared java.util.logging Logger named after this class; the class itself
 * cannot be instantiated.
 */
package com.ibm.rcp.jface.viewers;

import java.util.logging.Logger;

class JfaceLogger
{
	private static Logger _logger = Logger.getLogger( JfaceLogger.class.getName() );

	/**
	 * Disallow creation
	 */
	private JfaceLogger( )
	{
		// do nothing
	}

	public static final Logger get( )
	{
		return _logger;
	}
}
