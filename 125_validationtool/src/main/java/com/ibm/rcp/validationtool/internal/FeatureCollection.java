package com.ibm.rcp.validationtool.internal;

import com.ibm.rcp.sitevalidator.pde.models.Feature;
import com.ibm.rcp.validationtool.ValidationTool;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Version;

/**
 * A collection type for features.
 * Holds features in a collection and provides helper methods.
 * 
 */
public class FeatureCollection extends HashSet<Feature> {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Class name constant
	 */
	private static String CLAZZ_NAME = FeatureCollection.class.getName();
	/**
	 * Package name constant
	 */
	private static final String PKG_NAME = ValidationTool.class.getPackage().getName();
	/**
	 *  A logger to record trace information
	 */
	public static Logger LOGGER = Logger.getLogger(PKG_NAME);

	/**
	 * Match rules constants
	 */
	private static final String MATCHRULE_PERFECT = "perfect"; //$NON-NLS-1$
	/**
	 * The rule names are matched case-sensitively against the matchRule argument; any other value
	 * never matches.
	 */
	private static final String MATCHRULE_COMPATIBLE = "compatible"; //$NON-NLS-1$
	private static final String MATCHRULE_EQUIVALENT = "equivalent"; //$NON-NLS-1$
	private static final String MATCHRULE_GREATEROREQUAL = "greaterOrEqual"; //$NON-NLS-1$
	
	/**
	 * Loop over the feature collection and return true if a feature with the same id exists in the
	 * collection.
	 * 
	 * @param feature the feature to search for by id
	 * @return true if a feature with the same id exists in the collection
	 */
	public boolean containsId(Feature feature) {
		// Get the feature id
		String id = feature.getId();
		
		// Loop over the set to see if the contents match (by just id)
		for (Iterator<Feature> iterator = super.iterator(); iterator.hasNext();) {
			Feature collFeature = iterator.next();			
			// This stops at the first feature with the same id; the version is ignored.
			if (collFeature.getId().equals(id)) {
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, "containsId", "Feature id=" //$NON-NLS-1$ //$NON-NLS-2$
									+ id + " was found in the list"); //$NON-NLS-1$
				return true;
			}			
		}
		
		return false;
	}
		
	/**
	 * Loop over the feature collection and return true if a feature with the same id and version
	 * matching the matchRule exists in the feature collection.
	 * 
	 * @param feature the feature to search for by id, version and matchRule
	 * @param matchRule the match rules (perfect, equivalent, compatible or greater or equal)
	 * to compare against
	 * @return true if a feature with the same id and version matching the matchRule exists in the
	 * collection
	 */
	public boolean containsMatch(Feature feature, String matchRule) {
		// Get the feature id and version
		String id = feature.getId();
		String version = feature.getVersion();	
		
		// Loop over the set to see if the contents match (id and version)
		for (Iterator<Feature> iterator = super.iterator(); iterator.hasNext();) {
			Feature collFeature = iterator.next();			
			// A same-id entry whose version fails the rule does not end the search, so any one of
			// several versions of an id can satisfy it.
			if (collFeature.getId().equals(id)) {
				// Match on ID only
				String verFound = collFeature.getVersion();
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, "containsMatch", "Feature id=" //$NON-NLS-1$ //$NON-NLS-2$
									+ id + " version= " + verFound + " was found in the list"); //$NON-NLS-1$ //$NON-NLS-2$			
				// Now match on id and version
				if (match(version, verFound, matchRule)) {
					return true;
				}
			}			
		}
		return false;
	}
	
	/**
	 * Checks a match rule and compare the two string versions.
	 * 
	 * @param sourceStringVersion source version
	 * @param targetStringVersion target version
	 * @param matchRule specified match rule
	 * @return whether condition matched
	 */
	private boolean match (String sourceStringVersion,
	        				String targetStringVersion,
	        				String matchRule) {

		// Make sure two version are in the correct format
		Version sourceVersion = null;
		Version targetVersion = null;
		// If either version string cannot be parsed as an OSGi Version, the result is false for
		// every rule.
		try {
			sourceVersion = new Version(sourceStringVersion);
			targetVersion = new Version(targetStringVersion);
		} catch (Exception e) {
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "match", "Version format is incorrect for one" + //$NON-NLS-1$ //$NON-NLS-2$
					" of the feature entries.", e);	 //$NON-NLS-1$
			return false;
		}
				
		LOGGER.logp(Level.FINEST, CLAZZ_NAME, "match", "sourceStringVersion =" + sourceStringVersion); //$NON-NLS-1$ //$NON-NLS-2$
		LOGGER.logp(Level.FINEST, CLAZZ_NAME, "match", "targetStringVersion =" + targetStringVersion); //$NON-NLS-1$ //$NON-NLS-2$
		LOGGER.logp(Level.FINEST, CLAZZ_NAME, "match", "match rule =" + matchRule); //$NON-NLS-1$ //$NON-NLS-2$
			
		// This compares the raw strings, not parsed versions, so "1.0" and "1.0.0" do not match
		// here.
		if (MATCHRULE_PERFECT.equals(matchRule)) {
			return sourceStringVersion.equals(targetStringVersion);
		} else if (MATCHRULE_EQUIVALENT.equals(matchRule)) {
			// Equivalent means the major and minor parts are equal and the target micro is not
			// lower. Source 1.2.3 matches target 1.2.5 but not 1.2.1 or 1.3.0. The qualifier is
			// ignored.
			String sourceMajorMinor = new String(sourceVersion.getMajor() + "." + sourceVersion.getMinor());  //$NON-NLS-1$
			String targetMajorMinor = new String(targetVersion.getMajor() + "." + targetVersion.getMinor());  //$NON-NLS-1$

			if (sourceMajorMinor.equals(targetMajorMinor)) {
				if (targetVersion.getMicro() >= sourceVersion.getMicro()) {
					LOGGER.logp(Level.FINEST, CLAZZ_NAME, "match", "Target micro version is later than source micro version, match rule " + //$NON-NLS-1$ //$NON-NLS-2$
							matchRule + " passed");   //$NON-NLS-1$
					return true;
				}
			}

		} else if (MATCHRULE_COMPATIBLE.equals(matchRule)) {
			// Compatible means the major parts are equal and the target minor is not lower; micro
			// is ignored. Source 1.2.3 matches 1.2.0 and 1.4.0, but not 2.0.0.
			if (sourceVersion.getMajor() == targetVersion.getMajor()) {
				if (targetVersion.getMinor() >= sourceVersion.getMinor()) {
					LOGGER.logp(Level.FINEST, CLAZZ_NAME, "match", "Target minor version is later than source minor version, match rule " + //$NON-NLS-1$ //$NON-NLS-2$
							matchRule + " passed");   //$NON-NLS-1$
					return true;
				}
			}

		} else if (MATCHRULE_GREATEROREQUAL.equals(matchRule)) {
			// The full versions are compared, so source 2.5.0 does not match target 2.0.0.
			if (targetVersion.compareTo(sourceVersion) >= 0) {
				LOGGER.logp(Level.FINEST, CLAZZ_NAME, "match", "Target major version is later than source major version, match rule " + //$NON-NLS-1$ //$NON-NLS-2$
						matchRule + " passed");   //$NON-NLS-1$
				return true;
			}
		} else {
			LOGGER.logp(Level.FINEST, CLAZZ_NAME, "match", "Unknown match rule " + matchRule + " test failed"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return false;
	}	
}
