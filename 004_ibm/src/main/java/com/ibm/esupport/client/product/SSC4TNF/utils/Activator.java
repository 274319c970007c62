/*
 * Starts a validation when the bundle starts. It reads the eclipse.path framework property, passes
 * it with the bundle context to Validator.getValidation, and writes the returned text to the file
 * named by validator.output.dir. The stop method does nothing.
 */
package com.ibm.esupport.client.product.SSC4TNF.utils;

import java.io.File;
import java.io.FileOutputStream;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public static final String ECLIPSE_PATH = "eclipse.path";
	/**
	 * This is read once, when the class loads, so later changes to the system property are not
	 * seen.
	 */
	public static final String RESULT_FILE = java.lang.System.getProperty("validator.output.dir");

	@Override
	public void start(BundleContext context) throws Exception {

		String eclipsePath = context.getProperty(ECLIPSE_PATH);
		
		// A missing or blank path ends start early, so no output file is created or overwritten.
		if (eclipsePath == null || eclipsePath.trim().equals("")) {
			System.err.println("Unable to retrieve JAVA JVM system property: "+ ECLIPSE_PATH);
			return;
		}
		String rqpValidation = Validator.getValidation(context,eclipsePath);
		File f = new File(RESULT_FILE);

		FileOutputStream fos = new FileOutputStream(f);
		try {
		fos.write(rqpValidation.getBytes());

		fos.flush();
		} finally {
		fos.close();
		}

	}

	@Override
	public void stop(BundleContext context) throws Exception {

	}
}
