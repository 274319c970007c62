package com.ibm.rcp.personality.framework.internal;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.update.configurator.ConfiguratorUtils;
import org.eclipse.update.configurator.IPlatformConfiguration;

/**
 * Class to process arguments from the command line to determine the requested
 * perspective.
 */
public class ArgumentProcessor {

	private final static String PERSPECTIVE_EXTENSIION_POINT = "org.eclipse.ui.perspectives";

	private final static String DEFAULT_PERSPECTIVE_KEY = "org.eclipse.ui/defaultPerspectiveId";

	private final static String PERSPECTIVE_EXTENSION = "perspective";

	private final static String ID_ATTRIBUTE = "id";

	private final static String PERSONALITY_SWITCH = "-personality";
	
	private final static String CLAZZ_NAME = ArgumentProcessor.class.getName();
	private final static String PKG = ArgumentProcessor.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);


	/**
	 * Find the name of the intended perspective from the command line args:
	 * an explicit -perspective, then the default perspective of the
	 * -plugincustomization file, then the perspective of the -feature.
	 */
	public static String selectPerspectiveFromArgs(String[] args) {
		// args must be non-null, since the loop below reads its length directly.
		String persp = null;
		String sourceFeature = null;
		String pluginCustomization = null;

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering( CLAZZ_NAME, "selectPerspectiveFromArgs", args); //$NON-NLS-1$
		}


		// Start by finding perspective, source feature and plugin
		// customization from the command line args
		for (int index = 0; index < args.length; ++index) {
			if (args[index].equalsIgnoreCase("-nogui")) {
			}
			// Each switch takes the next argument as its value. A switch repeated later overrides
			// the earlier one, and a switch in last position has no value and is ignored.
			if (args[index].equalsIgnoreCase("-perspective")
					&& index + 1 < args.length) {
				persp = args[index + 1];
			}
			if (args[index].equalsIgnoreCase("-feature")
					&& index + 1 < args.length) {
				sourceFeature = args[index + 1];
			}
			if (args[index].equalsIgnoreCase("-application")
					&& index + 1 < args.length) {
			    String appName = args[index + 1];
			}
			if (args[index].equalsIgnoreCase("-plugincustomization")
					&& index + 1 < args.length) {
			    pluginCustomization = args[index + 1];
			}
		}

		if (persp != null) {
			// An empty value counts as no value, so the next source is tried.
			if (persp.equals(""))
				persp = null;
		}

		if (persp == null && pluginCustomization != null) {
			if (pluginCustomization.equals(""))
				pluginCustomization = null;
			else {
				// The customization file is consulted only when no non-empty -perspective was
				// given.
				persp = PluginCustomizationUtils.getPluginCustomization(new File(
						pluginCustomization), DEFAULT_PERSPECTIVE_KEY);
			}
		}


		// The feature is tried last, and only when neither earlier source produced a perspective.
		if (persp == null && sourceFeature != null) {

			if (sourceFeature.equals(""))
				sourceFeature = null;
			else {

			// Find the feature specified among the configured ones; its
			// entry tells whether it may be the primary feature.
			IPlatformConfiguration.IFeatureEntry fe = ConfiguratorUtils
					.getCurrentPlatformConfiguration()
					.findConfiguredFeatureEntry(sourceFeature);

				// Only a feature that can be primary supplies the perspective,
				// taken from its plugin customization or else from the first
				// perspective its plugin contributes.
				if (fe != null && fe.canBePrimary()) {
				String plugin = fe.getFeaturePluginIdentifier();

					IExtensionRegistry eRegistry = Platform
							.getExtensionRegistry();
					final String utilityName = DEFAULT_PERSPECTIVE_KEY;

					// The feature plugin's own customization takes precedence over the
					// perspectives that plugin contributes.
					persp = PluginCustomizationUtils.getPluginCustomization(Platform.getBundle(plugin), utilityName);
					if (persp == null) {

						// Extensions are looked up using the feature plugin's identifier as the
						// namespace.
						IExtension[] extensions = eRegistry
								.getExtensions(plugin);


					for (int i = 0; i < extensions.length; i++) {
						String pointId = extensions[i]
								.getExtensionPointUniqueIdentifier();
						if (pointId != null) {
							if (pointId.equals(PERSPECTIVE_EXTENSIION_POINT)) {
								IConfigurationElement[] configElements = extensions[i]
										.getConfigurationElements();
								for (int j = 0; j < configElements.length; j++) {
									String elementName = configElements[j]
											.getName();
									if (elementName
											.equals(PERSPECTIVE_EXTENSION)) {
										// The first perspective element found is returned at once.
										// If that element has no id attribute, the result is null.
										String id = configElements[j]
												.getAttribute(ID_ATTRIBUTE);
										if (_logger.isLoggable(Level.FINER)) {
											_logger.exiting(CLAZZ_NAME, "selectPerspectiveFromArgs", id); //$NON-NLS-1$
										}
										return id;
									}
								}
							}
						}
					}
				}
			}
		}
	}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLAZZ_NAME, "selectPerspectiveFromArgs", persp); //$NON-NLS-1$
		}


		return persp;
	}

	/**
	 * getPersonalityArgument parses the command line arguments to find the one
	 * referring to personality.
	 * 
	 * @param args
	 *            <code> String[]</code> from the command line.
	 * @return <code> String</code> specifying the personality argument if
	 *         one, or null.
	 */
	public static String getPersonalityArgument(String[] args) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "getPersonalityArgument", args); //$NON-NLS-1$
		}


		if (args == null) {
			throw new IllegalArgumentException(
					"Must pass non-null argument-list"); //$NON-NLS-1$
		}
		// Case is ignored, and the first -personality that has a following value wins. A trailing
		// switch with no value is skipped, and null is returned if no match has a value.
		for (int index = 0; index < args.length; ++index) {
			if (PERSONALITY_SWITCH.equalsIgnoreCase(args[index])) {
				if ((index + 1) < args.length) {
					if (_logger.isLoggable(Level.FINER)) {
						_logger.exiting(CLAZZ_NAME, "getPersonalityArgument", args[index+1]); //$NON-NLS-1$
					}


					return args[index + 1];
				}
			}
		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLAZZ_NAME, "getPersonalityArgument", "null"); //$NON-NLS-1$ //$NON-NLS-2$
		}


		return null;
	}

}
