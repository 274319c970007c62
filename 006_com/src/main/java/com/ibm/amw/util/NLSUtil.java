/*
 * Resolves localized message text from Java resource bundles kept under a configured directory,
 * both for indications and for plain message IDs. The one instance is created lazily by
 * getInstance. It first obtains the log utility, then builds a URLClassLoader over
 * <anchor>/Classes/ResourceBundle, and every lookup passes that loader to ResourceBundle.getBundle
 * with the default locale. getIndicationMessage then substitutes @name@ tokens from the
 * indication's attributes, while the getMessage variants fall back to a caller default on any
 * failure. Each public call is bracketed by entry/exit tracing through the shared Serviceability
 * object.
 */
package com.ibm.amw.util;

import com.ibm.amw.rme.Indication;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class NLSUtil {

	private String javaBundlesPath;
	private URLClassLoader javaBundleClassLoader;
	/**
	 * Value of the dir.rmbundles configuration property, the root under which the bundle class
	 * directory is located.
	 */
	private String _anchorDir;

	private static NLSUtil theInstance = null;

	private Serviceability svc;

	/**
	 * Constructs the instance on first call. If the constructor throws IllegalStateException,
	 * theInstance stays null, so the next call tries again.
	 */
	public static NLSUtil getInstance() {
		if (theInstance == null) {
			theInstance = new NLSUtil();
		}
		return theInstance;
	}

	/**
	 * svc must be assigned before setBundleClassLoader runs, because that method traces through
	 * it.
	 */
	private NLSUtil() {
		try {
			svc = EngineFactory.getLogUtility();
		}
		catch (RMEException rmee) {
			throw new IllegalStateException("The log utility could not be obtained: " + rmee.getMessage(), rmee);
                }
		setBundleClassLoader();
	}

	private void setBundleClassLoader() {
		try {
			_anchorDir = EngineFactory.getConfigProperty("dir.rmbundles");
		}
		catch (RMEException rmee) {
		}

		String resBundledir = new String("ResourceBundle");
		String _classesPath = new String("Classes");

		// Example: with dir.rmbundles set to /opt/rm, the path becomes
		// /opt/rm/Classes/ResourceBundle.
		javaBundlesPath = new StringBuffer().append(_anchorDir).append("/").append(_classesPath).append("/").append(resBundledir).toString();
		File javaBundleDir = new File(javaBundlesPath);
		svc.traceMsg(2, this, "setBundleClassLoader", "The RM Java Bundles path is: {0}" , javaBundlesPath);

		try {

			URL[] javaBundleUrls = new URL[1];
			// The trailing '/' makes URLClassLoader treat the URL as a directory rather than a
			// JAR. Example: /opt/rm/Classes/ResourceBundle becomes
			// file:/opt/rm/Classes/ResourceBundle/.
			javaBundleUrls[0] = new URL("file", null, new StringBuffer().append(javaBundleDir.getAbsolutePath().replace(File.separatorChar,'/')).append('/').toString());  // necessity to take into account relative paths
			javaBundleClassLoader = new URLClassLoader(javaBundleUrls);
			svc.traceMsg(2, this, "setBundleClassLoader", "The RM Java Bundles ClassLoader has been successfully created");
		}
		catch (MalformedURLException mue) {
		     // Only a trace is written and the loader stays null. ResourceBundle.getBundle then
		     // throws NullPointerException, which each lookup catches.
		     svc.traceException(this, "setBundleClassLoader", mue);
		}
	}

	/**
	 * catalog is the bundle base name and msgId the key. Returns the substituted text, or null
	 * when no bundle or key is found.
	 */
	public String getIndicationMessage(Indication ind) {

		String msg = null;
		String catalog = ind.getCatalog();
		String msgId = ind.getMsgId();

		ResourceBundle resBundle = null;

		svc.entry(1, this, "getIndicationMessage", ind);
		// This case is only traced. The lookup below still runs, and a null catalog or key makes
		// it throw inside the try, leaving msg null.
		if (catalog == null || msgId == null) {
		   svc.traceMsg(1, this, "getIndicationMessage", "No localized message set for the indication: {0}",ind);
	        }
		try {
			resBundle = ResourceBundle.getBundle(catalog, Locale.getDefault(), javaBundleClassLoader);
			svc.traceMsg(2, this, "getResourceBundle", "ResourceBundle: {0} found",catalog);
			msg = resBundle.getString(msgId);
			svc.traceMsg(2, this, "getIndicationMessage", "Localized message for msgId: {0} found in the catalog: {1}",msgId,catalog);
		} catch (Exception e) {
		   svc.traceException(this, "getIndicationMessage", e);
		}

		if (msg != null) {
			// replace the first @name@ token of each attribute with its value
			String[] strAttrNames = ind.getStrAttributesNames();
			if (strAttrNames != null) {
				for (int i = 0; i < strAttrNames.length; i++){
				   // An IllegalArgumentException raised while handling one attribute skips just
				   // that name, and the loop continues.
				   try {
			   		if (strAttrNames[i] != null){
					   	// Example: "Disk @fs@ full" with string attribute fs = "/var" becomes
					   	// "Disk /var full". A second @fs@ in the message would remain untouched.
					   	String token = new StringBuffer().append("@").append(strAttrNames[i]).append("@").toString();
						int idx = msg.indexOf(token);
						if (idx != -1) {
							msg = new StringBuffer().append(msg.substring(0,idx)).append(ind.getStrAttribute(strAttrNames[i])).append(msg.substring(idx + token.length())).toString();
						}
				   	}
				   } catch (IllegalArgumentException iae) {
				   }
				}
			}
			// Numeric attributes are applied after the string pass, to the already modified
			// message. Each value goes in as StringBuffer's text form of what getNumAttribute
			// returns.
			String[] numAttrNames = ind.getNumAttributesNames();
			if (numAttrNames != null) {
				for (int i = 0; i < numAttrNames.length; i++){
				  try {
			   		if (numAttrNames[i] != null){
					   	String token = new StringBuffer().append("@").append(numAttrNames[i]).append("@").toString();
						int idx = msg.indexOf(token);
						if (idx != -1) {
							msg = new StringBuffer().append(msg.substring(0,idx)).append(ind.getNumAttribute(numAttrNames[i])).append(msg.substring(idx + token.length())).toString();
						}
				   	}
				  } catch (IllegalArgumentException iae) {
				  }
				}
			}
		}
		else {
		   svc.traceMsg(1, this, "getIndicationMessage","Localized message with id {0} not found in {1}",msgId,catalog);
		}

		svc.exit(1, this, "getIndicationMessage", msg);
		return msg;
	}

	/**
	 * Returns the bundle string without formatting, so {0} placeholders and doubled quotes come
	 * back as written. Any failure, including a null catalog or a missing key, yields
	 * defaultValue.
	 */
	public String getMessage(String msgId, String catalog, String defaultValue) {

		String msg = null;
		ResourceBundle resBundle = null;
		// Packs the arguments into one array for the entry trace.
		Object[] params = {msgId, catalog, defaultValue};
		svc.entry(1, this, "getMessage", params);

		try {
			resBundle = ResourceBundle.getBundle(catalog, Locale.getDefault(), javaBundleClassLoader);
			svc.traceMsg(2, this, "getMessage", "ResourceBundle: {0} found",catalog);
			msg = resBundle.getString(msgId);
			svc.traceMsg(2, this, "getMessage", "Localized message for msgId: {0} found in the catalog: {1} ", msgId,catalog);
		} catch (Exception e) {
		   svc.traceException(this, "getMessage", e);
		   msg = defaultValue;
		}
		svc.exit(1, this, "getMessage");
		return msg;
	}

	/**
	 * Same lookup and fallback as the three-argument version. When msgParams is null the raw
	 * string is returned, otherwise it is run through MessageFormat.
	 */
	public String getMessage(String msgId, String catalog, Object[] msgParams, String defaultValue) {

		String msg = null;

		ResourceBundle resBundle = null;
		Object[] params = {msgId, catalog, msgParams, defaultValue};
		svc.entry(1, this, "getMessage", params);

		try {
			resBundle = ResourceBundle.getBundle(catalog, Locale.getDefault(), javaBundleClassLoader);
			svc.traceMsg(2, this, "getMessage", "ResourceBundle: {0} found",catalog);
			String tmpMsg = resBundle.getString(msgId);
			svc.traceMsg(2, this, "getMessage", "Localized message for msgId: {0} found in the catalog: {1} ",msgId, catalog);
			if (msgParams != null){
				// Example: key ARE1214I of TameUtilMessages with params {"ind42"} gives "The
				// problem described by ind42 no longer exists." MessageFormat also turns a doubled
				// single quote into one. A malformed pattern throws, which the catch turns into
				// defaultValue.
				MessageFormat form = new MessageFormat(tmpMsg);
				msg = form.format(msgParams);
			}else{
				msg = tmpMsg;
			}
		} catch (Exception e) {
		      svc.traceException(this, "getMessage", e);
		      msg = defaultValue;
		}

		svc.exit(1, this, "getMessage");
		return msg;
	}

}
