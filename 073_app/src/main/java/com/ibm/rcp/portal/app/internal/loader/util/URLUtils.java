package com.ibm.rcp.portal.app.internal.loader.util;

import com.ibm.wps.app.internal.util.NormalizeURL;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.logging.Logger;

/**
 * Turns URLs into flat file names and extensions and builds normalized keys. It only uses static
 * methods and holds no state.
 */
public class URLUtils {

    private final static Logger logger = Logger
	    .getLogger("com.ibm.rcp.portal.app");
    private final static String CLASSNAME = URLUtils.class.getName();

    /**
     * Transforms the URL into a file name. The file name is the path portion of
     * the URL with all path delimiters replaced with dashes (-). For
     * "uri=ca-producer" URLs the value of the first query parameter is
     * appended after an underscore.
     * 
     * @param url
     *            the URL whose path to use to generate a flat file name.
     * @return a String that holds a path file name that can be used to identify
     *         this resource
     */
    public static String urlToFlatFileName(URL url) {
	String flatName;

	String externalForm = url.toExternalForm();
	// Only URLs whose external form contains "uri=ca-producer" get a suffix. If there is no query,
	// or the first query pair has no colon, the plain path is used.
	if (externalForm.contains("uri=ca-producer")) {
	    String query = url.getQuery();
	    String[] powPairs = query == null ? new String[] { "" } : query.split("&");
	    // Appends the text after the first colon of the first query pair. For example, path "/a/b"
	    // with query "uri=ca-producer:x1&k=v" gives "/a/b_x1".
	    if (powPairs[0].indexOf(':') > -1) {
		flatName = url.getPath() + "_" + powPairs[0].split(":", -1)[1];
	    } else {
		flatName = url.getPath();
	    }

	} else {
	    flatName = url.getPath();
	}

	try {
	    // Decoding happens before flattening, so an encoded "%2F" becomes '/' and is then replaced
	    // with a dash like any other delimiter.
	    flatName = URLDecoder.decode(flatName, "UTF8");
	} catch (UnsupportedEncodingException e) {
	}

	flatName = externalFormToFlatFileName(flatName);

	StringBuffer flatFileName = new StringBuffer(flatName);

	return flatFileName.toString();
    }

    public static String externalFormToFlatFileName(String externalForm) {
	// Each delimiter maps to one dash. For example, "/a/b:c?d" becomes "-a-b-c-d".
	String flatFileName = externalForm.replace('\\', '-').replace('/', '-')
		.replace(':', '-').replace('?', '-').replaceAll("%20", "+");
	return flatFileName;
    }

    public static String urlToFileNameExtension(URL url) {
	String ext = "";
	String externalForm = url.toExternalForm();

	// The first match wins. A URL that matches none of the three patterns gets "" (no extension).
	if (externalForm.indexOf("catalogHandler/portal/app/application/") > -1) {
	    ext = ".ca";
	} else if (externalForm
		.indexOf("catalogHandler/portal/app/catalog/application?") > -1) {
	    ext = ".xml";
	} else if (externalForm
		.indexOf("catalogHandler/portal/app/catalog/category?") > -1) {
	    ext = ".xml";
	}

	return ext;
    }

    public static String generateCaXmlKey(URL urlKey) {
	final String METHOD = "generateMapKey";
	logger.entering(CLASSNAME, METHOD, urlKey);
	String answer = null;

	// Keys match only when the normalized URLs have equal external forms, so every lookup must
	// build its key through this method.
	answer = NormalizeURL.getNormalizedURL(urlKey).toExternalForm();

	logger.exiting(CLASSNAME, METHOD, answer);
	return answer;
    }
}
