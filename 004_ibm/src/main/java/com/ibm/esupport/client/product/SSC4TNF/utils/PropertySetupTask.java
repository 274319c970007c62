package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.rcp.internal.esupport.client.utils.Messages;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * {@link Task} that uses system properties to determine the paths used to
 * collect information from an RCP instance. If the "osgi.instance.area"
 * property is not set, the paths are derived from the
 * "isa.collector.install.dir" property; otherwise they are taken from the
 * running Eclipse platform.
 */

public class PropertySetupTask extends Task 
{

	//----- Admin and logging fields. -----
	
	/** Java package name. */
	private static final String PKG = PropertySetupTask.class.getPackage().getName();

	/** Java class name. */
	private static final String CLASS = PropertySetupTask.class.getName();

	/** The common java logger. */
	private static Logger _logger = Logger.getLogger( PKG );

	/**
	 * Create an instance of the task. The work will be done in the execute()
	 * method.
	 */

	public PropertySetupTask() 
	{
	}

	/**
	 * Entry task to update common properties once.
	 * 
	 * @throws BuildException
	 */

	public void execute() throws BuildException 
	{
		// If the OSGi instance area is not defined, then we're not running in
		// the context of an Eclipse platform.
		if (System.getProperty("osgi.instance.area") == null) {
			
			// Default to "inOSGi=false".
			getProject().setProperty("inOSGi", "false");

			// Use the install directory in order to determine the workspace.
			try {
				// This branch runs only when osgi.instance.area is unset, so paths come from the
				// collector install directory.
				String installDir = System.getProperty("isa.collector.install.dir");

				// Get the canonical install directory.

				File canonicalInstallDir = new File(installDir);
				// getCanonicalPath can throw IOException, which lands in the catch below. The
				// resolved path becomes rcpHome and the base for the workspace lookup.
				installDir = canonicalInstallDir.getCanonicalPath();
				getProject().setProperty("rcpHome", installDir);

				// Get the path of the workspace directory from the installation
				// directory.
				WorkspaceResolver resolver = new WorkspaceResolver(installDir);
				String workspace = resolver.getWorkspace();
				// When the resolver finds nothing, the workspace property is left unset.
				if (null != workspace) {
					getProject().setProperty("workspace", workspace);
				}

			} catch (IOException e) {
				// The failure is only printed, and execute returns normally. inOSGi has already
				// been set to false, so the build continues with partial properties.
				System.out.println("CWPDC1414E: " + "An unexpected error (" + e.getMessage() + ") occurred while "
						+ "attempting to determine the " + "product install path. Not all IBM Support Assistant data "
						+ "will be gathered.");
			}

			// We are in the context of an Eclipse platform.
		} 
		else {

			_logger.logp( Level.INFO, CLASS, "execute", Messages.CWPSA2004I);
			
			// Indicate that the collector is running in the context of an Eclipse
			// platform.
			getProject().setProperty("inOSGi", "true");

			// When running in the OSGi framework (than is, on top of an Eclipse
			// platform) we set the properties that we require from the 
			// running Eclipse framework.
			getProject().setProperty("workspace", System.getProperty("osgi.instance.area"));
			// These values are copied from system properties exactly as they are set.
			getProject().setProperty("configArea", System.getProperty("osgi.configuration.area"));
			getProject().setProperty("rcpHome", System.getProperty("rcp.home"));
			getProject().setProperty("systemLogFile", System.getProperty("system.log.file"));
			getProject().setProperty("systemTraceFile", System.getProperty("system.trace.file"));
		}
	}
}
