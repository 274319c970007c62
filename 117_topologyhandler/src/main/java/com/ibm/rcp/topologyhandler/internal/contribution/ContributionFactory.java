package com.ibm.rcp.topologyhandler.internal.contribution;

import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Constants;
import com.ibm.rcp.topologyhandler.internal.Messages;
import com.ibm.rcp.topologyhandler.internal.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * This class manages extensions applied to the platform registry.
 */
public final class ContributionFactory implements IRegistryChangeListener {

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.contributionfactory"); //$NON-NLS-1$

	private static final String CLASS_NAME = ContributionFactory.class.getName();

	/**
	 * Singleton instance of ContributionFactory
	 */
	public static final ContributionFactory INSTANCE = new ContributionFactory();

	/**
	 * ContributionFactory constructor
	 */
	private ContributionFactory( ) {

	}

	/**
	 * Determines if a contribution has already been added to the platform
	 * 
	 * @param namespace - namespace of the extension
	 * @param id - id of the extension
	 * 
	 * @return true if the extension has already been added, false otherwise
	 */
	public boolean doesExtensionExist( final String namespace, final String id ) {
		// Matches on the simple identifier only and, unlike removeExtension, does not skip invalid
		// extensions. Extensions without a simple id are passed over, and a namespace with no
		// extensions yields false.
		IExtensionRegistry registry = RegistryFactory.getRegistry( );
		IExtension extension = null;

		logger.finest( "Attempting to find extension " + id ); //$NON-NLS-1$

		IExtension[] extensions = registry.getExtensions( namespace );
		for ( int i = 0; i < extensions.length && extension == null; i++ ) {
			String tmpId = extensions[i].getSimpleIdentifier( );
			if ( tmpId != null ) {
				if ( tmpId.equals( id ) ) {
					extension = extensions[i];
					break;
				}
			}
		}

		if ( extension != null ) {
			return true;
		}

		return false;
	}

	/**
	 * Removes a contribution from the platform
	 * 
	 * @param namespace - namespace of the extension
	 * @param id - id of the extension
	 * 
	 * @return - true if the contribution was removed successfully
	 */
	public static boolean removeExtension( final String namespace,
			final String id ) {
		logger.entering( CLASS_NAME, "removeExtension()" ); //$NON-NLS-1$
		IStatus exStatus = Status.OK_STATUS;

		try {
			IExtensionRegistry registry = RegistryFactory.getRegistry( );
			IExtension extension = null;

			logger.finest( "Attempting to find extension " + id ); //$NON-NLS-1$

			// Only extensions still valid in the registry are candidates, and the first one whose
			// simple id equals id is taken. A null id never matches.
			IExtension[] extensions = registry.getExtensions( namespace );
			for ( int i = 0; i < extensions.length && extension == null; i++ ) {
				if ( extensions[i].isValid( ) ) {
					String tmpId = extensions[i].getSimpleIdentifier( );
					if ( tmpId != null ) {
						if ( tmpId.equals( id ) ) {
							extension = extensions[i];
							break;
						}
					}
				}
			}

			if ( extension == null ) {
				logger
						.finer( "The extension id " + id //$NON-NLS-1$
								+ " was not found in the registry." ); //$NON-NLS-1$
				logger.finer( "No extension will be deleted" ); //$NON-NLS-1$
				return false;
			}

			extension.getExtensionPointUniqueIdentifier( );
			// remove the contribution
			if ( !registry.removeExtension( extension, null ) ) {
				// Setting the status before throwing is what makes the method return false. The
				// thrown exception only carries the message to the logging catch below.
				exStatus = Status.CANCEL_STATUS;
				throw new Exception( Messages.bind(
						Messages.key_extensionNotRemovedSuccessfully, id ) );
			}
		} catch ( InvalidRegistryObjectException ex ) {
			exStatus = Status.CANCEL_STATUS;
			logger.warning( ex.getLocalizedMessage( ) );
		} catch ( Exception ex ) {
			exStatus = Status.CANCEL_STATUS;
			logger.warning( ex.getMessage( ) );
		} finally {
			logger.exiting( CLASS_NAME, "removeExtension( )" ); //$NON-NLS-1$
		}

		// This is an identity check against OK_STATUS, and the status changes only when the
		// removal fails or throws.
		if ( exStatus == Status.OK_STATUS ) {
			return true;
		}

		return false;
	}

