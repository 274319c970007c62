package com.ibm.rcp.installhandler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin
{
	private static final String CLASS_NAME = Activator.class.getName( );
	private static final String PKG_NAME = Activator.class.getPackage( ).getName( );

	private static Logger LOGGER = Logger.getLogger( PKG_NAME );

	public static final String COMMANDS_EXT_NAMESPACE = "com.ibm.rcp.installhandler";
	public static final String COMMANDS_EXT_NAME = "commands";
	private static final String CONFIGURE_COMMAND = "configureCommand";
	private static final String INSTALL_COMMAND = "installCommand";

	private List installCommands = new ArrayList( 10 );
	private List configureCommands = new ArrayList( 10 );

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator( )
	{
		super( );
		plugin = this;
		// Commands are created during construction, before start runs, so each instance fills its
		// lists once.
		setupCommands( );
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault( )
	{
		// After stop, or before the framework has created the activator, this builds a new
		// instance, which reads the extension registry again.
		if ( plugin == null )
			plugin = new Activator( );
		return plugin;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start( BundleContext context ) throws Exception
	{
		super.start( context );
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop( BundleContext context ) throws Exception
	{
		plugin = null;
		super.stop( context );
	}

	private void setupCommands( )
	{
		IConfigurationElement[] configurationElementsFor =
				Platform.getExtensionRegistry( )
						.getConfigurationElementsFor( COMMANDS_EXT_NAMESPACE,
								COMMANDS_EXT_NAME );
		// A failing element is logged and skipped; the other commands are still created.
		// Elements named neither configureCommand nor installCommand are ignored.
		for ( int c = 0; c < configurationElementsFor.length; c++ )
		{
			try
			{
				if ( configurationElementsFor[c].getName( )
						.equals( CONFIGURE_COMMAND ) )
				{
					configureCommands
							.add( configurationElementsFor[c].createExecutableExtension( "class" ) );
				}
				else if ( configurationElementsFor[c].getName( )
						.equals( INSTALL_COMMAND ) )
				{
					installCommands
							.add( configurationElementsFor[c].createExecutableExtension( "class" ) );
				}
			}
			catch ( CoreException e )
			{
				LOGGER.logp( Level.WARNING, CLASS_NAME, "setupCommands",
						"An exception occurred while creating the executable extension command list",
						e );
			}
		}
	}

	/**
	 * Returns the registered install commands
	 * 
	 * @return installCommands
	 */
	public List getInstallCommands( )
	{
		// Returns the list itself, in registry order, so changes made by callers show in later
		// calls.
		return installCommands;
	}

	/**
	 * Returns the registered configure commands
	 * 
	 * @return configureCommands
	 */
	public List getConfigureCommands( )
	{
		return configureCommands;
	}
}
