package com.ibm.rcp.core.daemon;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Defines an interface for acting on a daemon command. This
 * interface is designed to be implemented as an extension in
 * the <code>com.ibm.rcp.core.daemon.command</code>
 * extension point.
 * <p>
 * The following example shows how to handle the command line
 * arguments "-doit", "-runit [executable] [Program]", and "-makestuff"
 * <pre>
 * <code>
 * 	public void execute(String[] argv, int index, IConfigurationElement cfg) {
 * 	 
 *    if ("-doit".equals(argv[index])) { 
 *      System.out.println("Executing [doit]");
 *    } else if ("-runit".equals(argv[index])) {
 *      System.out.println("Executing [runit]"); 
 *      String executable = argv[index + 1];
 *      String program = argv[index + 2];
 *      System.out.println("With executable[" + executable + "]");
 *      System.out.println("and program[" + program + "]");
 *    } else if ("-makestuff".equals(argv[index])) {
 *      System.out.println("Executing [makestuff]");
 *    }
 * 	 
 *  }
 * </code>
 * </pre>
 */
public interface RcpDCommand {

	/**
	 * This method will be executed every time the RcpD receives a command.
	 * The command list is given by <code>argv</code> and the specific command
	 * elem[<code>index</code>] is the command being processed. The <code>cfg</code>
	 * is the corresponding <code>com.ibm.rcp.core.daemon.command</code>
	 * extension element for this class.  An example for handling multiple commands,
	 * being provided in the same element extension asis:
	 * <pre>
	 * <code>
	 *  public void execute(String[] argv, int index, IConfigurationElement cfg) {
	 *   
	 *    if ("-doit".equals(argv[index])) { 
	 *      System.out.println("Executing [doit]");
	 *    } else if ("-runit".equals(argv[index])) {
	 *      System.out.println("Executing [runit]"); 
	 *      String executable = argv[index + 1];
	 *      String program = argv[index + 2];
	 *      System.out.println("With executable[" + executable + "]");
	 *      System.out.println("and program[" + program + "]");
	 *    } else if ("-makestuff".equals(argv[index])) {
	 *      System.out.println("Executing [makestuff]");
	 *    }
	 *   
	 *  }
	 * </code>
	 * </pre>
	 * 
	 * @param argv the command line arguments received by the Eclipse application
	 * @param index the point in <code>argv</code> being processed by the RcpD
	 * @param cfg the configuration element extending the extension point
	 */
	void execute(String[] argv, int index, IConfigurationElement cfg);

}
