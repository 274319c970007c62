/*
 * Ant task that writes a plain-text environment summary to the path given by the outputdir
 * attribute. execute builds a fresh task object, and its createSystemSummaryFile opens the file
 * and writes a date banner. appendExtensions then emits six built-in ISAComponentSummary sections,
 * followed by any that getDynamicComponents finds in the extension registry, each under its own
 * banner. A failure inside one section is written into the file rather than stopping the report.
 */
package com.ibm.rcp.internal.esupport.client.SSC4TNF.tasks;

import com.ibm.esupport.client.product.SSC4TNF.utils.ConfigDefaultSection;
import com.ibm.esupport.client.product.SSC4TNF.utils.ExtensionPointsSection;
import com.ibm.esupport.client.product.SSC4TNF.utils.OSGiServicesSection;
import com.ibm.esupport.client.product.SSC4TNF.utils.PluginHeadersSection;
import com.ibm.esupport.client.product.SSC4TNF.utils.PluginStatusSection;
import com.ibm.esupport.client.product.SSC4TNF.utils.TimeZoneSection;
import com.ibm.esupport.client.product.SSC4TNF.utils.Utils;
import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * <p>
 *	This task generates an environment summary file to back with expeditor_runtime.
 * </p>
 *
 */
public class ExpeditorRuntimeCollectorTask extends Task {

	private static final String CLASSNAME = ExpeditorRuntimeCollectorTask.class.getName();
	private static final Logger _logger = Logger.getLogger(ExpeditorRuntimeCollectorTask.class.getPackage().getName());

	/**
	 * Static, so the value set on the Ant-configured instance is visible to the separate instance
	 * that execute creates. It must be set before execute runs, since new File(null) throws
	 * NullPointerException.
	 */
	private static String _outputDir = null;
	
	/**
	 * No-args constructor.
	 */
	public ExpeditorRuntimeCollectorTask() {

	}

	/**
	 * {@inheritDoc}
	 */
	public void execute() throws BuildException {

		// The report is produced by a new object rather than this one, and only the static output
		// path carries over to it.
		ExpeditorRuntimeCollectorTask task = new ExpeditorRuntimeCollectorTask();
		task.createSystemSummaryFile();

	}

	private void createSystemSummaryFile() {

		File output = new File(_outputDir);

		try {
			FileOutputStream fos = new FileOutputStream(output);
			PrintWriter pwt = new PrintWriter(fos);

			// First line
			String date = "Date: " + new Date();
			Utils.writeBanner(date, pwt);

			// Everything else
			appendExtensions(pwt);

			pwt.flush();
			pwt.close();
			fos.close();

		} catch (FileNotFoundException e) {
			throw new BuildException("Could not create the summary file " + output, e);
		} catch (IOException ioe) {
			throw new BuildException("Could not write the summary file " + output, ioe);
		}
	}

	/**
	 * Sets the attribute output path in the Ant script.
	 * @param s
	 */
	public void setOutputdir(String s) {
		_outputDir = s;
	}

	private void appendExtensions(PrintWriter pwt) {

		List componentSummarys = new ArrayList();

		// Built-in sections are written in this fixed order, ahead of any contributed ones.
		componentSummarys.add(new ConfigDefaultSection());
		componentSummarys.add(new PluginStatusSection());
		componentSummarys.add(new PluginHeadersSection());
		componentSummarys.add(new OSGiServicesSection());
		componentSummarys.add(new ExtensionPointsSection());
		componentSummarys.add(new TimeZoneSection());

		componentSummarys.addAll(getDynamicComponents());

		for (Iterator it = componentSummarys.iterator(); it.hasNext();) {
			ISAComponentSummary componentSummary = (ISAComponentSummary) it.next();

			Utils.writeBanner(componentSummary.getTitle(), pwt);
			try {
				// Any Throwable from one section is caught, so its stack trace lands in the file
				// under that section's banner and the remaining sections still run.
				componentSummary.write(pwt);
			} catch (Throwable t) {
				pwt.println("An error occurred while gathering the " + componentSummary.getTitle() + ". Stacktrace shown here:");
				t.printStackTrace(pwt);
			}
		}
	}

	private List getDynamicComponents() {
		List componentSummarys = new ArrayList();
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		IConfigurationElement[] ice = null;
		// With no registry the list stays empty and only the built-in sections are written.
		if (extensionRegistry != null)
			ice = extensionRegistry.getConfigurationElementsFor("com.ibm.rcp.esupport", "componentSummary");
		if (ice != null) {
			for (int i = 0, len = ice.length; i < len; i++) {
				IConfigurationElement actionCfgElem = ice[i];
				// Elements without a class attribute are skipped silently. Those whose class
				// cannot be created or is not an ISAComponentSummary are logged at FINE and
				// skipped.
				if (actionCfgElem.getAttribute("class") != null) {
					try {
						componentSummarys.add((ISAComponentSummary) actionCfgElem.createExecutableExtension("class"));
					} catch (Throwable t) {
						_logger.logp(Level.FINE, CLASSNAME, "getDynamicComponents", "An exception occurred processing com.ibm.rcp.esupport.componentSummary from "
								+ actionCfgElem.getContributor().getName(), t);
					}
				}
			}
		}
		return componentSummarys;
	}
}
