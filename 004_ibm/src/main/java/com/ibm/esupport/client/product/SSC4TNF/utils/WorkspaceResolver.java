package com.ibm.esupport.client.product.SSC4TNF.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Finds the workspace directory from <install>/rcp/rcplauncher.properties. getWorkspace returns
 * null when none can be found.
 */
public class WorkspaceResolver {

	Properties _props = new Properties();
	String _workspace = null;
	Environment environment;

	public WorkspaceResolver(String rcpInstallDir) {

		FileInputStream propsStream = null;

		try {
			// Read in the install properties
			propsStream = new FileInputStream(rcpInstallDir + File.separator
					+ "rcp" + File.separator + "rcplauncher.properties");
			_props.load(propsStream);
			// This is set after load, so it overrides any rcp.home in the file and ${rcp.home}
			// always expands to the install directory.
			_props.put("rcp.home", rcpInstallDir);
			
			// Create an environment for processing substitution variables
			environment = new Environment();
			
			// Get the workspace value from the rcp.data property
			String workspace = _props.getProperty("rcp.data");
			
			// If the rcp.data property could not be located, then try to determine
			// the location using the /RCP/[id]/[user] pattern
			if (workspace != null) {
				// Perform variable substitution on the workspace string
				workspace = processSubstitutions(workspace);
				
				// The workspace needs to represent a path, so it should
				// always end with a file separator
				if (workspace.endsWith("\\") || workspace.endsWith("/")) {
					_workspace = workspace;
				}
				else {
					_workspace = workspace + File.separator;
				}
			}
			else {
				// Try to use the install id
				String installId = _props.getProperty("rcp.install.id");
				
				// If the installId is missing or "unknown", then the
				// workspace can not be located
				if ((installId != null) && (!installId.equalsIgnoreCase("unknown"))) {
					// Get the user name and home directory from the environment
					String userName = System.getProperty("user.name");
					// Example: home /home/u, id abc and user u give /home/u/IBM/RCP/abc/u/.
					String homeDir = System.getProperty("user.home");
					
					// Construct the workspace location in the form
					// <homedir>/IBM/RCP/<id>/<user>
					_workspace = homeDir + File.separator + "IBM" + File.separator
							+ "RCP" + File.separator + installId + File.separator
							+ userName + File.separator;
				}
			}
		} catch (FileNotFoundException fe) {
			System.out
					.println("CWPDC1410E: Unable to locate the rcplauncher.properties file."
							+ "Workspace data will not be gathered.");
		} catch (IOException ioe) {
			System.out
					.println("CWPDC1411E: An unexpected error (" + ioe.getMessage()
							+ ") occurred while attempting to determine the "
							+ "workspace path. Workspace data will not be gathered.");
		} finally {
			if (propsStream != null) {
				try {
					propsStream.close();
				}
				catch (IOException ioEx) {}
			}
		}

		// If the workspace was determined, but the path 
		// does not exist on the file system, then set the
		// workspace to null.
		if ((_workspace != null) && (!new File(_workspace).exists())) {
			// Only paths that exist are kept.
			_workspace = null;
		}
	}

	public String getWorkspace() {
		return _workspace;
	}

	/**
	 * Expands ${env.X} to the environment value and ${prop.X} to the property value, each "" when
	 * missing, and ${rcp.home} in any case. Any other ${...} is removed. Example:
	 * "${rcp.home}/data" with rcp.home=/opt/app gives "/opt/app/data".
	 */
	public String processSubstitutions(String val) {
		if (val == null) {
			return val;
		}

		// Setup our buffer
		String token = "${";
		int onIndex = val.indexOf(token);
		if (onIndex == -1) {
			return val;
		}

		StringBuffer workBuf = new StringBuffer(val);

		while (onIndex != -1) 
		{
			// Find the matching brace
			int bIndex = workBuf.toString().indexOf("}", onIndex);

			// Didn't find a closing brace, just exit the loop
			if (bIndex == -1) {
				// The first unclosed "${" and everything after it are left as they are.
				break;
			}

			String stripVal = workBuf.substring(onIndex + 2, bIndex);

			// Strip out the entire value from the buffer
			workBuf.delete(onIndex, bIndex + 1);

			// If starts with env, then go find it in the environment
			if (stripVal.startsWith("env.")) {
				String evName = stripVal.substring(4);
				String replacer = environment.lookupEnvValue(evName, "");
				workBuf.insert(onIndex, replacer);
			} else if (stripVal.startsWith("prop.")) {
				String pvName = stripVal.substring(5);
				String replacer = _props.getProperty(pvName, "");
				workBuf.insert(onIndex, replacer);
			} else if (stripVal.equalsIgnoreCase("rcp.home")) {
				workBuf.insert(onIndex, _props.getProperty("rcp.home"));
			}

			// If beyond the end of the buffer, just get out
			if (onIndex >= workBuf.length()) {
				break;
			}

			// Get the next index
			onIndex = workBuf.toString().indexOf(token, onIndex);
		}

		return workBuf.toString();
	}
}
