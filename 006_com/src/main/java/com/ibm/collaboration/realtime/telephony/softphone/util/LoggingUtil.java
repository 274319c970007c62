package com.ibm.collaboration.realtime.telephony.softphone.util;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * The loggers of the softphone and of its media framework, and helpers that write settings into
 * log text.
 */
public final class LoggingUtil {

	public static final Logger LOGGER = Logger.getLogger("com.ibm.collaboration.realtime.telephony.softphone"); //$NON-NLS-1$

	public static final Logger LOGGERMFW = Logger.getLogger("com.ibm.collaboration.realtime.telephony.mfw"); //$NON-NLS-1$

	private LoggingUtil() {
	}

	/**
	 * @return the entries of the map, sorted by key, as "key=value" pairs separated by commas.
	 */
	public static String getMapAsString(Map map) {
		if (map == null)
			return "null"; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder("{"); //$NON-NLS-1$
		for (Object o : toStringKeys(map).entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			if (sb.length() > 1)
				sb.append(", "); //$NON-NLS-1$
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.append('}').toString();
	}

	/**
	 * @return the properties, sorted by name, one "name=value" per line.
	 */
	public static String getPropertiesAsString(Properties properties) {
		if (properties == null)
			return "null"; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		for (String name : new TreeSet<String>(properties.stringPropertyNames()))
			sb.append(name).append('=').append(properties.getProperty(name)).append('\n');
		return sb.toString();
	}

	/**
	 * @return the properties whose value in newProperties differs from oldProperties (added,
	 *         changed or removed), one "name=old -> new" per line.
	 */
	public static String getPropertiesDeltasAsString(Properties oldProperties, Properties newProperties) {
		Properties before = oldProperties == null ? new Properties() : oldProperties;
		Properties after = newProperties == null ? new Properties() : newProperties;
		TreeSet<String> names = new TreeSet<String>(before.stringPropertyNames());
		names.addAll(after.stringPropertyNames());
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			String oldValue = before.getProperty(name);
			String newValue = after.getProperty(name);
			if (oldValue == null ? newValue != null : !oldValue.equals(newValue))
				sb.append(name).append('=').append(oldValue).append(" -> ").append(newValue).append('\n'); //$NON-NLS-1$
		}
		return sb.toString();
	}

	private static Map<String, Object> toStringKeys(Map map) {
		Map<String, Object> result = new TreeMap<String, Object>();
		for (Object o : map.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			result.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		return result;
	}
}
