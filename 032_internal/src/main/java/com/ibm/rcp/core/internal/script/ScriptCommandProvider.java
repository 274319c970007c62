/*
 * Adds a runscript command to the OSGi console. It resolves the given file name and passes each
 * non-blank line of that file to the interpreter as a console command, one after another. Relative
 * names are looked up in the scripts directory under the rcp.home system property.
 */
package com.ibm.rcp.core.internal.script;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;

public class ScriptCommandProvider implements CommandProvider {

	public ScriptCommandProvider(BundleContext ctx) {
	}

	public String getHelp() {
		StringBuffer buffer = new StringBuffer(500);
		buffer.append("\n---Console Command Script File Processor---\n");
		buffer.append("\trunscript (filename) - execute the commands contained in the file\n");
		
		return buffer.toString();
	}

	public void _runscript(CommandInterpreter ci) throws Exception {
		String filename = ci.nextArgument();
		if (filename == null || filename.length() == 0) {
			ci.println("File name is required");
			return;
		}
		
		File file = new File(filename);
		
		if (!file.isAbsolute()) {
			String rcpHome = System.getProperty("rcp.home");
			// For a relative name such as setup.txt, the file becomes
			// <rcp.home>/rcp/scripts/setup.txt.
			String scriptPath = rcpHome + File.separator + "rcp" + File.separator + "scripts";
			file = new File(scriptPath, filename);
		}
		if (!file.exists() || !file.isFile()) {
			ci.println("Could not find file " + filename);
			return;
		}
		BufferedReader reader = new BufferedReader( new FileReader( file ) );
		
		try {
			String cmd = reader.readLine();
			while (cmd!=null) {
				// Lines that are empty or hold only whitespace are skipped. All other lines are
				// executed untrimmed, in file order.
				if (!cmd.trim().equals(""))
					ci.execute(cmd);
				cmd = reader.readLine();
			}
		} finally {
			reader.close();
		}
	}
}
