package com.ibm.rcp.lifecycle.internal.platform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.update.configurator.ConfiguratorUtils;
import org.osgi.framework.BundleContext;

/**
 * Utility to track when the baseline configuration has changed.
 *
 */
public class ConfigurationCheck {
	private static final String CLAZZ_NAME = ConfigurationCheck.class.getName();
	private static Logger _logger = Logger.getLogger("com.ibm.rcp.lifecycle.platform");
	private static final String STATUS_FILE = "lastRead";

	/**
	 * Returns <code>true</code> if the baseline configuration has changed
	 * since the last time we reset the status file.
	 * 
	 * @param context non-<code>null</code> bundle context
	 * 
	 * @return <code>true</code> if the baseline configuration has changed
	 */
	public static boolean isChanged(BundleContext context) {
		long current = ConfiguratorUtils.getCurrentPlatformConfiguration().getChangeStamp();
		// Only a stamp greater than the stored one counts. The new stamp is saved at once, so a
		// second call returns false until the configuration changes again.
		if (current > getLastChanged(context)) {
			setLastChanged(context, current);
			return true;
		}
		return false;
	}

	/**
	 * The stamp is kept in this bundle's own data area, under the name in STATUS_FILE.
	 */
	private static long getLastChanged(BundleContext context) {
		BufferedReader reader = null;
		try {
			File source = context.getDataFile(STATUS_FILE);
			if (source.exists()) {
				reader = new BufferedReader(new FileReader(source));
				String line = reader.readLine();
				if (line != null) {
					return Long.parseLong(line);
				}
			}
		} catch(Throwable e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getLastChanged", Messages.ConfigurationCheck_1, e); //$NON-NLS-1$
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable e) {
					// Do nothing
				}
			}
		}
		// A missing, empty or unparsable file gives 0, so any positive stamp is then reported as a
		// change.
		return 0;
	}

	private static void setLastChanged(BundleContext context, long stamp) {
		BufferedWriter writer = null;
		try {
			File idfile = context.getDataFile(STATUS_FILE);
			writer = new BufferedWriter(new FileWriter(idfile));
			writer.write(String.valueOf(stamp));
			writer.newLine();
			writer.flush();
			writer.close();
			// Nulled after closing so the finally block skips a second close.
			writer = null;
		} catch (Throwable e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "setLastChanged", Messages.ConfigurationCheck_3, e); //$NON-NLS-1$
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Throwable e) {
					// Do nothing
				}
			}
		}
	}

}
