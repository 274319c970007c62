/*
 * Adds a dump console command that takes one argument, the dump type. It places the type after the
 * word dump in a two-entry array and passes that array to a new Dump with nextIndex 0.
 */
package com.ibm.rcp.core.internal.vm;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;

public class DumpCommandProvider implements CommandProvider {

	public DumpCommandProvider(BundleContext ctx) {
	}

	public String getHelp() {
		StringBuffer buffer = new StringBuffer(500);
		buffer.append("\n---Generating JVM Dumps---\n");
		buffer.append("\tdump heap    - generates a JVM Heap Dump\n");
		buffer.append("\tdump threads - generates a JVM Thread Dump\n");
		buffer.append("\tdump system  - generates a JVM System Dump\n");
		
		return buffer.toString();
	}

	public void _dump(CommandInterpreter ci) throws Exception {
		Dump dump = new Dump();
		String[] args = new String[] { "dump", ci.nextArgument() };
		
		// Only a missing argument is reported on the console here. An unknown type goes to Dump's
		// warning log instead.
		if (args[1] == null) {
			ci.println("The type of JVM Dump requested must be specified (threads, heap or system).\n");
			return;
		}
		
		dump.execute(args, 0, null);
	}

}
