package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.icu.util.Calendar;
import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Writes time zone details from ICU4J and the JRE.
 */
public class TimeZoneSection implements ISAComponentSummary {
	static String searchFileName = "ZoneInfoMappings";

	static String searchString = "tzdata";

	public TimeZoneSection() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.internal.isa.util.ISAComponentSummary#getTitle()
	 */
	public String getTitle() {
		return "TimeZone Details";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.internal.isa.util.ISAComponentSummary#write(java.io.PrintWriter)
	 */
	public void write(PrintWriter writer) {
		// writeICU runs first, so a Throwable from it also skips the JRE section. Only a single
		// error line is written.
		try {
			writeICU(writer);
			writeJRE(writer);
		} catch (Throwable t) {
			writer
					.println("An unexpected exception occurred while attempting to gather Time Zone information. Error was:"
							+ t.getMessage());
		}
	}

	/**
	 * Write TZ information from the JRE.
	 * 
	 * @param writer
	 */

	private void writeJRE(PrintWriter writer) {
		String version;
		String fileLoc;

		String javaHome = System.getProperty("java.home");

		// The zone info mappings file is looked for in <java.home>/lib/zi,
		// otherwise inside the core.jar file.
		fileLoc = javaHome + File.separator + "lib" + File.separator + "zi";
		// <java.home>/lib/zi/ZoneInfoMappings is tried first; core.jar is the fallback.
		File mappings = new File(fileLoc, searchFileName);

		InputStream in = null;

		writer.println("\n================JRE TZ Info=================\n");

		// Determine if the file can be located in <java.home>/lib/zi. If it
		// is not there, we have to check core.jar
		try {

			if (mappings.exists()) {
				in = new FileInputStream(mappings);
				// locateVersion closes this stream.
				version = locateVersion(in);

			} else {
				// A missing core.jar raises IOException, which writes the error line. The default
				// zone and the zone list are still written.
				version = getJarVersion(javaHome);
			}
			writer.println("Java TimeZone Data Version is " + version);
		} catch (IOException e) {

			writer
					.println("An error occurred while attempting to determine the Java Zonemapping Version. There error was: "
							+ e.getMessage());
		}

		// Default TZ...
		TimeZone tz = TimeZone.getDefault();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(tz);
		// Integer division truncates toward zero, so the offset is in whole hours. For example,
		// +5:30 (19,800,000 ms) prints 5, and -3:30 prints -3.
		int offset = tz.getOffset((new Date()).getTime()) / (1000 * 3600);

		writer.println("\nCurrent TZ is " + tz.getID() + ", " + "offset="
				+ offset + ", " + "In DST=" + tz.inDaylightTime(new Date())
				+ ", " + "Time in this Timezone="
				+ sdf.format(new java.util.Date()));

		// Available ids...
		String[] ids = TimeZone.getAvailableIDs();

		writer.println("\nComplete List of TimeZones from the JRE:");
		for (int i = 0; i < ids.length; i++) {
			tz = TimeZone.getTimeZone(ids[i]);
			sdf.setTimeZone(tz);
			offset = tz.getOffset((new Date()).getTime()) / (1000 * 3600);
			writer.println(tz.getID() + ", " + "offset=" + offset + ", "
					+ "In DST=" + tz.inDaylightTime(new Date()) + ", "
					+ "Time in this Timezone="
					+ sdf.format(new java.util.Date()));
		}
	}

	/**
	 * Write TZ information from icu4j.
	 * 
	 * @param writer
	 */
	private void writeICU(PrintWriter writer) {

		writer.println("================ICU4J Info=================");

		com.ibm.icu.util.TimeZone tz = com.ibm.icu.util.TimeZone.getDefault();

		// Trying to get the TZ Data from icu4j via reflection...
		if (Platform.getBundle("com.ibm.icu") != null) {
			Class tzClass = tz.getClass();
			Method tzMethod;

			try {
				// The method is looked up at run time. If it is absent, the error line below is
				// written and the section goes on.
				tzMethod = tzClass.getMethod("getTZDataVersion", null);
				String version = (String) tzMethod.invoke(tz, null);
				writer.println("\nICU4J TZ Data Version is " + version);

			} catch (Exception e) {
				writer
						.println("\nAn error occurred while attempting to determine the ICU TZ data version. The error was: "
								+ e.getMessage());
			}

			Bundle xpdPatch;
			if ((xpdPatch = Platform.getBundle("com.ibm.icu38.data.update")) != null) {
				Dictionary manifest = xpdPatch.getHeaders();
				writer.println("XPD ICU4J Data Update Patch version is "
						+ manifest.get("Bundle-Version"));
			}
		} else {
			writer
					.println("\nThe full com.ibm.icu plugin is not available in this "
							+ "platform so all timezone data will be provided by the JRE. No "
							+ "ICU4J specific timezone data is used in this configuration.");
		}

		// Hours, minutes and seconds are printed without padding, so 09:05:03 appears as "9:5:3".
		Calendar cal = Calendar.getInstance(tz);

		int offset = tz.getOffset((new Date()).getTime()) / (1000 * 3600);
		writer.println("\nCurrent TZ is: " + tz.getID() + ", offset: " + offset
				+ ", " + "In DST=" + tz.inDaylightTime(new Date())
				+ ", Time in this Timezone "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":"
				+ cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND)
				);

		// Available ids...
		String[] ids = com.ibm.icu.util.TimeZone.getAvailableIDs();

		writer.println();
		writer.println("Complete List of TimeZones from ICU4J:");
		for (int i = 0; i < ids.length; i++) {
			tz = com.ibm.icu.util.TimeZone.getTimeZone(ids[i]);
			cal = Calendar.getInstance(tz);

			offset = tz.getOffset((new Date()).getTime()) / (1000 * 3600);
			writer.println(tz.getID() + ", " + "offset: " + offset + ", "
					+ "In DST=" + tz.inDaylightTime(new Date())
					+ ", Time in this Timezone "
					+ cal.get(Calendar.HOUR_OF_DAY) + ":"
					+ cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND)
					);
		}
	}

	/**
	 * Determine the version of the timezone data from core.jar.
	 * 
	 * @param javaHome
	 * @return The version, or null if the mappings file is not in core.jar
	 * @throws IOException
	 */

	private String getJarVersion(String javaHome) throws IOException {
		JarFile zoneInfoMap;
		JarEntry entry;
		String javaHomeLib;
		String version = null;

		String searchForFile = "zi" + "/" + searchFileName;
		javaHomeLib = javaHome + File.separator + "lib" + File.separator
				+ "core.jar";
		if (!(new File(javaHomeLib).exists())) {
			throw new IOException(
					"Unable to locate core.jar to determine TZ data version.");
		}

		zoneInfoMap = new JarFile(javaHomeLib);
		try {

		// Locate the ZoneMappings file...
		for (Enumeration e = zoneInfoMap.entries(); e.hasMoreElements()
				&& version == null;) {
			entry = (JarEntry) e.nextElement();
			if (entry.getName().equalsIgnoreCase(searchForFile)) {
				InputStream in = zoneInfoMap.getInputStream(entry);
				version = locateVersion(in);
			}
		}
		} finally {
			zoneInfoMap.close();
		}

		return version;
	}

	/**
	 * Pic off the version in the file.
	 * 
	 * @param in
	 * @return The version
	 * @throws IOException
	 */
	private String locateVersion(InputStream in) throws IOException {
		String line, version;
		BufferedReader reader = null;
		version = null;

		try {
			// Read the first line.
			reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));

			// An empty file yields null.
			if ((line = reader.readLine()) != null) {
				// Pick off the version input the file, should be towards the
				// front
				line = line.substring(11, 22);

				if (line.startsWith(searchString)) {
					version = line;
				} else {
					throw new IOException(
							"Unable to locate the version string in ZoneInfoMappings file.");
				}

			}
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				// consume
			}
		}
		return version;
	}
}
