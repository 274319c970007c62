package com.ibm.rcp.internal.util;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * String helpers.
 */
public class StringUtils {

	private static Logger _logger = Logger.getLogger("com.ibm.rcp.internal.util"); //$NON-NLS-1$

	private static final String ECLIPSE = "ECLIPSE:"; //$NON-NLS-1$

	private StringUtils() {
	}

	/**
	 * Replaces each <code>${name}</code> in the value: <code>${ECLIPSE:bundle/path}</code> by the
	 * URL of that file of the bundle, any other name by the system property of that name. A
	 * variable that does not resolve is left as it is.
	 * 
	 * @param value the value, may be null
	 * @return the value with its variables replaced
	 */
	public static String doStringSubstitution(String value) {
		return substitute(value, true);
	}

	private static String substitute(String value, boolean keepUnresolved) {
		if (value == null || value.indexOf("${") == -1) { //$NON-NLS-1$
			return value;
		}
		StringBuffer result = new StringBuffer();
		int from = 0;
		int start;
		while ((start = value.indexOf("${", from)) != -1) { //$NON-NLS-1$
			int end = value.indexOf('}', start);
			if (end == -1) {
				break;
			}
			String name = value.substring(start + 2, end);
			String replacement = name.startsWith(ECLIPSE) ? resolveBundleFile(name.substring(ECLIPSE.length()))
					: System.getProperty(name);
			result.append(value.substring(from, start));
			result.append(replacement != null ? replacement : keepUnresolved ? value.substring(start, end + 1) : ""); //$NON-NLS-1$
			from = end + 1;
		}
		result.append(value.substring(from));
		return result.toString();
	}

	/**
	 * The same substitution as {@link #doStringSubstitution(String)}, except that a variable that
	 * does not resolve becomes empty, so that callers can take their default for it.
	 */
	public static String processSubstitutions(String value) {
		return substitute(value, false);
	}

	/**
	 * @param spec "bundle id/path in the bundle"
	 * @return the file URL of the entry, or null
	 */
	private static String resolveBundleFile(String spec) {
		int slash = spec.indexOf('/');
		Bundle bundle = Platform.getBundle(slash == -1 ? spec : spec.substring(0, slash));
		if (bundle == null) {
			return null;
		}
		URL entry = bundle.getEntry(slash == -1 ? "/" : spec.substring(slash)); //$NON-NLS-1$
		if (entry == null) {
			return null;
		}
		try {
			return FileLocator.toFileURL(entry).toExternalForm();
		} catch (IOException e) {
			_logger.log(Level.FINE, e.getLocalizedMessage(), e);
			return null;
		}
	}
}
