package com.ibm.domino.http.bootstrap.osgi;

import com.ibm.domino.http.bootstrap.ResourceHandler;
import com.ibm.domino.http.bootstrap.utils.NotesUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewNavigator;

/**
 * Provides the functionality for Domino OSGI feature collectors to create
 * dynamic feature contributions.
 *
 */
public class DynamicBundleContributions implements NotesConstants {

	/**
	 * Created on first use by getLogger().
	 */
	private static Logger logger;
	
	private static Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger(DynamicBundleContributions.class.getName());
		}
		return logger;
	}
	
	
	/**
	 * One feature version read from the update site. bCanBeLoaded starts as the negation of the
	 * document's "feature.included" flag. So a feature marked as included stays unloaded unless
	 * another collected feature lists its id.
	 */
	private static class FeatureInfo {

		String featureId;
		String version;
		long docLastModified;
		List<String> pluginUnids;
		boolean bCanBeLoaded;
		List<String> includedFeatures;
		
		
		public FeatureInfo(String featureId, String version, Date date, List<String> pluginUnids,
				boolean disabled, List<String> includedFeatures) throws NotesException {
			this.version = version;
			this.featureId = featureId;
			this.docLastModified = date.getTime();
			this.pluginUnids = pluginUnids;
			this.bCanBeLoaded = !disabled;
			this.includedFeatures = includedFeatures;
		}
		

		/**
		 * Returns an empty collection when the feature names no plugin documents. If any plugin
		 * document is rejected, none of this feature's bundles are returned.
		 */
		public Collection<? extends String> getBundleUrls(Database db) {
			if (pluginUnids == null) {
				return Collections.emptyList();
			}
			HashSet<String> bundles = new HashSet<String>();
			if (!getBundleURLsFromPluginList(db, pluginUnids, bundles)) {
				// reject all bundles from this feature
				getLogger().
						warning( MessageFormat.
								format(ResourceHandler.getLoggingString("warn.DynamicBundleContributions.Feature0_1skipped"), featureId, version) );
				bundles.clear();
			}
			
			return bundles;
		}

		/**
		 * Stops at the first plugin document that fails the signature or ACL check. A
		 * NotesException on one UNID is only printed, and the loop moves on to the next UNID.
		 */
		private boolean getBundleURLsFromPluginList(Database db, List<String> pluginUnids, Set<String> bundles) {
			for (String unid: pluginUnids) {
				Document doc = null;
				try {
					doc = db.getDocumentByUNID(unid);
					if (!getBundleURLsFromDoc(db, doc, bundles)) {
						return false;
					}
				} catch (NotesException e) {
					e.printStackTrace();
				}finally  {
					NotesUtils.recycle(doc);
				}
			}
			return true;
		}


		/**
		 * True when the includes item existed with values, even if none of them were strings.
		 */
		public boolean includesFeatures() {
			if (this.includedFeatures != null) {
				return true;
			} else {
				return false;
			}
		}
		
		public List<String> includedFeatures() {
			return this.includedFeatures;
		}
		
	}
	
	
	
	private static final String VERSION_SEPARATOR = "\\.";
	private static final String VIEW_OSGILOADER = "$vwOSGiLoader";
	private static final String FEATURES_FIELD_ID = "feature.id";
	private static final String FEATURES_FIELD_VERSION = "feature.version";
	private static final String FEATURES_FIELD_PLUGIN_UNID = "feature.plugin.UNID";
	private static final String FEATURES_FIELD_PLUGIN_UNPACK = "feature.plugin.unpack";
	private static final String FEATURE_FIELD_DISABLED = "disabled";
	private static final String FEATURE_FIELD_INCLUDED = "feature.included";
	private static final String FEATURE_FIELD_INCLUDES_ID = "feature.includes.id";
	private static final String PLUGINS_FIELD_FILE = "plugin.file";

	/**
	 * Get all bundle URLs from Update sites
	 * 
	 * @param db NSF update site
	 * @param urlCollection URL collection to add the bundle URLs to
	 * @throws NotesException 
	 * 			
	 */
	public static void getBundleURLsFromDb(Database db, Set<String> urlCollection) throws NotesException {
	
		View oslgView = null;
		ViewNavigator nav = null;
		ViewEntry entry = null;
		
		try {
			oslgView = db.getView(VIEW_OSGILOADER);
			
			// A database without the loader view contributes no URLs and raises no error.
			if(oslgView == null) {
				System.out.println(MessageFormat.format(
						ResourceHandler.getLoggingString("info.DynamicBundleContributions.Missingview0inupdateSitedatabase1"), 
						VIEW_OSGILOADER, db.getFilePath() )
					);
				return;
			}
			
			// Keyed by feature id; each key keeps only the newest version seen so far.
			HashMap<String, FeatureInfo> features = new HashMap<String, FeatureInfo>();

			nav = oslgView.createViewNav();
			
			entry = nav.getFirstDocument();
			
			while (entry != null) {
				Document doc = null;
				Vector colVals = null;
				try {
					// The continue statements still run the finally block, which advances the
					// navigator. Without that, the loop would never end.
					if (!entry.isDocument()) {
						// view entry is a category (we should not get any with this view)
						continue;
					}
					
					// Check view column value, avoid to open the document (Note: disabled is hidden column)	
					colVals = entry.getColumnValues();
					// Reads the hidden column first, so disabled features are skipped without
					// opening their document.
					if (isFeatureDisabled(colVals /* disabled field indexed as hidden column */)) {
						continue;
					}
					
					doc = entry.getDocument();
					
					// Collect all features with latest versions
					FeatureInfo featureInfo = getFeatureInfo(features, doc);
					if (featureInfo != null)  {
						features.put(featureInfo.featureId, featureInfo);
					} 
				} finally {
					NotesUtils.recycle(colVals);
					NotesUtils.recycle(doc);
					// The next entry is fetched before the current one is recycled, because the
					// navigator moves on from the current entry.
					ViewEntry recycleEntry = entry;
					entry = nav.getNextDocument();
					NotesUtils.recycle(recycleEntry);
				}
			}
			
			// Re-activate features included by other features
			for(Map.Entry<String, FeatureInfo> mentry: features.entrySet() ) {
				FeatureInfo f = mentry.getValue();
				// does it include other features ???
				if (f.includesFeatures()) {
					for (String extFeatureID: f.includedFeatures()) {
						FeatureInfo extF = features.get(extFeatureID);
						if (extF != null) {
							extF.bCanBeLoaded = true;
						}
					}
				}
			}
			
			// Read bundles from features which can be loaded
			for(Map.Entry<String, FeatureInfo> mentry: features.entrySet() ) {
				FeatureInfo f = mentry.getValue();
				if (f.bCanBeLoaded) {
					getLogger().
						fine( MessageFormat.
								format("Feature {0} installed", mentry.getKey() + "_" + f.version) );
					// urlCollection is a set, so a bundle shared by several features is added
					// once.
					urlCollection.addAll(f.getBundleUrls(db));
				}
			}
			
		} finally {
			// Non-null here only when an exception left the loop early.
			NotesUtils.recycle(entry);
			NotesUtils.recycle(nav);
			NotesUtils.recycle(oslgView);
		}
	}

	
	
	


	// view unique column index of disabled column
	private final static int COLNUM_DISABLED = 2;
	
	/**
	 * Return true if feature disabled in viewentry column values 
	 * @param colVals
	 * @return
	 */
	private static boolean isFeatureDisabled(Vector colVals) {
		// A missing column counts as enabled. Numbers go through toString, so 1.0 gives "1.0",
		// which Boolean.valueOf reads as false.
		Object obj = getColumnValue(colVals, COLNUM_DISABLED);
		
		if (obj == null) {
			return false;
		} else if (obj instanceof Boolean) {
			return (Boolean) obj;
		} else if (obj instanceof String) {
			// values can be from formulas 0/1
			return "1".equals((String)obj); 
		} else {
			return Boolean.valueOf(obj.toString());
		}
	}


	/**
	 * Return null if the feature doc is disabled, is not newer than the feature already in latestFeatures,
	 * or needs unpacking
	 * @param latestFeatures
	 * @param doc
	 * @return
	 * @throws NotesException
	 */
	private static FeatureInfo getFeatureInfo(HashMap<String, FeatureInfo> latestFeatures, Document doc) throws NotesException {
		
		// if this is a hidden feature then skip
		if (isFeatureDisabled(doc)) {
			// Returns null for disabled documents, for a missing id or version, for a version that
			// is not newer, and for features needing unpack.
			return null;
		}

		String featId = getFeatureId(doc);
		String featVer = getFeatureVersion(doc);
		
		if (featId == null || featId.length() == 0 || featVer == null || featVer.length() == 0) {
			return null;
		}
		
		DateTime docLastModified = null;
		Vector val = null;
		try {
			if (latestFeatures.containsKey(featId)) {
				if (!isNewerVersion(featVer, doc, latestFeatures.get(featId))) {
					return null;
				} 
			} 
			
			// Check if the feature requires unpacking
			val = doc.getItemValue(FEATURES_FIELD_PLUGIN_UNPACK);
			if (hasUnpack(val)) {
				// unpack cannot be supported for this feature 
				// so skip it
				getLogger().
						warning(MessageFormat.
								format(ResourceHandler.getLoggingString("warn.DynamicBundleContributions.Feature0skippedbecauseitcontainsa"), getFeatureLabel(doc)));
				return null;
			} else {
				// Remove feature with smaller version only once the newer one can replace it
				latestFeatures.remove(featId);
				docLastModified = doc.getLastModified();
				return new FeatureInfo(featId, featVer, docLastModified.toJavaDate(), getPluginUNID(doc),
						isFeatureIncluded(doc), getIncludedFeatures(doc));
			}
		} finally {
			NotesUtils.recycle(docLastModified);
			NotesUtils.recycle(val);
		}
		
		
	}

	
	/**
	 * A null vector or an index past its end yields null.
	 */
	private static Object getColumnValue(Vector colVals, int colIdx) {
		if (colVals == null || colVals.size() <= colIdx) {
			return null;
		}
		return colVals.get(colIdx);
	}
	
	/**
	 * Returns null when the item is missing or empty; non-string values are dropped.
	 */
	public static List<String> getPluginUNID(Document doc) throws NotesException {
		List<String> pluginUNIDList = null;
		Vector val = null;
		if (!doc.hasItem(FEATURES_FIELD_PLUGIN_UNID)) {
			return pluginUNIDList;
		}
		try {
			val = doc.getItemValue(FEATURES_FIELD_PLUGIN_UNID);
			if (val != null && !val.isEmpty()) {
				pluginUNIDList = new ArrayList<String>();
				for (Object obj: val) {
					if (obj instanceof String) {
						pluginUNIDList.add((String)obj);
					}
				}
			}
		} finally {
			NotesUtils.recycle(val);
		}
		return pluginUNIDList;
	}
	
	
	private static List<String> getIncludedFeatures(Document doc) throws NotesException {
		List<String> includeList = null;
		Vector val = null;
		if (!doc.hasItem(FEATURE_FIELD_INCLUDES_ID)) {
			return includeList;
		}
		try {
			val = doc.getItemValue(FEATURE_FIELD_INCLUDES_ID);
			if (val != null && !val.isEmpty()) {
				includeList = new ArrayList<String>();
				for (Object obj: val) {
					if (obj instanceof String) {
						includeList.add((String)obj);
					}
				}
			}
		} finally {
			NotesUtils.recycle(val);
		}
		return includeList;
	}
	
	
	/**
	 * Only "true", in any letter case, marks the feature as included.
	 */
	private static boolean isFeatureIncluded(Document doc) throws NotesException {
		if (!doc.hasItem(FEATURE_FIELD_INCLUDED)) {
			return false;
		}
		String val = doc.getItemValueString(FEATURE_FIELD_INCLUDED);
		return "true".equalsIgnoreCase(val); 
	}


	/**
	 * Check if the doc is a disabled feature
	 * @param doc
	 * @return
	 * @throws NotesException
	 */
	private static boolean isFeatureDisabled(Document doc) throws NotesException {
		// Only the exact string "1" disables; "0", "true" or an empty value do not.
		if (!doc.hasItem(FEATURE_FIELD_DISABLED)) {
			return false;
		}
		String val = doc.getItemValueString(FEATURE_FIELD_DISABLED);
		return "1".equals(val); 
	}



	/**
	 * Check whether the feature in doc is newer than the previously found version of the feature
	 * 
	 * @param featVer version to compare
	 * @param doc feature document
	 * @param lastVersionFeaterInfo previously found feature info
	 * @return
	 * @throws NotesException 
	 */
	private static boolean isNewerVersion(String featVer, Document doc, FeatureInfo lastVersionFeaterInfo) throws NotesException {
		// The separator is a regex escape, because a bare "." would match every character. Only
		// the first three parts are compared, and missing or non-numeric parts count as 0. So
		// "1.2" and "1.2.0.v2013" compare equal and fall through to the date check.
		String[] newVerNums = featVer.split(VERSION_SEPARATOR);
		String[] oldVerNums = lastVersionFeaterInfo.version.split(VERSION_SEPARATOR);
		if (getVersionPart(newVerNums, 0, 0) > getVersionPart(oldVerNums, 0, 0)) {
			return true;
		} 
		if (getVersionPart(newVerNums, 0, 0) < getVersionPart(oldVerNums, 0, 0)) {
			return false;
		} 
		if (getVersionPart(newVerNums, 1, 0) > getVersionPart(oldVerNums, 1, 0)) {
			return true;
		} 
		if (getVersionPart(newVerNums, 1, 0) < getVersionPart(oldVerNums, 1, 0)) {
			return false;
		} 
		if (getVersionPart(newVerNums, 2, 0) > getVersionPart(oldVerNums, 2, 0)) {
			return true;
		} 
		if (getVersionPart(newVerNums, 2, 0) < getVersionPart(oldVerNums, 2, 0)) {
			return false;
		} 
		// else Version numbers are equal; use the document's last modified date instead
		
		DateTime dt = null;
		try {
			dt = doc.getLastModified();
			// Equal timestamps are not newer, so the entry read first is kept.
			if (dt.toJavaDate().getTime() <= lastVersionFeaterInfo.docLastModified) {
				return false;
			}
		} finally {
			NotesUtils.recycle(dt);
		}
		return true;
	}



	/**
	 * Parse integer part of the version number.
	 * 
	 * @param verNums 
	 * @param i
	 * @param defaultIfNull
	 * @return
	 */
	private static int getVersionPart(String[] verNums, int i, int defaultIfNull) {
		if (i<verNums.length) {
			try {
				// For example, "3a" fails to parse and yields the default.
				return Integer.valueOf(verNums[i]);
			} catch (Throwable e) {
				// not a number, use the default
			}
		}
		return defaultIfNull;
	}


	/**
	 * Get Eclipse feature.id from doc
	 * 
	 * @param doc
	 *            The NotesDocument
	 * @return String The feature id
	 * @throws NotesException 
	 */
	private static String getFeatureId(Document doc) throws NotesException {
		return doc.getItemValueString(FEATURES_FIELD_ID);
	}

	/**
	 * Get Eclipse feature.version from doc
	 * 
	 * @param doc
	 *            The NotesDocument
	 * @return String The feature version
	 * @throws NotesException 
	 */
	private static String getFeatureVersion(Document doc) throws NotesException {
		return doc.getItemValueString(FEATURES_FIELD_VERSION);
	}
	
	/**
	 * Get the featureId_version value from a doc (for logging).
	 * @throws NotesException
	 */
	private static String getFeatureLabel(Document doc) throws NotesException {
		String featId = getFeatureId(doc);
		String featVer = getFeatureVersion(doc);
		return featId + "_" + featVer;
	}
	
	/**
	 * Return true if the Unpack field values contain a true value or are missing or not strings.
	 * 
	 * @param unpackVal
	 *            The Unpack field values
	 * @return
	 */
	private static boolean hasUnpack(Vector unpackVal) {

		// A missing unpack field is treated as requiring unpack, so the feature is skipped.
		if (unpackVal == null) {
			// assume is an unpack fragment if field missing
			return true;
		}
		
		// check to see if any of the elements of unpackVal have the value 'true'
		for (Object obj: unpackVal) {
			if (obj instanceof String) {
				if (Boolean.valueOf((String) obj)) {
					// have at least one element with true, can't support this
					return true;
				} else {
					// have an element of false, can support this. Continue checking.
				}
			} else {
				// elements are not strings, somethings fishy, assume we can't support
				return true;
			}
		}
		
		return false;
	}

	
	
	
	private static native boolean serverACLCheckAccessByName(String szUserName,	int AccessType);

	/**
	 * Get full Bundle URLs from one NSF document.
	 * 
	 * @param doc
	 * @return
	 * @throws NotesException
	 */
	private static boolean getBundleURLsFromDoc(Database db, Document doc, Set<String> urlCollection) throws NotesException {		
		
		// Check document signature and Server ACL access for signer 
		if( !doc.isSigned() )
		{
			getLogger().
				warning( MessageFormat.
						format(ResourceHandler.getLoggingString("warn.DynamicBundleContributions.NSFBasedplugincontributiondeniedb"), db.getFilePath(), doc.getUniversalID()) );
			return false;
		}
		else 
		{
			String signer = doc.getSigner();
			getLogger().
				fine( MessageFormat.
						format("Checking Access to Server ACL using signer {0}", signer ));
			if( !serverACLCheckAccessByName(signer, 11) ) {
				getLogger().
					warning( MessageFormat.
							format(ResourceHandler.getLoggingString("warn.DynamicBundleContributions.NSFBasedplugincontributiondeniedb.1"), signer, db.getFilePath(), doc.getUniversalID()) );
				return false;
			}
		}
		if (doc.hasEmbedded()) {
		
			RichTextItem itemFile = null;
			Vector objects = null;
			try {
				// Assumes the plugin.file item is rich text; only attachments in it become bundle
				// URLs.
				itemFile = (RichTextItem) doc.getFirstItem(PLUGINS_FIELD_FILE);
				if(null!=itemFile){
					objects = itemFile.getEmbeddedObjects();
					for(EmbeddedObject obj : (Vector<EmbeddedObject>)objects){
						if (obj.getType() == EmbeddedObject.EMBED_ATTACHMENT) {
							String jarName = obj.getName();
							// Jar names are lowercased, so URLs always carry the lowercase name.
							jarName = jarName.toLowerCase();
							if (jarName != null) {
								// we've got something looking like a bundle path.
								String url = generateBundleURL(db, doc, jarName);
								if (url != null) {
									urlCollection.add(url);
								}			
							}
						}
					}
				}
			} finally {
				NotesUtils.recycle(objects);
				NotesUtils.recycle(itemFile);
			}
		}
		return true;
	}

	
	private static String generateBundleURL(Database db, Document doc, String jarName) throws NotesException {
		
		String nsfPath = db.getFilePath();
		// Backslashes become slashes, and only an extension in another letter case is rewritten.
		// For example, "sites\Up.NSF" becomes "sites/Up.nsf". A path with no dot after the first
		// character is used unchanged.
		nsfPath = nsfPath.replace('\\', '/');
		
		// now make sure the nsfPath ends in .nsf
		int idx = nsfPath.lastIndexOf('.');
		if (idx > 0) {
			String pathEnd = nsfPath.substring(idx);
			if (pathEnd == null || !pathEnd.toLowerCase().equals(".nsf")) {
				getLogger().severe( MessageFormat.format(ResourceHandler.getLoggingString("err.DynamicBundleContributions.Invalidvaluespecifiedin01Onlynsfa"), "OSGI_HTTP_DYNAMIC_BUNDLES", db.getFilePath()) );
				return null;
			} else {
				// Normalize the extension to lower case ".nsf"
				if (!pathEnd.equals(".nsf")) {
					nsfPath = nsfPath.substring(0, idx) + ".nsf";
				}
			}
		}
		
		
		return MessageFormat.format("{0}:{1}/{2}/{3}", "osginsf", nsfPath, doc.getUniversalID(), jarName);
	}
}