	/**
	 * Creates an extension within the platform registry.
	 * 
	 * @param attributes - Map of key value extension attributed
	 * @param namespace - the extension point namespace
	 * @param point - the extension point's local id
	 * @param id - the extension id
	 * @param elementName - the name of the element to be placed in the extension
	 * @param bundleSymbolicName - the symbolic name of the bundle that will contain the extension
	 * @param persist - true if the extension will be persisted, false otherwise
	 * @return the created extension or null if the extension was not created
	 */
	public IConfigurationElement createExtension( final Map attributes,
			final String namespace, final String point, final String id,
			final String elementName, final String bundleSymbolicName,
			final boolean persist ) {
		logger.entering( CLASS_NAME, "createExtension()" ); //$NON-NLS-1$

		try {
			// This IllegalArgumentException is not caught here and reaches the caller. The
			// attributes map must be non-null, with String keys and String or null values, or the
			// casts below fail.
			if ( point == null || elementName == null || id == null ) {
				throw new IllegalArgumentException(
						"The extension point, element name and id must not be null" ); //$NON-NLS-1$
			}

			// Dots become underscores, e.g. "com.x.view" becomes "com_x_view". This transformed
			// id, not id, is used for the removal, the XML id, the job label, the lookup and the
			// queue, so all of them see the same form.
			String validationId = id.replace( '.', '_' );
			validationId = Util.formatXMLEntities( validationId );

			// If this extension already exists, remove it
			removeExtension( bundleSymbolicName, validationId );

			// This builds a one-element document. With namespace "ns", point "views", id "my_ext",
			// element "view" and one attribute k=v it reads <plugin><extension point="ns.views"
			// id="my_ext"><view k="v" /></extension></plugin>, line breaks aside.
			StringBuffer extension = new StringBuffer( );
			extension.append( "<plugin>\n" ); //$NON-NLS-1$
			extension.append( "<extension point=\"" + namespace + "." + point + "\" \n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			extension.append( "id=\"" + ( ( validationId == null ) ? "" : validationId ) + "\">\n" ); //$NON-NLS-1$ //$NON-NLS-2$
			extension.append( "<" + elementName + " \n" ); //$NON-NLS-1$ //$NON-NLS-2$  

			Set entries = attributes.entrySet( );
			Iterator iter = entries.iterator( );
			while ( iter.hasNext( ) ) {
				Map.Entry entry = (Map.Entry) iter.next( );
				if ( entry.getValue( ) == null ) {
					continue;
				}
				// Only values pass through formatXMLEntities. Keys are written as they are, so the
				// two checks below are the only filtering keys get.
				String key = (String) entry.getKey( );

				if ( key != null && key.length( ) > 0 ) {
					char keyChar = key.charAt( 0 );
					// attributes with digits at the first character are not supported by the parser
					if ( Character.isDigit( keyChar ) ) {
						logger.fine( "Removing attribute " + key //$NON-NLS-1$
								+ " for extension " + id //$NON-NLS-1$
								+ " because the first character is numeric and is unsupported by the parser" ); //$NON-NLS-1$
						continue;
					}

					// A space would split the key into two attribute names in the generated XML.
					if ( key.contains( " " ) ) { //$NON-NLS-1$
						logger.fine( "Removing attribute " + key //$NON-NLS-1$
								+ " for extension " + id //$NON-NLS-1$
								+ " because it contains spaces and is unsupported." ); //$NON-NLS-1$
						continue;
					}
				}

				String value = (String) entry.getValue( );
				value = Util.formatXMLEntities( value );
				extension.append( key + "=\"" + value + "\" \n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			}
			extension.append( "/>\n" ); //$NON-NLS-1$
			extension.append( "</extension>\n" ); //$NON-NLS-1$
			extension.append( "</plugin>" ); //$NON-NLS-1$

			// Process extension point
			Bundle bundle = Platform.getBundle( bundleSymbolicName );
			// Fall back to this plug-in's bundle, if needed
			if ( bundle == null ) {
				bundle = Activator.getDefault( ).getBundle( );
			}

			// The contributor's name is used again to look the element up once the contribution
			// has been added.
			IContributor contributor = ContributorFactoryOSGi.createContributor( bundle );

			//Add contribution to extension registry
			logger.fine( "adding extension = " + extension ); //$NON-NLS-1$

			// This blocks until the contribution job has finished. The id argument only labels the
			// job's failure message.
			if ( addContribution( extension, namespace + "." + validationId, //$NON-NLS-1$
					namespace + "." + point, contributor, persist, null ) ) { //$NON-NLS-1$
				// This may still be null if the lookup finds no element, and that case is not
				// queued.
				return Util.findConfigElement( validationId,
						namespace, point, contributor.getName( ) );
			} else {
				logger.fine( "Extension with namespace = " + namespace + " and id = " + validationId + " failed" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				logger.fine( "Placing extension on Contribution Queue." ); //$NON-NLS-1$
				logger.fine( "Extension will be attempted to be processed again when a new service is registered" ); //$NON-NLS-1$

				// QueueElement is an inner class, so it is created through the queue's INSTANCE.
				// It keeps validationId, so a retry re-enters createExtension with the dot-free id
				// and the same attributes map.
				ContributionProcessorQueue.QueueElement ele = ContributionProcessorQueue.INSTANCE.new QueueElement( attributes,
						namespace, point, validationId, elementName,
						bundleSymbolicName, persist );
				ContributionProcessorQueue.INSTANCE.put( ele );
			}

		} finally {
			logger.exiting( CLASS_NAME, "createExtension()" ); //$NON-NLS-1$
		}

		// Reached only on the queued path, so null here means the extension waits for a retry.
		return null;
	}

	/**
	 * Creates an extension in the platform registry from the buffer.
	 * 
	 * @param buffer - buffer containing one or more extensions
	 * 
	 * @param bundleSymbolicName - the symbolic name of the bundle that will contain the extension
	 * @param translations - the resource bundle used to translate the extensions
	 */
	public void createExtensionFromBuffer( final StringBuffer buffer,
			final String bundleSymbolicName, final ResourceBundle translations ) {
		logger.entering( CLASS_NAME, "createExtensionFromBuffer()" ); //$NON-NLS-1$

		try {
			Bundle bundle = Platform.getBundle( bundleSymbolicName );
			// Fall back to this plug-in's bundle, if needed
			if ( bundle == null ) {
				bundle = Activator.getDefault( ).getBundle( );
			}
			// apply the contribution
			IContributor contributor = ContributorFactoryOSGi.createContributor( bundle );

			// The three arrays are used in parallel by index. Every extension in the buffer needs
			// its own point and id attributes, or later entries shift or the loop ends in an
			// ArrayIndexOutOfBoundsException. The buffer must start exactly with "<plugin>".
			String[] extensionPointIds = parseExtensionPointIds( buffer.toString( ) );
			String[] idList = parseExtensionIds( buffer.toString( ) );
			String[] extensions = parseExtensions( buffer.toString( ) );
			logger.finest( "Creating extensions with buffer " + buffer.toString( ) ); //$NON-NLS-1$

			for ( int i = 0; i < extensions.length; i++ ) {
				logger.finest( "Creating extension from buffer " + extensions[i] ); //$NON-NLS-1$
				// The id is used as found in the buffer, without the dot-to-underscore step of
				// createExtension.
				removeExtension( bundleSymbolicName, idList[i] );

				// The namespace only forms the id label handed to the job. It keeps this fixed
				// prefix when the extension point is not registered.
				String namespace = "com.ibm.rcp.topologyhandler"; //$NON-NLS-1$
				IExtensionPoint ep = RegistryFactory.getRegistry( )
						.getExtensionPoint( extensionPointIds[i] );
				if ( ep != null ) {
					namespace = ep.getNamespaceIdentifier( );
				}

				// split() dropped the closing extension tag, so it is put back along with the
				// plugin wrapper.
				StringBuffer validatedExtension = new StringBuffer( "<plugin>" + extensions[i] + "</extension></plugin>" ); //$NON-NLS-1$ //$NON-NLS-2$
				// The result is ignored, so failures here are only logged. These contributions are
				// never persisted and never queued.
				addContribution( validatedExtension, namespace
						+ "." + idList[i], extensionPointIds[i], contributor, //$NON-NLS-1$
						false, translations );
			}

		} finally {
			logger.exiting( CLASS_NAME, "createExtensionFromBuffer()" ); //$NON-NLS-1$
		}
	}

	/**
	 * Parse all extension ids from the buffer
	 * 
	 * @param buffer - contains on or more extensions
	 * @return a string array of extension ids
	 */
	private String[] parseExtensionIds( final String buffer ) {
		if ( buffer == null || buffer.trim( ).length( ) == 0 ) {
			return new String[0];
		}

		List ids = new ArrayList( );
		// Each chunk is the text before one closing extension tag, and the trailing chunk usually
		// has no id and adds nothing. The first id=" in a chunk is taken wherever it sits,
		// including in a name ending in id such as xid=". The offset 4 is the length of id=".
		String[] extensions = buffer.split( "<[\\s]*/extension[\\s]*>" ); //$NON-NLS-1$
		int index = -1;

		for ( int i = 0; i < extensions.length; i++ ) {
			index = extensions[i].indexOf( "id=\"" ); //$NON-NLS-1$
			if ( index != -1 ) {
				String tmp = extensions[i].substring( index + 4 );
				int endIndex = tmp.indexOf( '"' );
				if ( endIndex != -1 ) {
					ids.add( tmp.substring( 0, endIndex ) );
				}
			}
		}

		return (String[]) ids.toArray( new String[0] );
	}

	/**
	 * Parse all extension point ids from the buffer
	 * 
	 * @param buffer - contains on or more extensions
	 * @return a string array of extension point ids
	 */
	private String[] parseExtensionPointIds( final String buffer ) {
		if ( buffer == null || buffer.trim( ).length( ) == 0 ) {
			return new String[0];
		}

		List pointIds = new ArrayList( );
		String[] extensions = buffer.split( "<[\\s]*/extension[\\s]*>" ); //$NON-NLS-1$
		int index = -1;

		for ( int i = 0; i < extensions.length; i++ ) {
			index = extensions[i].indexOf( "point=\"" ); //$NON-NLS-1$
			if ( index != -1 ) {
				// The offset 7 is the length of point=".
				String tmp = extensions[i].substring( index + 7 );
				int endIndex = tmp.indexOf( '"' );
				if ( endIndex != -1 ) {
					pointIds.add( tmp.substring( 0, endIndex ) );
				}
			}
		}

		return (String[]) pointIds.toArray( new String[0] );
	}
	
	/**
	 * Parse all extensions from the buffer
	 * 
	 * @param buffer - contains on or more extensions
	 * @return a string array of extensions
	 */
	private String[] parseExtensions( final String buffer ) {
		if ( buffer == null || buffer.trim( ).length( ) == 0 ) {
			return new String[0];
		}

		List extensions = new ArrayList( );
		// For "<plugin>A</extension>B</extension></plugin>", split gives [<plugin>A, B,
		// </plugin>]. The last chunk is dropped and the first loses its 8-character prefix, giving
		// [A, B]. A first chunk shorter than 8 characters throws.
		String[] tmps = buffer.split( "<[\\s]*/extension[\\s]*>" ); //$NON-NLS-1$
		// skip the leading "<plugin>" of the first extension
		extensions.add( tmps[0].substring( 8 ).trim( ) );

		for ( int i = 1; i < tmps.length - 1; i++ ) {
			extensions.add( tmps[i] );
		}

		return (String[]) extensions.toArray( new String[0] );
	}

	/**
	 * Processes the extension point XML and applies as an extension to the 
	 * platform.
	 * 
	 * @param document - the XML that represents an extension declaration
	 * @param id - the extension id
	 * @param point - the extension point id
	 * @param contributor - the contributor of the extension
	 * @param persist - true if the extension will be persisted, false otherwise
	 * @param translations - the resource bundle used to translate the extension
	 * @return true if the contribution was added successfully
	 */
	private boolean addContribution( final StringBuffer document,
			final String id, final String point, final IContributor contributor,
			final boolean persist, final ResourceBundle translations ) {
		logger.entering( CLASS_NAME, "addContribution()" ); //$NON-NLS-1$

		// All contribution jobs share one scheduling rule, so contributions are applied one at a
		// time, and join makes this call synchronous.
		ContributionJob job = new ContributionJob( document, id, contributor,
				point, persist, translations );
		job.schedule( );

		try {
			job.join( );
		} catch ( InterruptedException e ) {
			logger.warning( e.getMessage( ) );
		} finally {
			logger.exiting( CLASS_NAME, "addContribution()" ); //$NON-NLS-1$
		}

		// getResult is null while the job has not finished, as after an interrupted join, which
		// gives false. The job returns OK_STATUS after a failure too, so true means only that it
		// completed.
		if ( job.getResult( ) == Status.OK_STATUS ) {
			return true;
		}

		return false;
	}

	/**
	 * @see IRegistryChangeListener#registryChanged(IRegistryChangeEvent)
	 */
	public void registryChanged( IRegistryChangeEvent event ) {
		logger.entering( CLASS_NAME, "registryChanged( )" ); //$NON-NLS-1$

		try {
			logger.fine( "Fired registry change event" ); //$NON-NLS-1$
			IExtensionDelta[] deltas = event.getExtensionDeltas( );
			Iterator iter = Arrays.asList( deltas ).iterator( );
			while ( iter.hasNext( ) ) {
				IExtensionDelta delta = (IExtensionDelta) iter.next( );
				// Ignore and don't ever log removed extensions
				if ( delta.getKind( ) == IExtensionDelta.REMOVED ) {
					continue;
				}

				IExtension ext = delta.getExtension( );

				IExtensionPoint ep = delta.getExtensionPoint( );
				String epNamespace = ep.getNamespaceIdentifier( );
				// This uses the extension point's namespace, not the contributor's, and reads
				// "ns.null" when the extension has no simple id.
				String extId = epNamespace + "." + ext.getSimpleIdentifier( ); //$NON-NLS-1$

				// Only log delta extension details if the level is FINE or lower
				if ( logger.isLoggable( Level.FINE ) ) {
					String msg = "Created dynamic extension: " + Constants.NEW_LINE; //$NON-NLS-1$
					msg += "\textension point namespace = " + epNamespace //$NON-NLS-1$
							+ Constants.NEW_LINE;
					msg += "\textension id = " + extId + Constants.NEW_LINE; //$NON-NLS-1$

					IConfigurationElement[] config = ext.getConfigurationElements( );
					for ( int i = 0; i < config.length; i++ ) {
						String[] propertyNames = config[i].getAttributeNames( );
						Iterator configIter = Arrays.asList( propertyNames )
								.iterator( );
						while ( configIter.hasNext( ) ) {
							String key = (String) configIter.next( );
							String value = config[i].getAttribute( key );
							msg += "\tkey = " + key + Constants.NEW_LINE; //$NON-NLS-1$
							msg += "\tvalue = " + value + Constants.NEW_LINE; //$NON-NLS-1$
						}
					}

					logger.fine( msg );
				}
			}
		} finally {
			logger.exiting( CLASS_NAME, "registryChanged( )" ); //$NON-NLS-1$
		}
	}
}
