package com.ibm.rcp.internal.esupport.client.SSC4TNF.tasks;

import com.ibm.esupport.client.product.SSC4TNF.utils.CollectorActivator;
import com.ibm.esupport.client.product.SSC4TNF.utils.Validator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Ant task to invoke the site validator.
 * 
 * Task accepted attributes are:
 * <li> inOSGi - boolean (optional): if PSC is running in an OSGi runtime</li>
 * <li> temp - String (optional): specifies where is the temp dir</li>
 * <li> outputfile - String (required): specifies where is the output file</li>
 * <li> workspace - String (optional except for non-OSGi): the path for the workspace</li>
 * 
 * Examples:
 * <li> inOSGi 'true' -- if running in an OSGi runtime, creates the output file with the site validation</li>
 * <li> temp 'path' -- specifies where is the temporary directory</li>
 * <li> outputfile 'path' -- specifies where is the output file</li>
 *
 */
public class SiteValidatorTask extends Task {
	private String _outputfile = null;
	private String _workspace = null;
	private boolean _inOSGi = false;
	private String _tmpDir = null;
	
	public SiteValidatorTask() {
		
	}
	
	public void setOutputfile(String outputfile) {
		_outputfile = outputfile;
	}

	public void setWorkspace(String workspace) {
		_workspace = workspace;
	}

	public void setInOSGi(boolean inOSGi) {
		_inOSGi = inOSGi;
	}
	
	public void setTemp(String s) {
		_tmpDir = s;
	}

	
	/** 
	 {@inheritDoc}*/
	
	public void execute() throws BuildException {
		// In OSGi mode, validation from the running framework is written to outputfile. Otherwise
		// a separate framework is started to do it.
		if (_inOSGi) {
			String vString = Validator.getValidation(
					CollectorActivator.getBundleContext(), null);
			
			File out = new File(_outputfile);
			
			try {
				FileOutputStream fos = new FileOutputStream(out);
				try {
				// getBytes encodes with the platform default charset.
				fos.write(vString.getBytes());
				fos.flush();
				} finally {
				fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			createStandaloneValidation();
		}
	}
	
	private void createStandaloneValidation() {
		try {
			// workspace is required in this mode. ".config" is appended with no separator, so
			// "/w/" gives "/w/.config/org.eclipse.osgi". These system properties are JVM-wide and
			// stay set after the task ends.
			System.setProperty("eclipse.path", _workspace + ".config"
					+ File.separator + "org.eclipse.osgi");
			System.setProperty("osgi.bundles", "validator@start");
			System.setProperty("eclipse.ignoreApp", "true");
			// Use the temp directory as the OSGi configuration area
			if (_tmpDir != null) {
				System.setProperty("osgi.configuration.area",
						(new File(_tmpDir)).getAbsolutePath());
			}
			System.setProperty("eclipse.enableStateSaver", "false");
			
			System.setProperty("validator.output.dir", _outputfile);
			// Starts the framework with the validator bundle started and no application run, then
			// shuts it down straight away.
			EclipseStarter.main(new String[] {});
			EclipseStarter.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
